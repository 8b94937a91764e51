/*
 * Carries one remind message: sender, target MAC, voice data, trigger and date, as plain public
 * fields.
 */
package com.daldatec.music.netcontrol.model;

public class RemindMessage extends BaseObject {
	public long messageId;
	public boolean isRead;
	public String mac;
	public boolean isDevice;
	public long uid;
	public String nickname;
	public String avatar;
	public String voiceurl;
	public int vtype;
	public int duration;
	public int trigger_action;
	public String date;

}
