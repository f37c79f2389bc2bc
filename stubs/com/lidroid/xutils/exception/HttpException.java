// Stand-in for xUtils 2.x (no registry serves it): a failed HTTP request.
package com.lidroid.xutils.exception;

/**
 * No status code here, unlike the exceptionCode of xUtils.
 */
public class HttpException extends Exception {

	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
