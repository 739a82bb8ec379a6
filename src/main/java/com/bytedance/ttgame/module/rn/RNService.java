/*
 * Sets up the React Native layer of a game SDK in the main process and exposes it to the game. At
 * init it reads the bundle mode from the core config. It then either starts a host over a complete
 * bundle, loaded from an on-disk file or from APK assets, or sets up the bundle manager and native
 * libraries. Finally it registers URL schemes and routes. Static fields keep the application and
 * the script type chosen at host start; appOpenMarketUrl later reads that type to decide whether
 * to restart the host from a downloaded file. Game events store role data and trigger bundle pulls
 * through BundlePullApi, whose shared maps answer activity URL lookups.
 */
package com.bytedance.ttgame.module.rn;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.framework.module.util.StringUtil;
import com.bytedance.ttgame.module.rn.api.BundlePullApi;
import com.bytedance.ttgame.module.rn.api.IMarketListener;
import com.bytedance.ttgame.module.rn.api.IRNService;
import com.bytedance.ttgame.module.rn.api.IUnityNotificationListener;
import com.bytedance.ttgame.module.rn.api.model.GmUploadInfo;
import com.bytedance.ttgame.module.rn.manager.RNBundleManager;
import com.bytedance.ttgame.module.rn.model.Scene;
import com.bytedance.ttgame.module.rn.smartrouter.InviteRouter;
import com.bytedance.ttgame.sdk.module.account.dao.LoginEvent;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.InitHook;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.facebook.bytern.CustomReactNativeHost;
import com.facebook.react.GReactPackage;
import com.facebook.react.ReactPackage;
import com.facebook.soloader.SoLoader;

import sdk.main.ProcessUtils;
import sdk.main.ServiceProxy;
import sdk.optional.rn.BundleManagerConfig;
import sdk.optional.rn.RnEnv;
import sdk.optional.rn.RnUtils;
import sdk.optional.rn.InvitationCodeHandler;
import sdk.optional.rn.RnConfig;
import sdk.optional.rn.UnityMessageHelper;
import sdk.optional.rn.RnWindowHelper;
import sdk.optional.rn.RnBundlePaths;
import sdk.optional.rn.RnHostInitializer;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

public class RNService implements IRNService, InitHook {

    private static final String LOG_TAG = RNService.class.getName();
    /**
     * Set in init only after the process and version checks pass; initRnCompleteMode passes it to
     * the host initializer, so init must have run first.
     */
    private static Application mApplication;
    /**
     * Script type of the most recent host start; while it is still null, appOpenMarketUrl skips
     * both bundle-file checks.
     */
    private static CustomReactNativeHost.ScriptType mActiveScriptType;

    @Override
    public void init(@NotNull Application application, @NotNull SdkConfig options) {
        // Non-main processes return before the EventBus registration, so login events and scheme
        // routes exist only in the main process.
        if (!ProcessUtils.isInMainProcess(application)) {
            return;
        }
        EventBus.getDefault().register(this);
        // setDebug runs before the version check, so RnEnv.debugDisabled is set even on devices
        // that stop at the next step.
        setDebug();
        if (!RnUtils.isJellyBeanOrHigher()) {
            return;
        }
        mApplication = application;
        // Config values override the RnEnv fields only when both the config and its rnConfig are
        // present; otherwise whatever RnEnv already holds decides the mode.
        if (SdkCoreData.getInstance().getConfig() != null) {
            if (SdkCoreData.getInstance().getConfig().rnConfig != null) {
                RnEnv.bundleMode = SdkCoreData.getInstance().getConfig().rnConfig.bundleMode;
                RnEnv.moduleName = SdkCoreData.getInstance().getConfig().rnConfig.moduleName;
            }
        }
        // Mode 1 prefers a downloaded bundle file and falls back to the asset copy. Mode 2 uses
        // the file without checking that it exists. Any other value, including 0, takes the
        // bundle-manager path.
        if (RnEnv.bundleMode == 1) {
            if (checkNativeBundleExist()) {
                initRnCompleteMode(CustomReactNativeHost.ScriptType.FILE);
            } else {
                initRnCompleteMode(CustomReactNativeHost.ScriptType.ASSET);
            }
        } else if (RnEnv.bundleMode == 2) {
            initRnCompleteMode(CustomReactNativeHost.ScriptType.FILE);
        } else {
            initRnMetroMode(application, options);
        }
        // For appId 1234, the schemes are "snssdk1234" and "snssdkrn1234". They are registered
        // only after one of the init paths above has run, and only with a config to name them.
        if (options != null) {
            ServiceProxy.configScheme("snssdk" + options.appId).withOtherSchemes(new String[]{"snssdkrn" + options.appId})
                    .addRoute("bt.InviteBind", InviteRouter.class).addRoute("rnpage", GReactNativeActivity.class);
        }
    }

