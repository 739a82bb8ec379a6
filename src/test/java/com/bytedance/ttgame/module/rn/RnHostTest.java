/*
 * Robolectric tests for host startup and page loading. Using RnTestBase's start(mode, module),
 * they cover the FILE, ASSET and Metro builds, the error view for a missing bundle, and routing of
 * rnpage and rnwindow URLs. They also cover unpacking the common bundle, replacing a copied asset,
 * and unzip behaviour for entries that lead outside the target folder. The test host renders each
 * page as a TextView that names the module and the size and source of its JS.
 */
package com.bytedance.ttgame.module.rn;

import static com.facebook.bytern.CustomReactNativeHost.ScriptType.FILE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bytedance.ttgame.sdk.module.core.internal.InitHook;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import sdk.optional.rn.RnBundlePaths;
import sdk.optional.rn.RnErrorView;
import sdk.optional.rn.RnPaths;
import sdk.optional.rn.RnUtils;

public class RnHostTest extends RnTestBase {

    private static final String RNPAGE = "snssdk1234://rnpage?rctModule=act1001&title=Victory";

    /**
     * Writes the module's JS at the FILE path, creating its folders first.
     */
    private static void writeBundleOnDisk(String js) throws Exception {
        File bundle = new File(RnBundlePaths.getBundlePath(FILE, "main"));
        bundle.getParentFile().mkdirs();
        Files.write(bundle.toPath(), js.getBytes(StandardCharsets.UTF_8));
    }

    private String pageText() throws Exception {
        View page = contentOf(openStarted());
        assertTrue(page instanceof TextView);
        return ((TextView) page).getText().toString();
    }

    private static boolean monitored(String event) {
        return ShadowLog.getLogsForTag("ApmMonitor").stream().anyMatch(l -> l.msg.startsWith(event));
    }

    /**
     * available() on the asset stream is used as the packed bundle's byte count.
     */
    private int packedBundleSize() throws Exception {
        return app.getAssets().open("bundles/rn_bundle/main/main.bundle").available();
    }

    @Test
    public void fileBuildOpensPageFromBundleOnDisk() throws Exception {
        writeBundleOnDisk("disk");
        start(1, "main");
        Bundle params = new Bundle();
        params.putString("rctModule", "home");
        service.openPage(game, params);
        // "disk" is 4 bytes, and the path under RnPaths.ROOT_DIR shows the on-disk bundle won over
        // the packed one.
        assertTrue(pageText().startsWith("home (4 bytes of JS from " + RnPaths.ROOT_DIR));
        assertTrue(monitored("rn_load_status_all"));
    }

    @Test
    public void assetBuildOpensPageFromPackedBundle() throws Exception {
        start(1, "main");
        service.openPage(game, new Bundle());
        // With no file on disk, the page's JS comes from the packed asset under bundles/.
        assertTrue(pageText().contains("(" + packedBundleSize() + " bytes of JS from bundles/"));
    }

    @Test
    public void initHookWithNoConfigStillStartsTheHost() throws Exception {
        setCoreConfig(1, "main");
        ((InitHook) service).onInit(app, null);
        service.openPage(game, new Bundle());
        assertTrue(pageText().contains("(" + packedBundleSize() + " bytes of JS from bundles/"));
    }

    @Test
    public void moduleWithNoBundleShowsErrorView() throws Exception {
        start(1, "missing");
        service.openPage(game, new Bundle());
        View page = contentOf(openStarted());
        // A module with no bundle falls back to RnErrorView and logs rn_load_status_error.
        assertTrue(page instanceof RnErrorView);
        assertTrue(monitored("rn_load_status_error"));
    }

    @Test
    public void metroModeLoadsPageFromDevServer() throws Exception {
        start(3, "main");
        service.openPage(game, new Bundle());
        // Mode 3 is Metro: the page's JS is requested from the dev server. After 2 s the common
        // channel is also downloaded.
        assertTrue(pageText().contains("index.bundle?platform=android, dev"));
        assertTrue(requests().get(0).startsWith("/index.bundle"));
        idleFor2s();
        assertTrue(RnUtils.isBundleDownloaded("common"));
    }

    @Test
    public void appOpenMarketUrlRoutesPagesAndWindows() throws Exception {
        writeBundleOnDisk("disk");
        start(2, "main");
        // An rnpage URL starts an activity and answers true.
        assertTrue(service.appOpenMarketUrl(game, RNPAGE));
        assertTrue(pageText().startsWith("act1001 (4 bytes of JS from " + RnPaths.ROOT_DIR));

        // An rnwindow URL shows a Dialog whose content is the act1003 view.
        assertTrue(service.appOpenMarketUrl(game, "snssdk1234://rnwindow?rctModule=act1003"));
        Dialog window = ShadowDialog.getLatestDialog();
        assertTrue(window.isShowing());
        TextView view = (TextView) ((android.view.ViewGroup) window.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(view.getText().toString().startsWith("act1003"));

        // An empty URL answers false, and so does a page URL once the whole bundle root is
        // deleted.
        assertFalse(service.appOpenMarketUrl(game, ""));
        RnUtils.deleteRecursively(new File(RnPaths.ROOT_DIR));
        assertFalse(service.appOpenMarketUrl(game, RNPAGE));
    }

    @Test
    public void assetBuildSwitchesToFileOnceBundleAppears() throws Exception {
        start(1, "main");
        writeBundleOnDisk("x");
        assertTrue(service.appOpenMarketUrl(game, RNPAGE));
        // A bundle written after start is still used, so the one-byte "x" file is loaded from
        // disk.
        assertTrue(pageText().startsWith("act1001 (1 bytes of JS from " + RnPaths.ROOT_DIR));
    }

    @Test
    public void copyCommonBundleUnpacksForTheFileBuild() throws Exception {
        // copyCommonBundle unpacks main so the FILE path exists before the host starts.
        service.copyCommonBundle(app);
        assertTrue(RnUtils.isBundleDownloaded("main"));
        start(1, "main");
        service.openPage(game, new Bundle());
        assertTrue(pageText().contains("(" + new File(RnBundlePaths.getBundlePath(FILE, "main")).length() + " bytes"));
    }

    @Test
    public void copyFileFromAssetsReplacesItsTarget() throws Exception {
        File dir = new File(app.getFilesDir(), "copy");
        dir.mkdirs();
        Files.write(new File(dir, "config.json").toPath(), "old".getBytes());
        RnUtils.copyFileFromAssets(app, "config.json", dir.getPath());
        // The existing "old" file is replaced by the asset's contents.
        assertTrue(new String(Files.readAllBytes(new File(dir, "config.json").toPath())).contains("aw123"));
    }

    @Test
    public void unzipRefusesEntriesOutsideItsFolder() throws Exception {
        File base = new File(app.getFilesDir(), "zip");
        File out = new File(base, "out");
        File elsewhere = new File(base, "elsewhere");
        elsewhere.mkdirs();
        out.mkdirs();
        Files.createSymbolicLink(new File(out, "link").toPath(), elsewhere.toPath());
        File zip = new File(base, "evil.zip");
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[]{"../up.txt", "link/through.txt", "ok/in.txt"}) {
                z.putNextEntry(new ZipEntry(name));
                z.write(1);
            }
        }
        // Unzip returns true even though it skips the "../" entry and the entry through the
        // symlink; only ok/in.txt is written.
        assertTrue(RnUtils.unZipFile(zip.getPath(), out.getPath()));
        assertTrue(new File(out, "ok/in.txt").exists());
        assertFalse(new File(base, "up.txt").exists());
        assertEquals(0, elsewhere.list().length);
    }
}
