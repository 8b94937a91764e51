/*
 * Shared base for the steps of the new-device configuration flow hosted by
 * NewDeviceConfigureActivity. onAttach keeps the host as MAIN_CONTROL. onActivityCreated marks the
 * step active and calls updateMainView, so the step can set the host's title, back icon and bar;
 * onDestroyView clears the flag. The empty event methods let the host pass Wi-Fi, device and DLNA
 * events to a step, and each step overrides the ones it needs. The protected helpers drive the
 * host's shared configure button and its progress.
 */
package com.daldatec.music.fragment.configure;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.daldatec.device.model.ApInfp;
import com.daldatec.music.RootActivity;
import com.daldatec.music.fragment.base.RootFragment;
import com.daldatec.music.player.model.DeviceInfo;
import com.daldatec.music.player.model.PlayList;
import com.daldatec.music.daldatec.configure.NewDeviceConfigureActivity;

import java.util.List;

public abstract class NewDeviceConfigureBaseFragment extends RootFragment {

    protected NewDeviceConfigureActivity MAIN_CONTROL;
    private boolean isActivite = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException under any other host. It is set before onCreateView,
        // so subclasses can use it in every later callback.
        MAIN_CONTROL = (NewDeviceConfigureActivity) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The flag is set before updateMainView, so isActivite() already reads true inside it. It
        // stays true until onDestroyView, not until onDetach.
        isActivite = true;
        updateMainView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isActivite = false;
    }

    /**
     * 是否已激活
     * @return
     */
    public boolean isActivite() {
        return isActivite;
    }

    /**
     * 开始播放音乐
     */
    public void play(DeviceInfo device, PlayList playList){
        // Adds a target device to play(PlayList). It is dropped while detached, like the base
        // forwarding methods.
        if(isAdded()){
            ((RootActivity)getActivity()).play(device,playList);
        }
    }
    
    @Override
    public DeviceInfo getDeviceByMac(String mac){
        return isAdded() ? ((RootActivity)getActivity()).getDeviceByMac(mac) : null;        
    }

    public void onBackBtn(){}
    
    public void flushBtn(){}
    
    public void onQueryDeviceInfo(boolean success){};

    public void onDlnaNumberChange(DeviceInfo device, String simpleUUID){}

    public void onDevicePlayStateChange(DeviceInfo device, int state){}

    public void onWiFiScanResult(){}

    public void onWiFiCurChange(Context context){}

    public void onWiFiAuthFail(){}

    public void onDeviceApScan(List<ApInfp> lists){}

    public void onDeviceMusicChange(DeviceInfo device){}

    public abstract void onClickConfigure();
    
    public abstract void updateMainView();

    public abstract long getMaxTimeout();
    
    /**
     * These helpers call MAIN_CONTROL without an isAdded() check, so they depend on onAttach
     * having run.
     */
    protected void setConfigureButtonEnable(){
        MAIN_CONTROL.setButtonEnabled(true);
    }
    protected void setConfigureButtonDisable(){
        MAIN_CONTROL.setButtonEnabled(false);
    }
    
    protected void setConfigureButtonActive(){
        MAIN_CONTROL.setButtonActive();
    }

    /**
     * The value goes straight to the host's progress; the scan step sends values from 0 to 100.
     */
    protected void udpateButtonPercent(int value){
        MAIN_CONTROL.updateProgress(value);
    }
}
