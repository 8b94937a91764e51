/*
 * Lets the user pick a province, city and district for a device on three linked wheels, then sends
 * that choice to a server action and straight to the device. Area data is parsed from an XML asset
 * off the main thread into mProvinceDatas. initLocationFinished then fills the wheels with the
 * first entries and fetches the device's base info. The starting location is the device's stored
 * one, else a location cached in shared preferences, else a live location request; that request's
 * listener caches its result and posts FindNewLocationTask to scroll the wheels to it. Wheel
 * callbacks keep the current indexes and names in step, refilling lower wheels whenever an upper
 * one moves.
 */
package com.daldatec.music.fragment.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.daldatec.device.DeviceCommandEnginer;
import com.daldatec.device.command.DeviceLocationCommand;
import com.daldatec.device.model.BaseDevInfo;
import com.daldatec.device.model.DeviceLocation;
import com.daldatec.device.model.DaldatecDevice;
import com.daldatec.music.R;
import com.daldatec.music.common.ui.wheel.AbstractWheel;
import com.daldatec.music.common.ui.wheel.AbstractWheelView;
import com.daldatec.music.common.ui.wheel.OnWheelChangedListener;
import com.daldatec.music.common.ui.wheel.OnWheelScrollListener;
import com.daldatec.music.common.ui.wheel.adapters.ArrayWheelAdapter;
import com.daldatec.music.common.utils.ButtonEnableTask;
import com.daldatec.music.common.utils.SharedPreferencesUtils;
import com.daldatec.music.device.DeviceItem;
import com.daldatec.music.device.DeviceManager;
import com.daldatec.music.device.remote.RemoteDeviceItem;
import com.daldatec.music.fragment.base.BottomBackFragmentBase;
import com.daldatec.music.model.CityModel;
import com.daldatec.music.model.DistrictModel;
import com.daldatec.music.model.ProvinceModel;
import com.daldatec.music.netcontrol.control.ControlManagerEngine;
import com.daldatec.music.netcontrol.control.action.UpdateDeviceLocationAction;
import com.daldatec.music.netcontrol.model.BaseObject;
import com.daldatec.music.player.model.DeviceInfo;
import com.daldatec.util.LogUtil;
import com.daldatec.util.TaskDelegate;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Acts as its own click, wheel-change and wheel-scroll listener. Each callback switches on the
 * view id to reach the matching wheel or button.
 */
