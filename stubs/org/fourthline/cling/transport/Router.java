// Stand-in for the Cling UPnP library: the network layer of an UpnpService. Here the "network"
// is this JVM: every running UpnpService has a Router in NETWORK.
//  - advertise (registry.addDevice(LocalDevice)): every other UpnpService adds the device as a
//    RemoteDevice (remoteDeviceAdded), like an SSDP NOTIFY alive.
//  - search (ControlPoint.search): this service adds every device hosted by the others (only
//    those with the searched service type, if one is given), like an M-SEARCH.
//  - byebye (registry.removeDevice(LocalDevice), shutdown): the others remove it
//    (remoteDeviceRemoved) and its subscriptions end with DEVICE_WAS_REMOVED.
//  - received(datagram): an SSDP message whose USN names a device hosted in this JVM makes it
//    known here (NTS ssdp:byebye removes it).
// A RemoteDevice has the same UDN, type, details and services (RemoteService mirrors of the
// LocalServices); its descriptor URL is http://<host>/dev/<udn>/desc, where host comes from the
// LocalDevice's DeviceDetails baseURL, else 127.0.0.1.
package org.fourthline.cling.transport;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.fourthline.cling.UpnpService;
import org.fourthline.cling.model.gena.CancelReason;
import org.fourthline.cling.model.message.IncomingDatagramMessage;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.LocalService;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.meta.RemoteDeviceIdentity;
import org.fourthline.cling.model.meta.RemoteService;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.ServiceType;
import org.fourthline.cling.model.types.UDN;

public class Router {
	private static final List<Router> NETWORK = new CopyOnWriteArrayList<Router>();

	protected final UpnpService upnpService;

	public Router(UpnpService upnpService) {
		this.upnpService = upnpService;
		NETWORK.add(this);
	}

	public UpnpService getUpnpService() {
		return upnpService;
	}

	public void shutdown() {
		NETWORK.remove(this);
	}

	public void advertise(LocalDevice device) {
		for (Router r : NETWORK)
			if (r != this)
				r.upnpService.getRegistry().addDevice(toRemote(device));
	}

	public void byebye(LocalDevice device) {
		for (Service s : device.getServices())
			((LocalService<?>) s).endSubscriptions(null, CancelReason.DEVICE_WAS_REMOVED);
		for (Router r : NETWORK) {
			if (r == this)
				continue;
			RemoteDevice known = r.upnpService.getRegistry().getRemoteDevice(device.getIdentity().getUdn());
			if (known != null)
				r.upnpService.getRegistry().removeDevice(known);
		}
	}

	/** serviceType null: all devices. */
	public void search(ServiceType serviceType) {
		for (Router r : NETWORK) {
			if (r == this)
				continue;
			for (LocalDevice d : r.upnpService.getRegistry().getLocalDevices())
				if (serviceType == null || d.findService(serviceType) != null)
					upnpService.getRegistry().addDevice(toRemote(d));
		}
	}

	public void received(IncomingDatagramMessage<?> msg) {
		String usn = msg.getHeaders().getFirstHeader("USN");
		if (usn == null)
			return;
		UDN udn = UDN.valueOf(usn);
		if ("ssdp:byebye".equalsIgnoreCase(msg.getHeaders().getFirstHeader("NTS"))) {
			RemoteDevice known = upnpService.getRegistry().getRemoteDevice(udn);
			if (known != null)
				upnpService.getRegistry().removeDevice(known);
			return;
		}
		for (Router r : NETWORK)
			for (LocalDevice d : r.upnpService.getRegistry().getLocalDevices())
				if (r != this && d.getIdentity().getUdn().equals(udn))
					upnpService.getRegistry().addDevice(toRemote(d));
	}

	/** The hosting service a call or subscription to this service reaches, or null if gone. */
	public static LocalService<?> reach(Service service) {
		if (service instanceof LocalService)
			return (LocalService<?>) service;
		LocalService<?> host = ((RemoteService) service).getHost();
		for (Router r : NETWORK)
			if (r.upnpService.getRegistry().getLocalDevices().contains(host.getDevice()))
				return host;
		return null;
	}

	protected RemoteDevice toRemote(LocalDevice device) {
		Service[] local = device.getServices();
		RemoteService[] services = new RemoteService[local.length];
		for (int i = 0; i < local.length; i++)
			services[i] = new RemoteService((LocalService<?>) local[i]);
		URL base = device.getDetails().getBaseURL();
		URL descriptor;
		try {
			descriptor = new URL(base != null ? base : new URL("http://127.0.0.1/"), "/dev/"
					+ device.getIdentity().getUdn().getIdentifierString() + "/desc");
		} catch (MalformedURLException e) {
			throw new IllegalStateException(e);
		}
		return new RemoteDevice(new RemoteDeviceIdentity(device.getIdentity().getUdn(), descriptor), device.getType(),
				device.getDetails(), services);
	}
}
