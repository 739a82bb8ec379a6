/*
 * Robolectric tests that use RnTestBase's service and request log to cover the scenes pull, lookup
 * of an activity URL by id, and the openings on war end and home load. They also check which
 * channels initGecko delivers. startAndPull starts the ASSET build and advances the clock 2 s so
 * the scheduled pull finishes. dropBundle deletes an unpacked channel so that
 * RnUtils.isBundleDownloaded sees it as missing.
 */
package com.bytedance.ttgame.module.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.bytedance.ttgame.module.rn.api.BundlePullApi;
import com.bytedance.ttgame.module.rn.api.model.GmUploadInfo;
import com.bytedance.ttgame.module.rn.api.model.UnityMessage;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import sdk.optional.rn.GeckoManager;
import sdk.optional.rn.RnConfig;
import sdk.optional.rn.RnPaths;
import sdk.optional.rn.RnUtils;

public class RnBundlesTest extends RnTestBase {

    /**
     * Collects every message the Unity listener receives.
     */
    private final List<UnityMessage> unity = new ArrayList<>();

    /**
     * The one-element array lets the lambda store the URL; the result is null if the callback
     * never ran.
     */
    private String fetch(String id) {
        String[] url = new String[1];
        service.fetchActivityUrlById(id, u -> url[0] = u);
        return url[0];
    }

    /** Starts the ASSET build and lets its 2 s pull of the scenes and bundles run. */
    private void startAndPull() {
        start(1, "main");
        service.registerRNUnityNotificationListener(unity::add);
        idleFor2s();
    }

    private static void dropBundle(String channel) {
        RnUtils.deleteRecursively(new File(RnPaths.ROOT_DIR + "/" + RnPaths.BUNDLE_DIR_NAME + "/" + channel));
    }

    @Test
    public void fetchActivityUrlByIdAnswersOncePulled() throws Exception {
        start(1, "main");
        // The first lookup answers "" because no scenes are loaded yet, but it starts the scenes
        // request, so the second lookup finds act1001's URL.
        assertEquals("", fetch("1001"));
        assertTrue(requests().get(0).startsWith("/gsdk/rn/scenes"));
        assertEquals("snssdk1234://rnpage?rctModule=act1001&title=Victory", fetch("1001"));
    }

    @Test
    public void fetchActivityUrlByIdAnswersEmptyWithoutItsItem() throws Exception {
        start(1, "main");
        // Only the common channel is marked delivered, so the lookup still answers "" and triggers
        // the scenes fetch.
        BundlePullApi.geckoBundles = new HashMap<>(Collections.singletonMap("common", "dir"));
        assertEquals("", fetch("1001"));
        assertTrue(requests().get(0).startsWith("/gsdk/rn/scenes"));
        BundlePullApi.geckoBundles.put("act1", "dir");
        // After the maps are replaced, a null item for 1001 and an unknown id 9999 both answer ""
        // instead of failing.
        BundlePullApi.bundles.clear();
        BundlePullApi.bundles.put("1001", null);
        assertEquals("", fetch("1001"));
        assertEquals("", fetch("9999"));
    }

    @Test
    public void gameWarDidFinishOpensTheWarEndActivity() throws Exception {
        startAndPull();
        service.gameWarDidFinish(game);
        // The war_end item's URL is opened as a page whose rctModule extra is act1001.
        assertEquals("act1001", openStarted().getIntent().getStringExtra("rctModule"));
    }

    @Test
    public void gameHomeDidLoadOpensHomeShowAndShowsIcon() {
        startAndPull();
        service.gameHomeDidLoadWithRoleId(game, new GmUploadInfo("r1", "s1", "Ann"));
        // Home load stores the role in both GameSdkConfig and RnConfig, opens the home_show window
        // and sends one show_icon message carrying the icon_click item's URL.
        assertEquals("r1", GameSdkConfig.roleId);
        assertEquals("Ann", RnConfig.roleName);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, unity.size());
        assertEquals("show_icon", unity.get(0).getAction());
        assertEquals("snssdk1234://rnwindow?rctModule=act1003", unity.get(0).getParams().get("activityUrl"));
    }

    @Test
    public void nothingOpensOrShowsWhereTheBundleIsMissing() {
        startAndPull();
        // With both bundles deleted, no page starts and Unity gets no message, because each
        // opening first checks that its bundle is downloaded.
        dropBundle("act1001");
        dropBundle("act1003");
        service.gameWarDidFinish(game);
        assertNull(shadowOf(game).getNextStartedActivity());
        service.gameHomeDidLoadWithRoleId(game, new GmUploadInfo("r1", "s1", "Ann"));
        assertTrue(unity.isEmpty());
    }

    @Test
    public void initGeckoDeliversChannelsOnlyWithConfigAndChannels() {
        // Before start nothing is delivered. After start an empty list still leaves geckoBundles
        // null, and two channels produce two entries.
        GeckoManager.getInstance().initGecko(Arrays.asList("common"));
        assertNull(BundlePullApi.geckoBundles);
        start(1, "main");
        GeckoManager.getInstance().initGecko(new ArrayList<>());
        assertNull(BundlePullApi.geckoBundles);
        GeckoManager.getInstance().initGecko(Arrays.asList("common", "act1002"));
        assertEquals(2, BundlePullApi.geckoBundles.size());
        assertTrue(RnUtils.isBundleDownloaded("act1002"));
    }
}
