/*
 * A local device entry that keeps its name and identity and uses the identity as its MAC address
 * when none is given.
 */
package com.daldatec.music.device.local;

import android.graphics.drawable.Drawable;

import com.daldatec.music.device.DeviceItem;

/** 本地设备的类型；*/
public class LocalDeviceItem  extends DeviceItem{

	private Drawable icon;
	
	public LocalDeviceItem(String name,String ident,String mac){
		this.mDeviceType=DeviceType.LOCALDEVICE;
		mName=name;
		mIdentity=ident;
		
		// A null or empty mac means the identity string is also stored as the MAC address.
		if(mac==null|| "".equals(mac)){
			mMacAddress=ident;
		}else{
			mMacAddress=mac;
		}
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
	
	
	
}
