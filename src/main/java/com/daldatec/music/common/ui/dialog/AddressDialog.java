/*
 * Reads every province and its city names into two index-aligned lists, then drives two wheels.
 * Turning the province wheel swaps the city wheel's items and resets it to the first city, and
 * every change rebuilds the "province city" text. The starting address is split on whitespace to
 * pick the initial items. Confirming sends the text to the user-info update only when it differs
 * from the starting text. The dialog closes after a success with error code 0, or at once when
 * nothing changed.
 */
package com.daldatec.music.common.ui.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.daldatec.music.R;
import com.daldatec.music.common.adapter.ArrayWheelAdapter;
import com.daldatec.music.common.ui.WheelView;
import com.daldatec.music.common.wheel.OnWheelChangedListener;
import com.daldatec.music.fragment.setting.DeviceLocatonFragment.AddressXmlParserHandler;
import com.daldatec.music.model.CityModel;
import com.daldatec.music.model.ProvinceModel;
import com.daldatec.music.model.UserAccountDataManager;
import com.daldatec.music.netcontrol.control.ControlManagerEngine;
import com.daldatec.music.netcontrol.control.UtilsManager;
import com.daldatec.music.netcontrol.control.action.UpdateUserInfoAction;
import com.daldatec.music.netcontrol.model.BaseObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

/**
 * Province and city wheels for the user's address, filled from the china_area.xml asset that the
 * device location screen also reads. The pick is sent, as "province city", only when it differs
 * from the starting address.
 */
public class AddressDialog extends UserAccountDialog implements OnWheelChangedListener, View.OnClickListener {

	private WheelView mViewProvince;
	private WheelView mViewCity;
	/**
	 * mProvinces.get(i) and mCities.get(i) describe the same province; each lookup below indexes
	 * both by the province wheel's current item.
	 */
	private List<String> mProvinces = new ArrayList<String>();
	private List<String[]> mCities = new ArrayList<String[]>();
	/**
	 * Null with the no-argument constructor, which leaves both wheels at their first items.
	 */
	private String mOldAddress;
	private String mAddress;

	public AddressDialog() {
	}

	public AddressDialog(String address) {
		mOldAddress = address;
	}

	@Override
	public void initViews(View view) {
		TextView title = (TextView) view.findViewById(R.id.titleimage);
		title.setText(R.string.address);
		mViewProvince = (WheelView) view.findViewById(R.id.id_province);
		mViewCity = (WheelView) view.findViewById(R.id.id_city);
		view.findViewById(R.id.leftbtn).setOnClickListener(this);
		view.findViewById(R.id.rightbtn).setOnClickListener(this);
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
	}

	@Override
	public void setUpData() {
		readAreas();
		// If no province was read there is nothing to fill. mAddress then stays null, so confirm
		// only closes.
		if (mProvinces.isEmpty()) {
			return;
		}
		// The starting address picks the wheels' items; an unknown one starts at the first.
		int provinceIndex = 0;
		int cityIndex = 0;
		if (!TextUtils.isEmpty(mOldAddress)) {
			String[] parts = mOldAddress.trim().split("\\s+");
			// An unknown province gives -1, which is clamped to 0. For "A B" the parts are A and
			// B; any words after the second are ignored.
			provinceIndex = Math.max(0, mProvinces.indexOf(parts[0]));
			if (parts.length > 1) {
				String[] cities = mCities.get(provinceIndex);
				for (int i = 0; i < cities.length; i++) {
					// There is no break, so among duplicate city names the last match wins; an
					// unmatched city keeps index 0.
					if (cities[i].equals(parts[1])) {
						cityIndex = i;
					}
				}
			}
		}
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(mActivity,
				mProvinces.toArray(new String[mProvinces.size()])));
		mViewProvince.setVisibleItems(3);
		mViewCity.setVisibleItems(3);
		mViewProvince.setCurrentItem(provinceIndex);
		updateCities();
		// This must come after updateCities, which resets the city wheel to 0 and would otherwise
		// undo the chosen city.
		mViewCity.setCurrentItem(cityIndex);
		// The starting text is rebuilt from the wheels. An address that differs from its parsed
		// form, through extra spaces or unknown names, therefore counts as changed on confirm.
		updateAddress();
	}

	/**
	 * Reads the provinces and their cities with the device location screen's parser.
	 */
	private void readAreas() {
		InputStream input = null;
		try {
			input = mActivity.getAssets().open("china_area.xml");
			AddressXmlParserHandler handler = new AddressXmlParserHandler();
			SAXParserFactory.newInstance().newSAXParser().parse(input, handler);
			for (ProvinceModel province : handler.getDataList()) {
				List<String> cities = new ArrayList<String>();
				for (CityModel city : province.getCityList()) {
					cities.add(city.getName());
				}
				// Both lists are appended together only after a province's city names are
				// collected, so a failure partway leaves them the same length.
				mProvinces.add(province.getName());
				mCities.add(cities.toArray(new String[cities.size()]));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void updateCities() {
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(mActivity,
				mCities.get(mViewProvince.getCurrentItem())));
		mViewCity.setCurrentItem(0);
	}

	private void updateAddress() {
		String province = mProvinces.get(mViewProvince.getCurrentItem());
		String[] cities = mCities.get(mViewProvince.getCurrentItem());
		// A province with no cities gives just its name.
		mAddress = cities.length == 0 ? province : province + " " + cities[mViewCity.getCurrentItem()];
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// The city list must be replaced before updateAddress reads the city wheel, since the old
		// city index may lie past the end of the new list.
		if (wheel == mViewProvince) {
			updateCities();
		}
		updateAddress();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rightbtn:
			if (mAddress != null && !mAddress.equals(mOldAddress)) {
				commitAddress();
				break;
			}
			// unchanged: just close
		case R.id.leftbtn:
			dismiss();
			break;
		default:
			break;
		}
	}

	private void commitAddress() {
		UtilsManager utilsManager = ControlManagerEngine.getInstance(mActivity).getUtilsManager();
		UpdateUserInfoAction.UpdateUserInformation infor = UpdateUserInfoAction.createUpdateUserInformation();
		infor.uid = user.mUserId;
		infor.type = UpdateUserInfoAction.ADDRESS;
		infor.upstr = mAddress;
		UpdateUserInfoAction inforAction = new UpdateUserInfoAction(infor) {

			@Override
			public void success(Object token, BaseObject obj) {
				// A reply with a non-zero error code leaves the dialog open and shows nothing.
				if (obj != null && obj.getErrorCode() == 0) {
					Toast.makeText(mActivity, obj.getErrorDescription(), Toast.LENGTH_SHORT).show();
					onResult(mAddress);
					// The stored account copy changes only after the update has succeeded.
					user.mRegLocation = mAddress;
					UserAccountDataManager.getInstance(mActivity).addCurrentAccount(user);
					dismiss();
				}
			}

			@Override
			public void failure(Object token, int errcode, String msg) {
				// On failure the dialog stays open with the pick unchanged.
				Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
			}
		};
		utilsManager.updateUserInfo(inforAction);
	}
}
