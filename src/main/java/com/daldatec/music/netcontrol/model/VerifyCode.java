/*
 * Holds a verification code with a URL and an id; toString prints all three along with the error
 * fields.
 */
package com.daldatec.music.netcontrol.model;

public class VerifyCode extends BaseObject {
	public String mCode;
	public String mCodeUrl;
	public String mCodeId;
	
	@Override
	public String toString() {
		return "Album [mErrorCode="+mErrorCode+", mErrorDescription="+mErrorDescription+", mCode=" + mCode
				+ ", mCodeUrl=" + mCodeUrl + ", mCodeId=" + mCodeId + "]";
	}
}
