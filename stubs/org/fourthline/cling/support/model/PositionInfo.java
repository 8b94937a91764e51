// Stand-in for the Cling UPnP library: the TrackDuration and RelTime outputs of AVTransport
// GetPositionInfo.
package org.fourthline.cling.support.model;

import java.util.Map;

import org.fourthline.cling.model.ModelUtil;
import org.fourthline.cling.model.action.ActionArgumentValue;

public class PositionInfo {
	private final String trackDuration;
	private final String relTime;

	public PositionInfo(Map<String, ActionArgumentValue> args) {
		trackDuration = TransportInfo.text(args, "TrackDuration");
		relTime = TransportInfo.text(args, "RelTime");
	}

	/** TrackDuration in seconds; 0 when absent or NOT_IMPLEMENTED. */
	public long getTrackDurationSeconds() {
		return seconds(trackDuration);
	}

	/** RelTime in seconds; 0 when absent or NOT_IMPLEMENTED. */
	public long getTrackElapsedSeconds() {
		return seconds(relTime);
	}

	private static long seconds(String time) {
		try {
			return time == null ? 0 : ModelUtil.fromTimeString(time);
		} catch (IllegalArgumentException e) {
			return 0;
		}
	}
}
