/*
 * Shows the device-management list, built from the login user's account devices and the devices
 * found on the local network, and lets the user bind or unbind each one. onActivityCreated sets up
 * the title and adapter, then getDaldatecDeviceData runs InitDataTask. That task fills the shared
 * map and list on the UI thread and looks up each device's binder in the background. Row clicks go
 * through RoomDetailOnClick to the unbind dialog or a bind request. Their success callbacks edit
 * the same map entries and may change the current device. Device-count, name and active-device
 * callbacks keep the map and list in step after loading.
 */
package com.daldatec.music.fragment.setting;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.common.adapter.ProjectAdapter;
import com.daldatec.music.common.ui.dialog.CommonDialog;
import com.daldatec.music.fragment.base.BottomBackFragmentBase;
import com.daldatec.music.model.DaldatecDeviceInfo;
import com.daldatec.music.model.DaldatecDeviceNet;
import com.daldatec.music.model.DaldatecDeviceNetManger;
import com.daldatec.music.netcontrol.control.BindManager;
import com.daldatec.music.netcontrol.control.action.DeviceBindAction;
import com.daldatec.music.netcontrol.control.action.DeviceDeBindAction;
import com.daldatec.music.netcontrol.model.BaseObject;
import com.daldatec.music.netcontrol.model.DaldatecDevice;
import com.daldatec.music.netcontrol.model.User;
import com.daldatec.music.netcontrol.utils.TextUtil;
import com.daldatec.music.player.model.DeviceInfo;
import com.daldatec.util.TaskDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Device list merged from two sources and keyed by MAC address. Account devices come from the
 * login user's device list and carry mWANDevice. Devices found on the local network carry
 * mLANDevice. One map entry can hold both. mDaldatecDeviceList holds the same entries in display
 * order and backs the adapter.
 */
public class RoomFragment extends BottomBackFragmentBase {
	/**
	 * Made visible when the list is empty after loading or after an unbind, and hidden otherwise.
	 */
	private View mEmptyView;
	private ListView mListView;
	/**
	 * Null means not loaded yet. getDaldatecDeviceData rebuilds when it is null, reInitData resets
	 * it to null, and several callbacks return early while it is null.
	 */
	private HashMap<String, DaldatecDeviceInfo> mDaldatecDeviceMap;
	/**
	 * The adapter wraps this exact instance, so it is only ever changed in place (clear, add,
	 * remove) and never reassigned.
	 */
	private List<DaldatecDeviceInfo> mDaldatecDeviceList = new ArrayList<DaldatecDeviceInfo>();
	private ProjectAdapter<DaldatecDeviceInfo> mAdapter;
	/**
	 * Read only in onAttach; a value of zero or below is treated as not logged in by the click
	 * handler, getUserDev and toBind.
	 */
	private long mLoginUserId;
	private String mLoginNickName;

	/**
	 * OnBinding stores one of these as the bind button's tag, and RoomDetailOnClick reads it back
	 * to choose the unbind dialog, an error toast, or a bind request.
	 */
	private enum BinderType {
		MYBIND, OTHERBIND, UNBIND
	}

	/**
	 * Row binder using the holder pattern. Each inflated row gets one RoomDetailOnClick that is
	 * shared by its background and its bind button, and the listener's position is refreshed on
	 * every bind.
	 */
	ProjectAdapter.OnBindingListener listener = new ProjectAdapter.OnBindingListener() {

		@Override
		public View OnBinding(int position, View convertView) {
			DaldatecDeviceInfo info = (DaldatecDeviceInfo) mAdapter.getItem(position);
			ViewHolder holder = null;
			RoomDetailOnClick onClick = null;

			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.room_item,
						null);
				holder = new ViewHolder();
				holder.bg = convertView.findViewById(R.id.room_item_bg);
				holder.top = (TextView) convertView
						.findViewById(R.id.tv_room_item_top);
				holder.name = (TextView) convertView
						.findViewById(R.id.tv_room_item_name);
				holder.bindState = (TextView) convertView
						.findViewById(R.id.tv_room_item_bind_state);
				holder.bind = (TextView) convertView
						.findViewById(R.id.tv_bind);
				holder.bindBg = convertView.findViewById(R.id.rl_room_bind);
				
				onClick = new RoomDetailOnClick();
				holder.bindBg.setOnClickListener(onClick);
				holder.bg.setOnClickListener(onClick);
				convertView.setTag(holder);
				// A second tag, keyed by a resource id as setTag(int, Object) requires, keeps the
				// click listener on the row beside the holder in the default tag.
				convertView.setTag(holder.name.getId(),onClick);
			} else {
				holder = (ViewHolder) convertView.getTag();
				onClick = 	(RoomDetailOnClick)convertView.getTag(holder.name.getId());
			}
			
