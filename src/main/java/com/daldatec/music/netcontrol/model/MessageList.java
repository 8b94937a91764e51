/*
 * Holds the remind messages for one device MAC along with the base error fields.
 */
package com.daldatec.music.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

public class MessageList extends BaseObject {
	public String mac;
	public List<RemindMessage> messages = new ArrayList<RemindMessage>();

	/**
	 * Recreates the list if it was nulled, so callers never get null.
	 */
	public List<RemindMessage> getItems() {
		if (messages == null) {
			messages = new ArrayList<RemindMessage>();
		}
		return messages;
	}

	@Override
	public String toString() {
		return "ListTag [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + "]";
	}
}
