/*
 * Holds an update check result: update flag, new version code and name, download link, release
 * notes and update type.
 */
package com.daldatec.music.netcontrol.model;

public class ClientOTAInfo extends BaseObject {
	
	//UPDATETYPE
	public static interface UPDATETYPE {
		int UPDATE = 1 ;
		int MASTUPDATE = 2 ;
	}
	
	public boolean mIsUpdate = false ;
	public int mVersionCode = 0  ;
	public String mVersionName = null ;
	public String mDownloadUrl = null ;
	public String mReleaseNotes = null ;
	/**
	 * Defaults to 0, which matches neither UPDATETYPE value.
	 */
	public int	mUpdateType = 0 ; //UPDATETYPE ;
	
	@Override
	public String toString() {
		return "ClientOTAInfo [verCode=" + mVersionCode + ", downloadUrl=" + mDownloadUrl + ", releasenotes="
				+ mReleaseNotes +"]";
	}
	
}
