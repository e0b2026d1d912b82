/*
 * Lets Unity pick a photo from the device and receive a resized copy. PickPhoto opens the system
 * content picker for images and then registers an observer on the activity, which must be an
 * ObservableActivity, to catch the picker's result. The handler resolves the chosen content URI to
 * a file path through the MediaStore DATA column and starts a PhotoResizeTask that writes the
 * image into the external cache directory. The outcome goes back to the Unity object
 * "PhotoPicker", method "PickedPhoto", as JSON. A cancelled pick, an unresolved path or a missing
 * cache directory each produce {"result":false}.
 */
package com.renratia.plugin;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.renratia.activity.ActivityObserver;
import com.renratia.activity.ObservableActivity;
import com.renratia.utils.UnityMessenger;
import com.unity3d.player.UnityPlayer;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoPicker
{	
	/**
	 * Ties the picker launch to its result; the observer ignores results that carry any other
	 * request code.
	 */
	private static final int kPickPhotoRequestCode = 100;
	public static void PickPhoto(final Activity activity, final int resizeWidth, final int resizeHeight)
	{
		Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
	    pickIntent.setType("image/*");
	    // The requested size travels as intent extras and is read back from the result intent
	    // further down.
	    pickIntent.putExtra("width", resizeWidth);
	    pickIntent.putExtra("height", resizeHeight);
	    activity.startActivityForResult(pickIntent, kPickPhotoRequestCode);
	    
	    // The cast throws if the activity is not an ObservableActivity, and by then the picker has
	    // already been started.
	    ObservableActivity observableActivity = (ObservableActivity) activity;
	    observableActivity.setActivityObserver(new ActivityObserver() {

			@Override
			public void onActivityResult(Activity mainActivity, int requestCode, int resultCode, Intent data) 
			{
				System.out.println("onActivityResult");
				
				if (requestCode == PhotoPicker.kPickPhotoRequestCode) 
				{
					Boolean needsToSendFailureMessage = false;
					
					if (resultCode == Activity.RESULT_OK) {
						
						String selectedImagePath = null;
		                
		                Uri selectedImageUri = data.getData();
		                
		                //	Select file path for App
		                {
		                	String[] projection = {MediaStore.Images.Media.DATA};
		
		                    // The path stays null when the cursor is null, empty, or lacks the
		                    // DATA column, and that case is sent to Unity as a failure.
		                    Cursor cursor = mainActivity.managedQuery(selectedImageUri, projection, null, null, null);
		                    if (cursor != null && cursor.moveToFirst()) {
		                    	int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		                    	if (column_index >= 0) {
		                    		selectedImagePath = cursor.getString(column_index);
		                    	}
		                    }
		                }
		                
		                // When the result intent has no size extras, the requested size is used,
		                // so asking for 512 by 512 yields a 512 by 512 target.
		                final int photoWidth = data.getIntExtra("width", resizeWidth);
		                final int photoHeight = data.getIntExtra("height", resizeHeight);

		                File outDir = mainActivity.getExternalCacheDir();
		                // The cache directory is created if needed, and the exists() check below
		                // decides between resizing and failing.
		                outDir.mkdirs();
		                if(selectedImagePath != null && outDir.exists()){
		                	// The file name is fixed, so each pick overwrites the previous photo.
		                	final File outputFile = new File(outDir, "photo.png");
		                	
		                	new PhotoResizeTask(activity, selectedImagePath, outputFile.getAbsolutePath(), photoWidth, photoHeight){
					        	protected void onPostExecute(Boolean success){
					    			super.onPostExecute(success);
					    			
					    			try {
										JSONObject json = new JSONObject();
										// On success the JSON also carries the size and a file:
										// URI, for example
										// {"result":true,"width":512,"height":512,"url":"file:/..."}.
										json.put("result", success);

										if(success)
										{
											json.put("width", photoWidth);
											json.put("height", photoHeight);
											json.put("url", outputFile.toURI().toString());
										}

										System.out.println(json.toString());
										
										UnityMessenger.sendMessage("PhotoPicker", "PickedPhoto", json.toString());
									} catch (JSONException e) {
										e.printStackTrace();
									}
					    			
					    			System.out.println("-------------------------------- ended");
					    		}
		                	}.execute();
		                	
		                	System.out.println("-------------------------------- started");
		                }
		                else
		                {
		                	needsToSendFailureMessage = true;
		                }
					}
					else
					{
						needsToSendFailureMessage = true;
					}
					
					// Both failure branches end here, so Unity gets exactly one failure message
					// for them and no resize task is started.
					if(needsToSendFailureMessage)
					{
						try {
							JSONObject json = new JSONObject();
							json.put("result", false);

							UnityPlayer.UnitySendMessage("PhotoPicker", "PickedPhoto", json.toString());
						} catch (JSONException exception) {
							exception.printStackTrace();
						}
					}
				}
			}
	    });
	}
}
