package com.renratia.plugin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapScaler
{
	/**
	 * Decodes the image file and scales it to exactly width x height. Returns null when the file
	 * cannot be decoded as an image.
	 */
	public static Bitmap scaleBitmapFile(File file, int width, int height)
	{
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bitmap == null)
		{
			return null;
		}
		// The aspect ratio is not kept: a 100x50 image asked for at 50x50 comes out squashed. The
		// filter flag smooths the scaling.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
