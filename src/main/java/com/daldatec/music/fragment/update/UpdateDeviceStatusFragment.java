/*
 * Shows whether a connected device has a firmware update and lets the user start it. On creation
 * it reads the device from the arguments, finds it in DeviceManager by MAC, asks it for its base
 * info asynchronously, and then asks DaldatecDeviceOtaUtil for OTA address info using the hardware
 * and software versions. The OTA result is stored in mOtaAddressInfo, handed to the host activity,
 * and rendered by showOTAInfo, which is the only place mIsUpdate is set. mIsUpdate then decides
 * whether the button opens the process fragment or ends the flow, and whether onBackPressed
 * reports success or failure to MAIN_CONTROL. The bridge methods cast getActivity() to
 * UpdateDeviceActivity, so the fragment must be hosted by one.
 */
package com.daldatec.music.fragment.update;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldatec.device.model.BaseDevInfo;
import com.daldatec.device.model.OTAAddressInfo;
import com.daldatec.device.model.DaldatecDevice;
import com.daldatec.device.model.VersionInfo;
import com.daldatec.music.R;
import com.daldatec.music.common.utils.Functions;
import com.daldatec.music.device.DeviceItem;
import com.daldatec.music.device.DeviceManager;
import com.daldatec.music.device.remote.RemoteDeviceItem;
import com.daldatec.music.model.DaldatecDeviceOtaUtil;
import com.daldatec.music.player.model.DeviceInfo;
import com.daldatec.music.daldatec.update.UpdateDeviceActivity;

public class UpdateDeviceStatusFragment extends UpdateBaseFragment{
	
	/*当前设备最高版本信息*/
	private OTAAddressInfo mOtaAddressInfo;
	/*设备RogenDevice对象*/
	private DaldatecDevice mDaldatecDevice;
	/*按钮文字*/
	private TextView mBtnText;
	/*按钮布局*/
	private View mButtonView;
	/*当前设备版本*/
	private String mCurrentVersion;
	/*显示的版本号*/
	private TextView mVersionCodeView;
	/*版本升级信息*/
	private TextView mReleaseNoteView;
	
	/**
	 * Set only in showOTAInfo, and only when the OTA info has OTAFlag "true"; it stays false after
	 * a null OTA result or before any result, so the button and back key then finish the flow.
	 */
	private boolean mIsUpdate=false;
	
	/*OTA结果到达时界面未处于resumed状态,待恢复后显示*/
	private boolean mPendingShow=false;
	
	/**
	 * Timeout for the OTA lookup: 1000*60*2 = 120000, which is two minutes when read as
	 * milliseconds.
	 */
	private static final int TIME_OUT=1000*60*2;
	
	/**
	 * Passes the device in the argument bundle under the key "device", the same key initView reads
	 * back, so DaldatecDevice must be Serializable.
	 */
	public static UpdateDeviceStatusFragment newInstance(DaldatecDevice device){
		UpdateDeviceStatusFragment updateDeviceFragment=new UpdateDeviceStatusFragment();
		Bundle bundle=new Bundle();
		bundle.putSerializable("device", device);
		updateDeviceFragment.setArguments(bundle);
		return updateDeviceFragment;
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_update_device_status, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first: it loads mDaldatecDevice and the views that the click listener and
		// the OTA lookup use.
		initView();
		setBtnClickListen();
		getOTAUpdateInfo();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Replays an OTA result that arrived while the fragment was not resumed, using the version
		// stored when the base info came in.
		if(mPendingShow){
			mPendingShow=false;
			showContainer(true);
			showOTAInfo(mCurrentVersion);
		}
	}
	
	/**
	 * Bridge to the host; the cast throws ClassCastException if the activity is not an
	 * UpdateDeviceActivity.
	 */
	public void showContainer(boolean isShow) {
		 ((UpdateDeviceActivity)getActivity()).showContainer(isShow);	
	}
	
	public void showContainerNoAnimate(boolean isShow) {
		 ((UpdateDeviceActivity)getActivity()).showContainerNoAnimate(isShow);	
	}
	
	public void setOtaAddress(OTAAddressInfo otaAddressInfo){
		((UpdateDeviceActivity)getActivity()).setOtaAddress(otaAddressInfo);
	}
	
