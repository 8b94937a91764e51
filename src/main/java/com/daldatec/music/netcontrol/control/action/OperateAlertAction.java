/*
 * Enables or disables one reminder on a device. The MAC address, reminder id, category and enable
 * flag are copied into the input parameters at construction, with the id and category under
 * remindId and remindCat.
 */
package com.daldatec.music.netcontrol.control.action;

import com.daldatec.music.netcontrol.model.BaseObject;

public abstract class OperateAlertAction extends ActionCallback<BaseObject> {

	public static class OperateAlertInformation extends ActionInformation {
		public String macaddr;
		public long remindid;
		public int remindcat;
		public int enable;
	}

	public OperateAlertAction(OperateAlertInformation infor) {
		super(infor);
		getInputActionParams().put("macaddr", infor.macaddr);
		getInputActionParams()
				.put("remindId", String.valueOf(infor.remindid));
		getInputActionParams()
				.put("remindCat", String.valueOf(infor.remindcat));
		getInputActionParams().put("enable", String.valueOf(infor.enable));

	}

	/**
	 * Returns a blank OperateAlertInformation, with all numbers 0, to fill before construction.
	 */
	public final static OperateAlertInformation createOpenAlarmInformation() {
		return new OperateAlertInformation();
	}

	@Override
	public int getActionType() {
		return TYPE_OPERATE_ALERT;

	}

}
