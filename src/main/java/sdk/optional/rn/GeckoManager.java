/*
 * Keeps one GeckoUpdater client for the whole process. initGecko builds that client from the SDK
 * config, the device and install ids, and a host and port chosen by the CN flavor check. It adds
 * one GeckoChannel for each requested name and then calls checkUpdate right away. getGeckoClient
 * returns the shared static client, which is null until an initGecko call has built one. The
 * manager is a lazily created singleton, but the client field is static, so each successful build
 * replaces the client for every caller.
 */
package sdk.optional.rn;

import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.ss.android.common.applog.TeaAgent;

import sdk.main.GeckoChannel;
import sdk.main.GeckoUpdater;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class GeckoManager {

    private static GeckoUpdater geckoClient;
    private static GeckoManager instance;

    private GeckoManager() {
    }

    public static GeckoManager getInstance() {
        if (null == instance) {
            synchronized (GeckoManager.class) {
                if (null == instance) {
                    instance = new GeckoManager();
                }
            }
        }
        return instance;
    }


    public GeckoUpdater getGeckoClient(){
        return geckoClient;
    }

    /**
     * Returns without building anything when the SDK config is not loaded yet or the list is
     * empty, so getGeckoClient keeps returning whatever client it held before.
     */
    public void initGecko(List<String> channelList) {
        if (SdkCoreData.getInstance().getConfig() == null
                || channelList.size() < 1) {
            return;
        }

        String geckoAppId = GeckoParams.getAppId();
        String geckoVersion = getGeckoVersion();
        String serverDeviceId = TeaAgent.getServerDeviceId();
        String installId = GeckoParams.getInstallId();
        String geckoHost = FlavorUtilKt.isCnFlavor() ? "resource-cn.example" : "resource-sg.example";
        int geckoPort = FlavorUtilKt.isCnFlavor() ? 10123 : 34;

        // Debug mode is turned on before the builder is created, and only when the loaded SDK
        // config has its debug flag set.
        if (SdkCoreData.getInstance().getConfig().mIsDebug) {
            GeckoUpdater.debug();
        }

        try {
            GeckoUpdater.Builder geckoConfigBuilder = GeckoUpdater.newBuilder(SdkCoreData.appContext, geckoAppId, geckoVersion,
                    serverDeviceId, installId, "gsdk_gecko",
                    geckoPort)
                    .setCallback(new GeckoCallback())
                    .setHost(geckoHost)
                    .setConnectTimeout(60, TimeUnit.SECONDS)
                    .setReadTimeout(60, TimeUnit.SECONDS);
            for (int i = 0; i < channelList.size(); i++) {
                geckoConfigBuilder
                        .addChannel(new GeckoChannel(channelList.get(i)));
            }
            // The client is stored before checkUpdate runs. If any step in the try throws, the
            // exception is only printed, and geckoClient keeps its earlier value, or the new
            // client if only checkUpdate failed.
            geckoClient = geckoConfigBuilder.build();
            geckoClient.checkUpdate(new String[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns BuildConfig.SDK_VERSION whichever flavor is active.
     */
    private static String getGeckoVersion() {
        if (FlavorUtilKt.isCnFlavor()) {
            return BuildConfig.SDK_VERSION;
        } else {
            return BuildConfig.SDK_VERSION;
        }
    }

}
