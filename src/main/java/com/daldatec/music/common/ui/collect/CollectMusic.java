/*
 * Shows one row of a collected list, which may be a song, a channel, a broadcast or a ring; each
 * kind has its own setter that fills the shared music_item views. The constructors funnel into the
 * three-argument one, which inflates the layout and binds the views in initView before any setter
 * runs. Only setMusicData stores a model, and that Music is what the trailing button reports to
 * OnDeleteButtonClick. The other setters fill in text and the image and hide the views they don't
 * use.
 */
package com.daldatec.music.common.ui.collect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.common.utils.cache.ImageUtil;
import com.daldatec.music.netcontrol.data.db.DBAdapter;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.model.Ring;
import com.daldatec.music.netcontrol.utils.TextUtil;

public class CollectMusic extends RelativeLayout {
	private TextView mSongName;

	private TextView mSingerName;

	private ImageView mImageView;

	private Music mMusic;
	private View mContent;

	private View mDelBtn;

	private View mRightButton;

	private OnDeleteButtonClick mClickListener;

	/**
	 * Calling getContext() here is valid because field initializers run after the superclass
	 * constructor has stored the context.
	 */
	private ImageUtil mImageLoader = ImageUtil.getInstance(getContext());

	public CollectMusic(Context context) {
		this(context, null);
	}

	public CollectMusic(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CollectMusic(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutParams behindParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// With a null root, the inflated layout's own params are ignored, and the MATCH_PARENT by
		// WRAP_CONTENT params passed to addView take over.
		mContent = LayoutInflater.from(context).inflate(R.layout.music_item,
				null);
		addView(mContent, behindParams);
		initView();
	}

	public void setOnDeleteButtonListener(OnDeleteButtonClick clicklistener) {
		mClickListener = clicklistener;
	}

	private void initView() {
		mRightButton = mContent.findViewById(R.id.iv_add);
		// Unlike the sibling rows, the trailing icon shows a "more" drawable, yet its click is
		// still delivered through onDeleteClick.
		mRightButton.setBackgroundResource(R.drawable.btn_redmusic_more);
		mImageView = (ImageView) mContent.findViewById(R.id.iv_music);
		mSongName = (TextView) mContent.findViewById(R.id.tv_music_name);
		mSingerName = (TextView) mContent.findViewById(R.id.tv_music_detail);

		mDelBtn = mContent.findViewById(R.id.rl_add);

		mDelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mClickListener != null) {
					// Passes the Music last given to setMusicData, or null if none was given;
					// setChannelData, setBroadcastData and setRingData leave it unchanged.
					mClickListener.onDeleteClick(mMusic);
				}

			}
		});
	}

	public View getClickView() {
		return mContent;
	}

	public View getRightButton() {
		return mRightButton;
	}

	public void setRightButtonBackground(int resource) {
		mRightButton.setBackgroundResource(resource);
	}

	public void setMusicData(Music music) {
		mMusic = music;
		// The music argument must be non-null, because its fields are read here without a check.
		String songname = mMusic.mName;
		String singerName = mMusic.mSinger;
		// Name and singer fall back separately: a null value, or one containing DBAdapter.UNKNOWN,
		// is replaced by the localized unknown-song or unknown-artist string.
		if (songname == null || songname.contains(DBAdapter.UNKNOWN)) {
			songname = getContext().getString(R.string.unknown_song);
		}

		if (singerName == null || singerName.contains(DBAdapter.UNKNOWN)) {
			singerName = getContext().getString(R.string.unknown_artist_name);
		}
		mSongName.setText(songname);
		mSingerName.setText(singerName);
		mImageLoader.loadSmallImage(mImageView, music.mSmallAlbumImage);

	}

	public void setChannelData(Channel channel) {
		// The list name is shown exactly as stored, without the unknown-title fallback that the
		// other setters apply.
		String songname = channel.mListName;
		mSongName.setText(songname);
		// None of the setters here make hidden views visible again, so a reused row keeps them
		// hidden.
		mSingerName.setVisibility(View.GONE);
		mImageLoader.loadSmallImage(mImageView, channel.mMidImage);
	}

	public void setBroadcastData(Channel channel) {
		String title = channel.getListName();
		if (TextUtil.isEmpty(title) || title.contains(DBAdapter.UNKNOWN)) {
			title = getContext().getString(R.string.unknown_song);
		}
		// Broadcast rows show text only: the image and the second line are both hidden.
		mImageView.setVisibility(View.GONE);
		mSongName.setText(title);
		mSingerName.setVisibility(View.GONE);
	}

	public void setRingData(Ring ring) {

		String title = ring.musicname;

		// The same empty-or-unknown fallback as for broadcasts, applied to the ring's music name.
		if (TextUtil.isEmpty(title) || title.contains(DBAdapter.UNKNOWN)) {
			title = getContext().getString(R.string.unknown_song);
		}

		mImageView.setVisibility(View.GONE);
		mSongName.setText(title);
		mSingerName.setVisibility(View.GONE);
	}

	public interface OnDeleteButtonClick {
		public void onDeleteClick(Music music);
	}

}
