/*
 * Shows one song table as a draggable list row with its background image, name and hear count.
 * setCustromData fills the views and starts the image load. getMusicListData converts the stored
 * table to a Channel, and the position field is only stored and returned for the caller.
 */
package com.daldatec.music.common.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.common.ui.TouchDragViewGroup;
import com.daldatec.music.common.utils.cache.ImageUtil;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.SongTable;

public class CustomMusicItem extends TouchDragViewGroup {

	private int mPos;
	private TextView mTv_title, mTv_album;
	private ImageView mImgv_bg, mIv_album;
	private SongTable mSongTable;
	private View mContent = null;
	private ImageUtil mLoader;

	public CustomMusicItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mLoader = ImageUtil.getInstance(context);
		RelativeLayout.LayoutParams behindParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mContent = LayoutInflater.from(context).inflate(R.layout.custom_music_item, null);
		addView(mContent, behindParams);
		initView();
	}

	public CustomMusicItem(Context context) {
		this(context, null);
	}

	public CustomMusicItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initView() {
		mImgv_bg = (ImageView) mContent.findViewById(R.id.imgv_bg);
		mTv_title = (TextView) mContent.findViewById(R.id.tv_title);
		mIv_album = (ImageView) mContent.findViewById(R.id.iv_square_ablum_image);
		mTv_album = (TextView) mContent.findViewById(R.id.tv_square_ablum_name);
	}

	public void setCustromData(SongTable songTable) {
		String url = "";
		if (null == songTable) {
			mSongTable = null;
		} else {
			mSongTable = songTable;
			String path = songTable.getListImage();
			if(path.startsWith("http://") || path.startsWith("https://")){
				url = path;
			}else{
				url = "http://" + path;
			}
			mTv_title.setText(songTable.getListName());
			// The hear count is written into the album name text view as plain digits.
			mTv_album.setText(String.valueOf(songTable.getHearcount()));

		}
		// The load runs in both branches, so a null table also passes the initial url value to the
		// loader.
		ImageUtil.getInstance(getContext()).loadSmallImage(mImgv_bg, url);
	}

	public void setPosition(int pos) {
		mPos = pos;
	}

	public int getPosition() {
		return mPos;
	}
	
	/**
	 * Converts the current table on each call, so the Channel tracks the last setCustromData.
	 */
	@Override
	public Channel getMusicListData() {
		return CustomClassChange.getMusicListData(mSongTable);
	}
	
	
}
