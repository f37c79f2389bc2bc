// Stand-in for xUtils 2.x (no registry serves it): the HTTP methods a request can use.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		/**
		 * Only POST; xUtils also has GET, PUT, DELETE and others.
		 */
		POST
	}
}
