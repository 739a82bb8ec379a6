/*
 * Shared helpers for the RN module. They build the JSON response strings returned to the RN side,
 * convert between JSON, Bundle and Map, copy assets, unzip the RN bundle archive into
 * RnPaths.ROOT_DIR, and read a platform key from the assets config file. ensureBundleUnzipped
 * joins the file helpers: when the bundle directory is missing, it extracts rn_bundle.zip from the
 * root directory, then reports whether the directory now exists. Extraction skips any entry whose
 * name contains "../" or whose canonical path ends up outside the target folder. Most helpers
 * catch their exceptions and signal failure by returning null, an empty string or false.
 */
package sdk.optional.rn;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;

import com.bytedance.ttgame.module.rn.model.RNResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class RnUtils {

    private static final String TAG = RnUtils.class.getSimpleName();
    private static final String CONFIG_FILE_NAME = "config.json";

    /**
     * In the helpers below, code 0 marks success and -1 marks failure. The fields are set
     * directly, and no field is checked.
     */
    public static RNResponse buildResponse(int code, String msg, Object data) {
        RNResponse response = new RNResponse();
        response.code = code;
        response.msg = msg;
        response.data = data;
        return response;
    }


    public static String failResponse() {
        return failResponse("");
    }

    public static String successResponse() {
        return successResponse("");
    }

    public static String failResponse(String msg) {
        // A fresh Object serializes through Gson as an empty object. The failure string therefore
        // carries code -1, the message, and an empty data object rather than leaving data out.
        return toJson2(buildResponse(-1, msg, new Object()));
    }

    public static String successResponse(String msg) {
        return toJson2(buildResponse(0, msg, new Object()));
    }

    /**
     * Uses the fixed message "success" and passes obj through as data, so Gson decides its JSON
     * shape.
     */
    public static String successWithData(Object obj) {
        return toJson2(buildResponse(0, "success", obj));
    }

    /**
     * Each non-null value is stored as its string form, so numbers and nested objects become
     * strings. For example, {"a":1,"b":{"c":2},"d":null} gives a="1", b="{"c":2}" and no d. A
     * parse error returns null instead of throwing.
     */
    public static Bundle jsonToBundle(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> iterator = jsonObject.keys();
            Bundle bundle = new Bundle();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (!jsonObject.isNull(key)) {
                    bundle.putString(key, jsonObject.get(key).toString());
                }
            }
            return bundle;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null or empty extras give an empty string, not "{}".
     */
    public static String bundleToJson(Bundle extras) {
        if (extras == null) {
            return "";
        }
        final Set<String> keys = extras.keySet();
        if (keys == null || keys.isEmpty()) {
            return "";
        }
        final JSONObject json = new JSONObject();
        for (String key : keys) {
            try {
                // On API 19 and above, JSONObject.wrap turns arrays, collections and maps into
                // JSON types. Below that, the raw value is put unchanged. A value that put
                // rejects, such as a NaN double, is dropped by the empty catch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    json.put(key, JSONObject.wrap(extras.get(key)));
                } else {
                    json.put(key, extras.get(key));
                }
            } catch (JSONException ex) {
            }
        }
        return json.toString();
    }

    /**
     * Same conversion as jsonToBundle, but into a HashMap. It returns null on any parse error.
     */
    public static Map<String, String> jsonToMap(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> iterator = jsonObject.keys();
            Map<String, String> map = new HashMap<>();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (!jsonObject.isNull(key)) {
                    map.put(key, jsonObject.get(key).toString());
                }
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }


    public static boolean isJellyBeanOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static void copyFileFromAssets(final Context context, final String assetsFileName, final String desPath) {

        if(context == null){
            return;
        }

        Timber.tag(TAG).i("start to copyFileFromAssets, from:{}, to:{}", assetsFileName, desPath);

        // Makes sure desPath is a directory. A plain file already at that path is deleted, and a
        // directory is created in its place.
        File desPathFile = new File(desPath);
        if (!desPathFile.exists()) {
            desPathFile.mkdirs();
        } else if (desPathFile.isFile()) {
            desPathFile.delete();
            desPathFile.mkdirs();
        }

        File desFile = new File(desPath + File.separator + assetsFileName);
        // If the target file already exists, everything under desPath is deleted, not just that
        // file, and the directory is then recreated before the copy.
        if (desFile.exists()) {
            deleteRecursively(desPathFile);
            desPathFile.mkdirs();
        }

        AssetManager assetManager = context.getAssets();
        InputStream is = null;
        OutputStream os = null;
        try {
            is = assetManager.open(assetsFileName);
            os = new FileOutputStream(desFile);
            byte buffer[] = new byte[2048];
            int length = 0;
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
            Timber.i(TAG, "copyFileFromAssets, success");
        } catch (IOException e) {
            e.printStackTrace();
            // A failed copy deletes the partial file, so a later existence check does not find a
            // broken copy.
            desFile.delete();
            Timber.e(TAG, "copyFileFromAssets IOException :{}", e.toString());
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (Exception e) {
                Timber.e(TAG, e.toString());
            }
        }

    }


    /**
     * Deletes depth first, because File.delete fails on a non-empty directory. When listFiles
     * returns null, the directory is treated as empty. Results of delete are not checked.
     */
    public static void deleteRecursively(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] childFile = file.listFiles();
                if (childFile == null || childFile.length == 0) {
                    file.delete();
                    return;
                }
                for (int i = 0; i < childFile.length; i++) {
                    deleteRecursively(childFile[i]);
                }
                file.delete();
            }
        }
    }

    /**
     * Extracts only when the bundle directory is missing, so an existing directory is never
     * refreshed from the zip. It returns true only if the directory exists afterwards, which
     * requires the archive to contain that directory.
     */
    public static boolean ensureBundleUnzipped() {
        File rnBundleDir = new File(RnPaths.ROOT_DIR + File.separator + RnPaths.BUNDLE_DIR_NAME);
        if (!rnBundleDir.exists()) {
            String zipPath = getBundleZipPath();
            unZipFile(zipPath, RnPaths.ROOT_DIR);
        }
        return rnBundleDir.exists();
    }


    private static String getBundleZipPath() {
        return RnPaths.ROOT_DIR + File.separator + "rn_bundle.zip";
    }


    public static boolean unZipFile(String zipPath, String desFolder) {
        return unZipFileWithOverwrite(zipPath, desFolder, true);
    }

    /**
     * Synchronized on the class, so two extractions never run at the same time.
     */
    public static synchronized boolean unZipFileWithOverwrite(String zipPath, String desFolder, boolean overwrite) {
        ZipFile zipFile = null;
        Enumeration<? extends ZipEntry> entries = null;

        try {
            Timber.tag(TAG).i("start to unZip file :{}, to:{}", zipPath, desFolder);
            zipFile = new ZipFile(zipPath);
            entries = zipFile.entries();
        } catch (Exception e) {
            Timber.tag(TAG).e("unZip Exception:{}", e);
        }

        // Returns false only when the archive cannot be opened. A failure on a single entry is
        // logged and skipped, and the method still returns true.
        if (zipFile == null || entries == null) {
            return false;
        }

        File targetFolder = new File(desFolder);
        if (!targetFolder.exists()) {
            targetFolder.mkdirs();
        }

        while (entries.hasMoreElements()) {
            ZipEntry zipEntry = entries.nextElement();
            File currentFile;
            if (zipEntry.isDirectory()) {
                // Names containing "../" are skipped before any path is built. isWithinFolder then
                // compares canonical paths, which also resolve symbolic links, so an entry is
                // written only if it lands inside desFolder.
                if (zipEntry.getName() != null && zipEntry.getName().contains("../")) {
                    // 拒绝路径攻击
                    continue;
                }
                String currentDir = desFolder + File.separator + zipEntry.getName();
                currentFile = new File(currentDir);
                if (!isWithinFolder(targetFolder, currentFile)) {
                    continue;
                }
                // With overwrite set, an existing directory has its current contents deleted
                // before it is recreated. unZipFile always passes true.
                if (overwrite && currentFile.exists()) {
                    deleteRecursively(currentFile);
                }

                currentFile.mkdirs();
            } else {
                if (zipEntry.getName() != null && zipEntry.getName().contains("../")) {
                    // 拒绝路径攻击
                    continue;
                }
                String currentFilePath = desFolder + File.separator + zipEntry.getName();
                currentFile = new File(currentFilePath);
                if (!isWithinFolder(targetFolder, currentFile)) {
                    continue;
                }
                // Parent directories are created for file entries, because an archive need not
                // list its directories as separate entries.
                if (!currentFile.getParentFile().exists()) {
                    currentFile.getParentFile().mkdirs();
                }
                // An existing file is always replaced, whatever the overwrite flag says.
                if (currentFile.exists()) {
                    currentFile.delete();
                }

                InputStream is = null;
                FileOutputStream os = null;
                try {
                    is = zipFile.getInputStream(zipEntry);
                    os = new FileOutputStream(currentFile);

                    byte buffer[] = new byte[2048];
                    int length = 0;
                    while ((length = is.read(buffer)) != -1) {
                        os.write(buffer, 0, length);
                    }
                } catch (IOException e) {
                    // A failed entry is deleted, so no partial file remains, and extraction goes
                    // on with the next entry.
                    currentFile.delete();
                    Timber.e(TAG, "copy zipEntry file error :{}", e.toString());
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (os != null) {
                            os.close();
                        }
                    } catch (Exception e) {
                        Timber.e(TAG, e.toString());
                    }
                }
            }

        }
        try {
            zipFile.close();
        } catch (IOException e) {
            Timber.e(TAG, e.toString());
        }

        Timber.tag(TAG).i("unZip file complete");

        return true;
    }

    /**
     * Adds a trailing separator before comparing, so a sibling such as /data/rn_other does not
     * pass as being inside /data/rn. It returns false when either path cannot be resolved.
     */
    private static boolean isWithinFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.equals(base) || path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Checks for <root>/<bundle dir>/<name>/<name>.bundle. For the name "home", that path ends in
     * home/home.bundle.
     */
    public static boolean isBundleDownloaded(String bundleName) {
        String bundlePath = RnPaths.ROOT_DIR +
                File.separator +
                RnPaths.BUNDLE_DIR_NAME +
                File.separator +
                bundleName +
                File.separator +
                bundleName +
                ".bundle";
        File file = new File(bundlePath);
        if (file.exists()) {
            return true;
        }
        return false;
    }


    /**
     * Returns "" instead of throwing when Gson fails, so the response helpers always return a
     * string.
     */
    public static String toJson2(Object obj) {
        String ret = "";
        try {
            ret = new Gson().toJson(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Reads assets/config.json and returns the platform key entry of its channel object as a
     * string. A missing file, a missing channel object or a missing key each throws inside the
     * try, and the method then returns null.
     */
    public static String readPlatformKey(Context context) {
        String platformKey = null;
        InputStream in = null;
        try {
            in = context.getAssets().open(CONFIG_FILE_NAME);
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            String configString = new String(buffer, "UTF-8");
            JsonObject jsonObject = (JsonObject) new JsonParser().parse(configString);
            JsonObject channelObj = jsonObject.getAsJsonObject("channel");

            Type type = new TypeToken<Map<String, Object>>() {
            }.getType();
            // Gson reads JSON numbers into a Map<String, Object> as Double, so a numeric key of
            // 123 comes back as "123.0".
            Map<String, Object> map = new Gson().fromJson(channelObj, type);

            Object o = map.get("aweme_platform_key");
            platformKey = o.toString();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return platformKey;
    }
}