	/**
	 * 设置当前设备版本
	 * @param curVersion
	 */
	public void setCurrentVersion(String curVersion){
		((UpdateDeviceActivity)getActivity()).setCurrentVersion(curVersion);
	}
	
	
	public void goToNextFragment(UpdateBaseFragment updateBaseFragment) {
		 ((UpdateDeviceActivity)getActivity()).addRootViewFragment(updateBaseFragment);
	}
	
	/**
	 * Starts the lookup chain: device from the arguments, then the DeviceManager item by MAC, then
	 * base info asynchronously, which continues in getOTAInfoFromDevice.
	 */
	private void getOTAUpdateInfo(){
		if(mDaldatecDevice==null){
			  //没有取到设备信息,关闭升级Activity
			  MAIN_CONTROL.onFailFinish();
		}else{
			// Hides the container without animation while the lookup runs; it is shown again with
			// animation once the OTA result is displayed.
			showContainerNoAnimate(false);
			DeviceManager	 manager=DeviceManager.getInstance();
			DeviceItem item=manager.getDeviceItemByMac(mDaldatecDevice.getMacAddress());
			// A device no longer known to DeviceManager ends the flow via onBackPressed, which
			// with mIsUpdate still false reports success only if MAIN_CONTROL says an update is
			// needed.
			if(item==null){
				onBackPressed();
			}else{
				// The cast assumes any item found by MAC here is a RemoteDeviceItem.
				RemoteDeviceItem	deviceItem=(RemoteDeviceItem)item;
				deviceItem.getBaseInfoAsync(mBaseInfoListener);
			}
		}
	}
	
	private RemoteDeviceItem.IGetBaseInfoListener mBaseInfoListener=new RemoteDeviceItem.IGetBaseInfoListener() {
		@Override
		public void onGetBaseInfo(RemoteDeviceItem deviceItem, BaseDevInfo devInfo) {
			    getOTAInfoFromDevice(devInfo);
			
		}
	};
	
	
	/**
	 * Missing base info, or a fragment that is no longer active, leaves the flow through
	 * onBackPressed. The OTA call gets a fresh DaldatecDevice built from IP, port and MAC.
	 */
	private void getOTAInfoFromDevice(BaseDevInfo result){
		if(result!=null&&isActivite()){
			DaldatecDevice	 daldatecDevice=new DaldatecDevice(mDaldatecDevice.getIpAddress(), mDaldatecDevice.getPort(), mDaldatecDevice.getMacAddress());
			// Kept in a field so onResume can render the result later, and also passed to the
			// activity.
			mCurrentVersion=result.softwarever;
			setCurrentVersion(mCurrentVersion);
			DaldatecDeviceOtaUtil otaUtil=DaldatecDeviceOtaUtil.getInstance(getActivity());
			VersionInfo versionInfo=new VersionInfo(result.hardwarever,result.softwarever);
			otaUtil.getCurrentOtaAddressInfoAsync(versionInfo, daldatecDevice, TIME_OUT, new DaldatecDeviceOtaUtil.IGetOTAInfoListener() {
				@Override
				public void onGetOTAInfo(DaldatecDevice device, OTAAddressInfo otaAddressInfo) {
					// The result is kept and passed to the activity even when the fragment is not
					// resumed. The view is filled now if resumed, otherwise in onResume.
					mOtaAddressInfo=otaAddressInfo;
					// isAdded guards the getActivity cast in setOtaAddress, since this callback
					// runs asynchronously and can arrive after the fragment has been detached.
					if(isAdded())
						setOtaAddress(mOtaAddressInfo);
					   if(isResumed()){
						   showContainer(true);
						   showOTAInfo(mCurrentVersion);  
					   }else{
						   mPendingShow=true;
					   }
				}
			});
		}else{
			onBackPressed();
		}
	}
	
	private void initView(){
		mDaldatecDevice=(DaldatecDevice)getArguments().getSerializable("device");
		mBtnText=(TextView) getView().findViewById(R.id.updatetext);
		mButtonView=(View) getView().findViewById(R.id.updatebtn);
		mVersionCodeView=(TextView)getView().findViewById(R.id.versioncode);
		mReleaseNoteView=(TextView)getView().findViewById(R.id.updatereleasenote);
	}
	
