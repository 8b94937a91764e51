/*
 * Reports two counts of open alerts along with the base error fields.
 */
package com.daldatec.music.netcontrol.model;

public class RemindMainData extends BaseObject {

	public int mLoveAlertOpenCount;
	public int mHotAlertOpenCount;

	@Override
	public String toString() {
		return "ListTag [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + "]";
	}
}
