// Stand-in for the Cling UPnP library: an event subscription to a service. run() subscribes
// (established(), then the service's current values as a first eventReceived()); each
// fireEvent() of the hosting LocalService arrives as eventReceived() on the event thread; end()
// unsubscribes (ended(sub, null, 200 OK)); removal of the device ends it with DEVICE_WAS_REMOVED.
// The callback can be run again after it ended. Subscriptions never expire: the requested
// duration is not used.
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.gena.CancelReason;
import org.fourthline.cling.model.gena.GENASubscription;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.LocalService;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.transport.Router;

public abstract class SubscriptionCallback implements Runnable {
	protected final Service service;
	private ControlPoint controlPoint;
	private GENASubscription subscription;
	private LocalService<?> host;

	protected SubscriptionCallback(Service service) {
		this.service = service;
	}

	protected SubscriptionCallback(Service service, int requestedDurationSeconds) {
		this(service);
	}

	public synchronized void setControlPoint(ControlPoint controlPoint) {
		this.controlPoint = controlPoint;
	}

	public synchronized void run() {
		LocalService<?> target = Router.reach(service);
		if (target == null) {
			failed(null, null, null, "Subscription failed:  No response received.");
			return;
		}
		if (subscription != null)
			host.unsubscribe(subscription);
		GENASubscription sub = new GENASubscription(controlPoint) {
			public void eventReceived() {
				SubscriptionCallback.this.eventReceived(this);
			}

			public void ended(CancelReason reason) {
				removed(this, reason);
			}
		};
		host = target;
		subscription = sub;
		established(sub);
		target.subscribe(sub);
	}

	public synchronized void end() {
		if (subscription == null)
			return;
		GENASubscription sub = subscription;
		subscription = null;
		host.unsubscribe(sub);
		ended(sub, null, new UpnpResponse(200, "OK"));
	}

	private void removed(GENASubscription sub, CancelReason reason) {
		synchronized (this) {
			if (subscription != sub)
				return;
			subscription = null;
		}
		ended(sub, reason, null);
	}

	protected abstract void failed(GENASubscription subscription, UpnpResponse responseStatus, Exception exception,
			String defaultMsg);

	protected abstract void established(GENASubscription subscription);

	protected abstract void ended(GENASubscription subscription, CancelReason reason, UpnpResponse responseStatus);

	protected abstract void eventReceived(GENASubscription subscription);
}
