/*
 * Holds shared constants for the device setup flow and static helpers that read and write its
 * saved-state Bundle entries and convert between DaldatecDevice and DeviceInfo. The getters accept
 * a null Bundle and return null. The setters need a non-null outState. Each getter must use the
 * same key as its matching setter.
 */
package com.daldatec.music.daldatec;

import android.os.Bundle;

import com.daldatec.device.model.ConfigureDeviceInfo;
import com.daldatec.device.model.DaldatecDevice;
import com.daldatec.music.device.DeviceItem;
import com.daldatec.music.player.model.DeviceInfo;

public class DeviceConfigure {
	public static final String CONFIG_ENTER = "CONFIGURE_ENTER";
	public static final String CONFIG_ENTER_WELCOM = "CONFIGURE_WELCOM";
	public static final String CONFIG_ENTER_MENU = "CONFIGURE_MENU";

	public static final String CONFBRANCH = "DEVICEBRANCH";
	public static final String APDEVICE = "APMDNS";
	public static final String NOORMOREDEVICE = "MOREMDNS";
	/**
	 * Read once when the class loads, from the system property "daldatec.device.ip", with a
	 * built-in default when the property is unset. Setting the property after the class has loaded
	 * has no effect.
	 */
	public static final String DaldatecDeviceIp = System.getProperty("daldatec.device.ip", "192.168.2.1");
	public static final String DaldatecDevicePort = "8989";
	
	public static final int WIFI_ENABLE_TIME = 8000;
	public static final int WIFI_SCAN_TIME = 15000; 

	public static final String CURRENTSSID = "CURSSID";
	public static final int SSID_SCAN_TIME = 4000;
	/**
	 * Taken as a total and a step, 90000 / 3000 gives 30 steps, and the query pair below gives
	 * 7000 / 500 = 14.
	 */
	public static final int FINDDEVICETIME = 90000;
	public static final int FINDDEVICESTEP = 3000;

	public static final int QUERYDEVICETIME = 7000;
	public static final int QUERYDEVICESTEP = 500;
	/**
	 * Signal bounds: -100 is the weaker end and -55 the stronger, so a valid reading lies between
	 * MIN_RSSI and MAX_RSSI.
	 */
	public static final int MIN_RSSI = -100;
	public static final int MAX_RSSI = -55;

	public static final int FINISHSUCCESS = 10000;
	
	/**
	 * Reads the "DeviceInfo" key written by setDevinfo. The cast throws ClassCastException if some
	 * other Serializable is stored under that key.
	 */
	public static ConfigureDeviceInfo getDeviceInfo(Bundle savedInstanceState) {
		ConfigureDeviceInfo deviceInfo = null;
		if (savedInstanceState != null) {
			deviceInfo = (ConfigureDeviceInfo) savedInstanceState.getSerializable("DeviceInfo");
		}
		return deviceInfo;
	}

	/**
	 * A null deviceInfo is stored as null, and getDeviceInfo then returns null.
	 */
	public static void setDevinfo(Bundle outState, ConfigureDeviceInfo deviceInfo) {
		outState.putSerializable("DeviceInfo", deviceInfo);
	}

	public static String getCurrentSSID(Bundle savedInstanceState) {
		String ssid = null;
		if (savedInstanceState != null) {
			ssid = savedInstanceState.getString(CURRENTSSID);
		}
		return ssid;
	}

	public static void setCurrentSSID(Bundle outState, String currentSSid) {
		outState.putString(CURRENTSSID, currentSSid);
	}

	public static void setConfDevBranch(Bundle outState, String apdevice) {
		outState.putString(CONFBRANCH, apdevice);
	}

	/**
	 * Copies only identity, IP, MAC, name and port. A null input gives null, not an empty device.
	 */
	public static DaldatecDevice convertFromDeviceInfo(
			DeviceInfo mDeviceInfo) {
		DaldatecDevice daldatecDevice = null;
		if(mDeviceInfo ==null){
			return daldatecDevice;
		}
		daldatecDevice = new DaldatecDevice();
		daldatecDevice.mIdentity = mDeviceInfo.getIdentity();
		daldatecDevice.mIpAddress = mDeviceInfo.getIpAddress();
		daldatecDevice.mMacAddress = mDeviceInfo.getMacAddress();
		daldatecDevice.mName = mDeviceInfo.getName();
		daldatecDevice.mPort = mDeviceInfo.getPort();
		
		return daldatecDevice;
	}
	
	/**
	 * This is the reverse of convertFromDeviceInfo, but it also sets device type REMOTEDEVICE and
	 * the Daldatec flag, which the forward conversion does not carry back.
	 */
	public static DeviceInfo convertFromDaldatecDevice(
			DaldatecDevice daldatecDevice) {
		DeviceInfo deviceInfo = null;
		if(daldatecDevice ==null){
			return deviceInfo;
		}
		deviceInfo = new DeviceInfo();
		deviceInfo.setDeviceType(DeviceItem.DeviceType.REMOTEDEVICE);
		deviceInfo.setIdentity(daldatecDevice.mIdentity);
		deviceInfo.setIpAddress(daldatecDevice.mIpAddress);
		deviceInfo.setMacAddress(daldatecDevice.mMacAddress);
		deviceInfo.setName(daldatecDevice.mName);
		deviceInfo.setPort(daldatecDevice.mPort);
		
		deviceInfo.setDaldatecDevice(true);
		
		return deviceInfo;
	}
}
