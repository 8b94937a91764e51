/*
 * Turns the data array of a message response into RemindMessage objects through MessageParser.
 * Without data, the message list keeps its default.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.MessageList;
import com.daldatec.music.netcontrol.model.RemindMessage;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageListParser extends Parser<MessageList> {

	@Override
	public MessageList parseInner(JSONObject obj) {
		MessageList messagelist = new MessageList();
		if (obj.has("data")) {
			JSONArray messageArray = obj.optJSONArray("data");
			// Each element may wrap its own fields in a further data object, which MessageParser
			// unwraps.
			List<RemindMessage> messages = new ListParser<RemindMessage>().parseJsonObjectArray(messageArray, new MessageParser());
			messagelist.messages = messages;
		}
		return messagelist;
	}

}
