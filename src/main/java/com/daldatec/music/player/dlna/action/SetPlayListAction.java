/*
 * Cling action callback that invokes RG_SetPlaylist with InstanceID 0 unless another id is given.
 * The playlist text is passed as input RG_Playlist_REQ. Success only logs at fine level, so
 * subclasses override success to report the result and must supply failure.
 */
package com.daldatec.music.player.dlna.action;

import java.util.logging.Logger;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;

public abstract class SetPlayListAction extends ActionCallback {
    private static Logger log = Logger.getLogger(SetPlayListAction.class.getName());
    public static final String mActionName = "RG_SetPlaylist";

    public SetPlayListAction(Service service, String playlistxml) {
        this(new UnsignedIntegerFourBytes(0), service, playlistxml);
    }

    public SetPlayListAction(UnsignedIntegerFourBytes instanceId, Service service, String playlistxml) {
        super(new ActionInvocation(service.getAction(mActionName)));
        getActionInvocation().setInput("InstanceID", instanceId);
        // The playlist text is sent as the input argument RG_Playlist_REQ.
        getActionInvocation().setInput("RG_Playlist_REQ", playlistxml);
    }

    @Override
    public void success(ActionInvocation invocation) {
        log.fine("SetPlayListAction Executed successfully");
    }
}
