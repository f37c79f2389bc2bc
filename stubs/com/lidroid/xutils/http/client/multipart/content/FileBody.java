// Stand-in for xUtils 2.x (no registry serves it): a file part of a multipart body (httpmime's).
package com.lidroid.xutils.http.client.multipart.content;

import java.io.File;

public class FileBody extends org.apache.http.entity.mime.content.FileBody {

	public FileBody(File file) {
		super(file);
	}
}
