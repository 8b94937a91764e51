/*
 * Cling action callback that invokes the vendor action SetVolume_RG. It sets InstanceID, Channel
 * Master and DesiredVolume, and sets RG_DEVICE_FLAG only when a non-empty flag is given. Success
 * only logs at fine level, and subclasses must supply failure.
 */
package com.daldatec.music.player.dlna.action;

import java.util.logging.Logger;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;
import org.fourthline.cling.model.types.UnsignedIntegerTwoBytes;
import org.fourthline.cling.support.model.Channel;

public abstract class SetCustomerVolume extends ActionCallback {
    private static Logger log = Logger.getLogger(SetCustomerVolume.class.getName());
    public static final String ActionName = "SetVolume_RG";

    public SetCustomerVolume(Service service, long desiredVolume) {
        // Passing "" as the flag means the short constructor never sets RG_DEVICE_FLAG.
        this(new UnsignedIntegerFourBytes(0), service, desiredVolume, "");
    }

    public SetCustomerVolume(UnsignedIntegerFourBytes instanceId, Service service, long desiredVolume, String flag) {
        super(new ActionInvocation(service.getAction(ActionName)));

        getActionInvocation().setInput("InstanceID", instanceId);
        getActionInvocation().setInput("Channel", Channel.Master.toString());
        // The volume is wrapped as a two-byte unsigned value, which is the type this input is sent
        // as.
        getActionInvocation().setInput("DesiredVolume", new UnsignedIntegerTwoBytes(desiredVolume));

        // Any exception from setting the optional flag is swallowed, so the action is still sent
        // with its other three inputs.
        if (flag != null && !"".equals(flag)) {
            try {
                getActionInvocation().setInput("RG_DEVICE_FLAG", flag);
            } catch (Exception e) {

            }
        }

    }

    @Override
    public void success(ActionInvocation invocation) {
        log.fine("Executed successfully");
    }
}
