/*
 * Fetches the list of activity scenes from the game server and asks the update client for the RN
 * bundles those activities need. getActivityBundle swaps the static bundles and iconClickScene
 * maps for the latest answer. It then hands GeckoManager each distinct channel named by an item's
 * rctModule. openFaceActivityCheck reads bundles, so it only finds items after a scenes answer has
 * arrived, and it also needs the item's bundle to be on disk. The two pre-bind calls send the kept
 * invitation code with the stored role, and send nothing while no code is kept. Network failures
 * are only logged.
 */
package com.bytedance.ttgame.module.rn.api;

import android.text.TextUtils;

import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.module.rn.model.Scene;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.google.gson.JsonObject;

import sdk.main.HttpResponse;
import sdk.main.ResponseCallback;
import sdk.optional.rn.GeckoManager;
import sdk.optional.rn.RelationShipCallback;
import sdk.optional.rn.RnConfig;
import sdk.optional.rn.RnUtils;
import sdk.optional.rn.SceneCallback;
import sdk.optional.rn.UnityMessageHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

/**
 * Pulls the activity scenes from the game's server and the RN bundles through the update client,
 * and sends the invitation pre-binds.
 */
public class BundlePullApi {

    private static final String TAG = "BundlePullApi";
    public static final String COMMON_CHANNEL = "common";
    public static final String ICON_CLICK_SCENE = "icon_click";

    /** Channel to bundle folder, for each channel the update client delivered; null until the first. */
    public static Map<String, String> geckoBundles;
    /** Activity id to item, from the last scenes answer. */
    public static Map<String, Scene.Item> bundles = new LinkedHashMap<>();
    /** The icon scene's items, by activity id. */
    public static Map<String, Scene.Item> iconClickScene = new LinkedHashMap<>();

    /**
     * Pulls the single "common" channel, whether or not any scenes have been fetched.
     */
    public static void getCommonBundle() {
        GeckoManager.getInstance().initGecko(Collections.singletonList(COMMON_CHANNEL));
    }

    /** Fetches the scenes, then pulls the channel of each item's rctModule. */
    public static void getActivityBundle() {
        // Both maps are filled in fresh locals and assigned only at the end, so the previous
        // answer's maps stay in place until the new ones are complete.
        fetchScenes(scenes -> {
            Map<String, Scene.Item> items = new LinkedHashMap<>();
            Map<String, Scene.Item> icons = new LinkedHashMap<>();
            // The set drops repeated channels and keeps first-seen order, so two items with
            // rctModule=act1 ask for act1 once.
            Set<String> channels = new LinkedHashSet<>();
            for (Scene.Item item : scenes) {
                if (item == null) {
                    continue;
                }
                // A repeated activity id replaces the earlier item, and the key keeps its first
                // position in the LinkedHashMap.
                items.put(item.activityId, item);
                if (ICON_CLICK_SCENE.equals(item.scene)) {
                    icons.put(item.activityId, item);
                }
                // An item whose URL has no rctModule stays in both maps but adds no channel,
                // because parseRctModule returns "".
                String channel = UnityMessageHelper.parseRctModule(item.activityUrl);
                if (!TextUtils.isEmpty(channel)) {
                    channels.add(channel);
                }
            }
            bundles = items;
            iconClickScene = icons;
            // This also runs when channels is empty; initGecko then delivers nothing.
            GeckoManager.getInstance().initGecko(new ArrayList<>(channels));
        });
    }

    private static void fetchScenes(SceneCallback callback) {
        api().getScenes().enqueue(new ResponseCallback<Scene>() {
            @Override
            public void onResponse(Call<Scene> call, HttpResponse<Scene> response) {
                // A missing response, body or data list skips the callback, so bundles and
                // iconClickScene keep their earlier contents.
                if (response != null && response.body() != null && response.body().data != null) {
                    callback.onScenesLoaded(response.body().data);
                }
            }

            @Override
            public void onFailure(Call<Scene> call, Throwable t) {
                Timber.tag(TAG).e(t);
            }
        });
    }

    /** Hands the URL of the scene's first item whose bundle is downloaded to the callback; else no call. */
    public static void openFaceActivityCheck(String scene, IMarketListener callback) {
        // Items are checked in the scenes answer's order, and the first match wins. scene must be
        // non-null because equals is called on it.
        for (Scene.Item item : bundles.values()) {
            if (item != null && scene.equals(item.scene)
                    && RnUtils.isBundleDownloaded(UnityMessageHelper.parseRctModule(item.activityUrl))) {
                callback.onMarketListGet(item.activityUrl);
                return;
            }
        }
    }

    public static void invitationPreBind() {
        // preBindParams returns null when no code is kept, and in that case no request is made.
        Map<String, String> params = preBindParams();
        if (params != null) {
            sendPreBind(api().invitationPreBind(params), result -> Timber.tag(TAG).d("preBind: " + result));
        }
    }

    public static void invitationPreBindV2() {
        Map<String, String> params = preBindParams();
        if (params != null) {
            sendPreBind(api().invitationPreBindV2(params), result -> Timber.tag(TAG).d("preBindV2: " + result));
        }
    }

    /** The kept invitation code with the stored role, or null when no code is kept. */
    private static Map<String, String> preBindParams() {
        // The code is the one kept by the clipboard check or by InviteRouter's link.
        String code = RnConfig.getCachedInvitationCode();
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.put("invitation_code", code);
        // The role values are read at call time, so they must be stored in RnConfig before a
        // pre-bind is sent.
        params.put("role_id", RnConfig.roleId);
        params.put("server_id", RnConfig.serverId);
        params.put("role_name", RnConfig.roleName);
        return params;
    }

    private static void sendPreBind(Call<JsonObject> call, RelationShipCallback callback) {
        call.enqueue(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, HttpResponse<JsonObject> response) {
                // String.valueOf turns a null body into the text "null" instead of throwing.
                callback.onRelationShipResult(String.valueOf(response.body()));
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Timber.tag(TAG).e(t);
            }
        });
    }

    /**
     * A service lookup and Retrofit creation happen on every request; this class keeps no API
     * instance.
     */
    private static IRnApi api() {
        return ServiceManager.get().getService(IRetrofitService.class)
                .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(IRnApi.class);
    }
}
