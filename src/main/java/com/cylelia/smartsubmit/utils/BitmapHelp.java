/*
 * Decodes the image file on the calling thread through BitmapUtil.showimageFull and puts the
 * result in the view. A file that cannot be decoded gives a null bitmap, which clears the view.
 */
package com.cylelia.smartsubmit.utils;

import android.content.Context;
import android.widget.ImageView;

public class BitmapHelp {

	/**
	 * Shows the image file in the view, scaled down to at most 500 x 500.
	 */
	public static void display(Context context, ImageView imageView, String path) {
		imageView.setImageBitmap(BitmapUtil.showimageFull(path, 500, 500));
	}
}
