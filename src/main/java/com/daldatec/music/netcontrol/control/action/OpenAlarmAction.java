/*
 * Turns one alarm on or off for a user and device. The constructor copies the MAC address, user
 * id, alarm id and enable flag into the input parameters, with numbers as decimal text.
 */
package com.daldatec.music.netcontrol.control.action;

import com.daldatec.music.netcontrol.model.BaseObject;

public abstract class OpenAlarmAction extends ActionCallback<BaseObject> {

	public static class OpenAlarmInformation extends ActionInformation {
		public String macaddr;
		public long uid;
		public long alarmid;
		/**
		 * Sent as its decimal text, so if left unset it goes out as 0.
		 */
		public int enable;
	}

	public OpenAlarmAction(OpenAlarmInformation infor) {
		super(infor);
		getInputActionParams().put("macaddr", infor.macaddr);
		getInputActionParams().put("uid", String.valueOf(infor.uid));
		getInputActionParams().put("alarmid", String.valueOf(infor.alarmid));
		getInputActionParams().put("enable", String.valueOf(infor.enable));

	}

	public final static OpenAlarmInformation createOpenAlarmInformation() {
		return new OpenAlarmInformation();
	}

	@Override
	public int getActionType() {
		return TYPE_OPEN_ALARM;
	}

}
