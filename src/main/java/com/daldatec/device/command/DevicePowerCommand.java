/*
 * Command of type TYPE_DEVICE_POWER with a Boolean result. The constructor puts device under
 * "device" and the POWER value under "power". The two factories differ only in the power value
 * they preset, so callers still have to set device before constructing.
 */
package com.daldatec.device.command;

import com.daldatec.device.model.POWER;
import com.daldatec.device.model.DaldatecDevice;

public abstract class DevicePowerCommand extends CommandCallback<Boolean> {
    public DevicePowerCommand(DevicePowerCommandInformation infor) {
        super(infor);

        this.getInputActionParams().put("device", infor.device);
        this.getInputActionParams().put("power", infor.power);

    }

    public static DevicePowerCommandInformation createDevicePowerOnInfor() {
        DevicePowerCommandInformation infor = new DevicePowerCommandInformation();
        infor.power = POWER.POWERON;
        return infor;
    }

    public static DevicePowerCommandInformation createDevicePowerOffInfor() {
        DevicePowerCommandInformation infor = new DevicePowerCommandInformation();
        infor.power = POWER.POWEROFF;
        return infor;
    }

    @Override
    public int getActionType() {
        return TYPE_DEVICE_POWER;
    }

    public static class DevicePowerCommandInformation extends CommandInformation {
        public DaldatecDevice device;

        /**
         * Defaults to POWEROFF, so an information built directly with new stores POWEROFF under
         * "power" unless changed.
         */
        public POWER power = POWER.POWEROFF;
    }


}
