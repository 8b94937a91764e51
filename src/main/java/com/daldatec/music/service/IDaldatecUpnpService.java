/*
 * Adds a device search call to the Cling Android UPnP service interface.
 */
package com.daldatec.music.service;

import org.fourthline.cling.android.AndroidUpnpService;

public interface IDaldatecUpnpService extends AndroidUpnpService{
	
	/**
	 * 搜索droidUpnp设备
	 */
	public void search();
}
