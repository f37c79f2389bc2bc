// Stand-in for xUtils 2.x (no registry serves it): how a multipart body writes its headers.
package com.lidroid.xutils.http.client.multipart;

public enum HttpMultipartMode {
	/**
	 * Only BROWSER_COMPATIBLE; the STRICT mode is missing here.
	 */
	BROWSER_COMPATIBLE(org.apache.http.entity.mime.HttpMultipartMode.BROWSER_COMPATIBLE);

	final org.apache.http.entity.mime.HttpMultipartMode mode;

	HttpMultipartMode(org.apache.http.entity.mime.HttpMultipartMode mode) {
		this.mode = mode;
	}
}
