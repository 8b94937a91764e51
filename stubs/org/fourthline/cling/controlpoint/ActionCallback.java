// Stand-in for the Cling UPnP library: one action call. run() (directly, or through
// ControlPoint.execute on a pool thread) reaches the hosting service, runs the action there and
// then calls success(invocation) with the outputs set, or failure(...).
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.LocalService;
import org.fourthline.cling.transport.Router;

public abstract class ActionCallback implements Runnable {
	protected final ActionInvocation actionInvocation;
	protected ControlPoint controlPoint;

	protected ActionCallback(ActionInvocation actionInvocation) {
		this.actionInvocation = actionInvocation;
	}

	public ActionInvocation getActionInvocation() {
		return actionInvocation;
	}

	public synchronized ControlPoint getControlPoint() {
		return controlPoint;
	}

	public synchronized ActionCallback setControlPoint(ControlPoint controlPoint) {
		this.controlPoint = controlPoint;
		return this;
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

	public abstract void success(ActionInvocation invocation);

	public abstract void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg);

	@Override
	public String toString() {
		return "(ActionCallback) " + actionInvocation;
	}
}
