/*
 * Lets the user set a device's treble and bass, each to one of three levels (+1, 0, -1), on two
 * wheels, then sends the pair to the device. onAttach reads the DeviceInfo from the arguments and
 * builds the three wheel labels. onActivityCreated binds the wheels first, then presets them from
 * the device's cached base info. Wheel changes keep the treble and bass fields current, and
 * confirm sends them as one command and closes the screen.
 */
package com.daldatec.music.fragment.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daldatec.device.DeviceCommandEnginer;
import com.daldatec.device.command.DeviceBassAndTrebleCommand;
import com.daldatec.device.model.BaseDevInfo;
import com.daldatec.device.model.DaldatecDevice;
import com.daldatec.music.R;
import com.daldatec.music.common.ui.wheel.AbstractWheel;
import com.daldatec.music.common.ui.wheel.OnWheelChangedListener;
import com.daldatec.music.common.ui.wheel.adapters.ArrayWheelAdapter;
import com.daldatec.music.common.ui.wheel.adapters.WheelViewAdapter;
import com.daldatec.music.device.DeviceItem;
import com.daldatec.music.device.DeviceManager;
import com.daldatec.music.device.remote.RemoteDeviceItem;
import com.daldatec.music.fragment.base.BottomBackFragmentBase;
import com.daldatec.music.player.model.DeviceInfo;

public class EQFragment extends BottomBackFragmentBase implements
		OnWheelChangedListener, View.OnClickListener {
	private DeviceInfo mDeviceInfo;
	/**
	 * Wheel labels in order: index 0 is the +1 level, 1 is 0, and 2 is -1.
	 */
	private String[] arr = null;
	/**
	 * Used by setDateAdapter as both the height and the width of each wheel cell.
	 */
	private int dateHeight;
	private AbstractWheel trebleView, bassView;
	/**
	 * Levels in the range -1..1, not wheel indexes; onChanged converts with 1 - index.
	 */
	private int treble, bass;
	/**
	 * Copied from the DeviceInfo in initData and used to address the command on confirm.
	 */
	private String ip, port;

	/**
	 * Create the fragment through this factory: onAttach reads the DeviceInfo back from the
	 * "device" argument and needs it present.
	 */
	public static EQFragment getEQFragment(DeviceInfo deviceInfo) {
		EQFragment mEQFragment = new EQFragment();
		Bundle data = new Bundle();
		data.putSerializable("device", deviceInfo);
		mEQFragment.setArguments(data);
		return mEQFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mDeviceInfo = (DeviceInfo) getArguments().getSerializable("device");
		arr = new String[3];
		arr[0] = getString(R.string.eq_more);
		arr[1] = getString(R.string.eq_normal);
		arr[2] = getString(R.string.eq_less);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTitle();
		// initView must run before initData, because initData moves the wheels that initView
		// binds.
		initView();
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater) {
		dateHeight = (int) getResources().getDimension(R.dimen.title_height);
		return inflater.inflate(R.layout.fragment_eq, null);
	}

	private void initTitle() {
		((TextView) getView().findViewById(R.id.tv_title)).setText(R.string.eq);
		this.setBottomVisibility(false);
	}

	private void initView() {
		View layout = getView();
		trebleView = (AbstractWheel) layout.findViewById(R.id.hour);
		bassView = (AbstractWheel) layout.findViewById(R.id.minute);
		layout.findViewById(R.id.reset).setOnClickListener(this);
		layout.findViewById(R.id.confirm).setOnClickListener(this);
		ArrayWheelAdapter<String> dadapter = new ArrayWheelAdapter<String>(
				mActivity, arr);
		dadapter.setTextSize(16);
		// Both wheels share one adapter instance, so its text size, cell size and colour apply to
		// both.
		setDateAdapter(trebleView, dadapter);
		setDateAdapter(bassView, dadapter);
		// Only a starting position; initData sets the real one right after.
		trebleView.setCurrentItem(0);
		bassView.setCurrentItem(0);
	}

	/**
	 * Non-cyclic, so scrolling stops at the +1 and -1 ends. Registering this fragment lets
	 * onChanged hear both wheels and tell them apart by view id.
	 */
	private void setDateAdapter(AbstractWheel weal, WheelViewAdapter adaper) {
		adaper.setTextHeight(dateHeight);
		adaper.setTextWidth(dateHeight);
		adaper.setSelectTextColor(getResources().getColor(R.color.lightblue));
		weal.setViewAdapter(adaper);
		weal.setCyclic(false);
		weal.addChangingListener(this);
	}

	private void initData() {
		DeviceManager manager = DeviceManager.getInstance();
		DeviceItem deviceItem = manager.getDeviceItemByMac(mDeviceInfo
				.getMacAddress());
		// The device is no longer known to the manager, so leave the screen.
		if (deviceItem == null) {
			onBackPressed();
			return;
		}
		RemoteDeviceItem item = (RemoteDeviceItem) deviceItem;
		// If no base info comes back, treble and bass stay 0 and both wheels still move to the
		// middle item below.
		BaseDevInfo dinfo = item.getBaseInfoSync();
		if (dinfo == null) {
			onBackPressed();
		} else {
			ip = mDeviceInfo.getIpAddress();
			port = mDeviceInfo.getPort();
			treble = dinfo.devicetreble;
			bass = dinfo.devicebass;
		}
		// wheel items run from +1 (index 0) down to -1 (index 2)
		trebleView.setCurrentItem(1 - treble);
		bassView.setCurrentItem(1 - bass);
	}

	@Override
	public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
		switch (wheel.getId()) {
		case R.id.hour:
			treble = 1 - newValue;
			break;
		case R.id.minute:
			bass = 1 - newValue;
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reset:
			// Both levels are already 0, so there is nothing to move.
			if (treble == 0 && bass == 0) {
				return;
			}
			treble = 0;
			bass = 0;
			// With both levels at 0, this is index 1, the middle item, reached with animation.
			trebleView.setCurrentItem(treble + 1, true);
			bassView.setCurrentItem(bass + 1, true);
			break;
		case R.id.confirm:
			DeviceCommandEnginer utilsManager = DeviceCommandEnginer
					.getInstance(mActivity);
			DeviceBassAndTrebleCommand.DeviceLocationCommandInformation info = new DeviceBassAndTrebleCommand.DeviceLocationCommandInformation();
			info.treble = treble;
			info.bass = bass;
			info.device = new DaldatecDevice(ip, port);
			utilsManager.execute(new DeviceBassAndTrebleCommand(info) {

				@Override
				public void success(Object token, Boolean obj) {
					DeviceManager manager = DeviceManager.getInstance();
					DeviceItem deviceItem = manager
							.getDeviceItemByMac(mDeviceInfo.getMacAddress());
					if (deviceItem == null) {
						return;
					}
					RemoteDeviceItem item = (RemoteDeviceItem) deviceItem;
					BaseDevInfo dinfo = item.getBaseInfoSync();
					if (dinfo != null) {
						dinfo.devicebass = bass;
						dinfo.devicetreble = treble;
					}
				}

				@Override
				public void failure(Object token, String error) {
				}
			});
			// Closes at once and does not wait for the command's result.
			onBackPressed();
			break;
		default:
			break;
		}
	}
}
