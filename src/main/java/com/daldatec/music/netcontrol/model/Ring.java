/*
 * Describes one ring tone by music name, id, URL and source.
 */
package com.daldatec.music.netcontrol.model;

public class Ring extends BaseObject {
	public String musicname;
	public long musicid;
	public String musicurl;
	public int musicsrc;

	@Override
	public String toString() {
		return "ListTag [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + ", musicname=" + musicname + ", musicurl="
				+ musicurl + "]";
	}
}
