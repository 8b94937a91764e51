/*
 * Cling action callback that invokes RG_SetSource with InstanceID 0 unless another id is given.
 * The caller's string is passed as input RG_Source. Success only logs at fine level, so subclasses
 * override success to report the result and must supply failure.
 */
package com.daldatec.music.player.dlna.action;

import java.util.logging.Logger;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;

public abstract class SetAuxMode extends ActionCallback {
    /**
     * The logger is registered under the SetAlarmClock class name.
     */
    private static Logger log = Logger.getLogger(SetAlarmClock.class.getName());
    public static final String mActionName = "RG_SetSource";

    public SetAuxMode(Service service, String jsoninfo) {
        this(new UnsignedIntegerFourBytes(0), service, jsoninfo);
    }

    public SetAuxMode(UnsignedIntegerFourBytes instanceId, Service service, String jsoninfo) {
        super(new ActionInvocation(service.getAction(mActionName)));
        getActionInvocation().setInput("InstanceID", instanceId);
        getActionInvocation().setInput("RG_Source", jsoninfo);
    }

    @Override
    public void success(ActionInvocation invocation) {
        log.fine("SetLedLight Executed successfully");
    }
}
