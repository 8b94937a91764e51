/*
 * Command of type TYPE_CLIENT_OTA_ADDRESS whose result is a ClientOTAInfo. The constructor copies
 * the information's url into the parameter map under "url". createClitentOtaInfor returns an empty
 * information for the caller to fill first.
 */
package com.daldatec.device.command;

import com.daldatec.device.model.ClientOTAInfo;

public abstract class ClientOtaAddressCommand extends CommandCallback<ClientOTAInfo> {

    public ClientOtaAddressCommand(ClitentOtaInformation infor) {
        super(infor);

        this.getInputActionParams().put("url", infor.url);
    }

    public static ClitentOtaInformation createClitentOtaInfor() {
        return new ClitentOtaInformation();
    }

    @Override
    public int getActionType() {
        return TYPE_CLIENT_OTA_ADDRESS;
    }

    public static class ClitentOtaInformation extends CommandInformation {
        public String url;

    }
}
