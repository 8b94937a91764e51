/*
 * Command of type TYPE_DEVICE_TTS with a Boolean result. The constructor puts device under
 * "device" and isTTSOpen under "tts".
 */
package com.daldatec.device.command;

import com.daldatec.device.model.DaldatecDevice;

public abstract class DeviceTTSCommand extends CommandCallback<Boolean> {

    public DeviceTTSCommand(DeviceTTSCommandInformation infor) {
        super(infor);

        this.getInputActionParams().put("device", infor.device);

        this.getInputActionParams().put("tts", infor.isTTSOpen);
    }

    @Override
    public int getActionType() {
        return TYPE_DEVICE_TTS;
    }

    public static class DeviceTTSCommandInformation extends CommandInformation {
        public DaldatecDevice device;
        /**
         * Boxed, so it stays null, and is stored as null, unless set.
         */
        public Boolean isTTSOpen;
    }
}
