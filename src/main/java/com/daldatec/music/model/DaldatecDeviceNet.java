/*
 * Represents a friend's network device whose identity is its MAC alone, and converts it to the
 * player's DeviceInfo or to a DaldatecDevice.
 */
package com.daldatec.music.model;

import com.daldatec.music.device.DeviceItem;
import com.daldatec.music.netcontrol.model.DaldatecDevice;
import com.daldatec.music.netcontrol.model.SimpleDaldatecDevice;
import com.daldatec.music.player.model.DeviceInfo;

/**
 * 网络好友设备
 */
public class DaldatecDeviceNet {
	public long     mUserid = -1;
	public String   mNickName = null;
	public String   mDeviceMac = null;
	public String   mDeviceName = null;
	
	@Override
	public boolean equals(Object o) {
		if(this == o) return true;
		if(o == null || getClass() != o.getClass()) return false;
		DaldatecDeviceNet that = (DaldatecDeviceNet) o;
		// Equality ignores user id, nickname and name. mDeviceMac must be non-null on this object
		// because it is dereferenced here, and hashCode hashes the same field.
		if (!mDeviceMac.equals(that.mDeviceMac)) return false;
		return true;
    }

    @Override
    public int hashCode() {
        return this.mDeviceMac.hashCode();
    }
    
    public DeviceInfo convertToDeviceInfo(){
    	DeviceInfo info = new DeviceInfo();
    	info.setName(mDeviceName);
    	info.setMacAddress(mDeviceMac);
    	info.setDaldatecDevice(true);
    	// Marked as a Daldatec device of REMOTEDEVICE type; only the name and the MAC are copied.
    	info.setDeviceType(DeviceItem.DeviceType.REMOTEDEVICE);
    	return info;
    }
    
    public DaldatecDevice convertToDaldatecDevice(){
    	DaldatecDevice info = new DaldatecDevice();
    	info.setDeviceName(mDeviceName);
    	info.setDeviceMac(mDeviceMac);
    	return info;
    }
    
    /**
     * Copies the MAC, nickname and user id; mDeviceName stays null, so later conversions carry a
     * null name.
     */
    public static DaldatecDeviceNet crateDaldatecNetBySimple(SimpleDaldatecDevice device) {
    	DaldatecDeviceNet net = new DaldatecDeviceNet();
    	net.mDeviceMac = device.mDeviceMac;
    	net.mNickName = device.mNickName;
    	net.mUserid = device.mUserid;
    	return net;
    }
}
