/*
 * Pairs a tag id and name with the SongTable lists under that tag. getItems and addListItem both
 * create the list when it is null, so getItems never returns null.
 */
package com.daldatec.music.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

public class SquareAudioTagCategory extends BaseObject {

	public long tag_id;
	public String tagname;
    public List<SongTable> mLists = null;

    public List<SongTable> getItems(){
		if(mLists == null){
			mLists = new ArrayList<SongTable>();
		}
    	return mLists;
    }
    
	public void addListItem(SongTable item) {
		if (mLists == null) {
			mLists = new ArrayList<SongTable>();
		}
		mLists.add(item);
	}
	
	@Override
	public String toString() {
		return "SongList [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + ", tag_id="
				+ tag_id + ", tagname=" + tagname + "]";
	}
	
}
