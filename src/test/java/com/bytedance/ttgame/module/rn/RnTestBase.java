/*
 * Base for RN tests: before each test it starts a MockWebServer on the sample folder and points
 * the core's URL, the Metro host and the Gecko folder at it. It also clears every static cache and
 * file the module keeps between tests, and creates a new host activity. A test then calls start to
 * run the service's init, or only setCoreConfig. The helpers idle the main looper, fill the
 * clipboard, open a started activity and list the server's requests. The server is shut down after
 * each test.
 */
package com.bytedance.ttgame.module.rn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.module.rn.api.BundlePullApi;
import com.bytedance.ttgame.module.rn.api.IRNService;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.InitHook;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import sdk.main.GeckoUpdater;
import sdk.optional.rn.RnConfig;
import sdk.optional.rn.RnPaths;
import sdk.optional.rn.RnUtils;

/** Starts the module as the SDK core does, against the sample set served by MockWebServer. */
@RunWith(RobolectricTestRunner.class)
public abstract class RnTestBase {

    /**
     * Relative to the test's working directory.
     */
    static final File SAMPLE = new File("src/test/resources/sample");
    protected MockWebServer server;
    protected Application app;
    protected IRNService service;
    protected Activity game;

    @Before
    public void setUpSdk() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SdkCoreData.appContext = app;
        // Clears any config left by an earlier test; a test that never calls start or
        // setCoreConfig sees null.
        SdkCoreData.getInstance().setConfig(null);
        server = new MockWebServer();
        server.setDispatcher(new SampleServer(SAMPLE));
        server.start();
        ChannelConstants.GSDK_SERVER_URL = server.url("/").toString();
        System.setProperty("rn.metro.host", server.getHostName() + ":" + server.getPort());
        GeckoUpdater.packagesDir = new File(SAMPLE, "packages").getPath();
        // Removes files an earlier test wrote under the module's root folder, such as copied or
        // downloaded bundles.
        RnUtils.deleteRecursively(new File(RnPaths.ROOT_DIR));
        // These statics outlive a test, so they are reset here.
        BundlePullApi.geckoBundles = null;
        BundlePullApi.bundles.clear();
        BundlePullApi.iconClickScene.clear();
        RnConfig.setCachedInvitationCode(null);
        RnConfig.saveRegexp(null);
        // The service instance is reused across tests. EventBus throws when a subscriber that is
        // already registered registers again, so any earlier registration is removed first.
        service = ServiceManager.get().getService(IRNService.class);
        if (EventBus.getDefault().isRegistered(service)) {
            EventBus.getDefault().unregister(service);
        }
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    protected void start(int bundleMode, String moduleName) {
        // The config is stored in the core data before onInit, which receives the same object.
        SdkConfig config = setCoreConfig(bundleMode, moduleName);
        config.appId = "1234";
        ((InitHook) service).onInit(app, config);
    }

    /** The SDK core's config, with the RN settings that init reads from it. */
    protected static SdkConfig setCoreConfig(int bundleMode, String moduleName) {
        SdkConfig config = new SdkConfig();
        config.rnConfig = new SdkConfig.RnConfig();
        config.rnConfig.bundleMode = bundleMode;
        config.rnConfig.moduleName = moduleName;
        SdkCoreData.getInstance().setConfig(config);
        return config;
    }

    protected static void idleFor2s() {
        // Runs main-looper tasks due within 2 seconds of Robolectric's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    protected static void setClipboard(Context context, String text) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("invite", text));
    }

    /** The activity the game's activity started last, created and shown. */
    protected Activity openStarted() throws Exception {
        // Throws NullPointerException if no activity was started. setup() runs the activity
        // through create, start and resume.
        Intent intent = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    protected static View contentOf(Activity activity) {
        // The first child of the content frame: the view the activity passed to setContentView.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The paths of the requests the server has received since the last call. */
    protected List<String> requests() throws InterruptedException {
        List<String> paths = new ArrayList<>();
        // takeRequest consumes requests, so a second call lists only newer ones. A request with no
        // body gives "path " with a trailing space.
        for (RecordedRequest r; (r = server.takeRequest(100, TimeUnit.MILLISECONDS)) != null; ) {
            paths.add(r.getPath() + " " + r.getBody().readUtf8());
        }
        return paths;
    }
}
