/*
 * Manages per-device configuration, key maps and per-key recommended channel lists behind a single
 * shared instance. A configuration request reads the local database and, until one network fetch
 * for that MAC has succeeded, also fetches from the network. A valid network result is stored in
 * the database before the listener is called. Key maps are read from and written to the database
 * only. Recommended channels come from an AsyncTask that reads a serialized ChannelList from a
 * private file named by MAC and key index. In non-forced mode it refreshes that file from the
 * network on the first request per key; forced mode always fetches.
 */
package com.daldatec.music.model;

import android.content.Context;
import android.os.AsyncTask;

import com.daldatec.music.netcontrol.data.DataBaseManager;
import com.daldatec.music.netcontrol.data.action.DaldatecDeviceAction;
import com.daldatec.music.netcontrol.data.action.DaldatecDeviceKeyMapAction;
import com.daldatec.music.netcontrol.model.ChannelList;
import com.daldatec.music.netcontrol.model.DeviceKeyMap;
import com.daldatec.music.netcontrol.model.DeviceTagList;
import com.daldatec.music.netcontrol.model.DaldatecDevice;
import com.daldatec.music.netcontrol.net.DataManagerEngine;
import com.daldatec.music.netcontrol.net.DeviceManager;
import com.daldatec.music.netcontrol.utils.TextUtil;
import com.daldatec.util.TaskDelegate;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *	Rogen设备配置的管理
 */
public class DaldatecDeviceKeyManager {
	/** 全局唯一实例 */
	private static DaldatecDeviceKeyManager INSTANCE = null;
	
	private Context mContext = null;
	private DataBaseManager mDataBaseManger = null;
	private ArrayList<String> mFirstKey = new ArrayList<String>();
	/**
	 * Set to true only after a network fetch returns a device with error code 0; once set, later
	 * configuration requests for that MAC read only the local database.
	 */
	private HashMap<String, Boolean> mIsAlreadyGet;//每个设备仅从网络取设备信息一次，防止多重读取
	
	private DaldatecDeviceKeyManager(Context context) {
		this.mContext = context;
		this.mIsAlreadyGet = new HashMap<String, Boolean>();
		this.mDataBaseManger = DataBaseManager.getInstance(context);
	}
	
	/**
	 * Synchronized so that concurrent first calls create one instance; only the Context from the
	 * first call is kept.
	 */
	public static synchronized DaldatecDeviceKeyManager getInstance(Context context){
		if(INSTANCE == null) {
			INSTANCE = new DaldatecDeviceKeyManager(context);
		}
		
		return INSTANCE;
	}
	
	/**
	 * Always goes to the network, bypassing the once-per-MAC check; the listener is called only if
	 * the fetched device is valid and has been stored.
	 */
	public void reflushDaldatecDeviceKey(String hostMac, OnGetDaldatecDeviceListener listener) {
		getNetDaldatecDevice(hostMac, listener);
	}
	
	/**
	 *	异步获取Rogen设备的配置信息(先本地，后网络)
	 */
	public void getDaldatecDeviceKeyAsync(String hostMac, OnGetDaldatecDeviceListener listener) {
		// containsKey is checked first because get returns null for an unknown MAC, and unboxing
		// that null would throw. A MAC not yet fetched triggers both the local read and the
		// network fetch, so its listener can be called twice, once from each source.
		if(this.mIsAlreadyGet.containsKey(hostMac) && this.mIsAlreadyGet.get(hostMac)) 
			this.getLocalDaldatecDevice(hostMac, listener);
		else {
			this.getLocalDaldatecDevice(hostMac, listener);
			this.getNetDaldatecDevice(hostMac, listener);
		}
	}
	
	/**
	 *	@brief	从本地数据库异步获取设备配置
	 *	@param	hostMac	设备MAC地址
	 *	@param	listener	监听
	 */
	private void getLocalDaldatecDevice(String hostMac, OnGetDaldatecDeviceListener listener) {
		// The listener travels as the action's token and is cast back in success.
		DaldatecDeviceAction.DaldatecDeviceInformation infor = new DaldatecDeviceAction.DaldatecDeviceInformation();
		infor.mac = hostMac;
		infor.mToken = listener;
		
		this.mDataBaseManger.getDaldatecDeviceAsync(new DaldatecDeviceAction(infor) {
			@Override
			public void success(Object token, DaldatecDevice obj) {
				OnGetDaldatecDeviceListener daldatecListener = (OnGetDaldatecDeviceListener) token;
				if(daldatecListener != null){
					daldatecListener.onGetDaldatecDevice(obj);
				}
			}
		});
	}

	/**
	 *	获取网络设备配置的异步任务
	 */
	private void getNetDaldatecDevice(String hostMac, OnGetDaldatecDeviceListener listener) {
		// The network result arrives in CurrentDeviceListener, which stores it in the database
		// before the listener sees it.
		DeviceManager deviceManager = DataManagerEngine.getInstance(mContext).getDeviceManager();
		deviceManager.getDaldatecDeviceAsync(hostMac,  new CurrentDeviceListener(listener));
	}
	
