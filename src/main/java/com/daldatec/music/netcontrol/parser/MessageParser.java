/*
 * Maps one message JSON object to a RemindMessage, unwrapping a nested data object first when one
 * is present.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.RemindMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageParser extends Parser<RemindMessage> {

	@Override
	public RemindMessage parseInner(JSONObject obj) {
		RemindMessage message = new RemindMessage();
		try {
			if(obj.has("data")){
				// If data is not an object, getJSONObject throws and the still-empty message is
				// returned.
				obj = obj.getJSONObject("data");
			}
			message.voiceurl = obj.optString("full_url");
			message.mac = obj.optString("macaddr", "").toLowerCase();
			message.messageId = obj.optLong("id");
			message.duration = obj.optInt("duration");
			message.trigger_action = obj.optInt("trigger_action");
			message.vtype = obj.optInt("type");
			int isSend = obj.optInt("is_device");
			message.date = obj.optString("date");
			// Any nonzero is_device, such as 2, counts as sent by a device.
			message.isDevice = isSend==0?false:true;
			
			// If info is missing, the exception skips the sender fields, but the fields set above
			// are kept.
			JSONObject object = obj.getJSONObject("info");
			// Sender avatar, uid and nickname are only read for messages not sent by a device.
			if(!message.isDevice){
				message.avatar = object.optString("avatar");
				message.uid = object.optLong("uid");
				message.nickname = object.optString("nickname");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return message;
	}

}
