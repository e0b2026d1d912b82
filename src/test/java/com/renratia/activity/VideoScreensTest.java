/*
 * Exercises four video screens with Robolectric's shadow video view and media player: the texture
 * screen that plays through a TextureView, the playback screen, the intro screen and the URL
 * screen. A movie name is looked for first as a file in the app's files dir, then in the assets,
 * then as entry "assets/<name>" in the main expansion file. Assets and expansion entries are
 * copied into the files dir. A missing name, or one found nowhere, finishes the screen. writeObb
 * builds that expansion file on external storage and damageObb corrupts it; every test that needs
 * a screen starts it with the "movieuri_key" extra through intent.
 */
package com.renratia.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.widget.VideoView;

import com.renratia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The video screens, started with their extras. */
@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void textureScreenPlaysTheObbCopyOnItsTintedBackgroundAndCloses() throws Exception {
        writeObb("assets/clip.mp4", "obb video");
        Intent intent = intent(VideoTextureActivity.class, "clip.mp4");
        intent.putExtra("red", 0.5f).putExtra("green", 0.25f).putExtra("blue", 0f).putExtra("alpha", 1f);
        VideoTextureActivity screen = Robolectric.buildActivity(VideoTextureActivity.class, intent).setup().get();
        // The expected colour is each extra times 255 with the fraction dropped: 0.5 gives 127.5
        // and so 127, 0.25 gives 63.75 and so 63, blue gives 0, alpha 1 gives 255.
        assertEquals(Color.argb(255, 127, 63, 0), background(screen, R.id.video_texture_container));

        File copy = new File(app.getFilesDir(), "clip.mp4");
        // The shadow player learns a 5000 ms duration with no preparation delay for the copy's
        // path, which must match the source the screen hands to MediaPlayer.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(copy.getAbsolutePath())),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        // The host hands the TextureView its surface; Robolectric draws nothing, so the test does.
        screen.onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        // The copy from the expansion file exists once the surface has been handed over.
        assertEquals("obb video", read(copy));
        // MediaPlayer.create prepares before the listener is set; a device delivers the prepared
        // event afterwards from its queue, Robolectric's player does not.
        shadowOf(screen.mMediaPlayer).invokePreparedListener();
        assertTrue(screen.mMediaPlayer.isPlaying());

        // The player goes with its surface; the next surface gets a new one.
        MediaPlayer first = screen.mMediaPlayer;
        // Returning true tells the TextureView the screen has let go of the surface; its player
        // must reach END.
        assertTrue(screen.onSurfaceTextureDestroyed(new SurfaceTexture(0)));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        screen.onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        shadowOf(screen.mMediaPlayer).invokePreparedListener();
        assertTrue(screen.mMediaPlayer.isPlaying());

        screen.findViewById(R.id.video_texture_close).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void lookupTakesTheInternalCopyThenTheAssetsThenTheObbAndFinishesOnANameFoundNowhere() throws Exception {
        // No video may be added to the assets: the font the app ships stands in for one, its
        // folder made so that a copy has somewhere to go.
        String name = "fonts/vag_rounded_bold.ttf";
        writeObb("assets/" + name, "obb copy");
        File copy = new File(app.getFilesDir(), name);
        copy.getParentFile().mkdirs();
        // An existing file in the files dir is used as it is, so the expansion file is not copied
        // over it.
        Files.write(copy.toPath(), "internal copy".getBytes(StandardCharsets.UTF_8));
        assertEquals(copy.getAbsolutePath(), videoUri(playback(name)));
        assertEquals("internal copy", read(copy));

        copy.delete();
        // With that file deleted, the same path is rebuilt from the assets, and its bytes must
        // match the asset's bytes rather than the expansion entry's.
        assertEquals(copy.getAbsolutePath(), videoUri(playback(name)));
        try (InputStream asset = app.getAssets().open(name)) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }

        // A name in neither place finishes the screen.
        assertTrue(playback("nowhere.mp4").isFinishing());
    }

    @Test
    public void textureScreenCopiesIntoTheAssetsFolderAndFinishesOnAFileItCannotPlay() {
        String name = "fonts/vag_rounded_bold.ttf";
        VideoTextureActivity screen = texture(name);
        // The copy is made under its nested folder before playback is tried, and it stays even
        // though the screen then finishes.
        assertTrue(new File(app.getFilesDir(), name).exists());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aCopyThatFailsPartwayLeavesNoFile() throws Exception {
        writeObb("assets/clip.mp4", "obb video");
        // Corrupting the first entry makes reading it fail; the screen finishes and any partial
        // copy is removed.
        damageObb();
        assertTrue(texture("clip.mp4").isFinishing());
        assertFalse(new File(app.getFilesDir(), "clip.mp4").exists());
    }

    @Test
    public void introAndTextureScreensFinishOnANameFoundNowhereOrNoName() throws Exception {
        // An expansion file exists, but it does not hold the name asked for.
        writeObb("assets/other.mp4", "other");
        Intent intro = intent(VideoCallbackActivity.class, "nowhere.mp4").putExtra("isIntroMovie", true);
        assertTrue(Robolectric.buildActivity(VideoCallbackActivity.class, intro).setup().get().isFinishing());
        // An intent with no movie name also finishes the intro screen.
        intro = new Intent(app, VideoCallbackActivity.class);
        assertTrue(Robolectric.buildActivity(VideoCallbackActivity.class, intro).setup().get().isFinishing());
        assertTrue(texture("nowhere.mp4").isFinishing());
        // A failed lookup leaves no file behind.
        assertFalse(new File(app.getFilesDir(), "nowhere.mp4").exists());
    }

    @Test
    public void playbackCloseButtonFinishes() throws Exception {
        // One byte in the files dir is enough for the lookup to find the movie there.
        Files.write(new File(app.getFilesDir(), "clip.mp4").toPath(), new byte[] {1});
        VideoPlaybackActivity screen = playback("clip.mp4");
        screen.findViewById(R.id.video_playback_close).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void introScreenPlaysUntilATapOrTheEnd() throws Exception {
        Files.write(new File(app.getFilesDir(), "intro.mp4").toPath(), new byte[] {1, 2, 3});
        Intent intent = intent(VideoCallbackActivity.class, "intro.mp4").putExtra("isIntroMovie", true)
                .putExtra("red", 1f).putExtra("green", 1f).putExtra("blue", 1f).putExtra("alpha", 1f);

        VideoCallbackActivity tapped = Robolectric.buildActivity(VideoCallbackActivity.class, intent).setup().get();
        // The intro screen keeps its black background even when white tint extras are given.
        assertEquals("untinted", Color.BLACK, background(tapped, R.id.video_rootlayout));
        ShadowVideoView video = shadowOf(tapped.videoView);
        // The prepared callback starts playback; a tap on the input receiver stops it and
        // finishes.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        tapped.findViewById(R.id.video_input_receiver).performClick();
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        assertTrue(tapped.isFinishing());

        VideoCallbackActivity watched = Robolectric.buildActivity(VideoCallbackActivity.class, intent).setup().get();
        // A second screen that plays to the end also finishes.
        shadowOf(watched.videoView).getOnCompletionListener().onCompletion(null);
        assertTrue(watched.isFinishing());
    }

    @Test
    public void videoActivityPlaysItsUrlWhenPrepared() {
        Intent intent = new Intent(app, VideoActivity.class).putExtra(VideoActivity.EXTRA_URL, "https://example.com/v.mp4");
        VideoActivity screen = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        ShadowVideoView video = shadowOf(screen.videoView);
        assertEquals("https://example.com/v.mp4", video.getVideoURIString());
        // The URL is set at once, but playback only starts from the prepared callback.
        assertFalse(screen.videoView.isPlaying());
        video.getOnPreparedListener().onPrepared(null);
        assertTrue(screen.videoView.isPlaying());
    }

    private Intent intent(Class<? extends Activity> screen, String movie) {
        return new Intent(app, screen).putExtra("movieuri_key", movie);
    }

    /** The texture screen for this name, its surface handed over. */
    private VideoTextureActivity texture(String movie) {
        VideoTextureActivity screen = Robolectric.buildActivity(VideoTextureActivity.class, intent(VideoTextureActivity.class, movie)).setup().get();
        // The surface is handed over right away, since that is when the texture screen looks up
        // and copies its movie.
        screen.onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        return screen;
    }

    private VideoPlaybackActivity playback(String movie) {
        return Robolectric.buildActivity(VideoPlaybackActivity.class, intent(VideoPlaybackActivity.class, movie)).setup().get();
    }

    private static String videoUri(VideoPlaybackActivity screen) {
        VideoView video = screen.findViewById(R.id.video_playback);
        return shadowOf(video).getVideoURIString();
    }

    private static int background(Activity screen, int id) {
        return ((ColorDrawable) screen.findViewById(id).getBackground()).getColor();
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** The main expansion file for version 1 with the given entries (name, content, ...). */
    public static void writeObb(String... entries) throws Exception {
        // The obb folder is created when missing; any earlier file is overwritten.
        obb().getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb()))) {
            // Arguments go in name and content pairs; an odd count fails on the missing content.
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry(entries[i]));
                zip.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** Damages the expansion file's first entry so that reading it fails (an invalid block type). */
    public static void damageObb() throws Exception {
        try (RandomAccessFile obb = new RandomAccessFile(obb(), "rw")) {
            // Offset 26 of a zip local file header holds the little-endian file name length, and
            // offset 28 the extra field length; reverseBytes turns each into a Java short.
            obb.seek(26);
            int skip = Short.reverseBytes(obb.readShort()) + Short.reverseBytes(obb.readShort());
            // The header is 30 bytes long, so the data starts after the name and the extra field:
            // for "assets/clip.mp4" that is 30 + 15 + the extra length.
            obb.seek(30 + skip);
            // With 0xFF as the first byte of deflated data, the block type bits are 11, a type
            // DEFLATE does not allow, so inflating fails.
            obb.write(0xFF);
        }
    }

    private static File obb() {
        // Main expansion files are named main.<versionCode>.<package>.obb under
        // Android/obb/<package>.
        return new File(Environment.getExternalStorageDirectory(), "Android/obb/com.renratia/main.1.com.renratia.obb");
    }
}
