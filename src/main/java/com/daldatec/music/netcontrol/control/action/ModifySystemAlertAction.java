/*
 * Sends a partial edit of a system alert. The reminder id and category are always put. The MAC
 * address, begin and end time, play count and volume are put only when set, so the request carries
 * just the fields being changed.
 */
package com.daldatec.music.netcontrol.control.action;

import com.daldatec.music.netcontrol.model.BaseObject;
import com.daldatec.music.netcontrol.utils.TextUtil;

public abstract class ModifySystemAlertAction extends
		ActionCallback<BaseObject> {

	public static final String OTHER_PASSWORD = "100000";

	public static class ModifyAlertInformation extends ActionInformation {
		public String macaddr;
		public long remindid;
		public int remindcat;
		public String beginTime;
		public String endTime;
		/**
		 * -1 keeps the value out of the request: only values of 0 or more are sent, so 0 itself is
		 * a real value. repeatCount goes out under playnum.
		 */
		public int repeatCount = -1;
		public int volume = -1;
	}

	public ModifySystemAlertAction(ModifyAlertInformation infor) {
		super(infor);
		// Strings for which TextUtil.isEmpty holds are left out instead of being sent.
		if (!TextUtil.isEmpty(infor.macaddr))
			getInputActionParams().put("macaddr", infor.macaddr);
		getInputActionParams()
				.put("remindId", String.valueOf(infor.remindid));
		getInputActionParams()
				.put("remindCat", String.valueOf(infor.remindcat));
		if (!TextUtil.isEmpty(infor.beginTime))
			getInputActionParams().put("begintime", infor.beginTime);
		if (!TextUtil.isEmpty(infor.endTime))
			getInputActionParams().put("endtime", infor.endTime);
		if (infor.repeatCount >= 0)
			getInputActionParams().put("playnum",
					String.valueOf(infor.repeatCount));
		if (infor.volume >= 0)
			getInputActionParams().put("volume", String.valueOf(infor.volume));
	}

	public final static ModifyAlertInformation createAlertInformation() {
		return new ModifyAlertInformation();
	}

	@Override
	public int getActionType() {
		return TYPE_MODIFY_SYSTEM_ALERT;
	}

}
