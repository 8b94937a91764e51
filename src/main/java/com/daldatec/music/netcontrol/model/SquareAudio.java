/*
 * Wraps a square response: a return code and message as text plus a SquareAudioData payload. The
 * constructor creates the payload, so mData is non-null until a caller replaces it.
 */
package com.daldatec.music.netcontrol.model;

public class SquareAudio extends BaseObject {

	public String mRetcode = null;
	public String mRetmsg = null;
	public SquareAudioData mData = null;

	public SquareAudio() {
		mData = new SquareAudioData();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("SquareAudio [mErrorCode=").append(mErrorCode)
				.append(", mErrorDescription=")
				.append(mErrorDescription);
		builder.append(", retcode="+mRetcode+", retmsg="+mRetmsg);
		return builder.toString();
	}
}
