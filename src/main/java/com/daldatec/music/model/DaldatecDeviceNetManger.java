/*
 * Keeps a process-wide cache of network-side device records, filled from a remote device-list
 * request and searched by MAC address. The synchronous fetch and the asynchronous listener both
 * turn each returned simple device into a record and pass it through the synchronized add method.
 * That method replaces an equal record instead of duplicating it. The asynchronous path reports
 * back through a refresh callback once a response has been handled, whether or not it carried
 * devices.
 */
package com.daldatec.music.model;

import android.content.Context;

import com.daldatec.music.netcontrol.model.SimpleDaldatecDevice;
import com.daldatec.music.netcontrol.model.SimpleDaldatecDeviceList;
import com.daldatec.music.netcontrol.net.DataManagerEngine;
import com.daldatec.music.netcontrol.net.DeviceManager;

import java.util.ArrayList;
import java.util.List;

public class DaldatecDeviceNetManger {
	/**
	 * Single shared instance, built on the first getInstance call; the context given on that call
	 * is the one kept for every later call.
	 */
	private static DaldatecDeviceNetManger INSTANCE = null;
	private Context mContext;
	private List<DaldatecDeviceNet> mNetDaldatecDevice = null;
	private boolean mReflushing = false;

	private DaldatecDeviceNetManger(Context context) {
		this.mContext = context;
		this.mNetDaldatecDevice = new ArrayList<DaldatecDeviceNet>();
	}

	public static synchronized DaldatecDeviceNetManger getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new DaldatecDeviceNetManger(context);
		}
		return INSTANCE;
	}

	/**
	 * 添加网络数据
	 * 
	 * @param device
	 */
	public synchronized void addNetDaldatecDevice(DaldatecDeviceNet device) {
		// indexOf relies on the record's equals; removing the old entry first means a refreshed
		// record replaces it and moves to the end of the list.
		int index = mNetDaldatecDevice.indexOf(device);
		if (index != -1) {
			mNetDaldatecDevice.remove(index);
		}
		mNetDaldatecDevice.add(device);
	}

	/**
	 * 根据Mac地址查找网络数据信息
	 * 
	 * @param mac
	 * @return
	 */
	public synchronized DaldatecDeviceNet findNetDaldatecDeviceByMac(String mac) {
		DaldatecDeviceNet netdev;
		// Returns the first record whose MAC matches ignoring case, so "aa:bb" finds a record
		// stored as "AA:BB"; returns null when nothing matches.
		for (DaldatecDeviceNet device : mNetDaldatecDevice) {
			if (device.mDeviceMac.equalsIgnoreCase(mac)) {
				netdev = device;
				return netdev;
			}
		}
		netdev = null;
		return netdev;
	}

	/**
	 * 从网络获取数据接口
	 * @param macList
	 * @return
	 */
	public List<DaldatecDeviceNet> getDaldatecNetByMacSync(List<String> macList) {
		// Blocks the calling thread for the request; the result is empty when the error code is
		// non-zero or no devices came back.
		DeviceManager manager = DataManagerEngine.getInstance(mContext)
				.getDeviceManager();
		SimpleDaldatecDeviceList httpDeviceList = manager
				.getSimpleDaldatecDeviceListSync(macList);
		List<DaldatecDeviceNet> infoList = new ArrayList<DaldatecDeviceNet>();
		
		
		if (httpDeviceList.getErrorCode() == 0
				&& httpDeviceList.getSimpleDevices().size() > 0) {
			for (SimpleDaldatecDevice device : httpDeviceList.getSimpleDevices()) {
				DaldatecDeviceNet info = DaldatecDeviceNet.crateDaldatecNetBySimple(device);
				infoList.add(info);
				// Each record is returned to the caller and also cached, so later MAC lookups find
				// it.
				addNetDaldatecDevice(info);
			}
			return infoList;
		}
		return infoList;
	}

	/**
	 * 使用异步的方式加载网络数据
	 * @param macList
	 */
	public void getDaldatecNetByMacAync(List<String> macList,DataReflushListener reflushListener) {
		DeviceManager manager = DataManagerEngine.getInstance(mContext)
				.getDeviceManager();
		manager.getSimpleDaldatecDeviceListAsync(macList, new CustomerDeviceNetListener(reflushListener));
	}

	/**
	 *  加载网络数据接口
	 *
	 */
	class CustomerDeviceNetListener implements DeviceManager.SimpleDeviceListener{
		DataReflushListener mReflush = null;
		
		

		public CustomerDeviceNetListener(DataReflushListener reflushListener) {
			super();
			this.mReflush = reflushListener;
		}

		@Override
		public void onGetSimpleDaldatecDeviceList(SimpleDaldatecDeviceList list) {
			// A failed or empty response leaves the cache as it was, but the refresh callback
			// below still fires.
			if (list.getErrorCode() == 0
					&& list.getSimpleDevices().size() > 0) {
				for (SimpleDaldatecDevice device : list.getSimpleDevices()) {
					DaldatecDeviceNet info = DaldatecDeviceNet
							.crateDaldatecNetBySimple(device);
					addNetDaldatecDevice(info);
				}
			}
			if(mReflush != null){
				mReflush.onReflushComplete();
			}
		}
	}

}
