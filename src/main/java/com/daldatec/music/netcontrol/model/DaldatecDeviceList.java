/*
 * Holds the devices bound to a user along with a count field and the base error fields. mCount is
 * a separate field and is not derived from the list's size.
 */
package com.daldatec.music.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 小魔盒 设备列表.
 */
public class DaldatecDeviceList extends BaseObject {
	public int mCount = 0;
	public List<DaldatecDevice> mBindedDevices = null;
	
	public DaldatecDeviceList () {
		mBindedDevices = new ArrayList<DaldatecDevice>();
	}

	/**
	 * Recreates the list if setBindedDevices left it null, so adding never fails on a null list.
	 */
	public void addBindedDevice(DaldatecDevice item) {
		if (mBindedDevices == null) {
			mBindedDevices = new ArrayList<DaldatecDevice>();
		}
		
		mBindedDevices.add(item);
	}
	
	public List<DaldatecDevice> getBindedDevices() {
		return mBindedDevices;
	}

	public void setBindedDevices(List<DaldatecDevice> bindedDevices) {
		this.mBindedDevices = bindedDevices;
	}

	public int getCount() {
		return mCount;
	}

	@Override
	public String toString() {
		return "DaldatecDevice [mErrorCode=" + mErrorCode
				+ ", mErrorDescription=" + mErrorDescription
				+ ", mBindedDevices=" + mBindedDevices + "]";
	}
}
