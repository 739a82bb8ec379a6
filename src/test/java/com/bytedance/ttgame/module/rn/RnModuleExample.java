/*
 * Drives the RN service the way a game would and prints what each step shows, against the sample
 * folder named by -Drn.sample. It first starts a MockWebServer backed by SampleServer. It points
 * the core's server URL, the Metro host and the Gecko packages folder at that server and folder,
 * then sets the core config and starts the service through InitHook. Each service call is followed
 * by showStarted or showWindow. These open the activity the call started, or read the latest
 * dialog, and print its text plus any ApmMonitor log lines that are new since the last view. The
 * requests the server received are dumped at the end.
 */
package com.bytedance.ttgame.module.rn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.module.rn.api.IRNService;
import com.bytedance.ttgame.module.rn.api.model.GmUploadInfo;
import com.bytedance.ttgame.module.rn.model.Scene;
import com.bytedance.ttgame.sdk.module.account.dao.LoginEvent;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.InitHook;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import sdk.main.GeckoUpdater;
import sdk.main.ServiceProxy;
import sdk.optional.rn.RnConfig;
import sdk.optional.rn.RnErrorView;

/**
 * The start: plays the SDK core, the game's servers and the game around the module, on the sample
 * set named by -Drn.sample (src/test/resources/sample by default), and prints each step.
 */
@RunWith(RobolectricTestRunner.class)
public class RnModuleExample {

    /**
     * The host activity; showStarted reads only the intents this activity started.
     */
    private Activity game;
    /**
     * How many ApmMonitor log items showView has already printed, so each view prints only the
     * lines added since.
     */
    private int logsShown;

