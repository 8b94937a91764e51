/*
 * Shows one ranking row: a title, a cover image and four name slots, filled from a SongTable's
 * list name and the first four entries of its song list. setCustromData is the only way data gets
 * in. It clears the four slots before refilling them, so a reused row never shows names left over
 * from the previous item. Unlike the song-list row, it has no listener, and getMusicListData gives
 * no Channel.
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

public class CustomRankListItemLayout extends TouchDragViewGroup {

	// 界面上的内容
	private View mContent = null;

	/* 数据 */
	private ImageView mImgv_song_image;
	private TextView mTv_rank_title;
	private TextView mTv_rank_1;
	private TextView mTv_rank_2;
	private TextView mTv_rank_3;
	private TextView mTv_rank_4;

	/**
	 * Item last bound, or null after a null bind.
	 */
	private SongTable mRankSongsInfo;

	public CustomRankListItemLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		RelativeLayout.LayoutParams behindParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The row is inflated with a null parent, so the given parameters decide its width and
		// height.
		mContent = LayoutInflater.from(context).inflate(
				R.layout.square_rank_list_item_layout, null);

		addView(mContent, behindParams);

		initView();
	}

	public CustomRankListItemLayout(Context context) {
		this(context, null);
	}

	public CustomRankListItemLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initView() {
		// 得到控件
		mImgv_song_image = (ImageView) mContent
				.findViewById(R.id.imgv_song_image);
		mTv_rank_title = (TextView) mContent.findViewById(R.id.tv_rank_title);
		mTv_rank_1 = (TextView) mContent.findViewById(R.id.tv_rank_1);
		mTv_rank_2 = (TextView) mContent.findViewById(R.id.tv_rank_2);
		mTv_rank_3 = (TextView) mContent.findViewById(R.id.tv_rank_3);
		mTv_rank_4 = (TextView) mContent.findViewById(R.id.tv_rank_4);
	}

	public void setCustromData(SongTable songTable) {
		String url = "";
		if (songTable == null) {
			mRankSongsInfo = null;
		} else {
			mRankSongsInfo = songTable;

			// The title is read straight from the field, not through a getter.
			mTv_rank_title.setText(mRankSongsInfo.listName);
			// Clearing first matters when the row is reused. For example, after a four-song item,
			// a one-song item would otherwise still show the old names in slots 2 to 4.
			mTv_rank_1.setText("");
			mTv_rank_2.setText("");
			mTv_rank_3.setText("");
			mTv_rank_4.setText("");
			// A null song list leaves the four name views empty and the image URL empty.
			if (mRankSongsInfo.mMusic != null) {
				int tmp_count = mRankSongsInfo.mMusic.size();
				// Each slot is filled only when the list is long enough. With two songs, slots 3
				// and 4 stay empty. The cover always comes from the first song.
				if (tmp_count > 0) {
					url = mRankSongsInfo.mMusic.get(0).mAlbumImage;
					mTv_rank_1.setText(mRankSongsInfo.mMusic.get(0).mName);
				}
				if (tmp_count > 1) { 
						mTv_rank_2.setText(mRankSongsInfo.mMusic.get(1).mName);
				}
				if (tmp_count > 2) { 
						mTv_rank_3.setText(mRankSongsInfo.mMusic.get(2).mName);
				} 
				if (tmp_count > 3) { 
						mTv_rank_4.setText(mRankSongsInfo.mMusic.get(3).mName);
				}
			}
		}
		// This also runs for null input, when the URL is still empty. The cover URL is used as
		// stored, with no scheme prefix added.
		ImageUtil.getInstance(getContext()).loadSmallImage(mImgv_song_image,
				url);

	}

	/**
	 * Rank rows supply no Channel.
	 */
	@Override
	public Channel getMusicListData() {
		return null;
	}

}
