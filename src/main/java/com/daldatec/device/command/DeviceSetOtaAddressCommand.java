/*
 * Command of type TYPE_DEVICE_SET_OTAADDRESS with a Boolean result. The constructor puts device
 * under "device" and the OTAAddressInfo under "otaaddress". Its factory has the same name,
 * createDeviceOtaAddressInfor, as the one in DeviceOtaAddressCommand. This one returns a
 * DeviceSetOtaAddressInformation, so call it through this class.
 */
package com.daldatec.device.command;

import com.daldatec.device.model.OTAAddressInfo;
import com.daldatec.device.model.DaldatecDevice;

public abstract class DeviceSetOtaAddressCommand extends CommandCallback<Boolean> {
    public DeviceSetOtaAddressCommand(DeviceSetOtaAddressInformation infor) {
        super(infor);

        this.getInputActionParams().put("device", infor.device);
        this.getInputActionParams().put("otaaddress", infor.otaAddress);

    }


    public static DeviceSetOtaAddressInformation createDeviceOtaAddressInfor() {
        return new DeviceSetOtaAddressInformation();
    }

    @Override
    public int getActionType() {
        return TYPE_DEVICE_SET_OTAADDRESS;
    }


    public static class DeviceSetOtaAddressInformation extends CommandInformation {
        public DaldatecDevice device;
        public OTAAddressInfo otaAddress;

    }

}
