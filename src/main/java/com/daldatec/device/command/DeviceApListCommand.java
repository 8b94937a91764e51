/*
 * Command of type TYPE_DEVICE_APLIST whose result is a list of ApInfp. Only the device goes into
 * the parameter map, under "device". createCollectAlbumAddInfor returns an empty
 * DeviceApListInformation to fill before construction, since the field is read only there.
 */
package com.daldatec.device.command;

import com.daldatec.device.model.ApInfp;
import com.daldatec.device.model.DaldatecDevice;

import java.util.List;

public abstract class DeviceApListCommand extends CommandCallback<List<ApInfp>> {
    public DeviceApListCommand(DeviceApListInformation infor) {
        super(infor);

        this.getInputActionParams().put("device", infor.device);

    }

    public static DeviceApListInformation createCollectAlbumAddInfor() {
        return new DeviceApListInformation();
    }

    @Override
    public int getActionType() {
        return TYPE_DEVICE_APLIST;
    }

    public static class DeviceApListInformation extends CommandInformation {
        public DaldatecDevice device;
    }


}
