/*
 * Robolectric tests of NativeBridge's static file calls, with the game started through GameProcess
 * and the ShadowImageDecoderFromFile shadow in place. One test copies an asset three ways: by file
 * and by folder into the files directory, and to a chosen path. The same test also saves a PNG to
 * the gallery through MediaStore and reads the SDK level. The other test checks that a copy
 * returns false when no game activity is set.
 */
package com.renratia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.renratia.activity.GameProcess;
import com.renratia.host.ShadowImageDecoderFromFile;
import com.renratia.plugin.PhotoPickerTest;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The file calls the game's scripts make, with the game activity running. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowImageDecoderFromFile.class)
public class NativeBridgeFilesTest {

    private static final String FONT = "fonts/vag_rounded_bold.ttf";

    @Test
    public void copiesAssetsSavesImagesAndTellsTheSdkLevel() throws Exception {
        GameProcess.start();
        File files = UnityPlayer.currentActivity.getFilesDir();
        // The expected bytes, read straight from the source assets folder relative to the working
        // directory.
        byte[] font = Files.readAllBytes(Paths.get("src/main/assets", FONT));

        assertTrue(NativeBridge.CopyStreamingAssetToInternalStorage(FONT));
        assertArrayEquals(font, Files.readAllBytes(new File(files, FONT).toPath()));

        // Removing the file and its folder makes the folder copy recreate both, and "/fonts/" is
        // accepted with its leading and trailing slashes.
        new File(files, FONT).delete();
        new File(files, "fonts").delete();
        assertTrue(NativeBridge.CopyStreamingAssetToInternalStorage("/fonts/"));
        assertArrayEquals(font, Files.readAllBytes(new File(files, FONT).toPath()));

        // A destination inside a backup folder that no earlier step creates.
        File copy = new File(files, "backup/vag_copy.ttf");
        assertTrue(NativeBridge.CopyStreamingAssetToDestination(FONT, copy.getPath()));
        assertArrayEquals(font, Files.readAllBytes(copy.toPath()));

        // An 8x8 PNG in the cache directory, used as the image to save.
        File png = new File(UnityPlayer.currentActivity.getCacheDir(), "drawing.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        NativeBridge.getInstance().SaveImage(png.getPath(), UnityPlayer.currentActivity);
        ShadowContentResolver gallery = shadowOf(UnityPlayer.currentActivity.getContentResolver());
        // Exactly one row is inserted into the external images table, with the display name
        // "fdfa".
        assertEquals(1, gallery.getInsertStatements().size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getInsertStatements().get(0).getUri());
        assertEquals("fdfa", gallery.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        // Published once the image is written.
        assertEquals(Integer.valueOf(0), gallery.getUpdateStatements().get(0).getContentValues().getAsInteger(MediaStore.MediaColumns.IS_PENDING));

        // A gallery that does not take the image: insertImage answers null and nothing is stored.
        Robolectric.setupContentProvider(PhotoPickerTest.Gallery.class, MediaStore.AUTHORITY);
        // With that provider registered, the second save adds no update, so the count stays at
        // one.
        NativeBridge.getInstance().SaveImage(png.getPath(), UnityPlayer.currentActivity);
        assertEquals(1, gallery.getUpdateStatements().size());

        // 35 is the API level this Robolectric run emulates.
        assertEquals(35, NativeBridge.GetSdkLevel());
    }

    @Test
    public void copyFailsWithoutARunningGame() {
        // Without a current activity the copy returns false instead of throwing.
        UnityPlayer.currentActivity = null;
        assertFalse(NativeBridge.CopyStreamingAssetToInternalStorage(FONT));
    }
}
