/*
 * Cling action callback that invokes RG_SetLedControl with InstanceID 0 unless another id is
 * given. The LED string is passed as input RG_DesiredLED. Success only logs, so subclasses
 * override success to report the result and must supply failure.
 */
package com.daldatec.music.player.dlna.action;

import java.util.logging.Logger;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;

public abstract class SetLedLight extends ActionCallback {
    /**
     * The logger is registered under the SetAlarmClock class name.
     */
    private static Logger log = Logger.getLogger(SetAlarmClock.class.getName());
    public static final String mActionName = "RG_SetLedControl";

    public SetLedLight(Service service, String jsoninfo) {
        this(new UnsignedIntegerFourBytes(0), service, jsoninfo);
    }

    public SetLedLight(UnsignedIntegerFourBytes instanceId, Service service, String jsoninfo) {
        super(new ActionInvocation(service.getAction(mActionName)));
        getActionInvocation().setInput("InstanceID", instanceId);
        getActionInvocation().setInput("RG_DesiredLED", jsoninfo);
    }

    @Override
    public void success(ActionInvocation invocation) {
        log.fine("SetLedLight Executed successfully");
    }
}
