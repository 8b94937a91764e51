/*
 * Command of type TYPE_DEVICE_GET_CLOSE_TIME whose result arrives as a Long. Only the device goes
 * into the parameter map, under "device". It is read once from the information that
 * createDeviceCloseTimeInfor creates empty.
 */
package com.daldatec.device.command;

import com.daldatec.device.model.DaldatecDevice;

public abstract class DeviceGetCloseTimeCommand extends CommandCallback<Long> {

    public DeviceGetCloseTimeCommand(DeviceGetCloseTimeInformation infor) {
        super(infor);

        this.getInputActionParams().put("device", infor.device);
    }

    public static DeviceGetCloseTimeInformation createDeviceCloseTimeInfor() {
        return new DeviceGetCloseTimeInformation();
    }

    @Override
    public int getActionType() {
        return TYPE_DEVICE_GET_CLOSE_TIME;
    }

    public static class DeviceGetCloseTimeInformation extends CommandInformation {
        public DaldatecDevice device;
    }
}
