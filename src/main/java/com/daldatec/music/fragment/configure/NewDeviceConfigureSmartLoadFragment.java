/*
 * Guide step of the configuration flow. It first shows an intro view. Tapping the underlined
 * detail link swaps in a detail view, shows the bottom bar and starts an arrow moving down 20 px
 * on a 1500 ms loop. The conf_btn view and onClickConfigure both call goToStartFragment. That
 * moves the host to START with its scan results only when Wi-Fi is enabled, and otherwise shows an
 * open-Wi-Fi toast.
 */
package com.daldatec.music.fragment.configure;

import android.app.Activity;
import android.graphics.Paint;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.daldatec.configure.NewDeviceConfigureActivity;

import java.util.List;

public class NewDeviceConfigureSmartLoadFragment extends NewDeviceConfigureBaseFragment {
    private static final String LOGTAG = NewDeviceConfigureSmartLoadFragment.class.getSimpleName();

    private View mLoadFirstView = null;
    private View mLoadFirstDetailView = null;
    private View mArrow = null;

    public static NewDeviceConfigureSmartLoadFragment newInstance(){
        return new NewDeviceConfigureSmartLoadFragment();
    }
    /**
     * Only calls super; the base onAttach sets MAIN_CONTROL.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(
                R.layout.new_configure_smart_load_layout, container,
                false);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        showFirstView();
    }

    private void initView(){
        TextView tv = (TextView)getView().findViewById(R.id.first_device_light_detail);
        tv.setOnClickListener(mClickListener);
        // setFlags replaces all the paint's flags, which clears anti-aliasing, so the next line
        // turns it back on.
        tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
        tv.getPaint().setAntiAlias(true);
        getView().findViewById(R.id.conf_btn).setOnClickListener(mClickListener);
        mLoadFirstView = getView().findViewById(R.id.configure_first);
        mLoadFirstDetailView = getView().findViewById(R.id.configure_detail);
        mArrow = getView().findViewById(R.id.pzh_pic_two);
    }

    private void showFirstView(){
        // The intro view hides the host's bottom bar, and the detail view shows it again.
        MAIN_CONTROL.setBottomBarVisibility(View.GONE);
        mLoadFirstView.setVisibility(View.VISIBLE);
        mLoadFirstDetailView.setVisibility(View.GONE);
    }

    private void showFirstDetailView(){
        MAIN_CONTROL.setBottomBarVisibility(View.VISIBLE);
        mLoadFirstView.setVisibility(View.GONE);
        mLoadFirstDetailView.setVisibility(View.VISIBLE);

        // Cancels any running loop first, so repeated taps restart the 0-to-20 px motion from the
        // top.
        mArrow.clearAnimation();
        TranslateAnimation icon1Anim = new TranslateAnimation(0, 0, 0, 20);
        icon1Anim.setDuration(1500);
        icon1Anim.setRepeatCount(Animation.INFINITE);
        icon1Anim.setRepeatMode(Animation.RESTART);
        mArrow.startAnimation(icon1Anim);
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.first_device_light_detail:
                    showFirstDetailView();
                    break;
                case R.id.conf_btn:
                    goToStartFragment();
                    break;
            }
        }
    }; 
    
    private void goToStartFragment() {
        // Only WIFI_STATE_ENABLED proceeds. The enabling, disabling and unknown states get the
        // same toast as disabled.
        int wifiState = MAIN_CONTROL.getWiFiManager().getWifiState();
        if(wifiState == WifiManager.WIFI_STATE_ENABLED){
            // START receives the host's current list as it is, with no size check.
            List<ScanResult> deviceSsid = MAIN_CONTROL.getScanResults();
            MAIN_CONTROL.setConfigureDeviceMac(deviceSsid);
            MAIN_CONTROL.goToNextStep(NewDeviceConfigureActivity.DeviceConfigureStep.START,deviceSsid);
        }else{
            showErrorToast(getResources().getString(R.string.configure_device_text_open_wifi));
        }

    }

    @Override
    public void updateMainView() {
        // Bottom-bar visibility is left to showFirstView and showFirstDetailView, which set it per
        // view.
        MAIN_CONTROL.setTitleText(R.string.insertdevice);
        MAIN_CONTROL.setBackIcon(R.drawable.btn_gray_back);
    }

    @Override
    public long getMaxTimeout() {
        // Returns 0 because this step sets no timer.
        return 0;
    }

    @Override
    public void onClickConfigure() {
        goToStartFragment();
    }
    
}
