package com.daldatec.music.fragment.base;

import com.daldatec.device.model.POWER;
import com.daldatec.music.player.engine.ErrorType;
import com.daldatec.music.player.model.DeviceInfo;

/**
 * 播放界面，通知界面状态更新消息接口类
 */
public interface IMediaDataUpdate {
    /**
     * Each event has a form without a device and a form that names the DeviceInfo it concerns.
     * DaldatecFragment implements all of them as no-ops.
     */
    public void onPlayMusicChange();

    public void onPlayStateChange(int state);

    public void onPlayListChange();

    public void onPlayMusicChange(DeviceInfo info);

    public void onPlayStateChange(DeviceInfo info, int state);

    public void onPlayListChange(DeviceInfo info);

    public void onPlayError(ErrorType type);

    public void onActiveDeviceChange();

    public void onDeviceNumChange(DeviceInfo info, String type);

    public void onPowerStateChange(DeviceInfo info, POWER power);
}
