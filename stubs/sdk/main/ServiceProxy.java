package sdk.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the SDK core's scheme router: a URL opens the Activity registered for its scheme
 * and host, with the URL as data and its query parameters as string extras.
 */
public class ServiceProxy {
    private static final Map<String, Class<? extends Activity>> ROUTES = new HashMap<>();

    public static Schemes configScheme(String scheme) {
        return new Schemes().withOtherSchemes(new String[]{scheme});
    }

    public static Route buildRoute(Context context, String url) {
        return new Route(context, Uri.parse(url));
    }

    public static class Schemes {
        private final List<String> schemes = new ArrayList<>();

        public Schemes withOtherSchemes(String[] others) {
            for (String scheme : others) {
                schemes.add(scheme);
            }
            return this;
        }

        public Schemes addRoute(String host, Class<? extends Activity> activity) {
            for (String scheme : schemes) {
                ROUTES.put(scheme + "://" + host, activity);
            }
            return this;
        }
    }

    public static class Route {
        private final Context context;
        private final Uri uri;

        Route(Context context, Uri uri) {
            this.context = context;
            this.uri = uri;
        }

        /** False, and nothing opens, for a URL that no route matches. */
        public boolean open() {
            Class<? extends Activity> activity = ROUTES.get(uri.getScheme() + "://" + uri.getHost());
            if (activity == null) {
                return false;
            }
            Intent intent = new Intent(context, activity).setData(uri);
            for (String name : uri.getQueryParameterNames()) {
                intent.putExtra(name, uri.getQueryParameter(name));
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }
    }
}