    /**
     * Path is bundleRootDir/bundleDirName/moduleName/moduleName.bundle, so module "home" ends in
     * home/home.bundle; with no module name it returns false before building a path that would
     * contain "null".
     */
    private static boolean checkNativeBundleExist() {
        if (RnEnv.moduleName == null) {
            return false;
        }
        String path = RnEnv.bundleRootDir + File.separator + RnEnv.bundleDirName + File.separator +
                RnEnv.moduleName + File.separator + RnEnv.moduleName + ".bundle";
        return new File(path).exists();
    }

    private void initRnMetroMode(Application application, SdkConfig options) {
        BundleManagerConfig bundleManagerConfig = new BundleManagerConfig(application);
        RNBundleManager.getInstance().init(bundleManagerConfig);
        InvitationCodeHandler.registerForegroundCheck();
        try {
            // Failures to load native libraries are logged and swallowed, so init goes on and the
            // common bundle pull is still scheduled.
            SoLoader.init(application, false);
        } catch (UnsatisfiedLinkError linkError) {
            Timber.e(LOG_TAG, "soLoader UnsatisfiedLinkError");
        } catch (Throwable t) {
            Timber.e(LOG_TAG, "soLoader Exception");
        }
        // getCommonBundle runs on the main thread about two seconds after init, not during it.
        new Handler(Looper.getMainLooper()).postDelayed(BundlePullApi::getCommonBundle, 2000);
    }

    public static void initRnCompleteMode(CustomReactNativeHost.ScriptType scriptType) {
        // Anonymous ArrayList subclass whose initializer adds the single GReactPackage the host is
        // given.
        ArrayList<ReactPackage> packages = new ArrayList<ReactPackage>() {
            {
                add(new GReactPackage());
            }
        };
        try {
            // Asset path mirrors the file layout under a "bundles" folder, e.g.
            // bundles/<dir>/home/home.bundle, and is set before the host starts so an ASSET script
            // type can find it.
            String bundleFilename = "bundles" + File.separator + RnEnv.bundleDirName + File.separator +
                    RnEnv.moduleName + File.separator + RnEnv.moduleName + ".bundle";
            RnBundlePaths.setAssetBundlePath(bundleFilename);
            RnHostInitializer.init(mApplication,
                    packages,
                    scriptType,
                    CustomReactNativeHost.BundleMode.COMPLETE,
                    RnEnv.moduleName);
        } catch (Exception e) {
            // Host init errors are only logged; the script type is still recorded and the activity
            // bundle pull still scheduled.
            Timber.e(LOG_TAG, "bytern init error:" + e.toString());
        }
        // Public and static because appOpenMarketUrl calls this again to restart the host from a
        // file; each call overwrites the recorded type and schedules another delayed pull.
        mActiveScriptType = scriptType;
        new Handler(Looper.getMainLooper()).postDelayed(BundlePullApi::getActivityBundle, 2000);
    }

    /**
     * 注册 RN 与 Unity 通信的监听器
     *
     * @param listener 监听器
     */
    @Override
    public void registerRNUnityNotificationListener(@NotNull IUnityNotificationListener listener) {
        UnityMessageHelper.setListener(listener);
    }

