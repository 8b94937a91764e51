/*
 * Carries a single URL string returned by a request, along with the inherited result code and
 * message.
 */
package com.daldatec.music.netcontrol.model;

public class BaseUrl extends BaseObject {
	public String mUrl;
	
	@Override
	public String toString() {
		return "BaseUrl [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + ", mUrl=" + mUrl + "]";
	}
}
