// Stand-in for xUtils 2.x (no registry serves it): the body that a request sends.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

/**
 * Only a body entity; the xUtils class also takes named parameters.
 */
public class RequestParams {
	private HttpEntity bodyEntity;

	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	public HttpEntity getEntity() {
		return bodyEntity;
	}
}
