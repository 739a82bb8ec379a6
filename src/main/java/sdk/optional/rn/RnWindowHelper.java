package sdk.optional.rn;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;

/** Shows an RN page as a window over the game's activity. */
public class RnWindowHelper {

    /** The URL's rctModule, with its query parameters as properties. */
    public static void openWindow(Activity activity, String url) {
        Uri uri = Uri.parse(url);
        Bundle props = new Bundle();
        for (String name : uri.getQueryParameterNames()) {
            props.putString(name, uri.getQueryParameter(name));
        }
        Dialog window = new Dialog(activity);
        window.setContentView(RnHostInitializer.createView(activity, UnityMessageHelper.parseRctModule(url), props));
        window.show();
    }

    /** Reports the load of the window just opened. */
    public static void onWindowOpened() {
        RnHostInitializer.reportLoad();
    }
}
