/*
 * Renders one local song row from a Music record, with song and singer names, a quality icon and
 * an optional source icon. Clicks are forwarded to a MusicPageView.OnButtonClickListener: a row
 * click goes to onClick and the add button goes to onAddButton, each with the bound Music.
 * updatePlayStateView disables the row and tints it while its song is playing.
 */
package com.daldatec.music.common.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.netcontrol.data.db.DBAdapter;
import com.daldatec.music.netcontrol.model.Music;

public class LocalMusicPageView extends RelativeLayout {

	private View mContent = null;
	private Music mMusic;
	private View mQualityIcon = null;
	private View iv_add;
	private TextView mSongName = null;
	private TextView mSingerName = null;

	/**
	 * Null until set; both click handlers skip the callback in that case.
	 */
	private MusicPageView.OnButtonClickListener mButtonClickListener = null;
	private View mAddBtn = null;

	public LocalMusicPageView(Context context) {
		// The shorter constructors chain down to the three-argument one, so inflation and listener
		// wiring run once whatever the entry point.
		this(context, null);
	}

	public LocalMusicPageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LocalMusicPageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		LayoutParams behindParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// Inflated without a parent and then added with MATCH_PARENT params, which fill the row.
		mContent = LayoutInflater.from(context).inflate(
				R.layout.local_music_item, null);
		addView(mContent, behindParams);

		initView();
		initButtonListener();
	}

	private void initView() {

		mSongName = (TextView) mContent.findViewById(R.id.tv_music_name);
		mSingerName = (TextView) mContent.findViewById(R.id.tv_music_detail);
		mQualityIcon = mContent.findViewById(R.id.iv_song_quality);
		mAddBtn = mContent.findViewById(R.id.rl_add);
		iv_add = mContent.findViewById(R.id.iv_add);

	}

	private void initButtonListener() {
		mContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The only case is default, so any click on the content forwards the row click.
				switch (v.getId()) {
				default:
					if (mButtonClickListener != null) {
						mButtonClickListener.onClick(LocalMusicPageView.this,
								mMusic);
					}
					break;
				}
			}
		});
		mAddBtn.setOnClickListener(mBtnClickListener);
	}
	
	public void setAddBtnBackground() {
		iv_add.setBackgroundResource(R.drawable.btn_redmusic_more);
	}

	/**
	 * Takes no argument, so it is not View.setVisibility(int); it only reveals the add button.
	 */
	public void setVisibility() {
		mAddBtn.setVisibility(View.VISIBLE);
	}

	private OnClickListener mBtnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.rl_add:
				if (mButtonClickListener != null) {
					mButtonClickListener.onAddButton(
							LocalMusicPageView.this, mMusic);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Must be called before clicks matter, since the callbacks pass mMusic. A null music throws
	 * when its fields are read.
	 */
	public void setMusicData(Music music) {
		mMusic = music;
		String songname = mMusic.mName;
		String singer = mMusic.mSinger;

		// A missing name, or one containing DBAdapter.UNKNOWN, is shown as the localized
		// placeholder instead.
		if (songname == null || songname.contains(DBAdapter.UNKNOWN)) {
			songname = getContext().getString(R.string.unknown_song);
		}

		if (singer == null || singer.contains(DBAdapter.UNKNOWN)) {
			singer = getContext().getString(R.string.unknown_artist_name);
		}

		mSongName.setText(songname);
		mSingerName.setText(singer);
		// "shigh" and "high" both show the quality icon; any other value, including null, leaves
		// it INVISIBLE so the layout keeps its space.
		if ("shigh".equals(music.mQuality)) {
			mQualityIcon.setVisibility(View.VISIBLE);
		} else if ("high".equals(music.mQuality)) {
			mQualityIcon.setVisibility(View.VISIBLE);
		} else {
			mQualityIcon.setVisibility(View.INVISIBLE);
		}

		// Only records with mSrc of -1 get a source icon: the remote icon when mRemoteId is
		// positive and the local icon otherwise.
		if (music.mSrc == -1) {
			Drawable leftDrawable;
			if (music.mRemoteId > 0) {
				leftDrawable = this.getContext().getResources()
						.getDrawable(R.drawable.local_music_remote_icon);
			} else {
				leftDrawable = this.getContext().getResources()
						.getDrawable(R.drawable.local_music_icon);
			}

			// Bounds are the icon's minimum size, shifted 1 px right and 2 px down next to the
			// singer text.
			leftDrawable.setBounds(0 + 1, 0 + 2, leftDrawable
					.getMinimumWidth() + 1, leftDrawable.getMinimumHeight() + 2);
			mSingerName.setCompoundDrawables(leftDrawable, null, null, null);
		}
	}

	public Music getMusic() {
		return mMusic;
	}

	public void setOnButtonClickListener(MusicPageView.OnButtonClickListener listener) {
		this.mButtonClickListener = listener;
	}

	/**
	 * While playing, the row can't be clicked and gets the selected colour; otherwise clicks and
	 * the selector background come back.
	 */
	public void updatePlayStateView(boolean isPlaying) {
		if (isPlaying) {
			this.mContent.setClickable(false);
			this.mContent.setBackgroundColor(getResources().getColor(R.color.viewselectedgb));
		} else {
			this.mContent.setClickable(true);
			this.mContent.setBackgroundResource(R.drawable.btn_list_view_bg);
		}
	}
}
