/*
 * Cling action callback that invokes RG_SetAlarmInfo with InstanceID 0 unless another id is given.
 * The alarm JSON is passed as input RG_ALARM_INFO. Success only logs, so subclasses override
 * success to report the result and must also supply failure.
 */
package com.daldatec.music.player.dlna.action;

import java.util.logging.Logger;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;

public abstract class SetAlarmClock extends ActionCallback {
    private static Logger log = Logger.getLogger(SetAlarmClock.class.getName());
    public static final String mActionName = "RG_SetAlarmInfo";

    public SetAlarmClock(Service service, String jsoninfo) {
        this(new UnsignedIntegerFourBytes(0), service, jsoninfo);
    }

    /**
     * Both inputs are set in the constructor, so the invocation is complete before it is handed to
     * a control point.
     */
    public SetAlarmClock(UnsignedIntegerFourBytes instanceId, Service service, String jsoninfo) {
        super(new ActionInvocation(service.getAction(mActionName)));
        getActionInvocation().setInput("InstanceID", instanceId);
        getActionInvocation().setInput("RG_ALARM_INFO", jsoninfo);
    }

    @Override
    public void success(ActionInvocation invocation) {
        log.fine("SetAlarmClock Executed successfully");
    }
}
