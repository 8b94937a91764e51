/*
 * Holds a scene classification response: a return code and message plus a list of category
 * entries, each a SquareSceneClassInfo with its own tags.
 */
package com.daldatec.music.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 广场场景分类
 */
public class SquareSceneClass extends BaseObject {
	public String mRetcode = null;
	public String mRetmsg = null;
	
	//分类信息
	public List<SquareSceneClassInfo> mClassinfo = null;

	/**
	 * Creates mClassinfo on the first call; entries keep insertion order, and duplicates are kept.
	 */
	public void addSquareClassinfo(SquareSceneClassInfo info){
		if (mClassinfo == null) {
			mClassinfo = new ArrayList<SquareSceneClassInfo>();
		}
		mClassinfo.add(info);
	}
	
	/**
	 * Each entry's toString is appended back to back inside one block.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("SquareSceneClass [mErrorCode=").append(mErrorCode)
				.append(", mErrorDescription=").append(mErrorDescription);
		builder.append(", retcode=" + mRetcode + ", retmsg=" + mRetmsg);
		
		if (mClassinfo != null) {
			builder.append(", mClassinfo={");
			for (SquareSceneClassInfo info : mClassinfo) {
				builder.append(info.toString());
			}
			builder.append("},");
		}
		return builder.toString();
	}

}
