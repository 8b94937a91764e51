// Stand-in for the Cling UPnP library: AVTransport GetPositionInfo (InstanceID 0); the outputs
// (TrackDuration, RelTime, TrackURI ...) go to received() as a PositionInfo.
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;
import org.fourthline.cling.support.model.PositionInfo;

public abstract class GetPositionInfo extends ActionCallback {

	public GetPositionInfo(Service service) {
		super(service, "GetPositionInfo", new UnsignedIntegerFourBytes(0));
	}

	@Override
	public void success(ActionInvocation invocation) {
		received(invocation, new PositionInfo(invocation.getOutputMap()));
	}

	public abstract void received(ActionInvocation invocation, PositionInfo positionInfo);
}
