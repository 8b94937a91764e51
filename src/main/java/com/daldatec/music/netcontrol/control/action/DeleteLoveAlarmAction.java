/*
 * Deletes several love alarms on one device by sending their ids as one comma-separated string
 * under alarmids, with macaddr and uid. The holder's alertList is not initialized, so it must be
 * set before the action is built.
 */
package com.daldatec.music.netcontrol.control.action;

import com.daldatec.music.netcontrol.model.BaseObject;
import com.daldatec.music.netcontrol.model.LoveAlert;

import java.util.List;

public abstract class DeleteLoveAlarmAction extends ActionCallback<BaseObject> {

	public static class DeleteLoveAlarmInformation extends ActionInformation {
		public long uid;
		public List<LoveAlert> alertList;
		public String mac;
	}
	
	public static DeleteLoveAlarmInformation createLoveAlarmInformation(){
		return new DeleteLoveAlarmInformation();
	}
	
	public DeleteLoveAlarmAction(DeleteLoveAlarmInformation infor){
		super(infor);
		
		getInputActionParams().put("macaddr", infor.mac);
		getInputActionParams().put("alarmids", convertAlertIdsToString(infor.alertList));
		getInputActionParams().put("uid", String.valueOf(infor.uid));
	}
	
	/**
	 * Appends each id followed by a comma, then removes the trailing comma; for example, ids 5 and
	 * 9 give "5,9", and an empty list gives "". A null list throws a NullPointerException in the
	 * loop.
	 */
	public static String convertAlertIdsToString(List<LoveAlert> alertList){
		StringBuffer sb=new StringBuffer();
		for(LoveAlert alert:alertList){
			sb.append(alert.alertId).append(",");
		}
		if(sb.length()>0)
			sb.deleteCharAt(sb.length()-1);
		return sb.toString();
	}

	@Override
	public int getActionType() {
		return TYPE_DELETE_LOVEALARM;
	}

}
