/*
 * Cling action callback that invokes the GetTransportSettings action, unlike the other actions
 * here, which are vendor actions. It reads the PlayMode output and maps it to the PlayMode enum
 * with valueOf, then hands the result to the subclass's received. Any name that matches no enum
 * constant falls back to REPEAT_ALL, so received always gets a value.
 */
package com.daldatec.music.player.dlna.action;

import com.daldatec.music.player.model.PlayMode;

import java.util.logging.Logger;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionArgumentValue;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;

public abstract class GetPlayMode extends ActionCallback {
    /**
     * The logger is registered under the Next class name.
     */
    private static Logger log = Logger.getLogger(Next.class.getName());

    public GetPlayMode(Service service) {
        this(new UnsignedIntegerFourBytes(0), service);
    }

    public GetPlayMode(UnsignedIntegerFourBytes instanceId, Service service) {
        super(new ActionInvocation(service.getAction("GetTransportSettings")));
        getActionInvocation().setInput("InstanceID", instanceId);
    }

    public abstract void received(ActionInvocation actionInvocation, PlayMode mode);

    @Override
    public void success(ActionInvocation invocation) {
        ActionArgumentValue value = (ActionArgumentValue) invocation.getOutputMap().get("PlayMode");
        String modename = (String) value.getValue();
        PlayMode mode;
        // valueOf needs an exact constant name and throws on anything else, including null. The
        // catch therefore maps every unmatched reply to REPEAT_ALL.
        try {
            mode = PlayMode.valueOf(modename);
        } catch (Exception e) {
            mode = PlayMode.REPEAT_ALL;
        }
        received(invocation, mode);
    }
}
