/*
 * Command of type TYPE_CLIENT_CONFIGURE_LED with a Boolean result. The constructor puts device
 * under "device" and puts light, boxed to Boolean, under "ledstatus".
 */
package com.daldatec.device.command;

import com.daldatec.device.model.DaldatecDevice;

public abstract class DeviceConfLedCommand extends CommandCallback<Boolean> {
    public DeviceConfLedCommand(DeviceConfLedInformation infor) {
        super(infor);

        this.getInputActionParams().put("device", infor.device);

        this.getInputActionParams().put("ledstatus", infor.light);

    }

    public static DeviceConfLedInformation createDeviceConfNameInfor() {
        return new DeviceConfLedInformation();
    }

    @Override
    public int getActionType() {
        return TYPE_CLIENT_CONFIGURE_LED;
    }

    public static class DeviceConfLedInformation extends CommandInformation {
        public DaldatecDevice device;

        /**
         * Defaults to false when left unset, and false is then stored under "ledstatus".
         */
        public boolean light;
    }


}
