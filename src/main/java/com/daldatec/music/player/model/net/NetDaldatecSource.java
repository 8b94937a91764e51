/*
 * Looks up a network song's play details through DataManagerEngine's music manager and reduces the
 * result to a NetMediaDetail holding only the play URL and music status.
 */
package com.daldatec.music.player.model.net;

import android.content.Context;

import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.net.DataManagerEngine;
import com.daldatec.music.player.model.PlayItem;
import com.daldatec.util.LogUtil;

public class NetDaldatecSource {

	private static final String US_SK = "US_SK_PLACEHOLDER";

	private static final String KEY_MD5 = "MD5";

	/**
	 * Returns null when no Music comes back or its error code is negative; an error code of 0 or
	 * higher yields a detail whose other fields keep their "" defaults.
	 */
	public static NetMediaDetail getMediaDetail(Context context, PlayItem item) {
		Music music = DataManagerEngine.getInstance(context).getMusicManager().getMusicSync(item.mSongId, item.mSource);
		LogUtil.d("GetMediaDetail:"+ music);
		
		NetMediaDetail detail = null;
		
		if (music != null && music.getErrorCode() >= 0) {
			detail = new NetMediaDetail();
			detail.mPlayLinkUrl = music.mUrl;
			detail.mMusicStatus = music.mMusicStatus;
		}
				
		return detail;
	}
}
