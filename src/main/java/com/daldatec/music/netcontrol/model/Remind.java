/*
 * Describes one remind voice by name, id and URL. The two-argument constructor leaves vid at 0.
 */
package com.daldatec.music.netcontrol.model;

public class Remind extends BaseObject {
	public Remind() {
	}

	public Remind(String voicename, String voiceurl) {
		this.voicename = voicename;
		this.voiceurl = voiceurl;
	}

	public String voicename;
	public long vid;
	public String voiceurl;

	@Override
	public String toString() {
		return "[voicename = " + voicename + ", vid = " + vid + ", voiceurl = "
				+ voiceurl + "]";
	}
}
