/*
 * Holds the alerts returned for one device MAC along with the base error fields.
 */
package com.daldatec.music.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

public class LoveAlertList extends BaseObject {
	public String mac;
	public List<LoveAlert> alarms = new ArrayList<LoveAlert>();

	/**
	 * Recreates the list if it was nulled, so callers never get null.
	 */
	public List<LoveAlert> getItems() {
		if (alarms == null) {
			alarms = new ArrayList<LoveAlert>();
		}
		return alarms;
	}

	@Override
	public String toString() {
		return "ListTag [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + "]";
	}
}
