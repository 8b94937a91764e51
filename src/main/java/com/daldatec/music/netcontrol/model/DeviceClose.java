/*
 * Describes one timed shutdown setting for a device: type, weekday pattern, hour, minute, status
 * and device address. equals and hashCode both use all six of these fields, so two settings match
 * only when every one agrees. clone gives a plain field copy, which is complete because the
 * remaining fields are primitives or immutable strings.
 */
package com.daldatec.music.netcontrol.model;

public class DeviceClose extends BaseObject implements Cloneable {
	public  int stype; // 定时类型
	public  String peroid="0000000"; // 七位分别对应一周七天的启用情况
	public  int hour; // 小时
	public  int minute;// 分钟
	public  int status;// 状态
	public  String macaddr;

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if ((o == null) || (getClass() != o.getClass()))
			return false;

		DeviceClose close = (DeviceClose) o;

		if (stype != close.stype)
			return false;
		if (status != close.status)
			return false;
		if (!peroid.equals(close.peroid))
			return false;
		if (hour != close.hour)
			return false;
		if (minute != close.minute)
			return false;
		if (!macaddr.equals(close.macaddr))
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Starts from stype and mixes in each further field with the usual multiplier of 31,
		// treating a null string as 0.
		int result = stype;
		result = 31 * result + status;
		result = 31 * result + (peroid != null ? peroid.hashCode() : 0);
		result = 31 * result + hour;
		result = 31 * result + minute;
		result = 31 * result + (macaddr != null ? macaddr.hashCode() : 0);
		return result;
	}

	@Override
	public DeviceClose clone() {
		DeviceClose c = null;
		try {
			c = (DeviceClose) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return c;
	}

	@Override
	public String toString() {
		return "ListTag [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + ", hour=" + hour + ", minute=" + minute
				+ "]";
	}
}
