/*
 * Passes the connectivity check to HttpTools and, when asked, shows a short toast if there is no
 * network. The toast is built on the application context, so it does not depend on the calling
 * screen's lifecycle.
 */
package com.cylelia.smartsubmit.utils;

import android.content.Context;
import android.widget.Toast;

import com.cylelia.smartsubmit.net.HttpTools;

/**
 * The network check that screens call; the check itself is HttpTools.isNetworkActive.
 */
public class HttpUtils {

	public static boolean isNetworkActive(Context context) {
		return HttpTools.isNetworkActive(context);
	}

	/**
	 * With showTip, tells the user when there is no network.
	 */
	public static boolean isNetworkActive(Context context, boolean showTip) {
		boolean active = HttpTools.isNetworkActive(context);
		if (!active && showTip)
			Toast.makeText(context.getApplicationContext(), "Network is not available",
					Toast.LENGTH_SHORT).show();
		return active;
	}
}
