/*
 * Command of type TYPE_DEVICE_RESET with a Boolean result. The constructor puts only the
 * information's device under "device", so a null device is stored as a null value.
 */
package com.daldatec.device.command;

import com.daldatec.device.model.DaldatecDevice;

public abstract class DeviceResetCommand extends CommandCallback<Boolean> {
    public DeviceResetCommand(DeviceResetInformation infor) {
        super(infor);

        this.getInputActionParams().put("device", infor.device);

    }

    public static DeviceResetInformation createDeviceResetInfor() {
        return new DeviceResetInformation();
    }

    @Override
    public int getActionType() {
        return TYPE_DEVICE_RESET;
    }

    public static class DeviceResetInformation extends CommandInformation {
        public DaldatecDevice device;
    }


}
