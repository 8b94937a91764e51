/*
 * Cling action callback that invokes RG_GetLedControl with InstanceID 0 unless another id is
 * given. On success it passes the raw string output RG_CurrentLED to the subclass's received
 * without parsing it. Subclasses must supply received and failure.
 */
package com.daldatec.music.player.dlna.action;

import java.util.logging.Logger;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionArgumentValue;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;

public abstract class GetLedLight extends ActionCallback {
    /**
     * The logger is registered under the SetAlarmClock class name.
     */
    private static Logger log = Logger.getLogger(SetAlarmClock.class.getName());
    public static final String mActionName = "RG_GetLedControl";

    public GetLedLight(Service service) {
        this(new UnsignedIntegerFourBytes(0), service);
    }

    public GetLedLight(UnsignedIntegerFourBytes instanceId, Service service) {
        super(new ActionInvocation(service.getAction(mActionName)));
        getActionInvocation().setInput("InstanceID", instanceId);
    }

    public abstract void received(ActionInvocation actionInvocation, String ledLigth);

    @Override
    public void success(ActionInvocation invocation) {
        log.fine("GetAlarmClock Executed successfully");
        // The LED state is read from the output argument RG_CurrentLED, cast to String and
        // forwarded unparsed.
        ActionArgumentValue value = (ActionArgumentValue) invocation.getOutputMap().get("RG_CurrentLED");
        String ledlightJson = (String) value.getValue();
        received(invocation, ledlightJson);
    }
}
