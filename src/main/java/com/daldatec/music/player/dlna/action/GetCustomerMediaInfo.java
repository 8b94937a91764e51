package com.daldatec.music.player.dlna.action;

import java.util.logging.Logger;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;

/**
 * Invokes the standard AVTransport GetMediaInfo on instance 0 and hands its outputs, including
 * the Daldatec RG_CustomerMetaData, to received() as a CustomerMediaInfo. Subclasses handle
 * failure.
 */
public abstract class GetCustomerMediaInfo extends ActionCallback {
    private static Logger log = Logger.getLogger(GetCustomerMediaInfo.class.getName());
    public static final String mActionName = "GetMediaInfo";

    public GetCustomerMediaInfo(Service service) {
        super(new ActionInvocation(service.getAction(mActionName)));
        getActionInvocation().setInput("InstanceID", new UnsignedIntegerFourBytes(0));
    }

    public abstract void received(ActionInvocation actionInvocation, CustomerMediaInfo mediaInfo);

    @Override
    public void success(ActionInvocation invocation) {
        log.fine("GetCustomerMediaInfo Executed successfully");
        received(invocation, new CustomerMediaInfo(invocation.getOutputMap()));
    }
}
