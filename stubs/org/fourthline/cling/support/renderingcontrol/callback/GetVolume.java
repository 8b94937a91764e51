// Stand-in for the Cling UPnP library: RenderingControl GetVolume (InstanceID 0, Channel
// Master); the CurrentVolume output goes to received() as an int (failure() if it is missing).
package org.fourthline.cling.support.renderingcontrol.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;
import org.fourthline.cling.support.model.Channel;

public abstract class GetVolume extends ActionCallback {

	public GetVolume(Service service) {
		super(service, "GetVolume", new UnsignedIntegerFourBytes(0));
		getActionInvocation().setInput("Channel", Channel.Master.toString());
	}

	@Override
	public void success(ActionInvocation invocation) {
		int currentVolume;
		try {
			currentVolume = Integer.parseInt(invocation.getOutput("CurrentVolume").toString().trim());
		} catch (Exception ex) {
			failure(invocation, null, "Can't parse CurrentVolume: " + ex);
			return;
		}
		received(invocation, currentVolume);
	}

	public abstract void received(ActionInvocation actionInvocation, int currentVolume);
}
