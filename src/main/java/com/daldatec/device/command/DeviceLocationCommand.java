/*
 * Command of type TYPE_DEVICE_LOCATION with a Boolean result. The constructor puts the
 * information's device and DeviceLocation into the parameter map under "device" and "location".
 * Both are read once, so reassigning them afterwards has no effect on the map.
 */
package com.daldatec.device.command;

import com.daldatec.device.model.DeviceLocation;
import com.daldatec.device.model.DaldatecDevice;

public abstract class DeviceLocationCommand extends CommandCallback<Boolean> {
    public DeviceLocationCommand(DeviceLocationCommandInformation infor) {
        super(infor);

        this.getInputActionParams().put("device", infor.device);
        this.getInputActionParams().put("location", infor.location);

    }

    @Override
    public int getActionType() {
        return TYPE_DEVICE_LOCATION;
    }

    public static class DeviceLocationCommandInformation extends CommandInformation {
        public DaldatecDevice device;

        public DeviceLocation location;
    }


}
