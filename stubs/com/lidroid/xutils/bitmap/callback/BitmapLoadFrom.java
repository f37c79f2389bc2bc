// Stand-in for xUtils 2.x (no registry serves it): where a loaded bitmap came from.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	/**
	 * Only URI; xUtils also names its memory and disk cache sources.
	 */
	URI
}
