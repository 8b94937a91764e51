/*
 * Deletes one alarm for a device, sending alarmid and uid as decimal text and the MAC under
 * macaddr; the type is always TYPE_DELETE_ALARM.
 */
package com.daldatec.music.netcontrol.control.action;

import com.daldatec.music.netcontrol.model.BaseObject;

public abstract class DeleteAlarmAction extends ActionCallback<BaseObject> {

	public static class DeleteAlarmInformation extends ActionInformation {
		public long uid;
		public long alarmid;
		public String mac;
	}
	
	public static DeleteAlarmInformation createAlarmInformation(){
		return new DeleteAlarmInformation();
	}

	public DeleteAlarmAction(DeleteAlarmInformation infor) {
		super(infor);

		getInputActionParams().put("alarmid", String.valueOf(infor.alarmid));
		getInputActionParams().put("macaddr", infor.mac);
		getInputActionParams().put("uid", String.valueOf(infor.uid));
	}

	@Override
	public int getActionType() {
		return TYPE_DELETE_ALARM;
	}
}
