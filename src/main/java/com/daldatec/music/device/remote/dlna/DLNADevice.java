/*
 * Wraps a Cling Device found over UPnP/DLNA and derives the fields that RemoteDeviceItem merges.
 * The identity comes from the UDN, and the name from the friendly name or else the display string.
 * The MAC comes from the UDN's last dash-separated segment, the IP from the descriptor URL host,
 * and the model from the model name. A non-empty getDaldatecInfo() value marks the device as
 * Daldatec, becomes its port, and takes the model number as the software version.
 */
package com.daldatec.music.device.remote.dlna;

import android.graphics.drawable.Drawable;

import com.daldatec.music.common.utils.StringMatcher;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.RemoteDeviceIdentity;
import org.fourthline.cling.model.types.UDN;

public class DLNADevice {
	private String mIdentity="";
	private String mName="";
	private String mIpAddress="";
	private String mPort="";
	private String mMacAddress="";
	private UDN udn;
	private String mModel="";
	private boolean mIsDaldatecDevice=false;
	private Device mDevice;
	private String[] mLabel;
	/**
	 * The label varargs array is stored as given. The one-argument constructor passes a single
	 * empty string.
	 */
	public DLNADevice(Device device,String ...label) {
		this.udn=device.getIdentity().getUdn();
		this.mDevice=device;
		this.mLabel=label;
		this.mIdentity=udn.getIdentifierString();
		if(device.getDetails().getFriendlyName()!=null){
			mName=mDevice.getDetails().getFriendlyName();
		}else{
			mName=mDevice.getDisplayString();
		}
		initDLNADevice();
	}
	
	public DLNADevice(Device device) {
		this(device, "");
	}
	
	private void initDLNADevice()
	{
		// 标识的最后一段是MAC地址
		int index=mIdentity.lastIndexOf("-");
		// Example: an identifier ending in "-00:11:22:aa:bb:cc" becomes "001122AABBCC". If
		// StringMatcher accepts it, it is stored as "001122aabbcc". With no dash, or if the check
		// fails, mMacAddress stays "".
		if(index>=0){
			String mac=mIdentity.substring(index+1);
			mac=mac.replace(":", "").toUpperCase();
			if(StringMatcher.isMacAddress(mac)){
				mMacAddress=mac.toLowerCase(); 
			}
		}
		DeviceDetails details=mDevice.getDetails();
		String daldatecInfo=details.getManufacturerDetails().getDaldatecInfo();
		if(daldatecInfo!=null && !"".equals(daldatecInfo))
		{
			mIsDaldatecDevice=true;
			mSoftVersion = details.getModelDetails().getModelNumber();
			mPort=daldatecInfo;
		}
		// The cast assumes the identity is a RemoteDeviceIdentity. Any other identity type throws
		// ClassCastException.
		RemoteDeviceIdentity identity = (RemoteDeviceIdentity) mDevice.getIdentity();
		mIpAddress = identity.getDescriptorURL().getHost();
		mModel = details.getModelDetails().getModelName();
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getIdentity() {
		return mIdentity;
	}

	public String getIpAddress() {
		return mIpAddress;
	}
	
	private String mSoftVersion = null;
	
	public String getVersion() {
		return mSoftVersion;
	}
	
	public void setIpAddress(String mIpAddress) {
		this.mIpAddress = mIpAddress;
	}
	
	public String getPort(){
		return mPort;
	}
	
	public String getMacAddress() {
		return mMacAddress;
	}
	
	public String getDeviceModel(){
		return mModel;
	}
	
	public boolean isDaldatecDevice(){
		return mIsDaldatecDevice;
	}
	
	public UDN getUdn() {
		return udn;
	}
	@Override
	public String toString() {
		String result="";
		if(mDevice.getDetails().getFriendlyName()!=null){
			result=mDevice.getDetails().getFriendlyName();
		}else{
			result=mDevice.getDisplayString();
		}
		
		// A trailing " *" marks a device whose description is not yet fully hydrated.
		if(!mDevice.isFullyHydrated()){
			result+=" *";
		}
		return result;
	}

	public Device getDevice() {
		return mDevice;
	}
	
	public String[] getLabel() {
		return mLabel;
	}

	public void setLabel(String[] mLabel) {
		this.mLabel = mLabel;
	}
	
	private Drawable mIcon;
	
	public Drawable getIcon() {
		return mIcon;
	}
	
	public void setIcon(Drawable drawable)
	{
		this.mIcon=drawable;
	}
}
