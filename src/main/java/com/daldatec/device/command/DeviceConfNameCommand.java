/*
 * Command of type TYPE_DEVICE_CONFIGURE_NAME with a Boolean result. The constructor puts the
 * information's device under "device" and its DockmateInfo under "dockmate".
 * createDeviceConfNameInfor returns an empty information. Any field still null at construction
 * goes into the map as a null value.
 */
package com.daldatec.device.command;

import com.daldatec.device.model.DockmateInfo;
import com.daldatec.device.model.DaldatecDevice;

public abstract class DeviceConfNameCommand extends CommandCallback<Boolean> {
    public DeviceConfNameCommand(DeviceConfNameInformation infor) {
        super(infor);

        this.getInputActionParams().put("device", infor.device);

        this.getInputActionParams().put("dockmate", infor.dockmate);

    }

    public static DeviceConfNameInformation createDeviceConfNameInfor() {
        return new DeviceConfNameInformation();
    }

    @Override
    public int getActionType() {
        return TYPE_DEVICE_CONFIGURE_NAME;
    }

    public static class DeviceConfNameInformation extends CommandInformation {
        public DaldatecDevice device;

        public DockmateInfo dockmate;
    }


}
