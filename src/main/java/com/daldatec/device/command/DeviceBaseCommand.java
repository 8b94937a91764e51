/*
 * Command of type TYPE_BASE_DEVICE_DETAIL whose result is a BaseDevInfo. The constructor puts the
 * information's device under "device". Set device on the object from createDeviceBaseInfor before
 * constructing, because reassigning it later does not update the map.
 */
package com.daldatec.device.command;

import com.daldatec.device.model.BaseDevInfo;
import com.daldatec.device.model.DaldatecDevice;

public abstract class DeviceBaseCommand extends CommandCallback<BaseDevInfo> {
    public DeviceBaseCommand(DeviceBaseCommandInformation infor) {
        super(infor);

        this.getInputActionParams().put("device", infor.device);

    }

    public static DeviceBaseCommandInformation createDeviceBaseInfor() {
        return new DeviceBaseCommandInformation();
    }

    @Override
    public int getActionType() {
        return TYPE_BASE_DEVICE_DETAIL;
    }

    public static class DeviceBaseCommandInformation extends CommandInformation {
        public DaldatecDevice device;
    }


}
