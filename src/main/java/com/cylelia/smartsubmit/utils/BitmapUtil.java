/*
 * Keeps one lazily built xUtils BitmapUtils and decodes local image files to a bounded size.
 * showimageFull first reads only the bounds, then decodes with a power-of-two sample size, then
 * scales the result down exactly.
 */
package com.cylelia.smartsubmit.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lidroid.xutils.BitmapUtils;

public class BitmapUtil {
	private static BitmapUtils bitmapUtils;

	public static BitmapUtils getBitmapUtils(Context context) {
		// The first caller's Context builds the instance, and every later call gets that same
		// instance.
		if (bitmapUtils == null)
			bitmapUtils = new BitmapUtils(context);
		return bitmapUtils;
	}

	/**
	 * Decodes the image file scaled down, keeping its proportions, to fit within width x height.
	 * Smaller images are returned at their own size; null when the file is no image.
	 */
	public static Bitmap showimageFull(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample size while halving again would still leave both sides at or above the
		// target. For example, a 4000x3000 file at 500x500 stops at 4, because 8 would give a
		// height of 375. The file is then decoded at about 1000x750.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height)
			sample *= 2;
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null)
			return null;
		// Taking the smaller ratio keeps both sides within bounds and the proportions intact. Here
		// it is min(0.5, 0.667) = 0.5, giving 500x375.
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		if (scale >= 1)
			return bitmap;
		// max(1, ...) keeps a very thin image from rounding to a side of zero, which
		// createScaledBitmap rejects.
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		// createScaledBitmap may return its input. The source is recycled only when a new bitmap
		// was made, because the caller keeps the returned one.
		if (scaled != bitmap)
			bitmap.recycle();
		return scaled;
	}
}
