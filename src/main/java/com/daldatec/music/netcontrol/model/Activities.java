/*
 * Holds one activity entry's name, title, image, start and end times and link as public strings,
 * plus the result code and message inherited from BaseObject.
 */
package com.daldatec.music.netcontrol.model;

public class Activities extends BaseObject {
	public String actname;
	public String acttitle;
	public String actimage;
	public String endtime;
	public String starttime;
	public String acturl;
	@Override
	public String toString() {
		return "ListTag [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription +"]";
	}
	
}
