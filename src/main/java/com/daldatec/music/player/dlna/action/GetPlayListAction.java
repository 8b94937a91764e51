/*
 * Cling action callback that invokes RG_GetPlaylist with InstanceID 0 unless another id is given.
 * On success it passes the string output RG_Playlist_RESP to the subclass's received. The caller
 * is responsible for parsing that playlist text. Subclasses must supply received and failure.
 */
package com.daldatec.music.player.dlna.action;

import java.util.logging.Logger;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionArgumentValue;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;

public abstract class GetPlayListAction extends ActionCallback {
    private static Logger log = Logger.getLogger(GetPlayListAction.class.getName());
    public static final String mActionName = "RG_GetPlaylist";

    public GetPlayListAction(Service service) {
        this(new UnsignedIntegerFourBytes(0), service);
    }

    public GetPlayListAction(UnsignedIntegerFourBytes instanceId, Service service) {
        super(new ActionInvocation(service.getAction(mActionName)));
        getActionInvocation().setInput("InstanceID", instanceId);
    }

    public abstract void received(ActionInvocation actionInvocation, String playlistXml);

    @Override
    public void success(ActionInvocation invocation) {
        // The playlist arrives in the output argument RG_Playlist_RESP, which is cast to String.
        ActionArgumentValue value = (ActionArgumentValue) invocation.getOutputMap().get("RG_Playlist_RESP");
        String playlistXml = (String) value.getValue();
        received(invocation, playlistXml);
    }
}
