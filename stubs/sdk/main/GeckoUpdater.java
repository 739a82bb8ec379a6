package sdk.main;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the resource-update client. In place of the resource server, a channel's package is
 * the file {@code <channel>.zip} in the folder that {@link #packagesDir} names (setting
 * gecko.packages); host, port and timeouts are taken and not used.
 */
public class GeckoUpdater {
    public static String packagesDir = System.getProperty("gecko.packages", "");
    private static boolean debug;
    private final Builder builder;

    public interface Callback {
        void onUpdateSuccess(String channel, File pkg);

        void onUpdateFailed(String channel, Exception e);
    }

    private GeckoUpdater(Builder builder) {
        this.builder = builder;
    }

    public static void debug() {
        debug = true;
    }

    public static Builder newBuilder(Context context, String appId, String version, String deviceId,
                                     String installId, String accessKey, int port) {
        return new Builder();
    }

    /** Reports each channel at once: its package, or that there is none. */
    public void checkUpdate(String[] groups) {
        for (GeckoChannel channel : builder.channels) {
            File pkg = new File(packagesDir, channel.getName() + ".zip");
            if (debug) {
                Log.d("GeckoUpdater", "check " + pkg);
            }
            if (pkg.isFile()) {
                builder.callback.onUpdateSuccess(channel.getName(), pkg);
            } else {
                builder.callback.onUpdateFailed(channel.getName(), new FileNotFoundException(pkg.getPath()));
            }
        }
    }

    public static class Builder {
        private final List<GeckoChannel> channels = new ArrayList<>();
        private Callback callback;

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setHost(String host) {
            return this;
        }

        public Builder setConnectTimeout(long time, TimeUnit unit) {
            return this;
        }

        public Builder setReadTimeout(long time, TimeUnit unit) {
            return this;
        }

        public Builder addChannel(GeckoChannel channel) {
            channels.add(channel);
            return this;
        }

        public GeckoUpdater build() {
            return new GeckoUpdater(this);
        }
    }
}
