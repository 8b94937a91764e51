/*
 * Command of type TYPE_DEVICE_GET_MUSICLIST whose result arrives as a String. The constructor puts
 * only the device under "device", taken from the information that createDeviceMusicListInfor
 * creates empty.
 */
package com.daldatec.device.command;

import com.daldatec.device.model.DaldatecDevice;

public abstract class DeviceMusicListCommand extends CommandCallback<String> {

    public DeviceMusicListCommand(DeviceMusicLisInformation infor) {
        super(infor);

        this.getInputActionParams().put("device", infor.device);
    }

    public static DeviceMusicLisInformation createDeviceMusicListInfor() {
        return new DeviceMusicLisInformation();
    }

    @Override
    public int getActionType() {
        return TYPE_DEVICE_GET_MUSICLIST;
    }

    public static class DeviceMusicLisInformation extends CommandInformation {
        public DaldatecDevice device;
    }
}
