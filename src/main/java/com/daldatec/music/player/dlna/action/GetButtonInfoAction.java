/*
 * Cling action callback that invokes RG_GetButtonPlayInfo with InstanceID 0 unless another id is
 * given. On success it hands the string output RG_ButtonPlayInfo to the subclass's received
 * without parsing it. Subclasses must supply received and failure.
 */
package com.daldatec.music.player.dlna.action;

import java.util.logging.Logger;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionArgumentValue;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;

public abstract class GetButtonInfoAction extends ActionCallback {
    private static Logger log = Logger.getLogger(GetButtonInfoAction.class.getName());
    public static final String mActionName = "RG_GetButtonPlayInfo";

    public GetButtonInfoAction(Service service) {
        this(new UnsignedIntegerFourBytes(0), service);
    }

    public GetButtonInfoAction(UnsignedIntegerFourBytes instanceId, Service service) {
        super(new ActionInvocation(service.getAction(mActionName)));
        getActionInvocation().setInput("InstanceID", instanceId);
    }

    public abstract void received(ActionInvocation actionInvocation, String info);

    @Override
    public void success(ActionInvocation invocation) {
        // The output value is cast to String, so the service must declare RG_ButtonPlayInfo as a
        // string argument.
        ActionArgumentValue value = (ActionArgumentValue) invocation.getOutputMap().get("RG_ButtonPlayInfo");
        String info = (String) value.getValue();
        received(invocation, info);
    }
}
