/*
 * Describes a playback device by identity, name, model, network address, MAC, power state,
 * Daldatec flag and a list of sub-devices. In equals and hashCode, only the device type counts,
 * plus the MAC address for devices that are not local, so all LOCALDEVICE instances act as one key
 * in hash collections. toString shows only the name and identity, and conver copies only the name
 * and MAC into a DaldatecDevice.
 */
package com.daldatec.music.player.model;

import com.daldatec.device.model.POWER;
import com.daldatec.music.device.DeviceItem;
import com.daldatec.music.netcontrol.model.DaldatecDevice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeviceInfo implements Serializable {
    
    /**
     * Defaults to LOCALDEVICE. equals treats any two LOCALDEVICE devices as equal.
     */
    private int mDeviceType = DeviceItem.DeviceType.LOCALDEVICE;
    
    private String mIdentity;
    private String mName;
    private String mModel;
    
    private String mIpAddress;
    private String mPort;
    private String mMacAddress;
    
    /**
     * The power state stays POWEROFF until setPower is called.
     */
    private POWER mPower = POWER.POWEROFF;
    
    /**
     * getSubDeviceList returns this list itself, so callers that change it change this device.
     */
    private List<DeviceInfo> mDeviceInfoList = null;
    
    private boolean mIsDaldatecDevice = false;
    
    public DeviceInfo() {
        mDeviceInfoList = new ArrayList<DeviceInfo>();
        
        // The strings start empty rather than null, which keeps the MAC comparison and hash from
        // throwing; mModel alone starts as null.
        mIdentity = "";
        mName = "";
        mIpAddress = "";
        mPort = "";
        mMacAddress = "";
    }

    public POWER getPower() {
        return mPower;
    }

    public void setPower(POWER power) {
        this.mPower = power;
    }

    public String getIdentity() {
        return mIdentity;
    }

    public void setIdentity(String identity) {
        this.mIdentity = identity;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getIpAddress() {
        return mIpAddress;
    }

    public void setIpAddress(String ipaddress) {
        this.mIpAddress = ipaddress;
    }

    public String getPort() {
        return mPort;
    }

    public void setPort(String port) {
        this.mPort = port;
    }

    public String getMacAddress() {
        return mMacAddress;
    }

    public void setMacAddress(String macAddress) {
        this.mMacAddress = macAddress;
    }
    
    public boolean isDaldatecDevice() {
        return mIsDaldatecDevice;
    }

    public void setDaldatecDevice(boolean daldatecDev) {
        mIsDaldatecDevice = daldatecDev;
    }
    
    /**
     * Changing the type or the MAC changes hashCode, so it must not be done while the object is a
     * key in a HashMap or HashSet.
     */
    public void setDeviceType(int type) {
        this.mDeviceType = type;
    }
    
    public String getDeviceModel() {
        return mModel;
    }
    
    public void setDeviceModel(String modle) {
        mModel = modle;
    }
    
    public int getDeviceType() {
        return mDeviceType;
    }
    
    public List<DeviceInfo> getSubDeviceList() {
        return mDeviceInfoList;
    }
    
    public void addSubDevice(DeviceInfo deviceInfo) {
        mDeviceInfoList.add(deviceInfo);
    }
    
    /**
     * Equal when the types match and either both are LOCALDEVICE or the MAC addresses are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        
        DeviceInfo me = (DeviceInfo)o;
        // Devices of different types never match, even if their MAC addresses are the same.
        if (mDeviceType != me.mDeviceType) {
            return false;
        }
        
        if((mDeviceType == DeviceItem.DeviceType.LOCALDEVICE && me.mDeviceType == DeviceItem.DeviceType.LOCALDEVICE))
        {
            return true;
        }
        
        // The match is case-sensitive: "AA:BB" and "aa:bb" are different devices.
        return (mMacAddress.equals(me.mMacAddress));
    }

    @Override
    public int hashCode() {
        // The constant 1 for every local device matches equals, where all local devices are equal;
        // other devices hash by MAC, just as equals compares them.
        if (mDeviceType == DeviceItem.DeviceType.LOCALDEVICE) {
            return 1;
        }
        return mMacAddress.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[").append("Name:").append(mName).append(" ")
                .append("Identity:").append(mIdentity).append(" ")
                .append("]");
        return sb.toString();
    }
    
    /**
     * Copies only the name and MAC into the new DaldatecDevice.
     */
    public DaldatecDevice conver()
    {
        DaldatecDevice rogebDev = new DaldatecDevice();
        rogebDev.mDeviceName = mName;
        rogebDev.mDeviceMac = mMacAddress;
        
        return rogebDev;
    }

}
