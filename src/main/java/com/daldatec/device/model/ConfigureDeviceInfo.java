/*
 * Groups the device's configuration state into one serializable object, covering the dock,
 * AirPlay, Wi-Fi, version and device records, and its toString chains each part's own text.
 */
package com.daldatec.device.model;

import java.io.Serializable;

public class ConfigureDeviceInfo implements Serializable {
	
	public boolean mIsConfiged = false;

	public DockmateInfo mDockmateInfo = new DockmateInfo();
	
	public AirPlayInfo mAirPlayInfo = new AirPlayInfo();
	
	public WifiConfigInfo mWifiInfo = new WifiConfigInfo();
	
	public VersionInfo mVsersionInfo = new VersionInfo();
	
	public DaldatecDevice mDaldatecDevice = new DaldatecDevice();
	
	/**
	 * Each part is created at construction, so toString calls their toString without null checks;
	 * a part later set to null would make it throw NullPointerException.
	 */
	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		s.append("IsConfiged").append(mIsConfiged).append("DockmateInfo").append(mDockmateInfo.
				toString()).append("AirPlayInfo").append(mAirPlayInfo.toString()).append("WifiInfo").append(mWifiInfo.toString()).
				append("VsersionInfo").append(mVsersionInfo.toString()).
				append("DeviceInfo").append(mDaldatecDevice.toString());
		return s.toString();
	}
}
