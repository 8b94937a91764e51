/*
 * One tag entry with an id, title and image address; toString prints them after the inherited
 * error fields.
 */
package com.daldatec.music.netcontrol.model;

public class SquareAudioTagListItem extends BaseObject {

	public long tagId;
	public String title;
	public String image_url;
	
	@Override
	public String toString() {
		return "SongList [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + ", tagId="
				+ tagId + ", title=" + title + ", image_url="+ image_url + "]";
	}
}
