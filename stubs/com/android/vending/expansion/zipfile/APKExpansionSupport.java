package com.android.vending.expansion.zipfile;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the APK expansion zip library's APKExpansionSupport: finds the app's expansion
 * files under &lt;external storage&gt;/Android/obb/&lt;package&gt;/ and opens them as one
 * {@link ZipResourceFile}.
 */
public class APKExpansionSupport {

    private APKExpansionSupport() {
    }

    /**
     * Opens main.&lt;mainVersion&gt;.&lt;package&gt;.obb and patch.&lt;patchVersion&gt;.&lt;package&gt;.obb,
     * each when present; version 0 means none of that kind. Entries of the patch file hide
     * those of the main file.
     *
     * @return null when neither file is present
     * @throws IOException when a present file is not a readable zip
     */
    public static ZipResourceFile getAPKExpansionZipFile(Context context, int mainVersion, int patchVersion)
            throws IOException {
        String packageName = context.getPackageName();
        // The library finds no files unless external storage is mounted; this stub skips that
        // check.
        File obbDir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + packageName);
        List<File> files = new ArrayList<>();
        addIfPresent(files, obbDir, "main", mainVersion, packageName);
        addIfPresent(files, obbDir, "patch", patchVersion, packageName);
        return files.isEmpty() ? null : new ZipResourceFile(files);
    }

    private static void addIfPresent(List<File> files, File dir, String kind, int version, String packageName) {
        if (version > 0) {
            File file = new File(dir, kind + "." + version + "." + packageName + ".obb");
            if (file.isFile()) {
                files.add(file);
            }
        }
    }
}
