/*
 * Callback interface that delivers a list of Scene.Item values through onScenesLoaded.
 */
package sdk.optional.rn;

import com.bytedance.ttgame.module.rn.model.Scene;

import java.util.List;

public interface SceneCallback {

    void onScenesLoaded(List<Scene.Item> scenes);
}
