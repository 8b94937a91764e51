/*
 * Command of type TYPE_DEVICE_SET_CLOSE_TIME with a Boolean result. The constructor puts device
 * under "device" and puts time, boxed to Long, under "time".
 */
package com.daldatec.device.command;

import com.daldatec.device.model.DaldatecDevice;

public abstract class DeviceSetCloseTimeCommand extends CommandCallback<Boolean> {

    public DeviceSetCloseTimeCommand(DeviceSetCloseTimeInformation infor) {
        super(infor);

        this.getInputActionParams().put("device", infor.device);
        this.getInputActionParams().put("time", infor.time);
    }

    public static DeviceSetCloseTimeInformation createDeviceSetCloseTimeInfor() {
        return new DeviceSetCloseTimeInformation();
    }

    @Override
    public int getActionType() {
        return TYPE_DEVICE_SET_CLOSE_TIME;
    }

    public static class DeviceSetCloseTimeInformation extends CommandInformation {
        public DaldatecDevice device;

        /**
         * Defaults to 0 when left unset, and 0 is then stored under "time".
         */
        public long time;
    }
}
