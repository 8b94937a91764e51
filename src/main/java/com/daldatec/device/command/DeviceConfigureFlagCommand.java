/*
 * Command of type TYPE_DEVICE_CONFIGURE_FLAG with a Boolean result. The constructor puts device
 * under "device" and puts isGetFlag, boxed, under "configurefalg".
 */
package com.daldatec.device.command;

import com.daldatec.device.model.DaldatecDevice;

public abstract class DeviceConfigureFlagCommand extends CommandCallback<Boolean> {

    public DeviceConfigureFlagCommand(DeviceConfigureCommandInformation infor) {
        super(infor);

        this.getInputActionParams().put("device", infor.device);

        this.getInputActionParams().put("configurefalg", infor.isGetFlag);
    }

    @Override
    public int getActionType() {
        return TYPE_DEVICE_CONFIGURE_FLAG;
    }

    public static class DeviceConfigureCommandInformation extends CommandInformation {
        public DaldatecDevice device;

        /**
         * Starts as true, so true is stored unless the caller sets it to false.
         */
        public boolean isGetFlag = true;
    }
}
