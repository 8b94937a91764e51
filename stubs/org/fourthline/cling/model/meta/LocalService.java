// Stand-in for the Cling UPnP library: a service hosted in this JVM.
//
// How a device stand-in hosts a service:
//  - actions: either build it directly,
//        Map<String, ActionExecutor> actions = new LinkedHashMap<>();
//        actions.put("Play", inv -> { ...; inv.setOutput("Name", value); });
//        LocalService<Object> s = new LocalService<Object>(new UDAServiceType("AVTransport"), actions);
//    or annotate a class (@UpnpService(serviceType = @UpnpServiceType("X")), methods
//    @UpnpAction(name = "Y") void y(ActionInvocation inv)), read it with AnnotationLocalServiceBinder
//    and give it a DefaultServiceManager holding the object. getAction(name) is null for any action
//    not declared here, as on a real device.
//  - a call from another UpnpService (ActionCallback on the RemoteService that mirrors this one)
//    runs the executor on the caller's thread with a copy of the inputs; outputs go back to the
//    caller's invocation. An exception becomes failure(..., UpnpResponse 500, its message).
//  - events: fireEvent("LastChange", xml) stores the value and sends it to every established
//    subscription (SubscriptionCallback.eventReceived, on one event thread, in order). A new
//    subscription first gets the values fired so far as its initial event.
package org.fourthline.cling.model.meta;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.fourthline.cling.model.DefaultServiceManager;
import org.fourthline.cling.model.action.ActionArgumentValue;
import org.fourthline.cling.model.action.ActionExecutor;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.gena.CancelReason;
import org.fourthline.cling.model.gena.GENASubscription;
import org.fourthline.cling.model.state.StateVariableValue;
import org.fourthline.cling.model.types.ServiceType;

public class LocalService<T> extends Service {
	private static final ExecutorService EVENTS = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "cling-gena-events");
		t.setDaemon(true);
		return t;
	});

	private final Map<String, ActionExecutor> actionExecutors;
	private final Map<String, Object> eventedValues = new LinkedHashMap<String, Object>();
	private final List<GENASubscription> subscriptions = new ArrayList<GENASubscription>();
	private DefaultServiceManager<T> manager;

	public LocalService(ServiceType serviceType, Map<String, ActionExecutor> actionExecutors) {
		super(serviceType, actionExecutors.keySet());
		this.actionExecutors = new LinkedHashMap<String, ActionExecutor>(actionExecutors);
	}

	public DefaultServiceManager<T> getManager() {
		return manager;
	}

	public void setManager(DefaultServiceManager<T> manager) {
		this.manager = manager;
	}

	/** Runs the named action here; the caller's invocation receives the outputs. */
	public void execute(ActionInvocation callerInvocation) throws Exception {
		Action action = getAction(callerInvocation.getAction().getName());
		if (action == null)
			throw new IllegalArgumentException("Invalid action: " + callerInvocation.getAction().getName());
		ActionInvocation invocation = new ActionInvocation(action);
		for (ActionArgumentValue in : callerInvocation.getInputMap().values())
			invocation.setInput(in.getArgumentName(), in.getValue());
		actionExecutors.get(action.getName()).execute(invocation);
		for (ActionArgumentValue out : invocation.getOutputMap().values())
			callerInvocation.setOutput(out.getArgumentName(), out.getValue());
	}

	/** Sets an evented state variable and sends the change to all subscribers. */
	public void fireEvent(String variableName, Object value) {
		List<GENASubscription> subs;
		synchronized (this) {
			eventedValues.put(variableName, value);
			subs = new ArrayList<GENASubscription>(subscriptions);
		}
		Map<String, Object> change = new LinkedHashMap<String, Object>();
		change.put(variableName, value);
		for (GENASubscription sub : subs)
			deliver(sub, change);
	}

	public void subscribe(GENASubscription subscription) {
		Map<String, Object> initial;
		synchronized (this) {
			subscriptions.add(subscription);
			initial = new LinkedHashMap<String, Object>(eventedValues);
		}
		if (!initial.isEmpty())
			deliver(subscription, initial);
	}

	public synchronized void unsubscribe(GENASubscription subscription) {
		subscriptions.remove(subscription);
	}

	/** Ends the subscriptions of one subscriber (null: all) and tells them why. */
	public void endSubscriptions(Object subscriber, CancelReason reason) {
		List<GENASubscription> ended = new ArrayList<GENASubscription>();
		synchronized (this) {
			for (GENASubscription sub : subscriptions)
				if (subscriber == null || sub.getSubscriber() == subscriber)
					ended.add(sub);
			subscriptions.removeAll(ended);
		}
		for (GENASubscription sub : ended)
			sub.ended(reason);
	}

	private void deliver(final GENASubscription sub, final Map<String, Object> values) {
		EVENTS.execute(() -> {
			synchronized (LocalService.this) {
				if (!subscriptions.contains(sub))
					return;
			}
			for (Map.Entry<String, Object> e : values.entrySet())
				sub.getCurrentValues().put(e.getKey(), new StateVariableValue(e.getKey(), e.getValue()));
			sub.eventReceived();
		});
	}
}
