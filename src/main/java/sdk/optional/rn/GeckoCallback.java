/*
 * Update-client callback that unpacks each delivered channel's package into its own folder under
 * the bundle root and records channel-to-folder in BundlePullApi.geckoBundles. Failures are only
 * logged.
 */
package sdk.optional.rn;

import com.bytedance.ttgame.module.rn.api.BundlePullApi;

import sdk.main.GeckoUpdater;

import java.io.File;
import java.util.HashMap;

import timber.log.Timber;

/** Unpacks each delivered channel to <root>/<dir>/<channel>/ and records it in BundlePullApi.geckoBundles. */
public class GeckoCallback implements GeckoUpdater.Callback {

    @Override
    public void onUpdateSuccess(String channel, File pkg) {
        String dir = RnPaths.ROOT_DIR + File.separator + RnPaths.BUNDLE_DIR_NAME + File.separator + channel;
        // When unzipping fails the channel is not recorded, so geckoBundles keeps whatever it held
        // before for that channel.
        if (!RnUtils.unZipFile(pkg.getPath(), dir)) {
            return;
        }
        // The map is created on the first successful delivery, which is why null means nothing has
        // been delivered yet.
        if (BundlePullApi.geckoBundles == null) {
            BundlePullApi.geckoBundles = new HashMap<>();
        }
        BundlePullApi.geckoBundles.put(channel, dir);
    }

    @Override
    public void onUpdateFailed(String channel, Exception e) {
        Timber.tag("GeckoCallback").e(e, "no package for %s", channel);
    }
}
