// Stand-in for the Cling UPnP library: RenderingControl SetVolume (InstanceID 0, Channel Master, DesiredVolume as ui2).
package org.fourthline.cling.support.renderingcontrol.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;

import org.fourthline.cling.model.types.UnsignedIntegerTwoBytes;
import org.fourthline.cling.support.model.Channel;

public abstract class SetVolume extends ActionCallback {

	public SetVolume(Service service, long newVolume) {
		super(service, "SetVolume", new UnsignedIntegerFourBytes(0));
		getActionInvocation().setInput("Channel", Channel.Master.toString());
		getActionInvocation().setInput("DesiredVolume", new UnsignedIntegerTwoBytes(newVolume));
	}
}
