/*
 * Describes one reachable device by identity, name, address, port, MAC and model strings, all
 * defaulting to "", with getters for four of them and a multi-line text form.
 */
package com.daldatec.device.model;

import java.io.Serializable;

public class DaldatecDevice implements Serializable{

	/**
	 * device identity
	 */
	public String mIdentity = "";
	/**
	 * device name
	 */
	public String mName = "";
	/**
	 * the IP address of the device
	 */
	public String mIpAddress = "";
	
	public String mPort = "";
	/**
	 * the mac address of the device
	 */
	public String mMacAddress = "";
	/**
	 * device model
	 */
	public String mModel = "";
	
	public DaldatecDevice() {}
	
	/**
	 * Stores the first argument, dskName, in mIpAddress and the second, mDeviceIp, in mPort, so
	 * the address goes first and the port second whatever the parameter names say.
	 */
	public DaldatecDevice(String dskName, String mDeviceIp) {
		super();
		this.mIpAddress = dskName;
		this.mPort = mDeviceIp;
	}

	public DaldatecDevice(String dskName, String mDeviceIp, String mDeviceMac) {
		this.mIpAddress = dskName;
		this.mPort = mDeviceIp;
		this.mMacAddress = mDeviceMac;
	}

	public String getIpAddress() {
		return mIpAddress;
	}

	public String getPort() {
		return mPort;
	}

	public String getMacAddress() {
		return mMacAddress;
	}
	
	public String getName(){
		return mName;
	}
	
	/**
	 * Prints one "Label:value" line per field, each ending in "\n"; mIdentity is not included.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Name:").append(mName).append("\n");
		sb.append("IpAddress:").append(mIpAddress).append("\n");
		sb.append("Port:").append(mPort).append("\n");
		sb.append("Mac:").append(mMacAddress).append("\n");
		sb.append("Model:").append(mModel).append("\n");
		return sb.toString();
	}
}
