/*
 * Builds the parameter map for creating or editing an alarm from a mutable AddAlarmInformation
 * holder, returning a LoveAlert on success. Callers obtain a holder from createAlarmInformation,
 * set its fields, and pass it to a subclass constructor that copies every value into the map at
 * once. Setting isEdit afterwards switches the reported action type without rebuilding the
 * parameters.
 */
package com.daldatec.music.netcontrol.control.action;

import com.daldatec.music.netcontrol.model.LoveAlert;

public abstract class AddAlarmAction extends ActionCallback<LoveAlert>{

	/**
	 * Defaults let unset fields still send usable text: period is seven zeros, the start and end
	 * times are "00:00", and listname is empty rather than null.
	 */
	public static class AddAlarmInformation extends ActionInformation{
		public long alertId;
		public long uid;
		public String alertName;
		public int vtype;
		public long listid;
		public String listname="";
		public int listsrc;
		public int rate;
		public int month;
		public int day;
		public int hour;
		public int minute;
		public String period="0000000";
		public long duration;
		public long voiceduration;
		public int volume;
		public String inductionDevice;
		public int inductionAction;
		public String startTime="00:00";
		public String endTime="00:00";
		public String voiceurl;
		public int interval;
		public int intervalTimes;
		public int repeatCount=0;
		public String macaddr;
	}
	
	public static AddAlarmInformation createAlarmInformation(){
		return new AddAlarmInformation();
	}

	public boolean isEdit;

	/**
	 * Field values are read only here, so changes to the holder after construction do not reach
	 * the map.
	 */
	public AddAlarmAction(AddAlarmInformation infor){
		super(infor);
		getInputActionParams().put("alarmid", String.valueOf(infor.alertId));
		// String.valueOf on a null name stores the four-letter text "null", while fields put
		// directly, such as listname or macaddr, store a real null value.
		getInputActionParams().put("alarmname", String.valueOf(infor.alertName));
		// A zero or negative vtype is replaced with 2 in the caller's holder too, so vtype -1 is
		// both sent and left behind as 2.
		if(infor.vtype<=0){
			infor.vtype=2;
		}
		getInputActionParams().put("vtype", String.valueOf(infor.vtype));
		getInputActionParams().put("listid", String.valueOf(infor.listid));
		getInputActionParams().put("listsrc", String.valueOf(infor.listsrc));
		getInputActionParams().put("listname", infor.listname);
		getInputActionParams().put("macaddr", infor.macaddr);
		getInputActionParams().put("rate", String.valueOf(infor.rate));
		getInputActionParams().put("month", String.valueOf(infor.month));
		getInputActionParams().put("day", String.valueOf(infor.day));
		getInputActionParams().put("hour", String.valueOf(infor.hour));
		getInputActionParams().put("minute", String.valueOf(infor.minute));
		getInputActionParams().put("period", infor.period);
		getInputActionParams().put("duration", String.valueOf(infor.duration));
		getInputActionParams().put("voiceduration", String.valueOf(infor.voiceduration));
		getInputActionParams().put("inductiondevice", infor.inductionDevice);
		getInputActionParams().put("inductionaction", String.valueOf(infor.inductionAction));
		getInputActionParams().put("starttime", infor.startTime);
		getInputActionParams().put("endtime", infor.endTime);
		// The interval fields are sent under the snooze names, not under their own field names.
		getInputActionParams().put("snooze", String.valueOf(infor.interval));
		getInputActionParams().put("snoozetimes", String.valueOf(infor.intervalTimes));
		getInputActionParams().put("volume", String.valueOf(infor.volume));
		getInputActionParams().put("uid", String.valueOf(infor.uid));
		getInputActionParams().put("voicepath", String.valueOf(infor.voiceurl));
	}


	@Override
	public int getActionType() {
		// Read at call time, so isEdit may be set after construction; for example, true gives
		// TYPE_EDIT_ALARM (79) and false gives TYPE_ADD_ALARM (77).
		return isEdit?TYPE_EDIT_ALARM:TYPE_ADD_ALARM;
	}
}
