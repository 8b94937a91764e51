/*
 * Models one bound device by MAC, model, owner id, name, bind key number and key mappings.
 * Identity rests on the MAC alone: equals compares it case-insensitively and hashCode folds case
 * the same way, so instances work as hash keys whatever the MAC's letter case. conver turns the
 * device into a player DeviceInfo, and clone gives a copy whose key-map list can be changed
 * without touching the original's.
 */
package com.daldatec.music.netcontrol.model;

import com.daldatec.music.netcontrol.utils.TextUtil;
import com.daldatec.music.player.model.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class DaldatecDevice extends BaseObject implements Cloneable {

	public String mDeviceMac = null;
	public String mModel = null;
	public long mUserid = 0;
	public String mDeviceName = null;
	public String mBindKeyNumber = null;
	public List<DeviceKeyMap> mKeyMap = null;

	/**
	 * Starts with an empty key map so callers can add mappings without a null check.
	 */
	public DaldatecDevice() {
		mKeyMap = new ArrayList<DeviceKeyMap>();
	}

	public String getDeviceMac() {
		return mDeviceMac;
	}

	public void setDeviceMac(String deviceNo) {
		this.mDeviceMac = deviceNo;
	}

	public String getModel() {
		return mModel;
	}

	public void setModel(String model) {
		this.mModel = model;
	}

	public String getDeviceName() {
		return mDeviceName;
	}

	public void setDeviceName(String deviceName) {
		this.mDeviceName = deviceName;
	}

	public String getBindKeyNumber() {
		return mBindKeyNumber;
	}

	public void setBindKeyNumber(String bindKeyNumber) {
		this.mBindKeyNumber = bindKeyNumber;
	}

	public List<DeviceKeyMap> getKeyMap() {
		return mKeyMap;
	}

	public void setKeyMap(List<DeviceKeyMap> keyMap) {
		this.mKeyMap = keyMap;
	}

	/**
	 * No setter exists; the id is only set through the public mUserid field.
	 */
	public long getUserId() {
		return mUserid;
	}

	/**
	 * Builds a DeviceInfo with device type 2 and the Daldatec flag set. Only the name and MAC are
	 * copied; the model, user id and key map are not.
	 */
	public DeviceInfo conver() {
		DeviceInfo device = new DeviceInfo();
		device.setDeviceType(2);
		device.setName(mDeviceName);
		device.setMacAddress(mDeviceMac);
		device.setDaldatecDevice(true);
		return device;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		DaldatecDevice device = (DaldatecDevice) o;

		// Two devices with empty or null MACs count as equal, so such devices collapse into one
		// set entry.
		if(TextUtil.isEmpty(mDeviceMac) && TextUtil.isEmpty(device.mDeviceMac)) {
			return true;
		} if(!TextUtil.isEmpty(mDeviceMac) && !TextUtil.isEmpty(device.mDeviceMac)) {
			return mDeviceMac.equalsIgnoreCase(device.mDeviceMac);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Empty MACs share one hash, matching equals treating them as equal.
		if(TextUtil.isEmpty(mDeviceMac)) {
			return "".hashCode();
		}
		
		int h = 0;
		for (int i = 0; i < mDeviceMac.length(); i++) {
			// Folding each char to one case makes "AA:BB" and "aa:bb" hash alike, as
			// equalsIgnoreCase requires.
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(mDeviceMac.charAt(i)));
		}
		return h;
	}

	@Override
	public String toString() {
		return "DaldatecDevice [mErrorCode=" + mErrorCode
				+ ", mErrorDescription=" + mErrorDescription
				+ ", mDeviceMac=" + mDeviceMac + ", mModel=" + mModel
				+ ", mDeviceName=" + mDeviceName + ", mBindKeyNumber="
				+ mBindKeyNumber + ", mUserid=" + mUserid + "]";
	}
	
	@Override
	public DaldatecDevice clone() {
		try {
			DaldatecDevice clone = (DaldatecDevice)super.clone();
			// The list is new but its DeviceKeyMap elements are shared, so editing an element
			// shows in both copies while adding or removing does not.
			if (mKeyMap != null) {
				List<DeviceKeyMap> items = new ArrayList<DeviceKeyMap>();
				for (DeviceKeyMap _DeviceKeyMap: mKeyMap) {
					items.add(_DeviceKeyMap);
				}
				
				clone.setKeyMap(items);
			}
			
			return clone;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		// Reached only if super.clone throws.
		return null;
	}
}
