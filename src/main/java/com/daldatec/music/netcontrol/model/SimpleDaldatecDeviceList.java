/*
 * Holds devices in a list that the constructor creates and addDaldatecDevice extends. The getter
 * and the adder each recreate the list if a caller set it to null.
 */
package com.daldatec.music.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

public class SimpleDaldatecDeviceList extends BaseObject {
	/**
	 * Kept apart from the list: adding a device does not change it.
	 */
	public int mCount = 0;
	public List<SimpleDaldatecDevice> mSimpleDevices = null;

	public SimpleDaldatecDeviceList() {
		mSimpleDevices = new ArrayList<SimpleDaldatecDevice>();
	}

	public void addDaldatecDevice(SimpleDaldatecDevice rogendevice) {
		if (mSimpleDevices == null) {
			mSimpleDevices = new ArrayList<SimpleDaldatecDevice>();
		}
		mSimpleDevices.add(rogendevice);
	}

	public List<SimpleDaldatecDevice> getSimpleDevices() {
		if (mSimpleDevices == null) {
			mSimpleDevices = new ArrayList<SimpleDaldatecDevice>();
		}
		return mSimpleDevices;
	}

	/**
	 * Stores the caller's list itself, so later adds go into that list. A null argument is
	 * accepted and replaced on the next get or add.
	 */
	public void setSimpleDevices(List<SimpleDaldatecDevice> daldatecDevices) {
		this.mSimpleDevices = daldatecDevices;
	}

	public int getCount() {
		return mCount;
	}

	@Override
	public String toString() {
		return "DaldatecDevice [mErrorCode=" + mErrorCode
				+ ", mErrorDescription=" + mErrorDescription
				+ ", mBindedDevices=" + mSimpleDevices + "]";
	}
}
