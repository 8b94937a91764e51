/*
 * One step of the device set-up flow, driven through MAIN_CONTROL. The layout lists the usual
 * causes of failure, and tapping rl_faq opens DaldatecWebViewActivity on the device FAQ page. The
 * configure button sends the flow back to the SCAN step. updateMainView sets the shared title,
 * back icon and bottom bar for this step, with the button enabled.
 */
package com.daldatec.music.fragment.configure;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldatec.music.R;
import com.daldatec.music.base.DaldatecWebViewActivity;
import com.daldatec.music.daldatec.configure.NewDeviceConfigureActivity;

/**
 * Step shown when a set-up failed: the usual causes (new_device_configure_faq), a link to the full
 * FAQ page, and the configure button, which starts the set-up again.
 */
public class NewDeviceConfigureFaqFragment extends NewDeviceConfigureBaseFragment {

	public NewDeviceConfigureFaqFragment() {
	}

	public static NewDeviceConfigureFaqFragment newInstance() {
		return new NewDeviceConfigureFaqFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.new_device_configure_faq, null);
		root.findViewById(R.id.rl_faq).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), DaldatecWebViewActivity.class);
				intent.putExtra("key_daldatec_webview", DaldatecWebViewActivity.VALUE_DEVICE_FAQ);
				startActivity(intent);
			}
		});
		return root;
	}

	@Override
	public void onClickConfigure() {
		// Goes back to scanning rather than retrying the failed step, so the whole set-up runs
		// again from its start.
		MAIN_CONTROL.goToNextStep(NewDeviceConfigureActivity.DeviceConfigureStep.SCAN);
	}

	@Override
	public void updateMainView() {
		MAIN_CONTROL.setTitleText(R.string.webview_faq_title_text);
		MAIN_CONTROL.setBackIcon(R.drawable.btn_gray_back);
		MAIN_CONTROL.setBottomBarVisibility(View.VISIBLE);
		MAIN_CONTROL.setButtonEnabled(true);
	}

	@Override
	public long getMaxTimeout() {
		return 0;
	}
}
