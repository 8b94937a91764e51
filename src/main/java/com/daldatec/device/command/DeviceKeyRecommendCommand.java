/*
 * Command of type TYPE_DEVICE_KEY_RECOMMEND with a Boolean result. The constructor puts device
 * under "device" and the keyrecommend string under "keyrecommend".
 */
package com.daldatec.device.command;

import com.daldatec.device.model.DaldatecDevice;

public abstract class DeviceKeyRecommendCommand extends CommandCallback<Boolean> {

    public DeviceKeyRecommendCommand(DeviceKeyRecommendInformation infor) {
        super(infor);

        this.getInputActionParams().put("device", infor.device);

        this.getInputActionParams().put("keyrecommend", infor.keyrecommend);
    }

    @Override
    public int getActionType() {
        return TYPE_DEVICE_KEY_RECOMMEND;
    }

    public static class DeviceKeyRecommendInformation extends CommandInformation {
        public DaldatecDevice device;

        /**
         * Null unless set, in which case the map holds a null value under "keyrecommend".
         */
        public String keyrecommend;
    }
}