			// Needed on every bind: a recycled row's listener would otherwise still act on the
			// item it showed before.
			onClick.setPosition(position);

			String name = "";
			// The LAN name wins when both are present; entries with no LAN device fall back to the
			// account device name.
			if (info.mLANDevice != null) {
				name = info.mLANDevice.getName();
			} else {
				name = info.mWANDevice.mDeviceName;
			}
			holder.name.setText(name);

			// Reset first because a recycled view may come from row 0 or 1 with its header still
			// showing.
			holder.top.setVisibility(View.GONE);
			// Position 0 is the current device: both initDaldatecListFromHashMap and
			// onActiveDeviceChange move it to index 0. Position 1 starts the other devices.
			if (position == 0) {
				holder.top.setVisibility(View.VISIBLE);
				holder.top.setText(R.string.currentdevice);
			} else if (position == 1) {
				holder.top.setVisibility(View.VISIBLE);
				holder.top.setText(R.string.other);
			}

			long mBinderUser = info.mBinderUser;
			if (mBinderUser > 0) {

			}

			// Left empty when no binder name is known, so a recycled row's old state text is
			// cleared.
			String binderName = "";
			if (!TextUtils.isEmpty(info.mBinderName)) {
				binderName = String.format(
						getString(R.string.whobind),
						info.mBinderName);
			}

			// Any entry holding an account device shows Unbind with MYBIND. Otherwise the Bind
			// button gets OTHERBIND only for a positive binder id different from the login user.
			// Example: with login 7, binder 42 gives OTHERBIND, and binder -1 (set by getLocaldev)
			// or 7 gives UNBIND.
			if (info.mWANDevice != null) {
				holder.bindState.setText(binderName);
				holder.bindBg.setBackgroundResource(R.drawable.btn_unbind);
				holder.bind.setText(R.string.unbind);
				holder.bind.setTextColor(getResources().getColor(
						R.color.text_gray_two_color));
				holder.bindBg.setTag(BinderType.MYBIND);
			} else {
				holder.bindState.setText(binderName);
				holder.bindBg.setBackgroundResource(R.drawable.btn_bind);
				holder.bind.setText(R.string.bind);
				holder.bind.setTextColor(getResources().getColor(
						R.color.lightblue));
				holder.bindBg.setTag((mBinderUser > 0 && mBinderUser != mLoginUserId)
						? BinderType.OTHERBIND : BinderType.UNBIND);
			}

