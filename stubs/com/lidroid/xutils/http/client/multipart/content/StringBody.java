// Stand-in for xUtils 2.x (no registry serves it): a text part of a multipart body (httpmime's).
package com.lidroid.xutils.http.client.multipart.content;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class StringBody extends org.apache.http.entity.mime.content.StringBody {

	public StringBody(String text) throws UnsupportedEncodingException {
		super(text, Charset.forName("UTF-8"));
	}
}
