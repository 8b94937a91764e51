/*
 * A serializable record for a device found over mDNS. Its public string fields default to "", and
 * RemoteDeviceItem reads them directly. mIsDaldatecDevice defaults to true. valueOf builds a
 * record from a DLNADevice by copying its IP, MAC, name and port, leaving identity and model as ""
 * and the software version null.
 */
package com.daldatec.music.device.remote.mdns;

import com.daldatec.music.device.remote.dlna.DLNADevice;

import java.io.Serializable;

public class MdnsDevice implements Serializable{

	public static final String HIFISTONE="HiFi Stone";
	public static final String HIFISTONE_S="HiFi Stone S";
	public String mIdentity="";
	public String mName="";
	public String mIpAddress="";
	public String mPort="";
	public String mMacAddress="";
	public String mModel="";
	
	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}
	
	public String mSoftVersion = null;
	
	public boolean mIsDaldatecDevice=true;
	
	
	public boolean isDaldatecDevice(){
		return mIsDaldatecDevice;
	}
	
	public void setIpAddress(String mIpAddress) {
		this.mIpAddress = mIpAddress;
	}
	
	public String getIpAddress(){
		return mIpAddress;
	}
	
	public String getPort(){
		return mPort;
	}
	
	public String getMacAddress() {
		return mMacAddress;
	}
	
	
	/**
	 * One "Label:value" line per field, each ending in a newline.
	 */
	@Override
	public String toString() {
		StringBuilder stringBuilder =new StringBuilder();
		stringBuilder.append("Name:"+mName).append("\n");
		stringBuilder.append("IpAddress:"+mIpAddress).append("\n");
		stringBuilder.append("Port:"+mPort).append("\n");
		stringBuilder.append("Mac:"+mMacAddress).append("\n");		
		stringBuilder.append("Model:"+mModel).append("\n");
		return stringBuilder.toString();
	}
	
	/**
	 * The DLNA Daldatec flag is ignored here, because the result is always marked as a Daldatec
	 * device.
	 */
	public static MdnsDevice valueOf(DLNADevice device){
		MdnsDevice result =new MdnsDevice();
		result.mIpAddress=device.getIpAddress();
		result.mIsDaldatecDevice=true;
		result.mMacAddress=device.getMacAddress();
		result.mName=device.getName();
		result.mPort=device.getPort();
		return result;
	}
	
}
