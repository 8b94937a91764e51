/*
 * Carries the list of shutdown settings from one reply; mCloses stays null until it is assigned.
 */
package com.daldatec.music.netcontrol.model;

import java.util.List;

public class DeviceCloseList extends BaseObject {
	public List<DeviceClose> mCloses;

	@Override
	public String toString() {
		return "ListTag [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription +"]";
	}
}
