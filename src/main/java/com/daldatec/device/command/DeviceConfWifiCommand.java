/*
 * Command of type TYPE_DEVICE_CONFIGURE_WIFI with a Boolean result. The constructor copies
 * wifiInfo, dockmate and device into the parameter map under "wifiinfo", "dockmate" and "device".
 * The fields are read once, at construction, so fill the object from createDeviceConfWifiInfor
 * first. Any field left null is stored as a null value.
 */
package com.daldatec.device.command;

import com.daldatec.device.model.DockmateInfo;
import com.daldatec.device.model.DaldatecDevice;
import com.daldatec.device.model.WifiConfigInfo;

public abstract class DeviceConfWifiCommand extends CommandCallback<Boolean> {
    public DeviceConfWifiCommand(DeviceConfWifiInformation infor) {
        super(infor);

        this.getInputActionParams().put("wifiinfo", infor.wifiInfo);

        this.getInputActionParams().put("dockmate", infor.dockmate);

        this.getInputActionParams().put("device", infor.device);

    }

    public static DeviceConfWifiInformation createDeviceConfWifiInfor() {
        return new DeviceConfWifiInformation();
    }

    @Override
    public int getActionType() {
        return TYPE_DEVICE_CONFIGURE_WIFI;
    }

    public static class DeviceConfWifiInformation extends CommandInformation {
        public WifiConfigInfo wifiInfo;

        public DockmateInfo dockmate;

        public DaldatecDevice device;
    }


}
