/*
 * Merges a device found over DLNA and one found over mDNS into one remote device entry, with the
 * bit mask mRemoteType recording which of the two is attached. setDlanDevice always copies
 * identity, name, IP and MAC from the DLNA record, while setMdnsDevice copies those only when no
 * DLNA record is attached and otherwise just fills a missing port. The model comes from the first
 * record that supplies a non-empty one. Base device info is queried with this entry's IP, port and
 * MAC and cached in mBaseInfo, either synchronously or through AsyncTasks that report to a
 * listener.
 */
package com.daldatec.music.device.remote;

import android.os.AsyncTask;

import com.daldatec.device.ConfigureFunction;
import com.daldatec.device.model.BaseDevInfo;
import com.daldatec.device.model.DaldatecDevice;
import com.daldatec.music.device.DeviceItem;
import com.daldatec.music.device.remote.dlna.DLNADevice;
import com.daldatec.music.device.remote.mdns.MdnsDevice;
import com.daldatec.util.TaskDelegate;

/**
 * 远程设备，区别于本地设备；远程设备是DLNA设备和mDNS设备的融合；
 * 有DLNA设备时以DLNA设备的信息为准，mDNS设备只补充缺少的端口和型号；
 * */
public class RemoteDeviceItem extends DeviceItem {

	public RemoteDeviceItem() {
		super();
		this.mDeviceType = DeviceType.REMOTEDEVICE;
		mRemoteType=RemoteDeviceType.NONE;
	}

	/**
	 * Each flag is its own bit, so both records can be present at once. The setters never clear
	 * NONE, so with both attached mRemoteType is 1|2|4 = 7, and it never drops to 0.
	 */
	public static interface RemoteDeviceType {
		/** 没有设备信息*/
		public static final int NONE = 1;
		/** 拥有mDNS设备*/
		public static final int MDNSDEVCE = 1 << 1;
		/** 拥有DLAN 设备*/
		public static final int DLNADEVICE = 1 << 2;
	}
	
	private BaseDevInfo mBaseInfo;
	

	private int mRemoteType=RemoteDeviceType.NONE;

	private DLNADevice mDlnaDevice;
	
	private MdnsDevice mMdnsDevice;

	/**
	 * Null clears the DLNA bit. A device sets the bit and copies its fields again on every call,
	 * even when the same device was already attached.
	 */
	public void setDlanDevice(DLNADevice device) {
		this.mDlnaDevice = device;
		if(mDlnaDevice==null && hasDlnaDevice())
		{
			mRemoteType=mRemoteType& (~RemoteDeviceType.DLNADEVICE);
		}else if(mDlnaDevice!=null){
			if(!hasDlnaDevice())
			{
				mRemoteType = mRemoteType | (RemoteDeviceType.DLNADEVICE);
			}
			initFromDlna();
		}
	}

	public boolean hasMdnsDevice() {
		return (mRemoteType & RemoteDeviceType.MDNSDEVCE) == RemoteDeviceType.MDNSDEVCE;
	}

	public boolean hasDlnaDevice() {
		return (mRemoteType & RemoteDeviceType.DLNADEVICE) == RemoteDeviceType.DLNADEVICE;
	}
	
	public boolean hasDevice(){
		return hasMdnsDevice()||hasDlnaDevice();
	}

	public DLNADevice getDlanDevice() {
		return mDlnaDevice;
	}

	/**
	 * Same pattern as setDlanDevice, but how much initFromMdns copies depends on whether a DLNA
	 * record is already attached.
	 */
	public void setMdnsDevice(MdnsDevice mMdnsDevice) {
		this.mMdnsDevice = mMdnsDevice;
		if(mMdnsDevice==null && hasMdnsDevice())
		{
			mRemoteType=mRemoteType&(~RemoteDeviceType.MDNSDEVCE);
			
		}else if(mMdnsDevice!=null)
		{
			if(!hasMdnsDevice())
			{
				mRemoteType=mRemoteType | (RemoteDeviceType.MDNSDEVCE);
			}
			initFromMdns();
		}
	}

	public MdnsDevice getMdnsDevice() {
		return mMdnsDevice;
	}

