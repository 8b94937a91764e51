/*
 * Command of type TYPE_DEVICE_BASS_TREBLE with a Boolean result. The constructor puts device, bass
 * and treble under keys of the same names, with the two ints boxed to Integer.
 */
package com.daldatec.device.command;

import com.daldatec.device.model.DaldatecDevice;

public abstract class DeviceBassAndTrebleCommand extends CommandCallback<Boolean> {

    public DeviceBassAndTrebleCommand(DeviceLocationCommandInformation infor) {
        super(infor);

        this.getInputActionParams().put("device", infor.device);
        this.getInputActionParams().put("bass", infor.bass);
        this.getInputActionParams().put("treble", infor.treble);
    }

    @Override
    public int getActionType() {
        return TYPE_DEVICE_BASS_TREBLE;
    }

    public static class DeviceLocationCommandInformation extends CommandInformation {
        public DaldatecDevice device;

        /**
         * Defaults to 0 when left unset, as does treble.
         */
        public int bass;

        public int treble;
    }
}
