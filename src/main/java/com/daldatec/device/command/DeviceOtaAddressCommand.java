/*
 * Command of type TYPE_DEVICE_OTA_ADDRESS whose result is an OTAAddressInfo. The constructor
 * copies device, version, language and hostname into the parameter map under "device",
 * "versioninfo", "language" and "hostname". createDeviceOtaAddressInfor returns an information
 * with all four fields null. Any field still null at construction is stored as a null value.
 */
package com.daldatec.device.command;

import com.daldatec.device.model.Language;
import com.daldatec.device.model.OTAAddressInfo;
import com.daldatec.device.model.DaldatecDevice;
import com.daldatec.device.model.VersionInfo;

public abstract class DeviceOtaAddressCommand extends CommandCallback<OTAAddressInfo> {

    public DeviceOtaAddressCommand(DeviceOtaAddressInformation infor) {
        super(infor);

        this.getInputActionParams().put("device", infor.device);
        this.getInputActionParams().put("versioninfo", infor.version);
        this.getInputActionParams().put("language", infor.language);
        this.getInputActionParams().put("hostname", infor.hostname);

    }

    public static DeviceOtaAddressInformation createDeviceOtaAddressInfor() {
        return new DeviceOtaAddressInformation();
    }

    @Override
    public int getActionType() {
        return TYPE_DEVICE_OTA_ADDRESS;
    }

    public static class DeviceOtaAddressInformation extends CommandInformation {
        public DaldatecDevice device;

        public VersionInfo version;

        public Language language;

        public String hostname;
    }


}
