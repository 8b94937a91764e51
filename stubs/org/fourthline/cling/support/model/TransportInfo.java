// Stand-in for the Cling UPnP library: the CurrentTransportState output of AVTransport
// GetTransportInfo.
package org.fourthline.cling.support.model;

import java.util.Map;

import org.fourthline.cling.model.action.ActionArgumentValue;

public class TransportInfo {
	private final TransportState currentTransportState;

	/**
	 * Only CurrentTransportState is read; Cling's TransportInfo also keeps CurrentTransportStatus
	 * and CurrentSpeed.
	 */
	public TransportInfo(Map<String, ActionArgumentValue> args) {
		currentTransportState = TransportState.valueOrCustomOf(text(args, "CurrentTransportState"));
	}

	static String text(Map<String, ActionArgumentValue> args, String name) {
		ActionArgumentValue v = args.get(name);
		return v == null || v.getValue() == null ? null : v.toString();
	}

	public TransportState getCurrentTransportState() {
		return currentTransportState;
	}
}
