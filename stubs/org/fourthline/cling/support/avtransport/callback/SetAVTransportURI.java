// Stand-in for the Cling UPnP library: AVTransport SetAVTransportURI (InstanceID, CurrentURI, CurrentURIMetaData).
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;

/**
 * This stub sets the same three inputs as Cling but lacks Cling's shorter constructors.
 */
public abstract class SetAVTransportURI extends ActionCallback {

	public SetAVTransportURI(UnsignedIntegerFourBytes instanceId, Service service, String uri, String metadata) {
		super(service, "SetAVTransportURI", instanceId);
		getActionInvocation().setInput("CurrentURI", uri);
		getActionInvocation().setInput("CurrentURIMetaData", metadata);
	}
}
