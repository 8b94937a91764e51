/*
 * Plain data holder for a device: its type (local, remote or group), identity, display name, IP
 * address, port, MAC, model, power state and an ownership flag. Equality requires the same class
 * and type. Any two local devices are equal, while remote and group devices compare by MAC
 * address. hashCode follows the same split, and toString prints only the name and identity.
 */
package com.daldatec.music.device;

import com.daldatec.device.model.POWER;

/**
 * 
 * 设备基础类
 * 
 */
public class DeviceItem {
    
    /**
     * 设备类型接口
     */
    public interface DeviceType {
        /**
         * Values for mDeviceType; setDeviceType accepts any int, so values outside these three are
         * possible.
         */
        int LOCALDEVICE = 1;
        int REMOTEDEVICE = 2;
        int GROUPDEVICE = 3;
    }
    
    /**
     * Defaults to local, so two freshly built items of the same class are equal until the type
     * changes.
     */
    protected int mDeviceType = DeviceType.LOCALDEVICE;
    
    // 是否是我们的设备
    protected boolean mIsDaldatecDevice = false;
    
    // 唯一的标识符
    protected String mIdentity = "";
    
    // 展示的名字
    protected String mName = "";
    // IP
    protected String mIpAddress = "";
    // Port
    protected String mPort = "";
    // MAC地址
    protected String mMacAddress = "";
    // 型号
    protected String mModel;
    
    /**
     * A new item reports POWERON until setPower is called.
     */
    protected POWER mPower = POWER.POWERON;
    
    public String getIdentity() {
        return mIdentity;
    }
    
    public void setIdentity(String identity) {
        mIdentity = identity;
    }
    
    /**
     * 设备名
     * 
     * @return
     */
    public String getName() {
        return mName;
    }
    
    public void setName(String name) {
        mName = name;
    }
    
    /**
     * Ip地址
     * 
     * @return
     */
    public String getIpAddress() {
        return mIpAddress;
    }
    
    public void setIpAddress(String ipaddress) {
        mIpAddress = ipaddress;
    }
    
    /**
     * 端口
     * 
     * @return
     */
    public String getPort() {
        return mPort;
    }
    
    public void setPort(String port) {
        mPort = port;
    }
    
    /**
     * MAC地址
     * 
     * @return
     */
    public String getMacAddress() {
        return mMacAddress;
    }
    
    public void setMacAddress(String macAddress) {
        mMacAddress = macAddress;
    }
    
    /**
     * 型号
     * 
     * @return
     */
    public String getModel() {
        // No setter or initial value is given here, so this returns null unless a subclass assigns
        // the protected field.
        return mModel;
    }
    
    public boolean isDaldatecDevice() {
        return mIsDaldatecDevice;
    }
    
    public boolean isLocalDevice() {
        return mDeviceType == DeviceType.LOCALDEVICE ? true : false;
    }
    
    public void setDaldatecDevice(boolean daldatecDev) {
        this.mIsDaldatecDevice = daldatecDev;
    }
    
    public void setDeviceType(int deviceType) {
        this.mDeviceType = deviceType;
    }
    
    public int getDeviceType() {
        return mDeviceType;
    }
    
    public void setPower(POWER power) {
        this.mPower = power;
    }
    
    public POWER getPower() {
        return mPower;
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means a subclass instance never equals a plain DeviceItem, even with
        // the same type and MAC.
        if (o == null || getClass() != o.getClass()) return false;
        
        DeviceItem that = (DeviceItem) o;
        
        if (mDeviceType != that.mDeviceType) {
            return false;
        }
        else {
            // Local items are equal regardless of name, address or MAC.
            if (mDeviceType == DeviceType.LOCALDEVICE && that.mDeviceType == DeviceType.LOCALDEVICE) {
                return true;
            }
            else {
                // For remote and group items, only the MAC matters: two items with the same MAC
                // and different names are equal. A null MAC on this item throws
                // NullPointerException.
                return mMacAddress.equals(that.mMacAddress);
            }
        }
    }
    
    @Override
    public int hashCode() {
        // Local devices all share one hash, as they are all equal. Remote and group devices hash by
        // MAC address, so those that are equal share a hash.
        if (mDeviceType == DeviceType.LOCALDEVICE) {
            return DeviceType.LOCALDEVICE;
        }
        return mMacAddress.hashCode();
    }
    
    @Override
    public String toString() {
        // Only the name and identity appear in the output; the type, addresses and MAC are left
        // out.
        StringBuilder sb = new StringBuilder();
        sb.append("Name:").append(mName).append(" ");
        sb.append("Identity:").append(mIdentity).append(" ");
        return sb.toString();
    }
    
}
