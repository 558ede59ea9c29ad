/*
 * Turns an image Uri into a bitmap in steps: copy the content to a cache file, decode it
 * downsampled toward a requested size, then optionally rotate the result.
 */
package com.zalnotor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ImageUtils {
	/**
	 * Copies the content behind uri to image.tmp in the cache folder and returns that file.
	 */
	public static File convertImageUriToFile(Uri uri, Context context) throws Exception {
		// The name is fixed, so every call overwrites the copy from the previous one.
		File file = new File(context.getCacheDir(), "image.tmp");
		InputStream in = context.getContentResolver().openInputStream(uri);
		FileOutputStream out = new FileOutputStream(file);
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) != -1)
			out.write(buffer, 0, read);
		out.close();
		in.close();
		return file;
	}

	/**
	 * Throws when the file is not a picture, so callers never get a null bitmap.
	 */
	public static Bitmap decodeFile(File file, int reqWidth, int reqHeight) throws Exception {
		Bitmap bitmap = decodeSampledBitmapFromFile(file.getAbsolutePath(), reqWidth, reqHeight);
		if (bitmap == null)
			throw new Exception("Not a picture: " + file.getName());
		return bitmap;
	}

	/**
	 * Decodes at the largest power-of-two reduction that keeps both sides above the requested
	 * size.
	 */
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) throws Exception {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only reads outWidth and outHeight; no pixels are allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		// A 4000x3000 file asked for 1000x800 gets 2, since 2000 > 1000 and 1500 > 800. It does
		// not get 4, since 1000 is not above 1000, so it decodes at 2000x1500.
		while (options.outWidth / (inSampleSize * 2) > reqWidth && options.outHeight / (inSampleSize * 2) > reqHeight)
			inSampleSize *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) throws Exception {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// Filtering smooths the rotated pixels; a new bitmap is returned and the input is left as
		// it was.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