    /**
     * EventBus calls this on each LoginEvent once init has registered the instance; it refreshes
     * the invitation regex and activity bundles for the new account.
     */
    @Subscribe
    public void onLoginEvent(LoginEvent loginEvent) {
        Timber.tag(LOG_TAG).d("invoke RnService onLoginEvent");
        InvitationCodeHandler.fetchRegexp();
        BundlePullApi.getActivityBundle();
    }

    /**
     * 打开 RN 页面
     *
     * @param activity activity
     * @param params   参数
     */
    @Override
    public void openPage(@NotNull Activity activity, @NotNull Bundle params) {
        // Every entry in params becomes an intent extra for GReactNativeActivity.
        Intent intent = new Intent(activity, GReactNativeActivity.class);
        intent.putExtras(params);
        activity.startActivity(intent);
    }

    public void onInit(Context context, @Nullable SdkConfig sdkConfig) {
        // The context must be the Application instance itself; any other Context makes the cast
        // throw ClassCastException.
        init((Application) context, sdkConfig);
    }


    /**
     * 从 apk 的 assets 中把通用 rn 包 rn_bundle.zip 复制至通用存储路径。
     */
    @Override
    public void copyCommonBundle(@NotNull Context context) {
        // Copies the zip into RnEnv.bundleRootDir, then makes sure it is unzipped there so bundle
        // lookups find the extracted files.
        RnUtils.copyFileFromAssets(context, "rn_bundle.zip", RnEnv.bundleRootDir);
        RnUtils.ensureBundleUnzipped();
    }

    /**
     * 游戏打完
     *
     * @param activity activity
     */
    @Override
    public void gameWarDidFinish(@NotNull Activity activity) {
        // Checks for an activity tied to the "war_end" trigger; a URL it yields is opened through
        // appOpenMarketUrl with the same activity.
        BundlePullApi.openFaceActivityCheck("war_end", activityUrl -> appOpenMarketUrl(activity, activityUrl));
    }

    /**
     * 进入游戏主页操作
     *
     * @param activity   activity
     * @param uploadInfo 上报的游戏角色信息
     */
    @Override
    public void gameHomeDidLoadWithRoleId(@NotNull Activity activity,
                                          @NotNull GmUploadInfo uploadInfo) {
        // Role id, server id and name go into both GameSdkConfig and RnConfig before the pre-bind
        // requests and the "home_show" check, so those calls see the current role.
        GameSdkConfig.roleId = uploadInfo.getRoleid();
        GameSdkConfig.serverID = uploadInfo.getServerId();
        GameSdkConfig.roleName = uploadInfo.getRolename();
        RnConfig.roleId = uploadInfo.getRoleid();
        RnConfig.serverId = uploadInfo.getServerId();
        RnConfig.roleName = uploadInfo.getRolename();
        BundlePullApi.invitationPreBind();
        BundlePullApi.invitationPreBindV2();
        BundlePullApi.openFaceActivityCheck("home_show", activityUrl -> appOpenMarketUrl(activity, activityUrl));
        notifyIconClickSceneDid();
    }

    private void notifyIconClickSceneDid() {
        // Nothing is sent when no icon click scene has been pulled yet.
        if (BundlePullApi.iconClickScene == null || BundlePullApi.iconClickScene.size() < 1) {
            return;
        }
        // 只处理第一个非空的场景
        for (Scene.Item iconClickItem : BundlePullApi.iconClickScene.values()) {
            if (iconClickItem == null) {
                continue;
            }
            // SHOW_ICON carries activityUrl and is sent only when the URL names an RCT module
            // whose bundle is already downloaded; otherwise the loop still stops after this item.
            Map<String, String> data = new HashMap<>();
            data.put("activityUrl", iconClickItem.activityUrl);
            String rctModule = UnityMessageHelper.parseRctModule(iconClickItem.activityUrl);
            if (!TextUtils.isEmpty(rctModule) && RnUtils.isBundleDownloaded(rctModule)) {
                UnityMessageHelper.dispatchMessage(UnityMessageHelper.createMessage(UnityMessageHelper.SHOW_ICON,
                        data));
            }
            break;
        }
    }

