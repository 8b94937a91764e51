/*
 * Wi-Fi scan step of the configuration flow. It asks the host to scan, animates the configure
 * button's progress from 0 to 100 over 4000 ms, and then waits for a result or a timeout. Host
 * scan events arrive through onWiFiScanResult and are handed to a Handler, which together with the
 * timeout message decides the outcome. A non-empty MAIN_CONTROL.getScanResults() list moves the
 * host to the START step after 500 ms. An empty list at the deadline shows the failure view,
 * re-enables the button, and may warn that scan results cannot be read. onClickConfigure restarts
 * the whole scan.
 */
package com.daldatec.music.fragment.configure;

import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldatec.music.R;
import com.daldatec.music.common.utils.TimeCountUtil;
import com.daldatec.music.daldatec.configure.NewDeviceConfigureActivity;

import java.util.ArrayList;
import java.util.List;

public class NewDeviceConfigureScanFragment extends
        NewDeviceConfigureBaseFragment {

    /**
     * Message codes for mHandler: a host scan result, and the 4000 ms deadline.
     */
    private static final int WIFISCANRESULT = 0;
    private static final int WIFISCANTIMEOUT = 1;

    private View mScanView = null;
    private View mScanFailView = null;

    private TimeCountUtil mPercentUtil = null;

    public static NewDeviceConfigureScanFragment newInstance() {
        return new NewDeviceConfigureScanFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(
                R.layout.new_fragment_configure_device_scan_layout, container,
                false);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the pending timeout, result messages and any delayed START post, so none of them
        // runs against a destroyed view.
        mHandler.removeCallbacksAndMessages(null);
        if (mPercentUtil != null) {
            mPercentUtil.uninit();
        }
    }

    private void initData() {
        // Created once per view on the main looper, reporting through mPercent. It is released in
        // onDestroyView.
        mPercentUtil = new TimeCountUtil(getActivity().getMainLooper(),
                mPercent, 100);
        mPercentUtil.init();
        setConfigureButtonActive();
        startWifiScan();
    }

    private void initView() {
        mScanView = getView().findViewById(R.id.scaning);
        mScanFailView = getView().findViewById(R.id.scanfail);
    }

    private void showScanView() {
        mScanView.setVisibility(View.VISIBLE);
        mScanFailView.setVisibility(View.GONE);
    }

    private void showScanFailView() {
        mScanView.setVisibility(View.GONE);
        mScanFailView.setVisibility(View.VISIBLE);
    }

    private void startWifiScan() {
        showScanView();
        // Drops any earlier deadline or pending START post, so a restart from onClickConfigure
        // gets a full 4000 ms.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessageDelayed(WIFISCANTIMEOUT, 4000L);
        MAIN_CONTROL.startScanWifi();
        // Progress restarts from 0 over the same 4000 ms span as the timeout, so a full bar
        // coincides with the deadline.
        mPercentUtil.reset(0, 4000);
        mPercentUtil.start();
    }

    private void wifiScanResult() {
        ArrayList<ScanResult> deviceSsid = MAIN_CONTROL.getScanResults();
        // On success, progress is frozen at 100 and the timeout is cancelled, then START follows
        // 500 ms later.
        if (deviceSsid.size() > 0) {
            mPercentUtil.stop();
            mPercent.onPercent(100);
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goToStartFragment();
                }
            }, 500);
        } else {
            // keep rescanning until the timeout message fires
            if (mHandler.hasMessages(WIFISCANTIMEOUT)) {
                MAIN_CONTROL.startScanWifi();
            }
        }
    }

    private void onWifiScanTimeout() {
        ArrayList<ScanResult> deviceSsid = MAIN_CONTROL.getScanResults();
        // Progress is forced to 100 and all pending messages are cleared before the outcome is
        // chosen, on both paths.
        mPercentUtil.stop();
        mPercent.onPercent(100);
        mHandler.removeCallbacksAndMessages(null);
        // Results that arrived just before the deadline still count as a success.
        if (deviceSsid.size() > 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goToStartFragment();
                }
            }, 500);
        } else {
            // Failure re-enables the host's configure button; onClickConfigure restarts the scan
            // from this screen.
            setConfigureButtonEnable();
            showScanFailView();
            // Reads the system's full scan list, unlike the filtered MAIN_CONTROL.getScanResults()
            // used to judge success.
            List<ScanResult> allSsids = MAIN_CONTROL.getWiFiManager()
                    .getScanResults();
            // a single placeholder result or none at all means scan results are not accessible
            if (allSsids.size() == 1) {
                // With exactly one result, the toast shows only if its BSSID or frequency matches
                // the values checked here. With two or more results, no toast is shown.
                ScanResult result = allSsids.get(0);
                if ("00:00:00:00:00:00".equals(result.BSSID)
                        || result.frequency == 1000000) {
                    showErrorToast(MAIN_CONTROL.getString(R.string.configure_wifi_scan_auth_no_get));
                }
            } else if (allSsids.size() == 0) {
                showErrorToast(MAIN_CONTROL.getString(R.string.configure_wifi_scan_auth_no_get));
            }
        }
    }

    @Override
    public void onClickConfigure() {
        setConfigureButtonActive();
        startWifiScan();
    }

    @Override
    public void onWiFiScanResult() {
        // Removing first collapses a burst of result events into a single pending WIFISCANRESULT.
        mHandler.removeMessages(WIFISCANRESULT);
        mHandler.sendEmptyMessage(WIFISCANRESULT);
    }

    @Override
    public void updateMainView() {
    }

    @Override
    public long getMaxTimeout() {
        // Matches the 4000 ms deadline used in startWifiScan.
        return 4000L;
    }

    private void goToStartFragment() {
        // Reads the host's results again at transition time, so results gathered during the 500 ms
        // wait are included.
        List<ScanResult> deviceSsid = MAIN_CONTROL.getScanResults();
        MAIN_CONTROL.setConfigureDeviceMac(deviceSsid);
        MAIN_CONTROL.goToNextStep(NewDeviceConfigureActivity.DeviceConfigureStep.START, deviceSsid);
    }

    private TimeCountUtil.INotifyPercent mPercent = new TimeCountUtil.INotifyPercent() {
        @Override
        public void onPercent(int percent) {
            udpateButtonPercent(percent);
        }
    };
    /**
     * Handler() binds to the looper of the thread that constructs the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // isAdded() drops messages delivered after detach; onDestroyView also clears the
            // queue.
            if (isAdded()) {
                switch (msg.what) {
                    case WIFISCANRESULT:
                        wifiScanResult();
                        break;
                    case WIFISCANTIMEOUT:
                        onWifiScanTimeout();
                        break;
                }
            }
        }
    };
}
