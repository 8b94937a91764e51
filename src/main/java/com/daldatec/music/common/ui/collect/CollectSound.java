/*
 * Renders one collected sound item as a row with a title, creator, duration, small image and
 * delete control, all taken from a single Music. The constructors chain into the three-argument
 * one, which inflates music_item. initView then looks up the labels, shows the time field and
 * turns the trailing button into a delete control. setMusicData stores the Music that a later
 * delete click passes to the listener; passing null clears the texts and that stored reference.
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
import com.daldatec.music.common.utils.Functions;
import com.daldatec.music.common.utils.cache.ImageUtil;
import com.daldatec.music.netcontrol.data.db.DBAdapter;
import com.daldatec.music.netcontrol.model.Music;

public class CollectSound extends RelativeLayout {

	private TextView mSoundTitle;

	private TextView mCreator;

	private TextView mDuration;

	private ImageView mImageView;

	private View mDelBtn;
	private View mContent;
	private String mDurationHeader;
	private String maker;

	private Music mMusic;
	/**
	 * Calling getContext() in this initializer works because it runs after the superclass
	 * constructor has set the context.
	 */
	private ImageUtil mImageLoader = ImageUtil.getInstance(getContext());

	private OnDeleteButtonClick mClickListener;

	public CollectSound(Context context) {
		this(context, null);
	}

	public CollectSound(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CollectSound(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutParams behindParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mContent = LayoutInflater.from(context).inflate(R.layout.music_item,
				null);
		addView(mContent, behindParams);
		initView();
	}

	public void setOnDeleteButtonListener(OnDeleteButtonClick clicklistener) {
		mClickListener = clicklistener;
	}

	private void initView() {
		// The label prefixes are read once here and reused on every setMusicData call.
		mDurationHeader = getContext().getString(
				R.string.str_musiclist_view_dration);
		maker = getContext().getString(R.string.str_musiclist_view_author);
		mImageView = (ImageView) mContent.findViewById(R.id.iv_music);
		mSoundTitle = (TextView) mContent.findViewById(R.id.tv_music_name);
		mCreator = (TextView) mContent.findViewById(R.id.tv_music_detail);
		mDuration = (TextView) mContent.findViewById(R.id.tv_time);
		// The time label is made visible because this row shows a duration.
		mDuration.setVisibility(View.VISIBLE);
		mContent.findViewById(R.id.iv_add).setBackgroundResource(
				R.drawable.btn_delete);
		mDelBtn = mContent.findViewById(R.id.rl_add);

		mDelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mClickListener != null) {
					// Sends the Music shown at click time, or null after setMusicData(null); with
					// no listener set the click does nothing.
					mClickListener.onDeleteClick(mMusic);
				}

			}
		});
	}

	public View getClickView() {
		return mContent;
	}

	public void setMusicData(Music music) {
		if (music == null) {
			clearData();
			mMusic = null;
		} else {
			mMusic = music;
			String songname = music.mName;
			// The maker prefix is joined before the unknown check, so the check sees the prefixed
			// text, and a fallback replaces the whole line, prefix included.
			String singer = maker + music.mSinger;
			if (songname == null || songname.contains(DBAdapter.UNKNOWN)) {
				songname = getContext().getString(R.string.unknown_song);
			}

			if (singer == null || singer.contains(DBAdapter.UNKNOWN)) {
				singer = getContext().getString(
						R.string.unknown_artist_name);
			}

			mSoundTitle.setText(songname);
			mCreator.setText(singer);
			// The duration is divided by 1000 before formatting, so 185000 becomes 185 for
			// Functions.toTimeString, and the result is shown after the duration prefix.
			mDuration.setText(mDurationHeader
					+ Functions.toTimeString(music.mDuration / 1000L));
			mImageLoader.loadSmallImage(mImageView, music.mSmallAlbumImage);
		}

	}

	private void clearData() {
		// Only the texts are cleared; the image from the previous Music stays as it was.
		mSoundTitle.setText("");
		mCreator.setText("");
		mDuration.setText("");
	}

	public interface OnDeleteButtonClick {
		public void onDeleteClick(Music music);
	}

}
