/*
 * Flat record of one reminder: its id, name and priority, the music or list it plays, volume and
 * duration, the device address, and its time window and repeat rules, all held as public fields.
 */
package com.daldatec.music.netcontrol.model;

public class DetailAlert extends BaseObject {

	public long remindId;
	public String remindName;
	public int remindChannelTrigger;
	public int remindCat;
	public int remindPriority;
	public int remindOperate;
	public long musicid;
	public long listid;
	public int listsrc;
	public int rate;
	public int vtype;
	public int vid;
	public int duration;
	public int volume;
	public String description;
	public int enable;
	public String macAddress;
	public int type;
	public int rules;
	public String beginTime;
	public String endTime;
	public int repeatCount;
	public int day;
	public int month;
	public int triggerSource;
	public String logo;
	public String listname;
	public String nextValidInterval;
	public String period;
	@Override
	public String toString() {
		// Reports only the id, name and enable flag besides the inherited fields.
		return "ListTag [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + ", listid=" + remindId + ", remindName="
				+ remindName + ", enable=" + enable + "]";
	}
}