public class DeviceLocatonFragment extends BottomBackFragmentBase implements View.OnClickListener, OnWheelChangedListener,
		OnWheelScrollListener {

	/**
	 * Action of the local broadcast sent after the server accepts a new location. The intent
	 * carries no extras, so receivers must reread the location themselves.
	 */
	public static final String DEVICE_LOCATION_CHANGE = "com.daldatec.music.device.newlocation";

	/**
	 * Has two uses. It is the visible item count of each wheel, and it is also a threshold:
	 * setDateAdapter makes a wheel cyclic at 5 or more items, and setNewLocationForScroll spins a
	 * wheel before stopping only when its list has more than 5 items.
	 */
	private static final int MAX_CYCLIC_NUM = 5;
	/**
	 * Duration in milliseconds of the spin started by StartIndexToWheelTask. That task stops the
	 * spin on its target index 1800 ms later, before this time runs out.
	 */
	private static final int SCROLL_DURATION_TIME = 2000;
	/**
	 * Duration of the province wheel spin shown as a busy sign while a live location request runs.
	 */
	private static final int LOCATION_DURATION_TIME = 5000;
	/**
	 * Delay before wheelAnimatedStopScroll sets the same index a second time, after the first set
	 * right after stopping.
	 */
	private static final int SECOND_SET_DELAY_TIME = 450;

	private AbstractWheelView mProviceWheel;
	private AbstractWheelView mCityWheel;
	private AbstractWheelView mDistrictWheel;
	private DeviceInfo mDeviceInfo;

	private BaseDevInfo mBaseDeviceInfo;

	/**
	 * Indexes into mProvinceDatas, into that province's city list and into that city's district
	 * list. setWheelByProvince sets mIndexCity to -1 when the province has no cities.
	 */
	private int mIndexProvice = 0;
	private int mIndexCity = 0;
	private int mIndexDistrict = 0;

	/**
	 * Text height applied to every wheel adapter in setDateAdapter. The dimension is truncated to
	 * int.
	 */
	private int mDateHeight;
	/**
	 * Each scrolling flag is true while its wheel is being dragged. While it is set, onChanged
	 * skips that wheel, so the lower wheels are rebuilt once in onScrollingFinished rather than at
	 * every item passed.
	 */
	private boolean mProvinceScrolling = false;
	private boolean mCityScrolling = false;
	private boolean mDistrictScrolling = false;

	/**
	 * True from startPhoneLocation until stopPhoneLocation or onDestroyView. While it is true,
	 * another location start and sendLocation are both ignored.
	 */
	private boolean mPending = false;
	/**
	 * Counts offline location requests in the current attempt. It is reset to 0 when an attempt
	 * starts and when it stops.
	 */
	private int mCount = 0;

	private View mPendingView;

	/**
	 * Starting location taken from the device info or the preferences cache. FindNewLocationTask
	 * falls back to it when a live request ends without a result.
	 */
	private DeviceLocation mDeviceLocation;

	/**
	 * Names that sendLocation sends. setWheelByProvince, setWheelByCity, updateDistrictsData and
	 * setNewLocation keep them current, and set them to an empty string when the matching list is
	 * empty.
	 */
	private String mCurrentProviceName;
	private String mCurrentCityName;
	private String mCurrentDistrictName;

	private LocalBroadcastManager mLocalBroadcastManager = null;

	/**
	 * Bound to the looper of the thread that creates the fragment. The location listener posts
	 * client stops and wheel updates through it.
	 */
	private Handler mHandler = new Handler();

	protected List<ProvinceModel> mProvinceDatas;// 所有省

	/**
	 * 百度定位相关代码
	 */
	protected LocationClient mLocationClient;// 定位请求客户端

	/**
	 * With anim set, spins the wheel and posts StopAndSteIndexToWheelTask to land on mIndex 1800
	 * ms later, inside the 2000 ms spin. Without anim, it posts an animated setCurrentItem to the
	 * wheel's own queue.
	 */
	class StartIndexToWheelTask implements Runnable {
		private int mIndex;
		private AbstractWheelView mWheel;
		private boolean mAnim;

		public StartIndexToWheelTask(AbstractWheelView wheel, int index, boolean anim) {
			this.mIndex = index;
			this.mWheel = wheel;
			this.mAnim = anim;
		}

		@Override
		public void run() {
			if (mAnim) {
				wheelAnimatedStartScroll(mWheel);
				mWheel.postDelayed(new StopAndSteIndexToWheelTask(mWheel, mIndex), 1800);
			} else {
				mWheel.post(new SetIndexToWheelTask(mWheel, mIndex));
			}
		}
	}

	/**
	 * Ends a spin started by StartIndexToWheelTask and lands the wheel on the stored index.
	 */
	class StopAndSteIndexToWheelTask implements Runnable {
		private int mIndex;
		private AbstractWheelView mWheel;

		public StopAndSteIndexToWheelTask(AbstractWheelView wheel, int index) {
			this.mIndex = index;
			this.mWheel = wheel;
		}

		@Override
		public void run() {
			wheelAnimatedStopScroll(mWheel, mIndex);
		}
	}

	/**
	 * Sets the wheel to its index with animation when run. Used for delayed sets and for the
	 * repeated set after a stop.
	 */
	class SetIndexToWheelTask implements Runnable {
		private int mIndex;
		private AbstractWheelView mWheel;

		public SetIndexToWheelTask(AbstractWheelView wheel, int index) {
			this.mIndex = index;
			this.mWheel = wheel;
		}

		@Override
		public void run() {
			mWheel.setCurrentItem(mIndex, true);
		}
	}

	/**
	 * Turns off cyclic mode on the given wheel when run.
	 */
	class WheelCycleTask implements Runnable {
		private AbstractWheelView mWheel;

		public WheelCycleTask(AbstractWheelView wheel) {
			this.mWheel = wheel;
		}

		@Override
		public void run() {
			mWheel.setCyclic(false);
		}
	}

	/**
	 * Moves the given wheel to the stored index with animation when run.
	 */
	class WheelCycleIndexTask implements Runnable {
		private AbstractWheelView mWheel;
		private int mIndex;

		public WheelCycleIndexTask(AbstractWheelView wheel, int index) {
			this.mWheel = wheel;
			this.mIndex = index;
		}

		@Override
		public void run() {
			mWheel.setCurrentItem(mIndex, true);
		}
	}

	/**
	 * 初始化配置省市区数据的异步任务
	 * 
	 */
	class InitDataTask extends AsyncTask<Object, Void, List<ProvinceModel>> {
		public InitDataTask() {
			super();
		}

		@Override
		protected List<ProvinceModel> doInBackground(Object... arg0) {

			// Runs off the main thread. Returns null when the asset cannot be read or parsed,
			// because initProvinceDatas catches every Throwable.
			List<ProvinceModel> provinces = initProvinceDatas();

			return provinces;
		}

		@Override
		protected void onPostExecute(List<ProvinceModel> result) {
			super.onPostExecute(result);

			// mProvinceDatas was created empty in initData before this task started, and every
			// wheel method reads this one list.
			mProvinceDatas.addAll(result);

			// A resumed fragment shows its container with animation, while one that is only added
			// shows it without. A fragment no longer added just keeps the data, and initData
			// reuses it the next time the view is built.
			if (isResumed()) {
				initLocationFinished();
				showContainer(true);
			} else if (isAdded()) {
				initLocationFinished();
				showContainerNoAnimate(true);
			}
		}
	}

	/**
	 * Handles results of one location attempt. A result from the GPS, network or cache branch
	 * fills devlocation, caches it and ends the attempt. The offline branch retries offline once,
	 * and the failure branch ends the attempt with whatever devlocation holds.
	 */
	private class LocationListener implements BDLocationListener {
		private DeviceLocation devlocation;

		/**
		 * Stops the client and clears the pending state on the handler. It then posts
		 * FindNewLocationTask to scroll the wheels to devlocation, or to mDeviceLocation when
		 * devlocation is null.
		 */
		private void stopLocation() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mLocationClient.stop();
					// 判断当前页面给不给回调
					if (isActivite()) {
						stopPhoneLocation();
					}
				}

			});
			// Posted to the same handler after the stop runnable, so the wheels move only after
			// the client has stopped and mPending is cleared.
			mHandler.postDelayed(new FindNewLocationTask(devlocation), 50);
			mCount = 0;
		}

		private void requestOfflineLocation() {
			// At most one offline request per location attempt; a further result asking for offline
			// location ends the attempt through stopLocation.
			if (mCount < 1) {
				mCount++;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mLocationClient.requestOfflineLocation();
					}

				});
			} else {
				stopLocation();
			}
		}

		@Override
		public void onReceiveLocation(BDLocation location) {

			// Receive Location
			if (location.getLocType() == 61) {
				// GPS定位结果
				devlocation = new DeviceLocation();
				// Latitude and longitude are stored as decimal strings through String.valueOf. The
				// same fields are filled identically in the cache branch below.
				devlocation.province = location.getProvince();
				devlocation.city = location.getCity();
				devlocation.district = location.getDistrict();
				devlocation.lat = String.valueOf(location.getLatitude());
				devlocation.lng = String.valueOf(location.getLongitude());
			} else if (location.getLocType() == 161) {
				// 网络定位结果
				devlocation = new DeviceLocation();
				devlocation.province = location.getProvince();
				devlocation.city = location.getCity();
				devlocation.district = location.getDistrict();
				devlocation.lat = String.valueOf(location.getLatitude());
				devlocation.lng = String.valueOf(location.getLongitude());
			} else if (location.getLocType() == 66 || location.getLocType() == 67 || location.getLocType() == 68) {
				// 改用离线定位
				requestOfflineLocation();
			} else if (location.getLocType() == 65) {
				// 缓存定位结果
				devlocation = new DeviceLocation();
				devlocation.province = location.getProvince();
				devlocation.city = location.getCity();
				devlocation.district = location.getDistrict();
				devlocation.lat = String.valueOf(location.getLatitude());
				devlocation.lng = String.valueOf(location.getLongitude());
			} else if (location.getLocType() == 62 || location.getLocType() >= 167) {
				// 定位失败
				stopLocation();
			}

			// The encoded location goes under the key devicelocation, which initLocationFromPhone
			// reads on later visits. A code that matches no branch leaves devlocation unset and
			// the attempt open.
			if (devlocation != null) {
				SharedPreferencesUtils.keepStringValue(mActivity, "devicelocation", devlocation.encode());
				// 停止并回调UI线程
				stopLocation();
			}
		}
	}

	/**
	 * The DeviceInfo goes into the arguments under device, where onAttach reads it back. This
	 * factory must be used, or getArguments() in onAttach is null.
	 */
	public static DeviceLocatonFragment getDeviceLocatonFragment(final DeviceInfo info) {
		DeviceLocatonFragment fragment = new DeviceLocatonFragment();
		Bundle argument = new Bundle();
		argument.putSerializable("device", info);
		fragment.setArguments(argument);
		return fragment;
	}

	/**
	 * 定时器更新位置
	 * 
	 */
	class FindNewLocationTask implements Runnable {
		private DeviceLocation location;

		public FindNewLocationTask(DeviceLocation location) {
			this.location = location;
		};

		@Override
		public void run() {
			// Does nothing once the page is no longer active. A null location means the attempt
			// produced nothing, so the wheels go to the starting location instead.
			if (isActivite()) {
				if (location == null) {
					LogUtil.e("-----Province:" + "location==null");
					setNewLocationForScroll(mDeviceLocation);
				} else {
					LogUtil.e("-----Province:" + location.province + " City:" + location.city + " district"
							+ location.district);
					setNewLocationForScroll(location);
				}
			}
		}
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		mDeviceInfo = (DeviceInfo) getArguments().getSerializable("device");
	}

	@Override
	public View onCreateView(LayoutInflater inflater) {
		View contentview = inflater.inflate(R.layout.device_location_select, null);
		return contentview;
	}

	@Override
	public void onDestroyView() {
		// Stops a running client so no result arrives for a destroyed view. Clearing mPending lets
		// a recreated view start locating again.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		mPending = false;
		super.onDestroyView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// initView must run before initData, because initLocationFinished, reached directly or
		// from the task, sets adapters on the wheels that initView finds.
		initTitle();

		initView();

		initData();

	}

	private void initTitle() {
		// Asks the parent not to intercept touch events, so drags on the page stay with its views.
		getView().getParent().requestDisallowInterceptTouchEvent(true);
		TextView mTitleTextView = (TextView) getView().findViewById(R.id.tv_title);
		mTitleTextView.setText(R.string.device_detail_location_title);
	}

	private void initView() {
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		mDateHeight = (int) getResources().getDimension(R.dimen.device_location_wheel_item_height);
		getView().findViewById(R.id.start_device_location).setOnClickListener(this);
		getView().findViewById(R.id.btn_ok).setOnClickListener(this);

		mProviceWheel = (AbstractWheelView) getView().findViewById(R.id.wheel_provice);
		mCityWheel = (AbstractWheelView) getView().findViewById(R.id.wheel_city);
		mDistrictWheel = (AbstractWheelView) getView().findViewById(R.id.wheel_region);

		initWheel(mProviceWheel);
		initWheel(mCityWheel);
		initWheel(mDistrictWheel);

		mProviceWheel.setWheelItemAlpha(1.0F);
		mCityWheel.setWheelItemAlpha(1.0F);
		mDistrictWheel.setWheelItemAlpha(1.0F);

		// Shown only while a live location request is pending.
		mPendingView = (TextView) getView().findViewById(R.id.tv_device_location);
		mPendingView.setVisibility(View.INVISIBLE);
	}

	private void initWheel(AbstractWheelView wheel) {
		// Each wheel starts non-cyclic. setDateAdapter later decides cyclic mode from the item
		// count.
		wheel.setVisibleItems(MAX_CYCLIC_NUM);
		wheel.setCyclic(false);
		wheel.addChangingListener(this);
		wheel.addScrollingListener(this);
	}

	/**
	 * Returns null when nothing is cached or decoding fails. A province name ending in the
	 * province or city suffix string is cut at the first occurrence of that suffix; for example, a
	 * name made of some text plus the suffix becomes that text alone. Cutting at the first
	 * occurrence also applies when the suffix appears earlier in the name.
	 */
	private DeviceLocation initLocationFromPhone() {
		DeviceLocation phoneLocation = null;
		String location = SharedPreferencesUtils.getStringValue(mActivity, "devicelocation");
		if (!TextUtils.isEmpty(location)) {
			DeviceLocation devlocation = DeviceLocation.decode(location);
			if (devlocation != null) {
				String str_province = getString(R.string.str_province);
				String str_city = getString(R.string.str_city);
				if (!TextUtils.isEmpty(devlocation.province)) {
					if (devlocation.province.endsWith(str_province)) {
						int index = devlocation.province.indexOf(str_province);
						devlocation.province = devlocation.province.substring(0, index);
					} else if (devlocation.province.endsWith(str_city)) {
						int index = devlocation.province.indexOf(str_city);
						devlocation.province = devlocation.province.substring(0, index);
					}
				}
				phoneLocation = devlocation;
			}
		}
		return phoneLocation;
	}

	private void initData() {
		// Data parsed during an earlier view of this fragment instance is reused without parsing
		// again.
		if (mProvinceDatas != null) {
			showContainer(true, false);
			initLocationFinished();
		} else {
			showContainer(false);
			mProvinceDatas = new ArrayList<ProvinceModel>();
			InitDataTask task = new InitDataTask();
			TaskDelegate.executeImediate(task);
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

	/** 获取设备的基本信息 */
	private void getDeviceBaseInfo() {
		// Only a Daldatec device known to DeviceManager can be edited; otherwise an error is shown
		// and the page closes. Base info is fetched once and then reused from mBaseDeviceInfo.
		DeviceManager manager = DeviceManager.getInstance();
		// The device is looked up by its MAC address in the device manager.
		DeviceItem item = manager.getDeviceItemByMac(mDeviceInfo.getMacAddress());
		if (mDeviceInfo.isDaldatecDevice() && item != null) {

			if (mBaseDeviceInfo != null) {
				showContainerNoAnimate(true);
				initDeviceLocation();
			} else {
				showContainer(false);
				// The cast expects the manager's item for a device of this type to be a
				// RemoteDeviceItem. The result arrives in mOnGetBaseInfoListener.
				RemoteDeviceItem remoteItem = (RemoteDeviceItem) item;
				remoteItem.getBaseInfoAsync(mOnGetBaseInfoListener);
			}
		} else {
			showErrorToast(getString(R.string.nodevice));
			onBackPressed();
		}
	}

	private void initDeviceLocation() {
		// A device location counts only if it has a province. Otherwise the phone's cached
		// location is used, and if that is also missing, a live request starts.
		DeviceLocation location = mBaseDeviceInfo.deviceLoaction;
		if (location == null || TextUtils.isEmpty(location.province)) {
			mDeviceLocation = initLocationFromPhone();
		} else {
			mDeviceLocation = location;
		}

		if (mDeviceLocation == null) {
			startPhoneLocation();
		} else {
			setNewLocation(mDeviceLocation);
		}
	}

	private void startPhoneLocation() {

		// Ignored while a request is pending or the page is inactive. Each accepted call builds a
		// new client and listener, asks for address details and sets a 2000 ms scan span.
		if (!mPending && isActivite()) {

			mPendingView.setVisibility(View.VISIBLE);
			// The province wheel spin serves as the busy sign until setNewLocationForScroll stops
			// it.
			startWheelAnimatedScroll(mProviceWheel);

			mLocationClient = new LocationClient(mActivity);
			mLocationClient.registerLocationListener(new LocationListener());

			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			option.setCoorType("gcj02");
			int span = 2000;
			option.setScanSpan(span);
			option.setIsNeedAddress(true);
			mLocationClient.setLocOption(option);
			mLocationClient.start();
			// Gives the new attempt its own single offline retry.
			mCount = 0;
			mPending = true;
		}
	}

	private void stopPhoneLocation() {
		// Only clears the pending state and hides the text. Stopping the province spin is left to
		// the scroll that follows.
		mPending = false;
		mPendingView.setVisibility(View.INVISIBLE);
	}

	private void startWheelAnimatedScroll(AbstractWheelView wheel) {
		wheel.scroll(150, LOCATION_DURATION_TIME);
	}

	private void wheelAnimatedStartScroll(AbstractWheelView wheel) {
		wheel.scroll(100, SCROLL_DURATION_TIME);
	}

	private void wheelAnimatedStopScroll(AbstractWheelView wheel, int index) {
		// Stops the spin, sets the index at once, and sets it again SECOND_SET_DELAY_TIME (450 ms)
		// later.
		wheel.stopScrolling();
		wheel.setCurrentItem(index, true);
		wheel.postDelayed(new SetIndexToWheelTask(wheel, index), SECOND_SET_DELAY_TIME);
	}

	private void sendLocation() {
		// Ignored while a live request is pending. The names may be empty strings for empty lists.
		// mCurrentDistrictName is still null if the first city had no districts and no wheel has
		// moved since.
		if (!mPending) {
			DeviceLocation location = new DeviceLocation();
			location.province = mCurrentProviceName;
			location.city = mCurrentCityName;
			location.district = mCurrentDistrictName;

			sendLocationToService(location);
			sendLocationToDevice(location);
		}
	}

	private void sendLocationToService(final DeviceLocation location) {

		UpdateDeviceLocationAction.UpdateDeviceLocationInformation infor = new UpdateDeviceLocationAction.UpdateDeviceLocationInformation();
		infor.mac = mDeviceInfo.getMacAddress();
		infor.location = location;
		// The location is also passed as the token, so success gets it back and stores it.
		infor.mToken = location;
		UpdateDeviceLocationAction action = new UpdateDeviceLocationAction(infor) {
			@Override
			public void success(Object token, BaseObject obj) {
				showSuccessToast(mActivity.getString(R.string.location_send_success));
				// Storing the sent location lets the next getDeviceBaseInfo call, which reuses
				// mBaseDeviceInfo, start from it.
				mBaseDeviceInfo.deviceLoaction = (DeviceLocation) token;

				Intent intent = new Intent(DEVICE_LOCATION_CHANGE);
				mLocalBroadcastManager.sendBroadcast(intent);

				// The page closes only if it is still attached. A failure just shows the message
				// and leaves the page open.
				if (isAdded()) {
					onBackPressed();
				}
			}

			@Override
			public void failure(Object token, int errcode, String msg) {
				showErrorToast(msg);
			}
		};
		ControlManagerEngine.getInstance(mActivity).getUtilsManager().updateDeviceLocation(action);
	}

	private void sendLocationToDevice(final DeviceLocation location) {
		DeviceLocationCommand.DeviceLocationCommandInformation infor = new DeviceLocationCommand.DeviceLocationCommandInformation();
		infor.device = new DaldatecDevice(mDeviceInfo.getIpAddress(), mDeviceInfo.getPort(), mDeviceInfo.getMacAddress());
		infor.location = location;
		// Both callbacks are empty, so the direct device command's result never reaches the UI.
		// Only the server action shows feedback.
		DeviceLocationCommand command = new DeviceLocationCommand(infor) {

			@Override
			public void success(Object token, Boolean t) {
			}

			@Override
			public void failure(Object token, String msg) {
			}
		};
		DeviceCommandEnginer.getInstance(mActivity).execute(command);
	}

	private void initLocationFinished() {

		// Fills all three wheels with the first province, its first city and that city's districts
		// as a default; getDeviceBaseInfo may then move them. It requires at least one province,
		// and a first province with at least one city. If that city has no districts, the district
		// wheel gets no adapter here.
		if (isActivite()) {
			String[] provinces = getProvicesData(mProvinceDatas);
			ArrayWheelAdapter<String> provinceAdapter = new ArrayWheelAdapter<String>(getActivity(), provinces);
			setDateAdapter(mProviceWheel, provinceAdapter);
			mIndexProvice = 0;
			mProviceWheel.setCurrentItem(mIndexProvice);
			ProvinceModel provice = mProvinceDatas.get(mIndexProvice);
			mCurrentProviceName = provice.getName();

			String[] citys = getCitysData(provice.getCityList());
			ArrayWheelAdapter<String> cityAdapter = new ArrayWheelAdapter<String>(getActivity(), citys);
			setDateAdapter(mCityWheel, cityAdapter);
			mIndexCity = 0;
			mCityWheel.setCurrentItem(mIndexCity);

			CityModel city = provice.getCityList().get(mIndexCity);
			mCurrentCityName = city.getName();

			String[] distrcits = getDistrictsData(city.getDistricts());
			if (distrcits.length > 0) {
				ArrayWheelAdapter<String> districtAdapter = new ArrayWheelAdapter<String>(getActivity(), distrcits);
				setDateAdapter(mDistrictWheel, districtAdapter);
				mIndexDistrict = 0;
				mDistrictWheel.setCurrentItem(mIndexDistrict);

				mCurrentDistrictName = distrcits[mIndexDistrict];
			}

			getDeviceBaseInfo();
		}
	}

	/**
	 * Names are copied in list order, so wheel index i always matches model index i. A null or
	 * empty list gives an empty array.
	 */
	private static String[] getProvicesData(List<ProvinceModel> provinces) {
		String[] datas;
		if (provinces != null && provinces.size() > 0) {
			datas = new String[provinces.size()];
			for (int i = 0; i < provinces.size(); i++) {
				datas[i] = provinces.get(i).getName();
			}
		} else {
			datas = new String[0];
		}
		return datas;
	}

	/**
	 * Same mapping for cities. setWheelByCity and updateDistrictsData rely on the wheel index
	 * equalling the list index.
	 */
	private static String[] getCitysData(List<CityModel> citys) {
		String[] datas;
		if (citys != null && citys.size() > 0) {
			datas = new String[citys.size()];
			for (int i = 0; i < citys.size(); i++) {
				datas[i] = citys.get(i).getName();
			}
		} else {
			datas = new String[0];
		}
		return datas;
	}

	/**
	 * Same mapping for districts. Callers install an empty adapter or skip the wheel when the
	 * result is empty.
	 */
	private static String[] getDistrictsData(List<DistrictModel> districts) {
		String[] datas;
		if (districts != null && districts.size() > 0) {
			datas = new String[districts.size()];
			for (int i = 0; i < districts.size(); i++) {
				datas[i] = districts.get(i).getName();
			}
		} else {
			datas = new String[0];
		}
		return datas;
	}

	/**
	 * Animated move used after a live request. It matches by contains, so the first model name
	 * found inside the result wins; for example, a province result of name plus suffix matches the
	 * bare name. It builds no adapters itself: the lower lists come from setWheelByProvince and
	 * setWheelByCity through the wheels' callbacks. The tasks capture indexes at creation, so
	 * later resets of mIndexCity do not change where a wheel stops.
	 */
	private void setNewLocationForScroll(final DeviceLocation location) {
		if (isActivite() && location != null && !TextUtils.isEmpty(location.province)) {
			ProvinceModel targetProvince = null;
			for (int i = 0; i < mProvinceDatas.size(); i++) {
				ProvinceModel province = mProvinceDatas.get(i);
				if (location.province.contains(province.getName())) {
					mIndexProvice = i;
					targetProvince = province;
					break;
				}
			}

			if (targetProvince != null) {
				LogUtil.e("---------------------", "Provice:" + targetProvince.getName());
				// The province wheel stops on the target at once. This also ends the busy spin
				// started by startPhoneLocation.
				wheelAnimatedStopScroll(mProviceWheel, mIndexProvice);

				CityModel targetCity = null;
				for (int i = 0; i < targetProvince.getCityList().size(); i++) {
					CityModel city = targetProvince.getCityList().get(i);
					if (location.city.contains(city.getName())) {
						mIndexCity = i;
						targetCity = city;
						break;
					}
				}

				if (targetCity != null) {
					boolean mCityAnim = false;
					// Example: with 3 cities, the city index is set at 1000 ms. With 12 cities,
					// the wheel spins at 1000 ms and stops at 1000 + 1800 = 2800 ms.
					if (targetProvince.getCityList().size() <= MAX_CYCLIC_NUM) {
						mCityWheel.postDelayed(new StartIndexToWheelTask(mCityWheel, mIndexCity, mCityAnim), 1000);
					} else {
						mCityAnim = true;
						mCityWheel.postDelayed(new StartIndexToWheelTask(mCityWheel, mIndexCity, mCityAnim), 1000);
					}

					if (!TextUtils.isEmpty(location.district)) {
						DistrictModel targetDistrict = null;
						for (int i = 0; i < targetCity.getDistricts().size(); i++) {
							DistrictModel district = targetCity.getDistricts().get(i);
							if (location.district.contains(district.getName())) {
								mIndexDistrict = i;
								targetDistrict = district;
								break;
							}
						}

						if (targetDistrict != null) {
							if (targetCity.getDistricts().size() <= MAX_CYCLIC_NUM) {
								// The district delay follows the city timing. After a spinning
								// city wheel it is 3000 ms, just after the 2800 ms city stop;
								// otherwise it is 1500 ms.
								if (mCityAnim) {
									mDistrictWheel.postDelayed(new StartIndexToWheelTask(mDistrictWheel, mIndexDistrict,
											false), 3000);
								} else {
									mDistrictWheel.postDelayed(new StartIndexToWheelTask(mDistrictWheel, mIndexDistrict,
											false), 1500);
								}
							} else {
								if (mCityAnim) {
									mDistrictWheel.postDelayed(new StartIndexToWheelTask(mDistrictWheel, mIndexDistrict,
											true), 3000);
								} else {
									mDistrictWheel.postDelayed(new StartIndexToWheelTask(mDistrictWheel, mIndexDistrict,
											true), 1500);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Moves the wheels without animation, using the same first-match contains rule. Each lower
	 * list is refilled before its index is searched, because the search walks the refreshed model
	 * list.
	 */
	private void setNewLocation(final DeviceLocation location) {
		if (isActivite() && location != null && !TextUtils.isEmpty(location.province)) {
			ProvinceModel targetProvince = null;
			for (int i = 0; i < mProvinceDatas.size(); i++) {
				ProvinceModel province = mProvinceDatas.get(i);
				if (location.province.contains(province.getName())) {
					mIndexProvice = i;
					targetProvince = province;
					break;
				}
			}

			if (targetProvince != null) {
				setWheelByProvince(mIndexProvice);
				LogUtil.e("-----------------ProvinceIndex:" + mIndexProvice + " Province:" + targetProvince.getName());
				// If the change callback runs here, updateProvinceData rebuilds the city wheel at
				// index 0. The city index must therefore be set after this line.
				mProviceWheel.setCurrentItem(mIndexProvice, false);

				CityModel targetCity = null;
				for (int i = 0; i < targetProvince.getCityList().size(); i++) {
					CityModel city = targetProvince.getCityList().get(i);
					if (location.city.contains(city.getName())) {
						mIndexCity = i;
						targetCity = city;
						break;
					}
				}

				if (targetCity != null) {
					setWheelByCity(mIndexCity);
					LogUtil.e("-----------------CityIndex:" + mIndexCity + " City:" + targetCity.getName());
					mCityWheel.setCurrentItem(mIndexCity, false);

					if (!TextUtils.isEmpty(location.district)) {
						DistrictModel targetDistrict = null;
						for (int i = 0; i < targetCity.getDistricts().size(); i++) {
							DistrictModel district = targetCity.getDistricts().get(i);
							if (location.district.contains(district.getName())) {
								mIndexDistrict = i;
								targetDistrict = district;
								break;
							}
						}

						if (targetDistrict != null) {
							// Province and city names come from setWheelByProvince and
							// setWheelByCity. The district name is set here because setWheelByCity
							// picked district 0.
							mCurrentDistrictName = targetDistrict.getName();

							LogUtil.e("-----------------DistricIndex:" + mIndexDistrict + " District:"
									+ targetDistrict.getName());
							mDistrictWheel.setCurrentItem(mIndexDistrict, false);
						}
					}
				}
			}
		}
	}

	/**
	 * Same matching as setNewLocation. When animated, the province, city and district index sets
	 * are posted at 30, 200 and 500 ms, so they land in that order.
	 */
	private void setNewLocation(final DeviceLocation location, boolean animated) {
		if (isActivite() && location != null && !TextUtils.isEmpty(location.province)) {
			ProvinceModel targetProvince = null;
			for (int i = 0; i < mProvinceDatas.size(); i++) {
				ProvinceModel province = mProvinceDatas.get(i);
				if (location.province.contains(province.getName())) {
					mIndexProvice = i;
					targetProvince = province;
					break;
				}
			}

			if (targetProvince != null) {
				setWheelByProvince(mIndexProvice);
				LogUtil.e("-----------------ProvinceIndex:" + mIndexProvice + " Province:" + targetProvince.getName());
				if (animated) {
					mProviceWheel.postDelayed(new SetIndexToWheelTask(mProviceWheel, mIndexProvice), 30);
				} else {
					mProviceWheel.setCurrentItem(mIndexProvice, false);
				}

				CityModel targetCity = null;
				for (int i = 0; i < targetProvince.getCityList().size(); i++) {
					CityModel city = targetProvince.getCityList().get(i);
					if (location.city.contains(city.getName())) {
						mIndexCity = i;
						targetCity = city;
						break;
					}
				}

				if (targetCity != null) {
					setWheelByCity(mIndexCity);
					LogUtil.e("-----------------CityIndex:" + mIndexCity + " City:" + targetCity.getName());
					if (animated) {
						mCityWheel.postDelayed(new SetIndexToWheelTask(mCityWheel, mIndexCity), 200);
					} else {
						mCityWheel.setCurrentItem(mIndexCity, false);
					}

					if (!TextUtils.isEmpty(location.district)) {
						DistrictModel targetDistrict = null;
						for (int i = 0; i < targetCity.getDistricts().size(); i++) {
							DistrictModel district = targetCity.getDistricts().get(i);
							if (location.district.contains(district.getName())) {
								mIndexDistrict = i;
								targetDistrict = district;
								break;
							}
						}

						if (targetDistrict != null) {
							mCurrentDistrictName = targetDistrict.getName();

							LogUtil.e("-----------------DistricIndex:" + mIndexDistrict + " District:"
									+ targetDistrict.getName());
							if (animated) {
								mDistrictWheel.postDelayed(new SetIndexToWheelTask(mDistrictWheel, mIndexDistrict), 500);
							} else {
								mDistrictWheel.setCurrentItem(mIndexDistrict, false);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Rebuilds the city wheel for the chosen province, resets it to its first city, then rebuilds
	 * the district wheel for that city. A province without cities sets mIndexCity to -1 and the
	 * city name to empty, and leaves the district wheel untouched.
	 */
	private void setWheelByProvince(int index) {
		ProvinceModel province = mProvinceDatas.get(index);
		mCurrentProviceName = province.getName();
		String[] citys = getCitysData(province.getCityList());
		ArrayWheelAdapter<String> cityAdapter = new ArrayWheelAdapter<String>(mActivity, citys);
		setDateAdapter(mCityWheel, cityAdapter);
		mCityWheel.setCurrentItem(0);

		if (citys.length > 0) {
			mIndexCity = mCityWheel.getCurrentItem();
			CityModel city = province.getCityList().get(mIndexCity);
			mCurrentCityName = city.getName();
		} else {
			mIndexCity = -1;
			mCurrentCityName = "";
		}

		if (mIndexCity >= 0) {
			CityModel city = province.getCityList().get(mIndexCity);

			String[] distrcits = getDistrictsData(city.getDistricts());
			if (distrcits.length > 0) {
				ArrayWheelAdapter<String> districtAdapter = new ArrayWheelAdapter<String>(getActivity(), distrcits);
				setDateAdapter(mDistrictWheel, districtAdapter);
				mIndexDistrict = 0;
				mDistrictWheel.setCurrentItem(mIndexDistrict);
				mCurrentDistrictName = distrcits[mIndexDistrict];
			} else {
				// An empty adapter keeps districts of the previous city off the wheel.
				// mIndexDistrict keeps its old value.
				ArrayWheelAdapter<String> districtAdapter = new ArrayWheelAdapter<String>(mActivity, new String[] {});
				setDateAdapter(mDistrictWheel, districtAdapter);
				mCurrentDistrictName = "";
			}
		}
	}

	private void setWheelByCity(int index) {
		// Looks up the city through mIndexProvice, so the province index must already match the
		// province wheel.
		CityModel city = mProvinceDatas.get(mIndexProvice).getCityList().get(index);
		mCurrentCityName = city.getName();
		String[] districts = getDistrictsData(city.getDistricts());
		if (districts.length > 0) {
			ArrayWheelAdapter<String> districtAdapter = new ArrayWheelAdapter<String>(mActivity, districts);
			setDateAdapter(mDistrictWheel, districtAdapter);
			mDistrictWheel.setCurrentItem(0);
			mIndexDistrict = 0;
			mCurrentDistrictName = districts[0];
		} else {
			ArrayWheelAdapter<String> districtAdapter = new ArrayWheelAdapter<String>(mActivity, new String[] {});
			setDateAdapter(mDistrictWheel, districtAdapter);
			mCurrentDistrictName = "";
		}
	}

	private void updateProvinceData() {
		if (isActivite()) {
			// Takes the index from the wheel, then cascades the refill to the city and district
			// wheels.
			mIndexProvice = mProviceWheel.getCurrentItem();
			setWheelByProvince(mIndexProvice);
		}
	}

	private void updateCitysData() {
		if (isActivite()) {
			// Takes the index from the wheel, then refills the district wheel for that city.
			mIndexCity = mCityWheel.getCurrentItem();
			setWheelByCity(mIndexCity);
		}
	}

	private void updateDistrictsData() {
		if (isActivite()) {
			mIndexDistrict = mDistrictWheel.getCurrentItem();
			// Walks the model using all three current indexes, so mIndexProvice and mIndexCity
			// must already match their wheels.
			DistrictModel district = mProvinceDatas.get(mIndexProvice).getCityList().get(mIndexCity).getDistricts()
					.get(mIndexDistrict);
			mCurrentDistrictName = district.getName();
		}
	}

	private void setDateAdapter(AbstractWheel wheel, ArrayWheelAdapter<String> adapter) {
		adapter.setTextHeight(mDateHeight);
		adapter.setSelectTextColor(getResources().getColor(R.color.lightblue));
		adapter.setTextColor(getResources().getColor(R.color.text_gray_two_color));
		adapter.setTextSize(16);
		adapter.setSelectTextSize(18);
		// Example: 4 items give a non-cyclic wheel, while 5 or more give a cyclic one.
		if (adapter.getItemsCount() >= MAX_CYCLIC_NUM) {
			wheel.setCyclic(true);
		} else {
			wheel.setCyclic(false);
		}
		wheel.setViewAdapter(adapter);
	}

	@Override
	public void onScrollingStarted(AbstractWheel wheel) {
		// Marks the dragged wheel, so onChanged leaves it alone until the drag ends.
		switch (wheel.getId()) {
		case R.id.wheel_provice:
			mProvinceScrolling = true;
			break;
		case R.id.wheel_city:
			mCityScrolling = true;
			break;
		case R.id.wheel_region:
			mDistrictScrolling = true;
			break;
		default:
			break;
		}
	}

	@Override
	public void onScrollingFinished(AbstractWheel wheel) {
		LogUtil.e("--------------onScrollingFinished--");
		// After a drag ends, the wheel's final item drives the refill of the wheels below it.
		switch (wheel.getId()) {
		case R.id.wheel_provice:
			mProvinceScrolling = false;
			updateProvinceData();
			break;
		case R.id.wheel_city:
			mCityScrolling = false;
			updateCitysData();
			break;
		case R.id.wheel_region:
			mDistrictScrolling = false;
			updateDistrictsData();
			break;
		default:
			break;
		}
	}

	@Override
	public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
		LogUtil.e("--------------onChanged--");
		// Handles index changes outside a drag, such as setCurrentItem calls. During a drag the
		// matching flag defers the work to onScrollingFinished.
		switch (wheel.getId()) {
		case R.id.wheel_provice:
			if (!mProvinceScrolling) {
				updateProvinceData();
			}
			break;
		case R.id.wheel_city:
			if (!mCityScrolling) {
				updateCitysData();
			}
			break;
		case R.id.wheel_region:
			if (!mDistrictScrolling) {
				updateDistrictsData();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onBackPressed() {
		return super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		v.postDelayed(new ButtonEnableTask(v), 500);
		switch (v.getId()) {
		case R.id.start_device_location:
			// Manual relocation. It is ignored while a request is already pending.
			startPhoneLocation();
			break;

		case R.id.btn_ok:
			// Sends the names currently chosen on the wheels.
			sendLocation();
			break;
		default:
			break;
		}
	}

	/**
	 * 解析省市区的XML数据
	 */
	protected List<ProvinceModel> initProvinceDatas() {
		// Returns null when the asset is missing or parsing throws anything. The stream is closed
		// in every case that opened it.
		List<ProvinceModel> provinceList = null;
		AssetManager asset = mActivity.getAssets();
		InputStream input = null;
		try {
			// 读取assets目录下的省市资源
			input = asset.open("china_area.xml");
			// 创建一个解析xml的工厂对象
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// 解析xml
			SAXParser parser = spf.newSAXParser();
			AddressXmlParserHandler handler = new AddressXmlParserHandler();
			// The parser reports each element to the handler, which builds the province list as it
			// goes.
			parser.parse(input, handler);
			provinceList = handler.getDataList();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return provinceList;
	}

	/**
	 * 解析省市区xml的Handler
	 * 
	 */
	public static class AddressXmlParserHandler extends DefaultHandler {
		/**
		 * Keeps one current model per level. A start tag creates a model named by its first
		 * attribute, and the matching end tag attaches it to its parent. Region must therefore sit
		 * inside City, and City inside Province.
		 */
		private List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();

		private ProvinceModel provinceModel = null;
		private CityModel cityModel = null;
		private DistrictModel districtModel = null;

		private static final String PROVINCE = "Province";
		private static final String CITY = "City";
		private static final String COUNTRY = "CountryRegion";
		private static final String DISCTRICT = "Region";

		public AddressXmlParserHandler() {

		}

		public List<ProvinceModel> getDataList() {
			return provinceList;
		}

		@Override
		public void startDocument() throws SAXException {
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			if (qName.equals(PROVINCE)) {
				provinceModel = new ProvinceModel();
				// The name is read by attribute position (the first attribute), not by attribute
				// name.
				provinceModel.setName(attributes.getValue(0));
			} else if (qName.equals(CITY)) {
				cityModel = new CityModel();
				cityModel.setName(attributes.getValue(0));
			} else if (qName.equals(DISCTRICT)) {
				districtModel = new DistrictModel();
				districtModel.setName(attributes.getValue(0));
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			if (PROVINCE.equals(qName)) {
				// Attaching on the end tag means a province is added only after all its cities are
				// complete.
				provinceList.add(provinceModel);
			} else if (CITY.equals(qName)) {
				provinceModel.getCityList().add(cityModel);
			} else if (DISCTRICT.equals(qName)) {
				cityModel.getDistricts().add(districtModel);
			}
		}
	}

	/**
	 * 拿到设备的基本信息回调
	 */
	private RemoteDeviceItem.IGetBaseInfoListener mOnGetBaseInfoListener = new RemoteDeviceItem.IGetBaseInfoListener() {

		@Override
		public void onGetBaseInfo(RemoteDeviceItem device, BaseDevInfo baseDevInfo) {
			// The result is stored so later getDeviceBaseInfo calls reuse it. A null result, or a
			// page that is added but not active, closes the page.
			mBaseDeviceInfo = baseDevInfo;
			if (mBaseDeviceInfo != null && isActivite()) {
				showContainerNoAnimate(true);
				initDeviceLocation();
			} else if (isAdded()) {
				onBackPressed();
			}
		}
	};
}
