package com.renratia.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.renratia.activity.RenraTiaNativeActivity;
import com.renratia.host.Host;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {

    /** The gallery's side: a content Uri whose path is the image file answers the file path as DATA. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores projection, selection and order, and always answers one row.
         */
        @Override public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {uri.getPath()});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * This provider supports no writes; insert, update and delete do nothing.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String sel, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String sel, String[] args) { return 0; }
    }

    private RenraTiaNativeActivity activity;

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(RenraTiaNativeActivity.class).setup().get();
        // Registers Gallery under the authority "test.gallery", so resolver queries for that
        // authority reach it.
        Robolectric.setupContentProvider(Gallery.class, "test.gallery");
        // Any AsyncTask the picker starts runs its background work at once on the calling thread,
        // so the work is finished before the assertions.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Recomputed on each call from the whole log, in log order. Within one test the count grows as
     * replies arrive.
     */
    private List<String> unity() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith("PhotoPicker.")) {
                messages.add(item.msg);
            }
        }
        return messages;
    }

    @Test
    public void pickedPhotoIsResizedIntoPhotoPngAndUnityIsTold() throws Exception {
        File picked = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // An 8×6 PNG. Resizing it to 40×30 scales both sides by 5 (8×5=40, 6×5=30), so the
            // aspect ratio is kept.
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The requested output width and height.
        PhotoPicker.PickPhoto(activity, 40, 30);
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        // The picker answers as Android's do: the content Uri only, none of the request's extras.
        Intent data = new Intent().setData(Uri.parse("content://test.gallery" + picked.getAbsolutePath()));
        // receiveResult matches pick.intent to its request code and delivers the result to the
        // activity's onActivityResult.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, data);
        // Runs the work the result handler posted to the main looper.
        Host.idle();

        File photo = new File(activity.getExternalCacheDir(), "photo.png");
        Bitmap resized = BitmapFactory.decodeFile(photo.getPath());
        assertEquals(40, resized.getWidth());
        assertEquals(30, resized.getHeight());
        assertEquals(1, unity().size());
        String message = unity().get(0);
        // Strips the "PhotoPicker.PickedPhoto(" prefix and the trailing ")", leaving the JSON
        // object.
        JSONObject json = new JSONObject(message.substring("PhotoPicker.PickedPhoto(".length(), message.length() - 1));
        assertEquals(true, json.get("result"));
        assertEquals(40, json.get("width"));
        assertEquals(30, json.get("height"));
        // The url is the file: URI of the saved photo.png.
        assertEquals(photo.toURI().toString(), json.get("url"));
        // getLatestDialog returns the progress dialog shown while the picker worked. It must be
        // closed by now.
        assertFalse("progress dialog dismissed", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cancelOrAPickWithoutAFilePathTellsUnityNoPhotoAndOtherResultsAreLeftAlone() {
        PhotoPicker.PickPhoto(activity, 40, 30);
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();

        // A request code one higher than the picker's is not its request, so no reply goes to
        // Unity.
        shadowOf(activity).callOnActivityResult(pick.requestCode + 1, Activity.RESULT_OK, new Intent());
        assertEquals(0, unity().size());

        // A cancel carries no data, and the reply reports result false.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals("[PhotoPicker.PickedPhoto({\"result\":false})]", unity().toString());

        // A document from a provider that answers no file path.
        PhotoPicker.PickPhoto(activity, 40, 30);
        pick = shadowOf(activity).getNextStartedActivityForResult();
        // No provider is registered here under "test.documents", so the lookup yields no file
        // path.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://test.documents/document/12")));
        assertEquals(2, unity().size());
        // Index 1, because the cancel's reply above is at index 0.
        assertEquals("PhotoPicker.PickedPhoto({\"result\":false})", unity().get(1));
    }
}