	private void reflushDaldatecDeviceKeyMap(String hostMac, int keyindex, OnGetDaldatecDeviceKeyMapListener listener) {
	}
	
	/**
	 *	@brief	异步获取默认的设备按键列表,
	 *	@param	@hostMac 设备Mac地址
	 *	@param	@keyindex 按键序号(0、1、2、3)
	 *	@param	@listener	监听
	 */
	public void getDaldatecDeviceKeyMapAsync(String hostMac, int keyindex, OnGetDaldatecDeviceKeyMapListener listener) {
		// Reads the local database only; no network fetch is made for key maps.
		this.getLocalDaldatecDeviceKeyMap(hostMac, keyindex, listener);
	}
	
	/**
	 *	@brief	从本地数据库异步获取按键配置
	 *	@param	hostMac	设备MAC地址
	 *	@param	keyindex	按键设备序号
	 *	@param	listener	监听
	 */
	private void getLocalDaldatecDeviceKeyMap(String hostMac, int keyindex, OnGetDaldatecDeviceKeyMapListener listener) {
		DaldatecDeviceKeyMapAction.DaldatecDeviceKeyInformation infor = new DaldatecDeviceKeyMapAction.DaldatecDeviceKeyInformation();
		infor.index = keyindex;
		infor.mac = hostMac;
		// The token list order is fixed: index 0 holds the MAC and index 1 the listener, matching
		// the reads in success.
		List<Object> objects = new ArrayList<Object>();
		objects.add(hostMac);
		objects.add(listener);
		infor.mToken = objects;
		
		DaldatecDeviceKeyMapAction action = new DaldatecDeviceKeyMapAction(infor) {
			@Override
			public void success(Object token, DeviceKeyMap obj) {
				@SuppressWarnings("unchecked")
				List<Object> objects = (List<Object>) token;
				String mac = (String) objects.get(0);
				OnGetDaldatecDeviceKeyMapListener daldatecListener = (OnGetDaldatecDeviceKeyMapListener) objects.get(1);
				if(daldatecListener != null)
					daldatecListener.onGetDaldatecDeviceKeyMap(mac, obj);
			}
		};
		
		this.mDataBaseManger.getDaldatecDeviceKeyAsync(action);
	}
	
	/**
	 *	更新Rogen设备的按键存储的数据
	 */
	public void updateDaldatecDeviceKeyMapAsync(String hostMac, DeviceKeyMap deviceKey, DataBaseManager.OnDatabaseOperate listener) {
		// Delegates straight to the database; the listener receives the database's completion
		// call.
		this.mDataBaseManger.storeDaldatecDeviceKeyMap(hostMac, deviceKey, listener);
	}
	
	/**
	 *	更新Rogen设备的按键存储的数据的标签
	 */
	public void updateDaldatecDeviceKeyTagsAsync(String hostMac, int index, String tags, DataBaseManager.OnDatabaseOperate listener) {
		this.mDataBaseManger.storeDaldatecDeviceKeyMapTag(hostMac, index, tags, listener);
	}
	
	/**
	 *	异步取回推荐的电台列表(默认会从电台的本地存储读取)
	 */
	public ReflushGetRecommendListTask getRecommendChannelsAsync(String host, int keyindex, OnGetRecommendChannelListener listener) {
		return getRecommendChannelsAsync(host, keyindex, false, listener);
	} 

	/**
	 *	异步取回推荐的电台列表
	 *	@param	isForce	是否强制读取网络
	 */
	public ReflushGetRecommendListTask getRecommendChannelsAsync(String host, int keyindex, boolean isForce, 
		OnGetRecommendChannelListener listener) {
		// Throws IllegalArgumentException for a negative key index or an empty host before any
		// task starts; otherwise it returns the task it started.
		if(keyindex < 0 || TextUtil.isEmpty(host))
			throw new IllegalArgumentException("Param error..");
		
		ReflushGetRecommendListTask task = new ReflushGetRecommendListTask(host, keyindex, isForce, listener);
		TaskDelegate.execute(task);
		return task;
	}
	
	/**
	 *	根据设备MAC地址和按键获取相应的KEY
	 */
	private String getKeyByMacIndex(String mac, int keyindex) {
		if(TextUtil.isEmpty(mac)) return null;
		StringBuilder builder = new StringBuilder();
		// Example: MAC AA:BB with key 2 gives macaddrAA:BB-2, which is used as the private cache
		// file name.
		builder.append("macaddr").append(mac).append("-").append(keyindex);
		return builder.toString();
	}
	