	private void setBtnClickListen(){
		BtnClickListen listen=new BtnClickListen();
		mButtonView.setOnClickListener(listen);
	}
	
	/**
	 * Three outcomes: null OTA info shows the current version with a network error and a confirm
	 * button; an available update shows the target version, the release notes and an upgrade
	 * button; otherwise the current version with no-upgrade text and a confirm button. Only the
	 * two cases with OTA info send the local broadcast.
	 */
	private void showOTAInfo(String curVersion){
		StringBuilder releaseNotes=new StringBuilder();
		if(mOtaAddressInfo==null){
			mVersionCodeView.setText(curVersion);
			releaseNotes.append(getString(R.string.error_network_connect_fail));
			mReleaseNoteView.setTextColor(0xffff0000);
			setResultView(releaseNotes.toString(), getString(R.string.btn_confirm));
		}else{
			// The version comparison in Functions.isDeviceUpdate runs only when the server marks
			// OTA as available.
			if(mOtaAddressInfo.OTAFlag.equals("true")){
				mIsUpdate=Functions.isDeviceUpdate(curVersion, mOtaAddressInfo.destversion);
			}
			
			if(mIsUpdate){
				mVersionCodeView.setText(mOtaAddressInfo.destversion);
				releaseNotes.append(getString(R.string.udpate_device_new_version2))
				.append(getReleaseNotes())
				.append(getString(R.string.udpate_device_new_version3));
				setResultView(releaseNotes.toString(), getString(R.string.udpate_device_upgrade));
			}else{
				mVersionCodeView.setText(curVersion);
				releaseNotes.append(getString(R.string.udpate_device_current_version)).append(" ")
				.append(curVersion).append(" ")
				.append(getString(R.string.udpate_device_no_upgrade));
				setResultView(releaseNotes.toString(), getString(R.string.btn_confirm));
			}
			
		    // Local receivers registered for this action get the MAC of the checked device under
		    // "state_value".
		    LocalBroadcastManager manager=LocalBroadcastManager.getInstance(MAIN_CONTROL);
		    Intent it=new Intent("com.daldatec.music.device.update");
		    it.putExtra("state_value", mDaldatecDevice.getMacAddress());
		    manager.sendBroadcast(it);
		}
	}
	
	private void setResultView(String releaseNotes,String btnText){
	    mReleaseNoteView.setText(releaseNotes);
	    mBtnText.setText(btnText);
	}
	
	/**
	 * Turns literal backslash-r backslash-n sequences in the release notes into real CR LF breaks,
	 * so "a\r\nb" as six characters becomes two lines.
	 */
	private String getReleaseNotes(){
		String releasenotes=mOtaAddressInfo.releasenotes;
		if(releasenotes.indexOf("\\r\\n")!=-1){
			releasenotes=releasenotes.replace("\\r\\n", "\r\n");
		}
		return releasenotes;
	}
	
	@Override
	public void onDlnaDeviceNumberChange(DeviceInfo devinfo, String name) {

	}
	
	@Override
	public boolean onBackPressed() {
		// Success, carrying the device MAC, is reported only when no update is offered here and
		// MAIN_CONTROL flags an update as needed. Every other case, including an offered but
		// unstarted update, finishes as a failure. Returns true in both cases so the press is
		// consumed.
		if(!mIsUpdate && MAIN_CONTROL.getIsNeedUpdate()){
        	Bundle bundle=new Bundle();
        	bundle.putString(UpdateDeviceActivity.DEVICE_MAC, mDaldatecDevice.getMacAddress());
        	MAIN_CONTROL.onSuccessFinish(bundle);
        }else{
        	MAIN_CONTROL.onFailFinish();
        }
		return true;
		
	}
	
	private class BtnClickListen implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.updatebtn:
				// With an update offered, the button opens UpdateDeviceProcessFragment through the
				// host; otherwise it behaves like the back key.
				if(mIsUpdate){
					UpdateDeviceProcessFragment updateDeviceProcessFragment=
							UpdateDeviceProcessFragment.getUpdateDeviceProcessFragment(true);
					goToNextFragment(updateDeviceProcessFragment);
				}else{
					onBackPressed();
				}
				break;
			}
		}
	}

}
