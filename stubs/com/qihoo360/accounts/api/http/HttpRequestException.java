// Stand-in for the Qihoo 360 accounts SDK's HttpRequestException: an HTTP answer other than 200, with its status code.
package com.qihoo360.accounts.api.http;

public class HttpRequestException extends Exception {

	private final int mErrorCode;

	public HttpRequestException(int errorCode) {
		super("HTTP status " + errorCode);
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