	/***
	 *	本地储存推荐列表
	 */
	private void keepRecommendChannelList(String key, ChannelList map) {
		if(TextUtil.isEmpty(key) || map == null)
			return;
		
		FileOutputStream fos = null;
		ObjectOutputStream dos = null;
		try {
			// MODE_PRIVATE overwrites any earlier cache file for this key; any exception is
			// printed and swallowed, so the caller learns nothing of a failed write.
			fos = this.mContext.openFileOutput(key, Context.MODE_PRIVATE);
			dos = new ObjectOutputStream(fos);
			dos.writeObject(map);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 读取本地储存列表
	 */
	private ChannelList getRecommendChannelList(String key) {
		ChannelList map = null;
		FileInputStream fos = null;
		ObjectInputStream dos = null;
		try {
			// Returns null when the file is missing, unreadable or not a ChannelList, because
			// every exception is caught.
			fos = this.mContext.openFileInput(key);
			dos = new ObjectInputStream(fos);
			map = (ChannelList) dos.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return map;
	}
	
	public interface OnGetRecommendChannelListener {
		/**
		 *	取回推荐的音乐列表(本地或者网络)
		 */
		public void onGetChannelList(ChannelList deviceKeyList);
	}
	
	public interface OnGetDaldatecDeviceKeyMapListener {
		/**
		 *	取回Rogen设备的按键配置
		 *  @param  hostMac 设备MAC地址
		 *	@param	keyMap 设备按键配置
		 */
		public void onGetDaldatecDeviceKeyMap(String hostMac, DeviceKeyMap keyMap);
	}
	
	public interface OnGetDaldatecDeviceListener {
		/**
		 *	取回Rogen设备的配置信息
		 */
		public void onGetDaldatecDevice(DaldatecDevice obj);
	}
	
	private class CurrentDeviceListener implements DeviceManager.DeviceListener {
		private OnGetDaldatecDeviceListener mListener = null;
		
		public CurrentDeviceListener (OnGetDaldatecDeviceListener listener) {
			this.mListener = listener;
		}
		
		@Override
		public void onGetDaldatecDevice(DaldatecDevice obj, boolean newDevice) {
			// Only a non-null device with error code 0 is stored and marked as fetched; in any
			// other case nothing is stored and this path makes no listener call.
			if(obj != null && obj.getErrorCode() == 0) {
				mDataBaseManger.storeDaldatecDevice(obj, new CurrentDatabaseOperate(mListener, obj));
				// Keyed by the MAC carried in the returned device, not by the hostMac string that
				// was requested.
				mIsAlreadyGet.put(obj.mDeviceMac, true);
			}
		}

		@Override
		public void onGetDeviceTags(DeviceTagList deviceTagList) {
		}
	}
	
	private class CurrentDatabaseOperate implements DataBaseManager.OnDatabaseOperate {
		private DaldatecDevice mDevice = null;
		private OnGetDaldatecDeviceListener mListener = null;
		
		public CurrentDatabaseOperate(OnGetDaldatecDeviceListener listener, DaldatecDevice device) {
			this.mDevice = device;
			this.mListener = listener;
		}
		@Override
		public void onComplete() {
			// Runs once storeDaldatecDevice reports completion, so the listener is called only
			// after the store.
			if(this.mListener != null)
				this.mListener.onGetDaldatecDevice(this.mDevice);
		}
	}
	
	public class ReflushGetRecommendListTask extends AsyncTask<Object, ChannelList, ChannelList>{
		private int mIndex = 0;
		private String mDeviceMac = null;
		private boolean mIsForce = false;
		private OnGetRecommendChannelListener mRecommendListener = null;
		
		public ReflushGetRecommendListTask(String host, int keyindex, boolean isForce, OnGetRecommendChannelListener listener) {
			mDeviceMac = host;
			mIsForce = isForce;
			mIndex = keyindex;
			mRecommendListener = listener;
		}
		
		@Override
		protected ChannelList doInBackground(Object... arg0) {
			DeviceManager deviceManager = DataManagerEngine.getInstance(mContext).getDeviceManager();
			ChannelList list = null;
			String key = getKeyByMacIndex(mDeviceMac, mIndex);
			// Forced mode always fetches from the network and rewrites the cache only when the
			// result has error code 0; an error result is still returned to the listener.
			if(mIsForce) {
				list = deviceManager.getKeyRecommendChannelSync(mDeviceMac, mIndex);
				if(list != null && list.getErrorCode() == 0)
					keepRecommendChannelList(key, list);
			} else {
				// Example: the first non-forced call for key macaddrX-0 in this process reads the
				// cache and then replaces it with a network fetch, and later calls return only the
				// cached list. The network result replaces the cached one even when it is null or
				// carries an error.
				list = getRecommendChannelList(key);
				// mFirstKey lives in the singleton, so in non-forced mode each key is fetched from
				// the network once per process.
				if(!mFirstKey.contains(key)) {
					mFirstKey.add(key);
					list = deviceManager.getKeyRecommendChannelSync(mDeviceMac, mIndex);
					if(list != null && list.getErrorCode() == 0)
						keepRecommendChannelList(key, list);
				}
			}
			return list;
		}
		
		@Override
		protected void onPostExecute(ChannelList result) {
			// Called on the main thread with the list, which may be null.
			this.mRecommendListener.onGetChannelList(result);
		}
		
		@Override
		protected void onProgressUpdate(ChannelList... values) {
			super.onProgressUpdate(values);
			this.mRecommendListener.onGetChannelList(values[0]);
		}
	}
}
