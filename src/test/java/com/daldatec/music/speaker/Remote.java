package com.daldatec.music.speaker;

import java.util.LinkedHashMap;
import java.util.Map;

import org.fourthline.cling.UpnpServiceImpl;
import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionArgumentValue;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.types.UDAServiceType;

import com.daldatec.music.Host;

import standin.speaker.Speaker;

/**
 * A second DLNA controller on the network (another phone, or the speaker's own keys): reads what
 * a speaker is doing and changes it behind the app's back. It leaves the network at the test's end.
 */
final class Remote {
	private final UpnpServiceImpl upnp = new UpnpServiceImpl();

	Remote() {
		Host.closeAtEnd(upnp::shutdown);
	}

	/** The named output of an AVTransport or RenderingControl action on this speaker. */
	String get(Speaker speaker, String service, String action, String output) {
		return call(speaker, service, action).get(output);
	}

	/** Waits until this speaker's transport is in this state (PLAYING, PAUSED_PLAYBACK ...). */
	void awaitState(Speaker speaker, String state) {
		Host.waitFor(() -> state.equals(get(speaker, "AVTransport", "GetTransportInfo", "CurrentTransportState")));
	}

	/** Runs an action on this speaker with these inputs (name, value, ...); fails if it fails. */
	void send(Speaker speaker, String service, String action, String... inputs) {
		Map<String, String> out = call(speaker, service, action, inputs);
		if (out.containsKey("failure")) {
			throw new AssertionError(action + ": " + out.get("failure"));
		}
	}

	private Map<String, String> call(Speaker speaker, String service, String action, String... inputs) {
		upnp.getControlPoint().search();
		Map<String, String> out = new LinkedHashMap<String, String>();
		for (RemoteDevice d : upnp.getRegistry().getRemoteDevices()) {
			if (!d.getIdentity().getUdn().getIdentifierString().endsWith("-" + speaker.getMac())) {
				continue;
			}
			ActionInvocation invocation = new ActionInvocation(
					d.findService(new UDAServiceType(service)).getAction(action));
			invocation.setInput("InstanceID", "0");
			for (int i = 0; i < inputs.length; i += 2) {
				invocation.setInput(inputs[i], inputs[i + 1]);
			}
			new ActionCallback(invocation) {
				@Override
				public void success(ActionInvocation done) {
					for (ActionArgumentValue v : done.getOutputMap().values()) {
						out.put(v.getArgumentName(), v.toString());
					}
				}

				@Override
				public void failure(ActionInvocation done, UpnpResponse response, String message) {
					out.put("failure", message);
				}
			}.run();
			return out;
		}
		out.put("failure", "speaker " + speaker.getMac() + " is not on the network");
		return out;
	}
}
