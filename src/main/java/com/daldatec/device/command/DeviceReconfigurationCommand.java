/*
 * Command of type TYPE_DEVICE_RECONFIGURATION with a Boolean result. Its only parameter is the
 * device, put under "device" from the information. createDeviceReconfigurationInfor returns that
 * information empty, and the caller fills it before constructing.
 */
package com.daldatec.device.command;

import com.daldatec.device.model.DaldatecDevice;

public abstract class DeviceReconfigurationCommand extends CommandCallback<Boolean> {
    public DeviceReconfigurationCommand(DeviceReconfigurationInformation infor) {
        super(infor);

        this.getInputActionParams().put("device", infor.device);

    }

    public static DeviceReconfigurationInformation createDeviceReconfigurationInfor() {
        return new DeviceReconfigurationInformation();
    }

    @Override
    public int getActionType() {
        return TYPE_DEVICE_RECONFIGURATION;
    }

    public static class DeviceReconfigurationInformation extends CommandInformation {
        public DaldatecDevice device;
    }


}
