/*
 * Copies single files or whole folders from the APK's assets onto device storage, using the Unity
 * player's current activity to reach the assets and the files dir. The two public methods wrap the
 * recursive copyAssets and turn any exception that escapes it into a false result. copyAssets
 * trims the path and asks isDirectory whether to walk the folder's listing or pass a single file
 * to copySingleAsset. copySingleAsset resolves the target path, deletes an existing copy, and
 * calls copyFile to stream the bytes. createDirectoryTree creates missing parent folders, but only
 * for path segments whose built-up path contains the package name.
 */
package com.renratia.utils;

import android.app.Activity;

import com.renratia.Logging;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileManager {

    private static final String TAG = FileManager.class.getSimpleName();

    /**
     * Returns true whenever copyAssets finishes without throwing. Failures of single files are
     * only logged further down, so true does not mean every file was copied.
     */
    public static Boolean copyAssetToDestination(String asset, String destination) {
        Boolean result = false;

        Logging.log(TAG, String.format("copyAssetToDestination(%s, %s)", asset, destination));

        try {
            Activity activity = UnityPlayer.currentActivity;
            copyAssets(asset, activity, destination);
            result = true;
        } catch (Exception e) {
            Logging.log(TAG, "Exception while copying assets.");
            return result;
        }

        return result;
    }


    /**
     * Copies into the files dir: an asset "a/b.png" lands at "<filesDir>/a/b.png".
     */
    public static Boolean copyAssetToInternalStorage(String asset) {
        Boolean result = false;

        Logging.log(TAG, String.format("copyAssetToInternalStorage(%s)", asset));

        try {
            Activity activity = UnityPlayer.currentActivity;
            copyAssets(asset, activity);
            result = true;
        } catch (Exception e) {
            Logging.log(TAG, "Exception while copying assets.");
            return result;
        }

        return result;
    }

    private static void copyAssets(String path, Activity activity) {
        copyAssets(path, activity, null);
    }

    private static void copyAssets(String path, Activity activity, String destination) {

        Logging.log(TAG, String.format("copyAssets(%s, activity, %s)", path, (destination == null) ? "null" : destination));
        // Strips one leading and one trailing separator, so "/a/b/" becomes "a/b", the relative
        // form that AssetManager open and list take.
        if (path.startsWith(File.separator)) {
            path = path.substring(1);
        }
        if (path.endsWith(File.separator)) {
            path = path.substring(0, path.lastIndexOf(File.separator));
        }

        Logging.log(TAG, String.format("copyAssets() -> Asset relative path set to: %s", path));

        // isDirectory treats any path that cannot be opened as a folder, so a missing asset also
        // takes this branch.
        if (isDirectory(path, activity)) {

            createDirectoryTree(path, activity);
            try {
                String subAssetNames[] = activity.getAssets().list(path);
                for (String string : subAssetNames) {
                    String subPath = path + File.separator + string;
                    Logging.log(TAG, String.format("copyAssets() -> copying asset at %s", subPath));
                    // Each child name is joined to the parent path and copied recursively, so
                    // nested folders are walked depth first.
                    copyAssets(subPath, activity, destination);
                }
            } catch (Exception e) {
                Logging.log(TAG, "Something just happened.");
                return;
            }

        } else {
            // overwrite is passed as true, so an existing file under the files dir is deleted
            // before the copy.
            copySingleAsset(path, true, activity, destination);
        }

    }

    /**
     * Creates the destination's parent folders, then streams the asset through a 1 KB buffer. It
     * returns false on IOException, and closes whichever streams were opened in the finally block.
     */
    private static Boolean copyFile(String assetName, String destinationPath, Activity activity) {
        createDirectoryTree(destinationPath, activity);
        Logging.log(TAG, String.format("FileManager.copyFile(%s, %s, %s)", assetName, destinationPath, activity.getClass().getName()));

        InputStream in = null;
        OutputStream out = null;
        try {

            in = activity.getAssets().open(assetName);
            // FileOutputStream creates or truncates the target file, but it cannot create missing
            // parent folders.
            out = new FileOutputStream(new File(destinationPath));

            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at end of stream. Writing only the bytes read keeps old buffer data
            // from a short final read out of the file.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            Logging.logError(TAG, "Exception while copying file", e);
            return false;
        } finally {
            // Close the streams
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                // Ignore
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                // Ignore
            }
        }
    }

    private static boolean copySingleAsset(String pathAndName, Boolean overwrite, Activity activity, String destinationPath) {

        String fileName = "";
        String destFolder = "";

        destFolder = activity.getFilesDir().getAbsolutePath();
        // Adds a leading separator so that joining the name to the files dir path never leaves the
        // slash out.
        if (!pathAndName.startsWith(File.separator)) {
            fileName = File.separator + pathAndName;
        } else {
            fileName = pathAndName;
        }

        if (destinationPath == null) {
            destinationPath = destFolder + fileName;
        }

        Logging.log(TAG, "copySingleAssets. destFolder: " + destinationPath + ", fileName: " + fileName + ", destFolder: " + destinationPath);

        // The existence check and the deletion use the asset's relative path under the files dir,
        // whatever destinationPath is.
        File file = new File(activity.getFilesDir(), pathAndName);
        if (file.exists()) {
            // With overwrite false, an existing file counts as success and nothing is copied.
            if (overwrite) {
                file.delete();
            } else {
                Logging.log(TAG, "File already exists, returning true");
                return true;
            }
        }

        Boolean success = copyFile(pathAndName, destinationPath, activity);
        if (!success) {
            Logging.log(TAG, "Failed to copy file from internal storage. Return null.");
        }

        return success;
    }

    /**
     * Drops the last segment as the file name, then rebuilds the path from the root one segment at
     * a time and calls mkdir on each missing folder. mkdir makes only one level, which is why the
     * walk goes from the root down. For "/data/data/<package>/files/a/b.png" it looks at "/data",
     * "/data/data" and so on, and acts only from "/data/data/<package>" downward, because the
     * earlier paths do not contain the package name. Empty segments, such as the one before the
     * leading slash, are skipped.
     */
    private static void createDirectoryTree(String assetPath, Activity activity) {
        String path = assetPath;
        if (assetPath.lastIndexOf(File.separator) > 0) {
            path = assetPath.substring(0, assetPath.lastIndexOf(File.separator));
        }

        String[] tree = path.split(File.separator);
        String currentPath = "";
        for (String branch : tree) {
            currentPath += File.separator + branch;

            if (currentPath.contains(activity.getPackageName())) {
                File folder = new File(currentPath);
                if (branch.trim().length() > 0 && !folder.exists()) {
                    Logging.log(TAG, folder.getAbsolutePath() + " didnt exist. Creating it...");
                    folder.mkdir();
                } else {
                    Logging.log(TAG, folder.getAbsolutePath() + " already exists.");
                }
            }
        }
    }

    // An asset path that cannot be opened as a file is treated as a directory.
    private static Boolean isDirectory(String path, Activity activity) {
        // Opening succeeds only for a file asset; the stream is opened just as a test and is
        // closed in finally.
        boolean isDirectory = false;
        InputStream stream = null;
        try {

            stream = activity.getResources().getAssets().open(path);

            isDirectory = false;
        } catch (Exception e) {
            isDirectory = true;
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception e) {
            }
        }

        return isDirectory;
    }
}
