package sdk.optional.rn;

import android.app.Application;

/** Metro mode's settings: the application, and the dev server's address (setting rn.metro.host). */
public class BundleManagerConfig {

    private final Application application;

    public BundleManagerConfig(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public String getBundleUrl() {
        return "http://" + System.getProperty("rn.metro.host", "localhost:8081") + "/index.bundle?platform=android";
    }
}
