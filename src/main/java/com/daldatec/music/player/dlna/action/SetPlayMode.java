package com.daldatec.music.player.dlna.action;

import java.util.logging.Logger;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;

/**
 * Sends a PlayMode constant name as NewPlayMode to the standard AVTransport SetPlayMode, the
 * counterpart of GetPlayMode. success only logs; subclasses supply failure.
 */
public abstract class SetPlayMode extends ActionCallback {
    private static Logger log = Logger.getLogger(SetPlayMode.class.getName());
    public static final String mActionName = "SetPlayMode";

    public SetPlayMode(UnsignedIntegerFourBytes instanceId, Service service, String playMode) {
        super(new ActionInvocation(service.getAction(mActionName)));
        getActionInvocation().setInput("InstanceID", instanceId);
        getActionInvocation().setInput("NewPlayMode", playMode);
    }

    @Override
    public void success(ActionInvocation invocation) {
        log.fine("SetPlayMode Executed successfully");
    }
}
