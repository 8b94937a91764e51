// Stand-in for the Cling UPnP library: one event subscription to a service. The hosting
// LocalService updates getCurrentValues() and calls eventReceived(); ended() is called when the
// host withdraws the subscription (device removed).
package org.fourthline.cling.model.gena;

import java.util.LinkedHashMap;
import java.util.Map;

import org.fourthline.cling.model.state.StateVariableValue;

public abstract class GENASubscription {
	private final Object subscriber;
	private final Map<String, StateVariableValue> currentValues = new LinkedHashMap<String, StateVariableValue>();

	protected GENASubscription(Object subscriber) {
		this.subscriber = subscriber;
	}

	/** Who subscribed (the subscriber's ControlPoint, or null). */
	public Object getSubscriber() {
		return subscriber;
	}

	public Map<String, StateVariableValue> getCurrentValues() {
		return currentValues;
	}

	public abstract void eventReceived();

	public abstract void ended(CancelReason reason);
}
