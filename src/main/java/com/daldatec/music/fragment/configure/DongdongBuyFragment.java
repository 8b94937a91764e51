/*
 * First screen of the new-device flow. It offers two choices: configure an existing device, which
 * moves the host NewDeviceConfigureActivity to the SCAN step, or buy one. Buying fetches the shop
 * address from the server through AppManager and opens it with an ACTION_VIEW intent. A failed or
 * rejected fetch shows a network-failure toast instead.
 */
package com.daldatec.music.fragment.configure;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daldatec.music.R;
import com.daldatec.music.common.utils.ButtonEnableTask;
import com.daldatec.music.netcontrol.model.BaseUrl;
import com.daldatec.music.netcontrol.net.AppManager;
import com.daldatec.music.netcontrol.net.DataManagerEngine;
import com.daldatec.music.daldatec.configure.NewDeviceConfigureActivity;

/**
 * 接入新设备(购买Dongdong)
 */
public class DongdongBuyFragment extends NewDeviceConfigureBaseFragment implements View.OnClickListener{
	
	/**
	 * This field hides the base class's MAIN_CONTROL. The methods of this class read this copy,
	 * which onCreateView sets from getActivity().
	 */
	protected NewDeviceConfigureActivity MAIN_CONTROL;

	/**
	 * Public so the system can re-create the fragment; code creates it through newInstance().
	 */
	public DongdongBuyFragment() {}
	
	public static DongdongBuyFragment newInstance() {
		return new DongdongBuyFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MAIN_CONTROL = (NewDeviceConfigureActivity)getActivity();
		// Inflated with a null parent, so the root's XML layout params are not resolved against
		// the container.
		View root = inflater.inflate(R.layout.first_load_layout, null);
		return root;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}
	
	private void init(){
		getView().findViewById(R.id.btn_configure_device).setOnClickListener(this);
		getView().findViewById(R.id.btn_buy_device).setOnClickListener(this);
		// On API 19 and above, the top image's background is replaced with first_load_image_h.
		if (Build.VERSION.SDK_INT >= 19) {
			ImageView image_top = (ImageView) getView().findViewById(R.id.image_top);
			image_top.setBackgroundResource(R.drawable.first_load_image_h);
		}
	}

	@Override
	public void onClick(View v) {
		// Posts a ButtonEnableTask for the clicked view 500 ms later, before the switch runs,
		// whichever button was pressed.
		v.postDelayed(new ButtonEnableTask(v), 500);
		switch(v.getId()){
		case R.id.btn_configure_device:
			MAIN_CONTROL.goToNextStep(NewDeviceConfigureActivity.DeviceConfigureStep.SCAN);
			break;
		case R.id.btn_buy_device:
			getShopUrl();
			break;
		}
		
	}
	
	
	private void getShopUrl() {
		DataManagerEngine.getInstance(getActivity()).getAppManager().getShopUrl(new AppManager.ShopListener() {

			@Override
			public void onGetShopUrl(BaseUrl base) {
				// A null reply and a non-zero error code both end in the same server-failure
				// toast. Only error code 0 opens the URL.
				if (base == null) {
					showErrorToast(MAIN_CONTROL.getString(R.string.error_network_server_fail));
				} else {
					if (base.getErrorCode() == 0) {
						openShopUrl(base.mUrl);
					} else {
						showErrorToast(MAIN_CONTROL.getString(R.string.error_network_server_fail));
					}
				}
			}
		});
	}
	
	private void openShopUrl(String url) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		// The reply can arrive after the fragment is detached, and calling startActivity then
		// would throw. The check is made here, just before the call.
		if (isAdded()) {
			startActivity(intent);
		}
	}

	@Override
	public void onClickConfigure() {
		
	}

	@Override
	public void updateMainView() {
		// Called from the base onActivityCreated, which runs after onCreateView has set this
		// class's MAIN_CONTROL, so the field is non-null here.
		MAIN_CONTROL.setBottomBarVisibility(View.GONE);
		MAIN_CONTROL.setTitleText("");
		MAIN_CONTROL.setBackIcon(R.drawable.btn_white_back);
	}

	@Override
	public long getMaxTimeout() {
		// Returns 0 because this screen runs no timed step.
		return 0;
	}
	
}