	/**
	 * These fields overwrite values filled earlier from mDNS. If mDNS set a port and the DLNA port
	 * is empty, the mDNS port is kept.
	 */
	private void initFromDlna(){
		mIdentity=mDlnaDevice.getIdentity();
		mName=mDlnaDevice.getName();
		mIpAddress=mDlnaDevice.getIpAddress();
		mMacAddress=mDlnaDevice.getMacAddress();
		if(mDlnaDevice.getPort()!=null && !"".equals(mDlnaDevice.getPort()))
			mPort=mDlnaDevice.getPort();
		// mIsDaldatecDevice can only turn from false to true here and is never reset.
		if(!mIsDaldatecDevice){
			mIsDaldatecDevice=mDlnaDevice.isDaldatecDevice();
		}
		if(mModel==null|| "".equals(mModel)){
			mModel=mDlnaDevice.getDeviceModel();
		}
	}
	
	private void initFromMdns(){
		if(!hasDlnaDevice()){
			/** 没有DLNA设备，用mDNS设备的数据做初始化；*/
			mIdentity=mMdnsDevice.mMacAddress;
			mName=mMdnsDevice.mName;
			mIpAddress=mMdnsDevice.mIpAddress;
			mPort=mMdnsDevice.mPort;
			mMacAddress=mMdnsDevice.mMacAddress;
		}else{
			if(mPort==null|| "".equals(mPort)){
				mPort=mMdnsDevice.mPort;
			}
		}
		// Any mDNS device sets the flag, whatever its own mIsDaldatecDevice says.
		if(!mIsDaldatecDevice){
			mIsDaldatecDevice=true;
		}
		if(mModel==null|| "".equals(mModel)){
			mModel=mMdnsDevice.mModel;
		}
		
	}
	
	@Override
	public String toString() {
		String result = super.toString();
		result += " RemoteType: " + mRemoteType;
		return result;
	}
	
	public interface IGetBaseInfoListener{
		public void onGetBaseInfo(RemoteDeviceItem device,BaseDevInfo info);
	}
	
	/**
	 * Synchronized, so concurrent callers run the query once. A null result leaves the cache
	 * empty, and the next call queries again.
	 */
	public synchronized BaseDevInfo getBaseInfoSync(){
		if(mBaseInfo==null){
			mBaseInfo=ConfigureFunction.getDeviceBaseInfo(convertToDaldatecDevice());
		}
		return mBaseInfo;
	}
	
	/**
	 * Returns only the cached value, which is null until a fetch has stored a result.
	 */
	public BaseDevInfo getBaseInfo(){
		return mBaseInfo;
	}
	
	public GetBaseInfoTask getBaseInfoAsync(IGetBaseInfoListener listener){
		GetBaseInfoTask task =new GetBaseInfoTask(listener);
		TaskDelegate.execute(task);
		return task;
	}
	
	public ReflushNewBaseInfoTask reflushBaseInfoAsync(IGetBaseInfoListener listener)
	{
		// Unlike getBaseInfoAsync, this task always queries again and replaces mBaseInfo, even
		// with null.
		ReflushNewBaseInfoTask task=new ReflushNewBaseInfoTask(listener);
		TaskDelegate.execute(task);
		return task;
	}
	
	public class GetBaseInfoTask extends AsyncTask<Object, Void, BaseDevInfo>{

		public IGetBaseInfoListener listener;
		
		public GetBaseInfoTask(IGetBaseInfoListener listener) {
			this.listener=listener;
		}
		
		@Override
		protected BaseDevInfo doInBackground(Object... params) {
			BaseDevInfo result=getBaseInfoSync();
			return result;
		}
		
		@Override
		protected void onPostExecute(BaseDevInfo result) {
			super.onPostExecute(result);
			if(listener!=null)
			{
				listener.onGetBaseInfo(RemoteDeviceItem.this, result);
			}
		}
		
	}
	
	public class ReflushNewBaseInfoTask extends AsyncTask<Object, Void, BaseDevInfo>{

		public IGetBaseInfoListener listener;
		
		
		public ReflushNewBaseInfoTask(IGetBaseInfoListener listener) {
			super();
			this.listener = listener;
		}

		@Override
		protected BaseDevInfo doInBackground(Object... params) {
			mBaseInfo=ConfigureFunction.getDeviceBaseInfo(convertToDaldatecDevice());
			return mBaseInfo;
		}
		
		@Override
		protected void onPostExecute(BaseDevInfo result) {
			super.onPostExecute(result);
			if(listener!=null)
			{
				listener.onGetBaseInfo(RemoteDeviceItem.this, result);
			}
		}
		
	}
	
	/**
	 * Builds a new DaldatecDevice from the current IP, port and MAC, so the query target depends
	 * on which record last filled those fields.
	 */
	public DaldatecDevice convertToDaldatecDevice(){
		DaldatecDevice device =new DaldatecDevice(getIpAddress(), getPort(), getMacAddress());
		return device;
	}
}
