/*
 * Lists each device's hot alerts in an expandable list, with one group per device and that
 * device's alerts as its children. The flow starts in onActivityCreated: the views and adapter are
 * built, then InitDataTask takes the device list from MainActivity and fetches each device's
 * alerts off the UI thread, keyed by MAC, before showList fills the adapter. mDeviceInfos and
 * mDeviceDatas hold the fragment's state, and the adapter keeps its own copies, so each change is
 * pushed back with setGroup/setData or notifyDataSetChanged. Toggling an alert sends a request
 * through operateHotAlert. Changes made in the detail fragment come back through the two
 * listeners, which patch the cached list and write it to storage with StoreAlertListTask.
 */
package com.daldatec.music.fragment.remind;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldatec.music.MainActivity;
import com.daldatec.music.R;
import com.daldatec.music.common.ui.MyToggle;
import com.daldatec.music.common.utils.Functions;
import com.daldatec.music.common.utils.cache.ImageUtil;
import com.daldatec.music.fragment.base.BottomBackFragmentBase;
import com.daldatec.music.model.DaldatecDeviceInfo;
import com.daldatec.music.netcontrol.control.ControlManagerEngine;
import com.daldatec.music.netcontrol.control.UtilsManager;
import com.daldatec.music.netcontrol.control.action.OperateAlertAction;
import com.daldatec.music.netcontrol.data.DataBaseManager;
import com.daldatec.music.netcontrol.model.BaseObject;
import com.daldatec.music.netcontrol.model.SimpleAlert;
import com.daldatec.music.netcontrol.model.SimpleAlertList;
import com.daldatec.music.netcontrol.net.DataManagerEngine;
import com.daldatec.music.netcontrol.net.DeviceManager;
import com.daldatec.music.player.model.DeviceInfo;
import com.daldatec.util.TaskDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RemindHotFragment extends BottomBackFragmentBase {
	private TextView mEmptyView = null;
	private ExpandableListView mExpandListView;
	private ArrayList<DaldatecDeviceInfo> mDeviceInfos = null;
	/**
	 * Alert lists keyed by device MAC; a device whose fetch failed has no entry. Null until the
	 * first load starts, which getDaldatecDeviceData uses to decide whether to fetch.
	 */
	private HashMap<String, SimpleAlertList> mDeviceDatas = null;
	private HotAlertDeviceAdpater mApdater;
	private ImageUtil mImageLoader;

	@Override
	public View onCreateView(LayoutInflater inflater) {
		// Recreated on every view creation, so onPreExecute and the listeners always see the list
		// for the current view.
		mDeviceInfos = new ArrayList<DaldatecDeviceInfo>();
		mImageLoader = ImageUtil.getInstance(getActivity());
		return inflater.inflate(R.layout.remind_sub_hot_fragment, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTitle();
		initView();
		initListViewApdater();
		// Must run after initListViewApdater, because both branches of the load push data into
		// mApdater.
		getDaldatecDeviceData();
	}

	private void getDaldatecDeviceData() {
		// A non-null map means a load already ran or is running in this instance, so the cached
		// data is reused and no second task is started.
		if (mDeviceDatas != null) {
			showContainer(true, false);
			mApdater.setGroup(mDeviceInfos);
			mApdater.setData(mDeviceDatas);
		} else {
			showContainer(false);
			// Created before the task starts so onPostExecute can clear and fill it in place.
			mDeviceDatas = new HashMap<String, SimpleAlertList>();
			InitDataTask task = new InitDataTask();
			TaskDelegate.executeImediate(task);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the shared collections and empties the adapter so nothing from the old view is
		// shown or bound after it is destroyed.
		mDeviceDatas.clear();
		mDeviceInfos.clear();
		mApdater.setGroup(null);
		mApdater.setData(null);
	}

	private void initTitle() {
		final TextView title = (TextView) getView().findViewById(R.id.tv_title);
		title.setText(R.string.remind_hot_title);
	}

	private void initView() {
		mExpandListView = (ExpandableListView) getView().findViewById(R.id.lv_channel);
		mExpandListView.setFocusable(false);
		mEmptyView = ((TextView) getView().findViewById(R.id.internalEmpty));
		mExpandListView.setEmptyView(mEmptyView);
		// Returning true consumes the click, replacing the default handling; groups expand without
		// animation and collapse when already open.
		mExpandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				if (parent.isGroupExpanded(groupPosition)) {
					parent.collapseGroup(groupPosition);
				} else {
					parent.expandGroup(groupPosition, false);
				}
				return true;
			}
		});
	}

	private void initListViewApdater() {
		mApdater = new HotAlertDeviceAdpater(getActivity());
		mExpandListView.setAdapter(mApdater);
	}

	private void showList() {
		// Devices exist but no alert list loaded (for example, two devices and an empty map): the
		// list is hidden and the network error text shows through the empty view.
		if (mDeviceDatas.size() == 0 && mDeviceInfos.size() > 0) {
			mApdater.setGroup(null);
			mEmptyView.setText(R.string.error_network_connect_fail);
		} else if (mDeviceInfos.size() == 0) {
			mApdater.setGroup(null);
			mEmptyView.setText(R.string.remind_no_device);
		} else {
			mApdater.setGroup(mDeviceInfos);
			mApdater.setData(mDeviceDatas);
			// Only the first group, which onPreExecute makes the current device, is opened
			// automatically.
			mExpandListView.expandGroup(0, true);
		}
	}

	/**
	 * Adapter over its own copies of the device list and alert map. Group ids are positions, and
	 * children are resolved by looking up the group's MAC in mData.
	 */
	class HotAlertDeviceAdpater extends BaseExpandableListAdapter implements ExpandableListAdapter {
		private static final int GROUP_ITEM_RESOURCE = R.layout.remind_sub_hot_group_view;
		private static final int CHILD_ITEM_RESOURCE = R.layout.remind_sub_hot_group_item_view;
		private ArrayList<DaldatecDeviceInfo> mGroup;
		private HashMap<String, SimpleAlertList> mData;
		private String mNumberOpenChar = null;
		private Context context;

		public HotAlertDeviceAdpater(Context context) {
			this.context = context;
			mGroup = new ArrayList<DaldatecDeviceInfo>();
			mData = new HashMap<String, SimpleAlertList>();
			// Suffix added after the enabled count in each group header.
			mNumberOpenChar = context.getString(R.string.remind_has_open);
		}

		/**
		 * Copies the given devices into the adapter's list; null empties it. Either way the list
		 * view is told to rebind.
		 */
		public void setGroup(ArrayList<DaldatecDeviceInfo> group) {
			mGroup.clear();
			if (group != null) {
				mGroup.addAll(group);
			}
			notifyDataSetChanged();
		}

		public void setData(HashMap<String, SimpleAlertList> data) {
			mData.clear();
			if (data != null) {
				mData.putAll(data);
			}
			notifyDataSetChanged();
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		/**
		 * Rows are recycled. A new row gets one HotToggleStateListener, stored as the view's tag,
		 * that serves both the toggle and the row click. Each bind updates that listener's
		 * positions, so it always acts on the alert currently shown in the row.
		 */
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			SimpleAlert hotAlert = (SimpleAlert) getChild(groupPosition, childPosition);
			HotToggleStateListener hotToggleListener = null;
			if (null == convertView) {
				hotToggleListener = new HotToggleStateListener();
				convertView = View.inflate(context, CHILD_ITEM_RESOURCE, null);

				MyToggle toggle = (MyToggle) convertView.findViewById(R.id.remind_hot_toggle);
				toggle.setImageRes(R.drawable.mytoggle_2, R.drawable.mytoggle_3, R.drawable.mytoggle_1);
				toggle.setOnToggleStateListener(hotToggleListener);
				convertView.setOnClickListener(hotToggleListener);
				convertView.setTag(hotToggleListener);
			} else {
				hotToggleListener = (HotToggleStateListener) convertView.getTag();
			}
			hotToggleListener.setPosition(groupPosition, childPosition);

			TextView name = (TextView) convertView.findViewById(R.id.remind_hot_name);
			TextView desc = (TextView) convertView.findViewById(R.id.remind_hot_desc);
			MyToggle toggle = (MyToggle) convertView.findViewById(R.id.remind_hot_toggle);
			TextView source = (TextView) convertView.findViewById(R.id.remind_hot_source);
			TextView time = (TextView) convertView.findViewById(R.id.remind_hot_time);

			// The toggle is redrawn from enable on every bind, which is how a refresh after a
			// failed request returns the toggle to its stored state.
			if (hotAlert.enable == 1) {
				toggle.setToggleState(true);
			} else {
				toggle.setToggleState(false);
			}
			// Index 2 of getCompoundDrawables is the right-hand drawable, so the layout must
			// define one; it is shown only when triggerSource is 1.
			if (hotAlert.triggerSource == 1) {
				source.getCompoundDrawables()[2].setVisible(true, true);
			} else {
				source.getCompoundDrawables()[2].setVisible(false, true);
			}

			ImageView logo = (ImageView) convertView.findViewById(R.id.remind_hot_image);
			mImageLoader.loadSmallImage(logo, hotAlert.logo);
			name.setText(hotAlert.remindName);
			desc.setText(hotAlert.description);

			// Builds the label text followed by begin and end joined by a hyphen, with both times
			// formatted by Functions.convertTime.
			String beginTime = Functions.convertTime(false, hotAlert.beginTime);
			String endTime = Functions.convertTime(false, hotAlert.endTime);
			StringBuilder sTime = new StringBuilder();
			sTime.append(RemindHotFragment.this.getString(R.string.str_remind_time_text)).append(beginTime).append("-")
					.append(endTime);
			time.setText(sTime.toString());
			return convertView;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			DaldatecDeviceInfo info = (DaldatecDeviceInfo) getGroup(groupPosition);
			View view = null;
			if (null == convertView) {
				view = View.inflate(context, GROUP_ITEM_RESOURCE, null);
			} else {
				view = convertView;
			}
			TextView nameView = (TextView) view.findViewById(R.id.remind_group_name);
			TextView numberView = (TextView) view.findViewById(R.id.remind_group_number);
			ImageView expandIcon = (ImageView) view.findViewById(R.id.remind_group_expand);
			// Counts the group's enabled alerts for the header. For example, three alerts with
			// enable 1, 0, 1 give "(2" plus the suffix plus ")".
			List<SimpleAlert> lists = getChilds(groupPosition);
			int openCount = 0;
			for (SimpleAlert hotAlert : lists) {
				if (hotAlert.enable == 1) {
					openCount++;
				}
			}
			nameView.setText(info.mDeviceName);
			numberView.setText("(" + openCount + mNumberOpenChar + ")");
			if (isExpanded) {
				expandIcon.setImageResource(R.drawable.remind_goup_up_icon);
			} else {
				expandIcon.setImageResource(R.drawable.remind_goup_down_icon);
			}
			return view;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mGroup.get(groupPosition);
		}

		/**
		 * Looks the group up by getMacAddress and returns an empty list when no alerts were
		 * loaded, so callers can iterate without a null check.
		 */
		public List<SimpleAlert> getChilds(int groupPosition) {
			DaldatecDeviceInfo info = mGroup.get(groupPosition);
			SimpleAlertList childs = mData.get(info.getMacAddress());
			// devices whose alerts could not be loaded have no entry
			if (childs == null) {
				return new ArrayList<SimpleAlert>();
			}
			return childs.getItems();
		}

		/**
		 * Chooses the MAC from the LAN device when there is one and otherwise from the WAN device.
		 * The group must have an entry in mData, which holds whenever the child came from a count
		 * greater than zero.
		 */
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			DaldatecDeviceInfo info = mGroup.get(groupPosition);
			String mac = null;
			if (info.mLANDevice == null) {
				mac = info.mWANDevice.mDeviceMac;
			} else {
				mac = info.mLANDevice.getMacAddress();
			}

			SimpleAlertList childs = mData.get(mac);
			return childs.getItems().get(childPosition);
		}

		@Override
		public int getGroupCount() {

			return mGroup.size();
		}

		/**
		 * Uses the same LAN-or-WAN MAC choice as getChild and returns 0 for a device with no
		 * loaded list, so its group shows no children.
		 */
		@Override
		public int getChildrenCount(int groupPosition) {
			DaldatecDeviceInfo info = mGroup.get(groupPosition);
			String mac = null;
			if (info.mLANDevice == null) {
				mac = info.mWANDevice.mDeviceMac;
			} else {
				mac = info.mLANDevice.getMacAddress();
			}
			SimpleAlertList child = mData.get(mac);
			if (child == null) {
				return 0;
			} else {
				return child.getItems().size();
			}
		}
	}

	/**
	 * One instance per recycled child row. The positions are rewritten on every bind, so they
	 * always refer to the row's current alert.
	 */
	class HotToggleStateListener implements MyToggle.OnToggleStateListener, View.OnClickListener {
		int groupPosition;
		int childPosition;
		public void setPosition(int groupPosition, int childPosition) {
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		@Override
		public void onToggleState(boolean state) {
			int enable = 0;
			if (state) {
				enable = 1;
			}
			operateHotAlert(groupPosition, (SimpleAlert) mApdater.getChild(groupPosition, childPosition), enable);
		}

		@Override
		public void onClick(View v) {
			boolean isShowChannel = false;
			// Rows at child positions 1 and 3 open the detail fragment with the channel flag set;
			// all other rows open it with the flag cleared.
			if(childPosition == 1 || childPosition == 3) {
				isShowChannel = true;
			}
			SimpleAlert alert = (SimpleAlert) mApdater.getChild(groupPosition, childPosition);
			DaldatecDeviceInfo infp = (DaldatecDeviceInfo) mApdater.getGroup(groupPosition);
			RemindHotAlertDetailFragment fragment = RemindHotAlertDetailFragment.getRemindAlertDetailFragment(
					infp.convertToDeviceInfo(), alert,isShowChannel);
			// Registers both listeners so edits made in the detail fragment are written back into
			// this list.
			fragment.setEnableOrDisableListener(mHotAlertEnableListener);
			fragment.setTimeDurationListener(mHotAlertTimeDurationListener);
			goToWithOutPlayViewFragment(fragment);
		}

	}

	/**
	 * Sends an enable or disable request for one alert, and only when the group's device has a
	 * non-empty MAC. The token map carries the group position, alert and MAC back to the callbacks
	 * so they can update the right cached list.
	 */
	private void operateHotAlert(final int groupPosition, SimpleAlert alert, final int enable) {
		DaldatecDeviceInfo info = (DaldatecDeviceInfo) mApdater.getGroup(groupPosition);
		if (!TextUtils.isEmpty(info.getMacAddress())) {
			UtilsManager utilsManger = ControlManagerEngine.getInstance(mActivity).getUtilsManager();
			OperateAlertAction.OperateAlertInformation infor = OperateAlertAction.createOpenAlarmInformation();
			infor.remindid = alert.remindId;
			infor.enable = enable;
			infor.macaddr = info.getMacAddress();
			infor.remindcat = alert.remindCat;
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("position", groupPosition);
			map.put("hotalert", alert);
			map.put("mac", info.getMacAddress());
			infor.mToken = map;
			OperateAlertAction operateAction = new OperateAlertAction(infor) {

				@Override
				public void success(Object token, BaseObject obj) {
					// error code 10113 is handled like a success
					if (obj != null
							&& (obj.getErrorCode() == 0 || obj.getErrorCode() == 10113)) {
						HashMap<String, Object> map = (HashMap<String, Object>) token;
						SimpleAlert alert = (SimpleAlert) map.get("hotalert");
						int groupposition = (Integer) map.get("position");
						String mac = (String) map.get("mac");
						if (alert.enable == 0) {
							alert.enable = 1;
						} else {
							alert.enable = 0;
						}
						// Guards against the group list having shrunk while the request was in
						// flight.
						if (groupposition < mApdater.getGroupCount()) {
							SimpleAlertList alertList = new SimpleAlertList();
							List<SimpleAlert> items = mApdater.getChilds(groupposition);
							alertList.alerts = items;
							alertList.setErrorCode(0);
							StoreAlertListTask task = new StoreAlertListTask(mac, alertList);
							TaskDelegate.execute(task);
						}

					} else if (obj != null) {
						showErrorToast(obj.getErrorDescription());
					}
					// The list is refreshed on both outcomes while the fragment is active, so the
					// toggles are redrawn from each alert's enable value.
					if (RemindHotFragment.this.isActivite()) {
						mApdater.notifyDataSetChanged();
					}
				}

				@Override
				public void failure(Object token, int errcode, String msg) {
					RemindHotFragment.this.showErrorToast(msg);
					if (RemindHotFragment.this.isActivite()) {
						mApdater.notifyDataSetChanged();
					}
				}

			};
			utilsManger.operateAlert(operateAction);
		}
	}

	/**
	 * Runs in three steps. The first builds the device order on the UI thread, the second fetches
	 * alerts for a snapshot of that order in the background, and the third publishes the result on
	 * the UI thread.
	 */
	class InitDataTask extends AsyncTask<Object, Void, HashMap<String, SimpleAlertList>> {
		private DeviceInfo mCurrentInfo = null;
		private ArrayList<DaldatecDeviceInfo> localDevices = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDeviceInfos.clear();
			
			// Assumes the host is MainActivity. A null device list leaves mDeviceInfos empty,
			// which showList reports as no device.
			List<DaldatecDeviceInfo> infos = ((MainActivity)RemindHotFragment.this.getActivity()).getDeviceArrayList();
			if(infos != null){
				mDeviceInfos.addAll(infos);
			}
			
			// move the current device to the top of the list
			mCurrentInfo = getCurrentDevice();
			DaldatecDeviceInfo currentDaldatecInfo = null;
			// Finds the current device by MAC, but only records it when it is not already first.
			// For example, with [A, B, C] and current device C at index 2, the list becomes [C, A,
			// B]; if A is current, nothing moves.
			if (mCurrentInfo != null) {
				for (int index = 0; index < mDeviceInfos.size(); index++) {
					DaldatecDeviceInfo devInfo = mDeviceInfos.get(index);
					if (mCurrentInfo.getMacAddress().equals(devInfo.getMacAddress())) {
						if (index != 0) {
							currentDaldatecInfo = devInfo;
						}
						break;
					}
				}
			}

			if (currentDaldatecInfo != null) {
				mDeviceInfos.remove(currentDaldatecInfo);
				mDeviceInfos.add(0, currentDaldatecInfo);
			}

			// The background loop iterates this snapshot rather than mDeviceInfos, so later
			// changes on the UI thread cannot disturb it.
			localDevices = new ArrayList<DaldatecDeviceInfo>();
			localDevices.addAll(mDeviceInfos);
		}

		@Override
		protected HashMap<String, SimpleAlertList> doInBackground(Object... arg0) {
			HashMap<String, SimpleAlertList> result = new HashMap<String, SimpleAlertList>();
			DeviceManager manager = DataManagerEngine.getInstance(mActivity).getDeviceManager();
			SimpleAlertList list = null;
			for (DaldatecDeviceInfo devInfo : localDevices) {
				list = manager.getHotAlertsSync(devInfo.mMacAddress);
				// Only lists with error code 0 are kept. A device whose fetch returns null or an
				// error simply has no key, which getChildrenCount turns into zero children.
				if (list != null && list.getErrorCode() == 0) {
					result.put(devInfo.mMacAddress, list);
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(HashMap<String, SimpleAlertList> result) {
			super.onPostExecute(result);
			mDeviceDatas.clear();
			if (result != null) {
				mDeviceDatas.putAll(result);
			}
			// A resumed fragment shows the container with animation and one that is only attached
			// shows it without. A detached fragment keeps the data but shows nothing.
			if (RemindHotFragment.this.isResumed()) {
				showContainer(true);
				showList();
			} else if (RemindHotFragment.this.isAdded()) {
				showContainerNoAnimate(true);
				showList();
			}
		}
	}

	/**
	 * Writes one device's alert list to storage through DataBaseManager in the background; it
	 * returns nothing and changes no UI.
	 */
	class StoreAlertListTask extends AsyncTask<Object, Void, Void> {
		private SimpleAlertList mHotAlert;
		private String mMac;

		public StoreAlertListTask(String mac, SimpleAlertList list) {
			mMac = mac;
			mHotAlert = list;
		}

		@Override
		protected Void doInBackground(Object... params) {
			DataBaseManager.getInstance(mActivity).storeHotAlertListToFile(mMac, mHotAlert);
			return null;
		}

	}
	
	/**
	 * Called when the detail fragment changes an alert's time range. Finds the group by MAC,
	 * replaces the cached alert that has the same remindId, and stores the device's list. When the
	 * MAC matches no device, only the list is refreshed.
	 */
	private RemindHotAlertDetailFragment.RemindTimeDurationChangeListener mHotAlertTimeDurationListener = new RemindHotAlertDetailFragment.RemindTimeDurationChangeListener() {
		
		@Override
		public void onTimeDurationChange(String mac, SimpleAlert alert) {
			if (alert != null) {
				int groupPosition = -1;
				for (int index = 0; index < mDeviceInfos.size(); index++) {
					DaldatecDeviceInfo info = mDeviceInfos.get(index);
					if (info.getMacAddress().equals(mac)) {
						groupPosition = index;
						break;
					}
				}

				if (groupPosition != -1) {
					List<SimpleAlert> items = mApdater.getChilds(groupPosition);
					for (int index = 0; index < items.size(); index++) {
						SimpleAlert sourceAlert = items.get(index);
						if (sourceAlert.remindId == alert.remindId) {
							// Replacing the entry in the list returned by getChilds updates what
							// the adapter shows, because it is the list held for that MAC in the
							// adapter's map.
							items.set(index, alert);
							break;
						}
					}
					SimpleAlertList alertList = new SimpleAlertList();
					alertList.alerts = items;
					alertList.setErrorCode(0);
					StoreAlertListTask task = new StoreAlertListTask(mac, alertList);
					TaskDelegate.execute(task);
				}
				mApdater.notifyDataSetChanged();
			}
		}
	};
	
	/**
	 * Same lookup, replace and store sequence as the time-range listener, run when the detail
	 * fragment enables or disables an alert. The refresh then redraws the toggle and the group's
	 * enabled count.
	 */
	private RemindHotAlertDetailFragment.RemindEnableOrDisableListener mHotAlertEnableListener = new RemindHotAlertDetailFragment.RemindEnableOrDisableListener() {
		
		@Override
		public void onEnableOrDisableAlert(String mac, SimpleAlert alert) {
			if (alert != null) {
				int groupPosition = -1;
				for (int index = 0; index < mDeviceInfos.size(); index++) {
					DaldatecDeviceInfo info = mDeviceInfos.get(index);
					if (info.getMacAddress().equals(mac)) {
						groupPosition = index;
						break;
					}
				}

				if (groupPosition != -1) {
					List<SimpleAlert> items = mApdater.getChilds(groupPosition);
					for (int index = 0; index < items.size(); index++) {
						SimpleAlert sourceAlert = items.get(index);
						if (sourceAlert.remindId == alert.remindId) {
							items.set(index, alert);
							break;
						}
					}

					SimpleAlertList alertList = new SimpleAlertList();
					alertList.alerts = items;
					alertList.setErrorCode(0);
					StoreAlertListTask task = new StoreAlertListTask(mac, alertList);
					TaskDelegate.execute(task);
				}
				mApdater.notifyDataSetChanged();
			}
		}
	};
	
}
