/*
 * Command of type TYPE_DEVICE_ALERT_TOTAL with a Boolean result. The constructor puts the
 * information's device under "device" and puts isalerton, boxed to Boolean, under "alerttotal".
 */
package com.daldatec.device.command;

import com.daldatec.device.model.DaldatecDevice;

public abstract class DeviceAlertCommand extends CommandCallback<Boolean> {
    public DeviceAlertCommand(DeviceAlertCommandInformation infor) {
        super(infor);

        this.getInputActionParams().put("device", infor.device);
        this.getInputActionParams().put("alerttotal", infor.isalerton);

    }

    @Override
    public int getActionType() {
        return TYPE_DEVICE_ALERT_TOTAL;
    }

    public static class DeviceAlertCommandInformation extends CommandInformation {
        public DaldatecDevice device;
        /**
         * Defaults to false when left unset.
         */
        public boolean isalerton;
    }


}
