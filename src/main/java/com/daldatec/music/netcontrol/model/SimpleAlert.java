/*
 * Plain holder for one alert entry with public fields; toString prints the inherited error fields
 * with the id, name and enable flag only.
 */
package com.daldatec.music.netcontrol.model;

public class SimpleAlert extends BaseObject {
	public long remindId;
	public String remindName;
	public int remindCat;
	public int triggerSource;
	public String beginTime;
	public String endTime;
	public String logo;
	public String description;
	public int enable;

	@Override
	public String toString() {
		return "ListTag [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + ", listid=" + remindId + ", remindName="
				+ remindName + ", enable=" + enable + "]";
	}

}
