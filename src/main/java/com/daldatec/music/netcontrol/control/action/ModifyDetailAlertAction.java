/*
 * Sends a full edit of an alarm or reminder. Every field of a ModifyDetailAlertInformation is
 * copied into the input parameters whether set or not, numbers as decimal text, so an unset number
 * goes out as 0. The channel type travels under listtype, and the reminder id and category under
 * remindId and remindCat.
 */
package com.daldatec.music.netcontrol.control.action;

import com.daldatec.music.netcontrol.model.BaseObject;

public abstract class ModifyDetailAlertAction extends
		ActionCallback<BaseObject> {

	public static class ModifyDetailAlertInformation extends ActionInformation {
		public String macaddr;
		public long remindId;
		public int remindCat;
		public String beginTime;
		public String endTime;
		public int playnum;
		public int volume;
		public int rate;
		public int month;
		public int day;
		public String period;
		public long listid;
		public int listsrc;
		public String listname;
		public long musicid;
		public int channeltype;
	}

	public ModifyDetailAlertAction(ModifyDetailAlertInformation infor) {
		super(infor);
		getInputActionParams().put("macaddr", infor.macaddr);
		getInputActionParams().put("remindId", String.valueOf(infor.remindId));
		getInputActionParams().put("remindCat",
				String.valueOf(infor.remindCat));
		// String.valueOf passes a set time through unchanged but turns a null time into the text
		// null. By contrast, period and listname are put as they are.
		getInputActionParams().put("begintime", String.valueOf(infor.beginTime));
		getInputActionParams().put("endtime", String.valueOf(infor.endTime));
		getInputActionParams().put("playnum", String.valueOf(infor.playnum));
		getInputActionParams().put("volume", String.valueOf(infor.volume));
		getInputActionParams().put("rate", String.valueOf(infor.rate));
		getInputActionParams().put("month", String.valueOf(infor.month));
		getInputActionParams().put("day", String.valueOf(infor.day));
		getInputActionParams().put("period", infor.period);
		getInputActionParams().put("listid", String.valueOf(infor.listid));
		getInputActionParams().put("listsrc", String.valueOf(infor.listsrc));
		getInputActionParams().put("listname", infor.listname);
		getInputActionParams().put("musicid", String.valueOf(infor.musicid));
		getInputActionParams().put("listtype",
				String.valueOf(infor.channeltype));
	}

	/**
	 * Returns a blank information object whose numbers are all 0 and whose strings are null.
	 */
	public final static ModifyDetailAlertInformation createAlarmInformation() {
		return new ModifyDetailAlertInformation();
	}

	@Override
	public int getActionType() {
		return TYPE_MODIFY_ALARM;
	}

}
