/*
 * Pairs a device's address string with a user id and nickname through public fields plus getters
 * and setters. mUserid starts at 0 and the strings at null until set, and toString leaves out the
 * nickname.
 */
package com.daldatec.music.netcontrol.model;

public class SimpleDaldatecDevice extends BaseObject {
	public long mUserid = 0;
	public String mDeviceMac = null;
	public String mNickName = null;

	public String getDeviceMac() {
		return mDeviceMac;
	}

	public void setDeviceMac(String deviceNo) {
		mDeviceMac = deviceNo;
	}

	public long getUserId() {
		return mUserid;
	}

	public String getNickName() {
		return mNickName;
	}

	public void setNickName(String nickName) {
		mNickName = nickName;
	}

	public void setUserId(long userid) {
		mUserid = userid;
	}

	@Override
	public String toString() {
		return "DaldatecDevice [mErrorCode=" + mErrorCode
				+ ", mErrorDescription=" + mErrorDescription
				+ ", mDeviceMac=" + mDeviceMac
				+ ", mUserid="+mUserid+"]";
	}
}