			return convertView;
		}

	};

	/**
	 * Caches the row's subviews so findViewById runs only when a row is inflated.
	 */
	class ViewHolder {
		View bg;
		TextView name;
		TextView top;
		TextView bindState;
		TextView bind;
		View bindBg;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Cached once here; nothing else in the fragment reassigns these, so a later login change
		// is not seen until the fragment attaches again.
		mLoginUserId = mActivity.getLoginUserId();
		User user = mActivity.getLoginUser();
		if (user != null) {
			mLoginNickName = mActivity.getLoginUser().mNickName;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTitle();
		// initView must come before the data load, because it creates mAdapter, which
		// getDaldatecDeviceData and InitDataTask use.
		initView();
		getDaldatecDeviceData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.list_only_content, null);
	}

	/**
	 * Account devices are registered first so getLocaldev can attach LAN info to them. Example:
	 * account A,B and LAN B,C give macs [A,B,C], with B holding both devices and C having binder
	 * -1.
	 */
	private List<String> initData() {
		List<String> macs = getUserDev();
		macs.addAll(getLocaldev());
		return macs;
	}

	class RoomDetailOnClick implements View.OnClickListener {
		int position;

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The item is fetched at click time from the position set during the last bind.
			DaldatecDeviceInfo device = (DaldatecDeviceInfo) mAdapter.getItem(position);
			switch (v.getId()) {
			case R.id.room_item_bg:
				// Details open only for devices reachable on the local network.
				if (device.mLANDevice != null) {
					RoomDetailFragment detailFragment = RoomDetailFragment
							.getRoomDetailFragment(device.mLANDevice);
					goToWithOutPlayViewFragment(detailFragment);
				} else {
					showErrorToast(getString(R.string.room_device_notinnet_text));
				}
				break;
			case R.id.rl_room_bind:
				BinderType type = (BinderType) v.getTag();
				// Checked before the switch, so none of the three bind actions runs while logged
				// out.
				if (mLoginUserId <= 0) {
					showErrorToast(getString(R.string.room_device_pleaselogin_text));
					break;
				}
				switch (type) {
				case MYBIND:
					showUnBindDialog(device);
					break;
				case OTHERBIND:
					showErrorToast(getString(R.string.room_device_bindother_text));
					break;
				case UNBIND:
					toBind(device);
					break;
				}
				break;
			default:
				break;
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
	}

	/***************************************************************************
	 * 数据获取
	 * 
	 **************************************************************************/
	private void getDaldatecDeviceData() {
		// An existing map means data is already loaded, for example after the view is recreated,
		// so it is only redisplayed. Otherwise the map is created before the task because the
		// task's onPreExecute fills it.
		if (mDaldatecDeviceMap != null) {
			showContainer(true, false);
			mAdapter.notifyDataSetChanged();
		} else {
			showContainer(false);
			mDaldatecDeviceMap = new HashMap<String, DaldatecDeviceInfo>();
			InitDataTask task = new InitDataTask();
			TaskDelegate.executeImediate(task);
			
		}

	}

	/**
	 * Runs on the background thread and makes a blocking lookup. It is skipped when macs is empty
	 * or isDaldatecWifiConnected() is true. It returns true only when the lookup gives back at least
	 * one entry.
	 */
	private boolean initSimpleDaldatecDevice(List<String> macs) {
		if ((macs.size() > 0) && (!isDaldatecWifiConnected())) {
			DaldatecDeviceNetManger manager = DaldatecDeviceNetManger
					.getInstance(mActivity);
			List<DaldatecDeviceNet> netDevices = manager
					.getDaldatecNetByMacSync(macs);
			if (netDevices.size() > 0) {
				for (DaldatecDeviceNet device : netDevices) {
					DaldatecDeviceInfo daldatecInfo = mDaldatecDeviceMap
							.get(device.mDeviceMac);
					// Returned MACs that have no map entry are ignored.
					if (daldatecInfo != null) {
						daldatecInfo.mBinderUser = device.mUserid;
						daldatecInfo.mBinderName = device.mNickName;
					}
				}
				// Returns true as soon as the lookup returned anything, even if no entry matched.
				return true;
			}

		}

		return false;
	}

	/**
	 * Clears the list and nulls the map so getDaldatecDeviceData rebuilds both from scratch.
	 */
	public void reInitData() {
		mDaldatecDeviceList.clear();
		mDaldatecDeviceMap = null;
		getDaldatecDeviceData();
	}

	/**
	 * Appends without clearing, so callers start from an empty list. The current device's entry
	 * goes to index 0, and the rest follow in the map's iteration order, which HashMap leaves
	 * unspecified.
	 */
	public void initDaldatecListFromHashMap() {
		Iterator<Map.Entry<String, DaldatecDeviceInfo>> i = mDaldatecDeviceMap.entrySet()
				.iterator();
		DeviceInfo curinfo = getCurrentDevice();
		while (i.hasNext()) {
			Map.Entry<String, DaldatecDeviceInfo> item = i.next();
			DaldatecDeviceInfo info = item.getValue();
			String mac = item.getKey();
			if (curinfo != null) {
				if (mac.equals(curinfo.getMacAddress())) {
					mDaldatecDeviceList.add(0, info);
					continue;
				}
			}
			mDaldatecDeviceList.add(info);
		}

	}

	/**
	 * Returns an empty list when logged out or when the activity has no device list. Each account
	 * device becomes a map entry whose binder is the device's own user id.
	 */
	private List<String> getUserDev() {
		List<String> macs = new ArrayList<String>();

		if (mLoginUserId > 0) {
			List<DaldatecDevice> devices = mActivity.getUserDevices();
			if (devices != null) {
				for (DaldatecDevice device : devices) {
					macs.add(device.mDeviceMac);
					DaldatecDeviceInfo info = new DaldatecDeviceInfo();
					info.mWANDevice = device;
					info.mBinderUser = device.mUserid;
					mDaldatecDeviceMap.put(device.mDeviceMac, info);
				}
			}
		}

		return macs;
	}

	/**
	 * Returns only MACs new to the map, so a device already known from the account is not looked
	 * up a second time. New LAN-only entries get binder -1 until a lookup fills it.
	 */
	private List<String> getLocaldev() {
		List<String> macs = new ArrayList<String>();
		List<DeviceInfo> devs = getDaldatecDevices();
		if (devs != null) {
			for (DeviceInfo info : devs) {
				DaldatecDeviceInfo daldatecInfo = mDaldatecDeviceMap.get(info
						.getMacAddress());
				if (daldatecInfo != null) {
					daldatecInfo.mLANDevice = info;
				} else {
					daldatecInfo = new DaldatecDeviceInfo();
					daldatecInfo.mLANDevice = info;
					daldatecInfo.mBinderUser = -1;
					mDaldatecDeviceMap.put(info.getMacAddress(), daldatecInfo);
					macs.add(info.getMacAddress());
				}
			}
		}
		return macs;
	}

	private void initTitle() {
		TextView title = (TextView) getView().findViewById(R.id.tv_title);
		title.setText(R.string.devicemanagement);
		setBottomVisibility(false);
	}

	private void initView() {
		ImageView addButton = (ImageView) getView().findViewById(
				R.id.iv_right_icon);
		addButton.setVisibility(View.VISIBLE);
		mEmptyView = getView().findViewById(R.id.internalEmpty);
		mListView = (ListView) getView().findViewById(R.id.lv_channel);
		mAdapter = new ProjectAdapter<DaldatecDeviceInfo>(mDaldatecDeviceList);
		mAdapter.setOnBindingListener(listener);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * The entry travels in the dialog's mToken and is read back when the right (confirm) button is
	 * pressed; the left button only dismisses.
	 */
	private void showUnBindDialog(DaldatecDeviceInfo device) {
		CommonDialog dialog = CommonDialog.newInstance(getActivity(),
				getString(R.string.room_unbind_text),
				getString(R.string.btn_cancel),
				getString(R.string.btn_confirm));
		dialog.isShowIcon(false);
		dialog.mToken = device;
		dialog.setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {
			@Override
			public void onRightBtnClick(Dialog dialog) {
				dialog.dismiss();
				CommonDialog commonDialog = (CommonDialog) dialog;
				toDebind((DaldatecDeviceInfo) commonDialog.mToken);

			}

			@Override
			public void onLeftBtnClick(Dialog dialog) {
				dialog.dismiss();

			}
		});
		dialog.show();
	}

	/************************************************************************
	 *
	 * 绑定解绑 关联 listener
	 * 
	 ***********************************************************************/

	private void bindSuccess(DaldatecDevice device) {
		// Stamps the server's device with the login user. The new info object only carries values
		// into deviceBindStateChange and is not added to the map.
		device.mUserid = mLoginUserId;
		DaldatecDeviceInfo info = new DaldatecDeviceInfo();
		info.mBinderName = mLoginNickName;
		info.mBinderUser = mLoginUserId;
		info.mWANDevice = device;

		if (mDaldatecDeviceMap != null) {
			DaldatecDeviceInfo findinfo = mDaldatecDeviceMap
					.get(device.mDeviceMac);
			// The existing entry is updated and redrawn only while the fragment is active.
			if ((findinfo != null) && isActivite()) {
				findinfo.mWANDevice = device;
				findinfo.mBinderUser = mLoginUserId;
				findinfo.mBinderName = mLoginNickName;
				mAdapter.notifyDataSetChanged();
			}
		}

		deviceBindStateChange(info);
	}

	/**
	 * Copies the binder id onto the map entry and its account device, and drops entries that have
	 * no LAN device through selectOneDevice. The activity is notified in every case, so
	 * device.mWANDevice must be non-null on entry.
	 */
	private void deviceBindStateChange(DaldatecDeviceInfo device) {
		if (mDaldatecDeviceMap != null) {
			DaldatecDeviceInfo info = mDaldatecDeviceMap
					.get(device.mWANDevice.mDeviceMac);
			info.mBinderUser = device.mBinderUser;
			if (info.mWANDevice == null) {
				info.mWANDevice = device.mWANDevice;
			} else {
				info.mWANDevice.mUserid = device.mBinderUser;
			}

			if (info.mLANDevice == null) {
				selectOneDevice(info);
			}
		}
		mActivity.onBindStateChange(device.mWANDevice);
	}

	private void debindSuccess(Object token) {
		DaldatecDeviceInfo info = (DaldatecDeviceInfo) token;
		info.mBinderUser = -1;
		info.mBinderName = "";
		deviceBindStateChange(info);

		// Cleared only after deviceBindStateChange, which reads the MAC from mWANDevice; the row
		// then shows the Bind button.
		info.mWANDevice = null;
		mAdapter.notifyDataSetChanged();
		if (mDaldatecDeviceList.size() > 0) {
			mEmptyView.setVisibility(View.GONE);
		} else {
			mEmptyView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Removes the entry. If it was the current device, a replacement is picked: first the entry
	 * bound to the login user, else the first entry's LAN device, else none. Example: with login
	 * 7, list [X binder -1, Y binder 7] selects Y.
	 */
	private void selectOneDevice(DaldatecDeviceInfo info) {
		mDaldatecDeviceMap.remove(info.mWANDevice.mDeviceMac);
		mDaldatecDeviceList.remove(info);
		DeviceInfo selectdev = getCurrentDevice();

		if (selectdev == null) {
			return;
		} else {
			if (!selectdev.getMacAddress().equals(info.mWANDevice.mDeviceMac)) {
				return;
			}
		}
		DaldatecDeviceInfo nextinfo = null;
		if (mDaldatecDeviceList.size() != 0) {
			for (DaldatecDeviceInfo daldatecInfo : mDaldatecDeviceList) {
				if (daldatecInfo.mBinderUser == mLoginUserId) {
					nextinfo = daldatecInfo;
					break;
				}
			}

			if (nextinfo != null) {
				setCurrentDevice(nextinfo.mWANDevice.conver());
			} else {
				setCurrentDevice(mDaldatecDeviceList.get(0).mLANDevice);
			}

		} else {
			setCurrentDevice(null);
		}

	}

	/**
	 * The MAC comes from the account device when present, else from the LAN device. The entry is
	 * passed as the token and handed back to the success callback.
	 */
	private void toDebind(DaldatecDeviceInfo device) {
		DeviceDeBindAction.DeviceDeBindInformation deBind = new DeviceDeBindAction.DeviceDeBindInformation();
		deBind.userId = mLoginUserId;
		if (device.mWANDevice != null) {
			deBind.macaddress = device.mWANDevice.mDeviceMac;
		} else {
			deBind.macaddress = device.mLANDevice.getMacAddress();
		}

		deBind.mToken = device;

		BindManager manager = BindManager.getInstance(getActivity());
		showLoading();
		manager.deviceDebind(new DeviceDeBindAction(deBind) {
			@Override
			public void success(Object token, BaseObject obj) {
				hideLoading();
				showSuccessToast(obj.getErrorDescription());
				// The server's description is shown first, then the local map and list are updated
				// from the returned token.
				debindSuccess(token);
			}

			@Override
			public void failure(Object token, int errcode, String msg) {
				hideLoading();
				showErrorToast(msg);

			}
		});
	}

	/**
	 * Refuses once the account already lists 5 or more devices. The LAN MAC and name are used when
	 * present, else the account device's.
	 */
	private void toBind(DaldatecDeviceInfo device) {
		DeviceBindAction.DeviceBindInformation bind = new DeviceBindAction.DeviceBindInformation();
		bind.userId = mLoginUserId;

		// 如果是登录用户 有5个绑定数量
		if (mLoginUserId > 0) {
			List<DaldatecDevice> list = mActivity.getUserDevices();
			if (list.size() >= 5) {
				showErrorToast(getString(R.string.str_user_bind_max));
				return;
			}

		}

		String mac = "";
		String devname = "";
		if (device.mLANDevice != null) {
			mac = device.mLANDevice.getMacAddress();
			devname = device.mLANDevice.getName();
		} else {
			mac = device.mWANDevice.getDeviceMac();
			devname = device.mWANDevice.getDeviceName();
		}
		bind.macaddress = mac;
		bind.mdevname = devname;
		bind.mToken = device;
		showLoading();
		BindManager manager = BindManager.getInstance(getActivity());
		manager.deviceBind(new DeviceBindAction(bind) {

			@Override
			public void success(Object token, DaldatecDevice device) {
				hideLoading();
				showSuccessToast(device.getErrorDescription());
				bindSuccess(device);

			}

			@Override
			public void failure(Object token, int errcode, String msg) {
				hideLoading();
				showErrorToast(msg);

			}

		});

	}

	/***************************************************************************
	 * 排序
	 **************************************************************************/

	@Override
	public void onActiveDeviceChange() {
		super.onActiveDeviceChange();
		// Moves the current device's entry to the front so OnBinding labels it. Index 0 (already
		// first) and -1 (not listed) leave the list as is. Example: index 3 is removed and
		// reinserted at 0.
		DeviceInfo activedev = getCurrentDevice();
		if (activedev != null) {
			DaldatecDeviceInfo active = mDaldatecDeviceMap.get(activedev
					.getMacAddress());
			if (active != null) {
				int index = mDaldatecDeviceList.indexOf(active);
				if (index > 0) {
					mDaldatecDeviceList.remove(active);
					mDaldatecDeviceList.add(0, active);
					mAdapter.notifyDataSetChanged();
				}
			}

		}
	}

	@Override
	public void onDeviceNameChange(String mac, String newname) {
		// All three name fields are updated so the name OnBinding reads is current whichever
		// device is present.
		if (mDaldatecDeviceMap != null) {
			DaldatecDeviceInfo rogendevice = mDaldatecDeviceMap.get(mac);
			if (rogendevice != null) {
				rogendevice.mDeviceName = newname;
				if (rogendevice.mWANDevice != null) {
					rogendevice.mWANDevice.mDeviceName = newname;
				}
				if (rogendevice.mLANDevice != null) {
					rogendevice.mLANDevice.setName(newname);
				}

				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/***************************************************************************
	 * 设备变动
	 **************************************************************************/

	@Override
	public void onDeviceNumChange(DeviceInfo info, String type) {
		// "removedevice" means a device left the network. Other types treat info as a device that
		// appeared, attaching it to its entry or adding a new entry whose binder is then fetched.
		super.onDeviceNumChange(info, type);
		if (mDaldatecDeviceMap == null) {
			return;
		}
		if (info == null) {
			return;
		}

		if ("removedevice".equals(type)) {
			DaldatecDeviceInfo daldatecInfo = mDaldatecDeviceMap.get(info
					.getMacAddress());
			if (daldatecInfo != null) {
				long userid = mActivity.getLoginUserId();
				if (daldatecInfo.mWANDevice != null) {
					// An entry bound to the login user stays listed as account-only; any other
					// entry is dropped from the map and the list.
					if (daldatecInfo.mWANDevice.getUserId() == userid) {
						daldatecInfo.mLANDevice = null;
						mAdapter.notifyDataSetChanged();
						return;
					}
				}

				mDaldatecDeviceMap.remove(daldatecInfo.mLANDevice.getMacAddress());
				mDaldatecDeviceList.remove(daldatecInfo);

			}

		} else {
			DaldatecDeviceInfo daldatecInfo = mDaldatecDeviceMap.get(info
					.getMacAddress());
			if (daldatecInfo != null) {
				daldatecInfo.mLANDevice = info;
			} else {
				// mBinderUser keeps its default until DataTask fills it in.
				daldatecInfo = new DaldatecDeviceInfo();
				daldatecInfo.mLANDevice = info;
				mDaldatecDeviceMap.put(info.getMacAddress(), daldatecInfo);
				mDaldatecDeviceList.add(daldatecInfo);

				// 开启异步加载绑定信息
				DataTask task = new DataTask(info.getMacAddress());
				TaskDelegate.executeImediate(task);

			}
		}
		mAdapter.notifyDataSetChanged();

	}

	/**
	 * Builds the map and the list on the UI thread and looks up binders off it. onPostExecute
	 * touches views only while the fragment is still attached or active.
	 */
	class InitDataTask extends AsyncTask<Object, Void, Boolean> {
		/**
		 * Produced on the UI thread in onPreExecute and read in doInBackground, which AsyncTask
		 * runs afterwards.
		 */
		private List<String> mMacs;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mMacs = initData();
			initDaldatecListFromHashMap();
			mAdapter.notifyDataSetChanged();
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			return initSimpleDaldatecDevice(mMacs);

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Animated when resumed, unanimated when only added, and skipped when neither.
			if (RoomFragment.this.isResumed()) {
				RoomFragment.this.showContainer(true);
			} else if (RoomFragment.this.isAdded()) {
				RoomFragment.this.showContainerNoAnimate(true);
			}

			if (RoomFragment.this.isActivite()) {
				if ((mDaldatecDeviceList != null) && (mDaldatecDeviceList.size() > 0)) {
					mEmptyView.setVisibility(View.GONE);
				} else {
					mEmptyView.setVisibility(View.VISIBLE);
				}

				mAdapter.notifyDataSetChanged();
			}

		}
	}

	/***********************************************************************
	 * 单设备获取绑定状态任务
	 *
	 */
	class DataTask extends AsyncTask<Object, Void, String> {
		/**
		 * Looks up the binder for one MAC and returns that MAC only when an entry was updated,
		 * else null; onPostExecute redraws only for a non-empty result.
		 */
		public String mAddressMac;

		public DataTask(String mac) {
			mAddressMac = mac;
		}

		@Override
		protected String doInBackground(Object... arg0) {
			List<String> macs = new ArrayList<String>();
			macs.add(mAddressMac);
			DaldatecDeviceNetManger manager = DaldatecDeviceNetManger
					.getInstance(mActivity);

			List<DaldatecDeviceNet> netDevices = manager
					.getDaldatecNetByMacSync(macs);
			if (netDevices.size() > 0) {
				// Only the first returned record is used.
				DaldatecDeviceNet device = netDevices.get(0);
				DaldatecDeviceInfo daldatecInfo = mDaldatecDeviceMap
						.get(device.mDeviceMac);
				if (daldatecInfo != null) {
					daldatecInfo.mBinderUser = device.mUserid;
					daldatecInfo.mBinderName = device.mNickName;
					return mAddressMac;
				}
				return null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (!TextUtil.isEmpty(result)) {
				mAdapter.notifyDataSetChanged();
			}
		}

	}
}
