/*
 * Describes one device by name, MAC, power state and binder fields, and links it to either a LAN
 * DeviceInfo or a WAN DaldatecDevice.
 */
package com.daldatec.music.model;

import com.daldatec.device.model.POWER;
import com.daldatec.music.netcontrol.model.DaldatecDevice;
import com.daldatec.music.player.model.DeviceInfo;

public class DaldatecDeviceInfo {

	public String mDeviceName;
	public String mMacAddress;
	public POWER mPower = POWER.POWEROFF;

	public String mBinderName;
	public long mBinderUser = -1;
	
	public DeviceInfo mLANDevice;
	public DaldatecDevice mWANDevice;


	public String getName() {
		return mDeviceName;
	}

	public String getMacAddress() {
		return mMacAddress;
	}

	/**
	 * Prefers the LAN object as it is, otherwise converts the WAN device, and returns null when
	 * neither is set.
	 */
	public DeviceInfo convertToDeviceInfo(){
		if ( mLANDevice != null ) {
			return mLANDevice;
		}else if ( mWANDevice != null ) {
			return mWANDevice.conver();
		}
		return null;
	}
	
	@Override
	public String toString() {
		StringBuilder  sb = new StringBuilder();
		
		// Only the MAC and the name appear in the text.
		sb.append("[mac:").append(mMacAddress).append("]");
		sb.append("[name:").append(mDeviceName).append("]");
		
		return sb.toString();
	}
}
