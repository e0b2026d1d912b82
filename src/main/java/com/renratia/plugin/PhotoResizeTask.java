/*
 * Scales an image file to a target size on a background thread, using BitmapScaler, and saves the
 * scaled image as a PNG at the output path. The task yields true only when the PNG was written,
 * and false on an IO error or an interruption. An untitled progress dialog covers the activity
 * from onPreExecute until onPostExecute, so subclasses that override onPostExecute must call super
 * to dismiss it.
 */
package com.renratia.plugin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoResizeTask extends AsyncTask<Void, Void, Boolean>
{
	private String inputPath;
	private String outputPath;
	private int width;
	private int height;
	
	protected Activity activity;
	
	public PhotoResizeTask(Activity activity, String inputPath, String outputPath, int width, int height) {
		this.activity = activity;
		this.inputPath = inputPath;
		this.outputPath = outputPath;
		this.width = width;
		this.height = height;
	}
	
	@Override
    protected Boolean doInBackground(Void... params) {
		Boolean result = false;
		
		try {
			Thread.sleep(100);
			
			Bitmap bitmap = BitmapScaler.scaleBitmapFile(new File(inputPath), width,height);

			Thread.sleep(100);

			FileOutputStream resizedOut;
			File resizedFile = new File(outputPath);
			try {
				resizedOut = new FileOutputStream(resizedFile);
				// PNG is lossless, so the quality value of 90 does not change the output.
				result = bitmap.compress(Bitmap.CompressFormat.PNG, 90, resizedOut);
				resizedOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		return result;
    }
	
	protected ProgressDialog dialog;
	
	@Override
    protected void onPreExecute() {
		dialog = ProgressDialog.show(this.activity, "", "");
	}
	
	@Override
    protected void onPostExecute(Boolean success){
		super.onPostExecute(success);
		dialog.dismiss();
	}
}
