/*
 * Passes UnityMessage objects to the one registered IUnityNotificationListener, and builds those
 * messages from an action, a parameter map and optional text. parseRctModule takes the rctModule
 * query value out of a URI string.
 */
package sdk.optional.rn;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.ttgame.module.rn.api.IUnityNotificationListener;
import com.bytedance.ttgame.module.rn.api.model.UnityMessage;

import java.util.Map;
import java.util.Set;

public class UnityMessageHelper {

    public static final String SHOW_ICON = "show_icon";
    private static IUnityNotificationListener sListener;

    /**
     * A null listener is ignored, so the current listener can be replaced but not cleared.
     */
    public static void setListener(IUnityNotificationListener listener) {
        if (listener == null) {
            return;
        }
        sListener = listener;
    }

    /**
     * A message sent before any listener is registered is dropped, not queued.
     */
    public static void dispatchMessage(UnityMessage unityMessage) {
        if (null != sListener) {
            sListener.OnUnityRegisterUpdateListener(unityMessage);
        }
    }


    public static UnityMessage createMessage(String action, Map<String, String> params) {
        // Uses an empty string as the message text.
        return createMessage(action, params, "");
    }

    public static UnityMessage createMessage(String action, Map<String, String> params, String message) {
        UnityMessage unityMessage = new UnityMessage();
        unityMessage.setAction(action);
        unityMessage.setParams(params);
        unityMessage.setMessage(message);
        return unityMessage;
    }

    public static String parseRctModule(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return "";
        }
        Uri parsed = Uri.parse(uri);
        if (!parsed.isHierarchical()) {
            return "";
        }
        Set<String> names = parsed.getQueryParameterNames();
        String key = "";
        for (String name : names) {
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            if ("rctModule".equals(name)) {
                key = parsed.getQueryParameter(name);
                if (null == key) {
                    key = "";
                }
                break;
            }
        }
        return key;
    }
}
