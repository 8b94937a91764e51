/*
 * Models a device group as a DeviceItem whose members live in a plain list that callers add to,
 * remove from and read directly, with an optional Drawable icon kept alongside.
 */
package com.daldatec.music.device;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * GROUPDEVICE marks a group. formatFromDeviceItem depends on it to cast to this class.
 */
public class GroupDeviceItem extends DeviceItem {

	private List<DeviceItem> mDeviceList = null;
	private Drawable         icon;
	public GroupDeviceItem(String name,String identity) {
		super();
		mDeviceType = DeviceType.GROUPDEVICE;
		mName = name;
		mIdentity = identity;
		mDeviceList = new ArrayList<DeviceItem>();
	}
	public GroupDeviceItem(String name) {
		// Uses a random UUID string as identity, so two groups with the same name still differ by
		// identity.
		this(name,UUID.randomUUID().toString());
	}
	
	public void addDevice(DeviceItem device) {
		mDeviceList.add(device);
	}
	
	public void removeDevice(DeviceItem device) {
		mDeviceList.remove(device);
	}
	
	public void clear() {
		mDeviceList.clear();
	}
	
	public List<DeviceItem> getDeviceItems() {
		// Returns the live list, not a copy, so changes made through it show up in later
		// DeviceInfo conversions.
		return mDeviceList;
	}

	public Drawable getIcon() {
		return icon;
	}
	public void setIcon(Drawable icon) {
		this.icon = icon;
	} 
	
}
