/*
 * Compresses a bitmap into a file as JPEG at quality 90 of 100, replacing any file already there.
 * try-with-resources closes the stream in all cases, and an IOException is only printed.
 */
package com.cylelia.smartsubmit.utils.imageupload;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.File;

public class ImageUtils {

	/**
	 * Writes the bitmap into the file as a JPEG.
	 */
	public static void saveBitmap(File file, Bitmap bitmap) {
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
