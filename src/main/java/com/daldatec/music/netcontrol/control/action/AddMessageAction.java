/*
 * Builds the parameter map for a device message from an AddMessageInformation holder, sending the
 * MAC as macaddr together with the duration, user, voice path, type and trigger action; its type
 * is always TYPE_ADD_MESSAGE.
 */
package com.daldatec.music.netcontrol.control.action;

import com.daldatec.music.netcontrol.model.RemindMessage;

public abstract class AddMessageAction extends ActionCallback<RemindMessage>{

	public static class AddMessageInformation extends ActionInformation{
		public String mac;
		public int duration;
		public long uid;
		public String voicepath;
		public int type;
		public int trigger_action;
	}
	
	public static AddMessageInformation createMessageInformation(){
		return new AddMessageInformation();
	}
	
	public boolean isEdit;
	
	public AddMessageAction(AddMessageInformation infor){
		super(infor);
		getInputActionParams().put("macaddr", infor.mac);
		getInputActionParams().put("duration", String.valueOf(infor.duration));
		getInputActionParams().put("uid", String.valueOf(infor.uid));
		// String.valueOf turns a null voicepath into the text "null", whereas a null mac is stored
		// as a null value.
		getInputActionParams().put("voicepath", String.valueOf(infor.voicepath));
		getInputActionParams().put("type", String.valueOf(infor.type));
		getInputActionParams().put("trigger_action", String.valueOf(infor.trigger_action));
	}


	@Override
	public int getActionType() {
		return TYPE_ADD_MESSAGE;
	}
}
