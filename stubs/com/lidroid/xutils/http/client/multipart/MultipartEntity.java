// Stand-in for xUtils 2.x (no registry serves it): a multipart/form-data request body, handed on
// to httpmime.
package com.lidroid.xutils.http.client.multipart;

import java.nio.charset.Charset;

public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {

	/**
	 * mimeType names the body's type, which httpmime writes as multipart/form-data.
	 */
	public MultipartEntity(HttpMultipartMode mode, String mimeType, Charset charset) {
		super(mode.mode, null, charset);
	}
}
