/*
 * Command of type TYPE_DEVICE_DETAIL whose result is a ConfigureDeviceInfo. The constructor puts
 * device and timeout into the parameter map under their own names.
 */
package com.daldatec.device.command;

import com.daldatec.device.model.ConfigureDeviceInfo;
import com.daldatec.device.model.DaldatecDevice;

public abstract class DeviceDetailCommand extends CommandCallback<ConfigureDeviceInfo> {
    public DeviceDetailCommand(DeviceDetailInformation infor) {
        super(infor);

        this.getInputActionParams().put("device", infor.device);
        this.getInputActionParams().put("timeout", infor.timeout);

    }

    public static DeviceDetailInformation createDeviceDetailInfor() {
        return new DeviceDetailInformation();
    }

    @Override
    public int getActionType() {
        return TYPE_DEVICE_DETAIL;
    }

    public static class DeviceDetailInformation extends CommandInformation {
        public DaldatecDevice device;
        /**
         * Boxed and null by default, so the map holds a null "timeout" entry unless the caller
         * sets a value.
         */
        public Integer timeout = null;

    }


}