    /**
     * 根据 url 启动页面
     *
     * @param activity activity
     * @param urlStr   增长sdk配置的活动url
     */
    @Override
    public boolean appOpenMarketUrl(@NotNull Activity activity, @NotNull String urlStr) {
        if (StringUtil.isNullOrEmpty(urlStr)) {
            return false;
        }
        if (!RnUtils.isJellyBeanOrHigher()) {
            return false;
        }
        // For "rnpage" URLs the host's bundle source is reconciled first: a host started from
        // assets is restarted from the file once a downloaded bundle exists, and a host started
        // from a file returns false when that file is gone.
        if (urlStr.contains("rnpage")) {
            if (CustomReactNativeHost.ScriptType.ASSET.equals(mActiveScriptType)) {
                if (checkNativeBundleExist()) {
                    initRnCompleteMode(CustomReactNativeHost.ScriptType.FILE);
                }
            } else if (CustomReactNativeHost.ScriptType.FILE.equals(mActiveScriptType)) {
                if (!checkNativeBundleExist()) {
                    return false;
                }
            }
        }
        // A URL containing "window" opens as an in-app window instead of a route; both branches
        // return true.
        if (urlStr.contains("window")) {
            openRNWindow(activity, urlStr);
        } else {
            ServiceProxy.buildRoute(activity, urlStr).open();
        }
        return true;
    }

    /**
     * 根据 activityId 获取 url
     *
     * @param activityId 活动id
     * @param listener 监听
     */
    @Override
    public void fetchActivityUrlById(@NotNull String activityId, @NotNull IMarketListener listener) {
        // Null, empty or common-channel-only geckoBundles means activity bundles are not pulled
        // yet: a pull starts and the listener gets "" at once, without waiting for it.
        if (BundlePullApi.geckoBundles == null) {
            BundlePullApi.getActivityBundle();
            listener.onMarketListGet("");
            return;
        }

        if (BundlePullApi.geckoBundles.size() == 0) {
            BundlePullApi.getActivityBundle();
            listener.onMarketListGet("");
            return;
        }
        if (BundlePullApi.geckoBundles.size() == 1 && null != BundlePullApi.geckoBundles.get(BundlePullApi.COMMON_CHANNEL)) {
            BundlePullApi.getActivityBundle();
            listener.onMarketListGet("");
            return;
        }
        // The lookup scans BundlePullApi.bundles, not geckoBundles, for a key equal to activityId;
        // a matching key with a null value keeps scanning, and no match reports "".
        for (Map.Entry<String, Scene.Item> entry : BundlePullApi.bundles.entrySet()) {
            if (entry != null && entry.getKey() != null) {
                if (!entry.getKey().equals(activityId)) {
                    continue;
                }
                if (entry.getValue() != null) {
                    listener.onMarketListGet(entry.getValue().activityUrl);
                    return;
                }
            }
        }
        listener.onMarketListGet("");
    }

    private void setDebug() {
        try {
            // The debug service is resolved by class name through reflection; if it is absent or
            // the call fails, the exception is logged and debugDisabled keeps its previous value.
            Class clz = Class.forName("com.bytedance.ttgame.module.debug.api.IDebugService");
            Method method = clz.getDeclaredMethod("isRnActive");
            Object object = ServiceManager.get().getService(clz);
            Object result = method.invoke(object);
            // debugDisabled is the inverse of isRnActive; a null result throws on unboxing and is
            // caught below.
            RnEnv.debugDisabled = !((boolean) result);
            Timber.tag(LOG_TAG).e(String.valueOf(RnEnv.debugDisabled));
        } catch (Exception e) {
            Timber.tag(LOG_TAG).e(e);
        }
    }

    /**
     * 以窗口形式打开 RN 页面.
     *
     * @param activity 当前页面.
     * @param urlStr   页面的 url 地址
     */
    public void openRNWindow(@NotNull Activity activity, @NotNull String urlStr) {
        Timber.tag(LOG_TAG).d("open window:" + urlStr);
        // The window is opened first, then RnWindowHelper is told that it opened.
        RnWindowHelper.openWindow(activity, urlStr);
        RnWindowHelper.onWindowOpened();
    }
}
