/*
 * Cling action callback that invokes RG_GetAlarmInfo with InstanceID 0 unless another id is given.
 * On success it reads the string output RG_ALARM_INFO, decodes it with
 * AlarmOperateJson.decodeAlarmJson and passes the resulting list to the subclass's received.
 * Subclasses must supply received and failure.
 */
package com.daldatec.music.player.dlna.action;

import com.daldatec.music.player.dlna.model.AlarmOperateJson;
import com.daldatec.music.player.dlna.model.DeviceAlarmClock;

import java.util.List;
import java.util.logging.Logger;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionArgumentValue;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;

public abstract class GetAlarmClock extends ActionCallback {
    /**
     * The logger is registered under the SetAlarmClock class name.
     */
    private static Logger log = Logger.getLogger(SetAlarmClock.class.getName());
    public static final String mActionName = "RG_GetAlarmInfo";

    public GetAlarmClock(Service service) {
        this(new UnsignedIntegerFourBytes(0), service);
    }

    public GetAlarmClock(UnsignedIntegerFourBytes instanceId, Service service) {
        super(new ActionInvocation(service.getAction(mActionName)));
        getActionInvocation().setInput("InstanceID", instanceId);
    }

    public abstract void received(ActionInvocation actionInvocation, List<DeviceAlarmClock> alarmList);

    @Override
    public void success(ActionInvocation invocation) {
        log.fine("GetAlarmClock Executed successfully");
        // The alarm JSON comes from the output argument RG_ALARM_INFO, cast to String.
        ActionArgumentValue value = (ActionArgumentValue) invocation.getOutputMap().get("RG_ALARM_INFO");
        String json = (String) value.getValue();
        List<DeviceAlarmClock> alarmList = AlarmOperateJson.decodeAlarmJson(json);
        received(invocation, alarmList);
    }
}
