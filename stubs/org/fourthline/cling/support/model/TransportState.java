// Stand-in for the Cling UPnP library: the AVTransport TransportState values.
package org.fourthline.cling.support.model;

public enum TransportState {
	STOPPED, PLAYING, TRANSITIONING, PAUSED_PLAYBACK, PAUSED_RECORDING, RECORDING, NO_MEDIA_PRESENT, CUSTOM;

	/** The state of this name, CUSTOM for any other text. */
	public static TransportState valueOrCustomOf(String state) {
		try {
			return valueOf(state.trim());
		} catch (Exception e) {
			return CUSTOM;
		}
	}
}
