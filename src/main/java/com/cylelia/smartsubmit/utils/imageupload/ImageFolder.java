/*
 * Builds a JPEG path under SmartSubmit/temp on external storage, creating the folders if needed.
 * System.nanoTime makes each call's name differ from the last. Only the path is returned; no file
 * is created.
 */
package com.cylelia.smartsubmit.utils.imageupload;

import android.os.Environment;

import java.io.File;

/**
 * The folder on external storage that holds photos taken, picked and scaled for upload.
 */
public class ImageFolder {

	/**
	 * A new file name in the folder, which is made when missing.
	 */
	public static File getTempImageName() {
		File folder = new File(Environment.getExternalStorageDirectory(), "SmartSubmit/temp");
		folder.mkdirs();
		return new File(folder, "img_" + System.nanoTime() + ".jpg");
	}
}