    @Test
    public void run() throws Exception {
        // A relative path, so it resolves against the working directory of the test run.
        File sample = new File(System.getProperty("rn.sample", "src/test/resources/sample"));
        String appId = "1234";
        // The default "main" matches the module that SampleServer's /index.bundle reply registers.
        String module = System.getProperty("rn.module", "main");
        Application app = RuntimeEnvironment.getApplication();

        // The game's server, the Metro server and the resource server.
        MockWebServer server = new MockWebServer();
        // The server and these settings are set before the service is started, so anything it
        // reads from them already points at the local server and sample folder.
        server.setDispatcher(new SampleServer(sample));
        server.start();
        ChannelConstants.GSDK_SERVER_URL = server.url("/").toString();
        // Host and port only, with no scheme, e.g. localhost:54321.
        System.setProperty("rn.metro.host", server.getHostName() + ":" + server.getPort());
        GeckoUpdater.packagesDir = new File(sample, "packages").getPath();

        // The SDK core.
        SdkConfig config = new SdkConfig();
        config.appId = appId;
        config.rnConfig = new SdkConfig.RnConfig();
        // A value that is not an integer makes parseInt throw NumberFormatException and stops the
        // run here.
        config.rnConfig.bundleMode = Integer.parseInt(System.getProperty("rn.bundleMode", "1"));
        config.rnConfig.moduleName = module;
        // The core data is filled in before onInit so that init can read the application and
        // config from it.
        SdkCoreData.appContext = app;
        SdkCoreData.getInstance().setConfig(config);
        // The service found must also implement InitHook, or the cast below throws
        // ClassCastException.
        IRNService service = ServiceManager.get().getService(IRNService.class);
        ((InitHook) service).onInit(app, config);
        print("init", "bundle mode " + config.rnConfig.bundleMode + ", module " + module);

        // The game.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        service.registerRNUnityNotificationListener(m -> print("unity message",
                m.getAction() + " " + m.getParams()));

        Bundle params = new Bundle();
        params.putString("rctModule", module);
        // Any activity this call starts is recorded on the game activity, and showStarted consumes
        // that record next.
        service.openPage(game, params);
        showStarted("openPage");
        String window = "snssdk" + appId + "://rnwindow?rctModule=" + module;
        print("appOpenMarketUrl window", service.appOpenMarketUrl(game, window));
        showWindow();
        // The window URL is opened both before and after this call, so both states are printed.
        service.copyCommonBundle(app);
        print("copyCommonBundle", "done");
        print("appOpenMarketUrl page", service.appOpenMarketUrl(game, "snssdk" + appId + "://rnpage?rctModule=" + module));
        showStarted("page");
        print("appOpenMarketUrl window", service.appOpenMarketUrl(game, window));
        showWindow();
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(
                ClipData.newPlainText("invite", SampleServer.read(sample, "clipboard.txt")));
        // The clipboard is set first so that whatever handles the login event can already read the
        // invite text.
        EventBus.getDefault().post(new LoginEvent());
        // Runs main-looper work that is due within 3 seconds of Robolectric's clock, including
        // delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        print("login", "regexp " + RnConfig.getRegexp() + ", code found " + RnConfig.getCachedInvitationCode());
        // Each scene's activityId is looked up, and each callback prints under its own id.
        for (Scene.Item item : new Gson().fromJson(SampleServer.read(sample, "scenes.json"), Scene.class).data) {
            service.fetchActivityUrlById(item.activityId, url -> print("fetchActivityUrlById " + item.activityId, url));
        }
        // Clears the latest dialog, so the showWindow after the next call sees only a dialog that
        // call opened, not the earlier window.
        ShadowDialog.reset();
        service.gameHomeDidLoadWithRoleId(game, new GmUploadInfo("role1", "server1", "Ann"));
        print("gameHomeDidLoadWithRoleId", "role stored");
        showWindow();
        service.gameWarDidFinish(game);
        showStarted("gameWarDidFinish");
        ServiceProxy.buildRoute(game, SampleServer.read(sample, "link.txt")).open();
        showStarted("invite link");
        print("invite link", "code kept " + RnConfig.getCachedInvitationCode());

        // Drains recorded requests; the loop stops at the first 100 ms wait that yields nothing.
        for (RecordedRequest r; (r = server.takeRequest(100, TimeUnit.MILLISECONDS)) != null; ) {
            print("server received", r.getMethod() + " " + r.getPath() + " " + r.getBody().readUtf8());
        }
        server.shutdown();
    }

    private void print(String step, Object result) {
        System.out.println("[start] " + step + ": " + result);
    }

    private void showStarted(String step) {
        // Consumes one recorded intent, so an activity is shown once; null means the step started
        // nothing.
        Intent intent = shadowOf(game).getNextStartedActivity();
        if (intent == null) {
            print(step, "no activity started");
            return;
        }
        try {
            // The intent must name a component, or getComponent() returns null and this throws.
            // setup() takes the activity through create, start and resume.
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            print(step, activity.getClass().getSimpleName() + " " + intent.getExtras());
            // An activity that finished during setup is printed but its content is not read.
            if (!activity.isFinishing()) {
                showView(step, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
            }
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into an unchecked one, so a missing class stops the run.
            throw new IllegalStateException(e);
        }
    }

    private void showWindow() {
        if (ShadowDialog.getLatestDialog() == null) {
            print("window", "none open");
            return;
        }
        // The first child of the dialog's content frame is the view it was given.
        showView("window", ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0));
    }

    private void showView(String step, View view) {
        // An RnErrorView is read through its first child, which must be a TextView. Any other view
        // must itself be a TextView, or the cast throws ClassCastException.
        String shown = view instanceof RnErrorView ? "RnErrorView: "
                + ((TextView) ((RnErrorView) view).getChildAt(0)).getText() : ((TextView) view).getText().toString();
        print(step + " shows", shown);
        // E.g. with logsShown 1 and 3 items logged, this prints items 1 and 2 and then sets
        // logsShown to 3.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ApmMonitor").subList(logsShown,
                ShadowLog.getLogsForTag("ApmMonitor").size())) {
            print("monitor", item.msg);
        }
        logsShown = ShadowLog.getLogsForTag("ApmMonitor").size();
    }
}
