// Stand-in for xUtils 2.x (no registry serves it): the bitmap loader that screens hold.
package com.lidroid.xutils;

import android.content.Context;

/**
 * Only a constructor here; the xUtils class also offers display methods.
 */
public class BitmapUtils {

	public BitmapUtils(Context context) {
	}
}
