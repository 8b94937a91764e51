/*
 * Describes a square button by id, name, tag, image and link, all as text; toString shows the
 * error fields, id, name and tag but not the image or link.
 */
package com.daldatec.music.netcontrol.model;

public class SquareButton extends BaseObject {
    public String mId;
    public String mName;
    public String mTag;
    public String mBtimage;
    public String mBturl;
    
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(" SquareButton [mErrorCode=").append(mErrorCode)
				.append(", mErrorDescription=").append(mErrorDescription)
				.append(", mId=").append(mId)
				.append(", mName=").append(mName)
				.append(", mTag=").append(mTag).append("]");
		return builder.toString();
	}

}
