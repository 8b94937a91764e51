/*
 * Shows connection details for one device: the current Wi‑Fi network name and key management from
 * the hosting activity, the device's IP from the DeviceInfo argument, and model, serial number and
 * MAC from info fetched from the device. onActivityCreated sets up the title and views, then
 * initData looks up the DeviceItem by MAC and requests base info asynchronously; the listener
 * passes the result to updateViewByData, which fills the text views. If no matching item exists,
 * an error toast is shown and the screen closes.
 */
package com.daldatec.music.fragment.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daldatec.device.model.BaseDevInfo;
import com.daldatec.music.R;
import com.daldatec.music.device.DeviceItem;
import com.daldatec.music.device.DeviceManager;
import com.daldatec.music.device.remote.RemoteDeviceItem;
import com.daldatec.music.fragment.base.BottomBackFragmentBase;
import com.daldatec.music.player.model.DeviceInfo;

/**
 * 
 * @ClassName: DeviceConnFragment 
 * @Description: TODO(设备连接Fragemnt) 
 *
 */
public class DeviceConnFragment extends BottomBackFragmentBase{
	
	/**
	 * Read from the arguments in onAttach; it supplies both the MAC for the lookup and the IP
	 * shown.
	 */
	private DeviceInfo device;
	
	private TextView tv_conn_name;
	private TextView tv_conn_safe;
	private TextView tv_conn_ip;
	private TextView tv_conn_device_type;
	private TextView tv_conn_serialnum;
	private TextView tv_conn_mac;
	
	/**
	 * Filled from the activity on the first update and reused after that, so later callbacks keep
	 * the first values read.
	 */
	private String mCurrentWiFiSSid;
	private String mCurrentWiFiAuth;
	
	public static DeviceConnFragment getDeviceConnFragment(DeviceInfo deviceInfo){
		final DeviceConnFragment deviceConnFragment = new DeviceConnFragment();
		Bundle argumengt = new Bundle();
		argumengt.putSerializable("device", deviceInfo);
		deviceConnFragment.setArguments(argumengt);
		return deviceConnFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		device = (DeviceInfo) getArguments().getSerializable("device");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_device_conn, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTitle();
		initView();
		initData();
	}

	private void initTitle() {
		View view = getView();
		TextView titlebar = (TextView) view.findViewById(R.id.tv_title);
		titlebar.setText(R.string.device_str_device_info);
		setBottomVisibility(false);

	}

	private void initView() {
		View view = getView();
		tv_conn_name = (TextView) view.findViewById(R.id.tv_conn_name);
		tv_conn_safe = (TextView) view.findViewById(R.id.tv_conn_safe);
		tv_conn_ip = (TextView) view.findViewById(R.id.tv_conn_ip);
		tv_conn_device_type = (TextView) view.findViewById(R.id.tv_conn_device_type);
		tv_conn_serialnum = (TextView) view.findViewById(R.id.tv_conn_serialnum);
		tv_conn_mac = (TextView) view.findViewById(R.id.tv_conn_mac);
	}

	private void initData() {
		DeviceManager deviceManager = DeviceManager.getInstance();
		DeviceItem item = deviceManager.getDeviceItemByMac(device.getMacAddress());
		// The cast to RemoteDeviceItem relies on isDaldatecDevice. An unknown or non-Daldatec device
		// shows an error toast and leaves the screen.
		if (item != null && device.isDaldatecDevice()) {
			RemoteDeviceItem rdi = (RemoteDeviceItem) item;
			rdi.getBaseInfoAsync(mOnGetBaseInfoListener);
		} else {
			showErrorToast(getString(R.string.nodevice));
			onBackPressed();
		}
	}
	
	/**
	 * Invoked by RemoteDeviceItem with the fetched info; the views it writes must already exist,
	 * which initView ensures before initData starts the request.
	 */
	private RemoteDeviceItem.IGetBaseInfoListener mOnGetBaseInfoListener = new RemoteDeviceItem.IGetBaseInfoListener() {
		@Override
		public void onGetBaseInfo(RemoteDeviceItem rdi, final BaseDevInfo info) {
			updateViewByData(info);
		}
	};
	
	private void updateViewByData(BaseDevInfo info) {
		if(mCurrentWiFiSSid == null){
			mCurrentWiFiSSid = mActivity.getCurrentSsid();
		}
		if(mCurrentWiFiAuth == null){
			mCurrentWiFiAuth = mActivity.getCurrentWiFiKeyMgmt();
		}
		tv_conn_name.setText(mCurrentWiFiSSid);
		tv_conn_safe.setText(mCurrentWiFiAuth);
		// The IP comes from the DeviceInfo argument, while model, serial number and MAC come from
		// the fetched BaseDevInfo.
		tv_conn_ip.setText(device.getIpAddress());
		tv_conn_device_type.setText(info.model);
		tv_conn_serialnum.setText(info.serialnumber);
		tv_conn_mac.setText(info.mac);
	}
}
