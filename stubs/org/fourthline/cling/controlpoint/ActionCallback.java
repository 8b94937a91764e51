// Stand-in for the Cling UPnP library: one action call. run() (directly, or through
// ControlPoint.execute on a pool thread) reaches the hosting service, runs the action there and
// then calls success(invocation) with the outputs set, or failure(...).
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.LocalService;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;
import org.fourthline.cling.transport.Router;

public abstract class ActionCallback implements Runnable {
	protected final ActionInvocation actionInvocation;

	protected ActionCallback(ActionInvocation actionInvocation) {
		this.actionInvocation = actionInvocation;
	}

	/** The named action of this service on one instance: the AVTransport and RenderingControl callbacks. */
	protected ActionCallback(Service service, String actionName, UnsignedIntegerFourBytes instanceId) {
		this(new ActionInvocation(service.getAction(actionName)));
		actionInvocation.setInput("InstanceID", instanceId);
	}

	public ActionInvocation getActionInvocation() {
		return actionInvocation;
	}

	/** The in-JVM network needs no control point to reach a service. */
	public void setControlPoint(ControlPoint controlPoint) {
	}

	public void run() {
		LocalService<?> host = Router.reach(actionInvocation.getAction().getService());
		if (host == null) {
			failure(actionInvocation, null, "Error: Connection error or no response received");
			return;
		}
		try {
			host.execute(actionInvocation);
		} catch (Exception ex) {
			UpnpResponse response = new UpnpResponse(500, "Internal Server Error");
			failure(actionInvocation, response,
					"Error: " + ex.getMessage() + " (HTTP response was: " + response.getResponseDetails() + ")");
			return;
		}
		success(actionInvocation);
	}

	/** Nothing to do by default; the callbacks that report outputs override it. */
	public void success(ActionInvocation invocation) {
	}

	public abstract void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg);
}
