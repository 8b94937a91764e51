/*
 * Wraps the standard AVTransport Next action as a Cling callback. The constructor looks the action
 * up by name on the given service and sets InstanceID to 0, and a control point then executes it.
 * Here success only writes a fine log entry, so failure handling belongs to subclasses.
 */
package com.daldatec.music.player.dlna.action;

import java.util.logging.Logger;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;

/**
 * Invokes the standard AVTransport Next action on instance 0. success only logs; subclasses
 * supply failure and result reporting.
 */
public abstract class Next extends ActionCallback {
    private static Logger log = Logger.getLogger(Next.class.getName());
    public static final String mActionName = "Next";

    public Next(Service service) {
        super(new ActionInvocation(service.getAction(mActionName)));
        getActionInvocation().setInput("InstanceID", new UnsignedIntegerFourBytes(0));
    }

    @Override
    public void success(ActionInvocation invocation) {
        log.fine("Next Executed successfully");
    }
}
