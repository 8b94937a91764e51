/*
 * Shows one song table as a list row with its name, its first song as a now-playing line, and a
 * collect icon. The inflated row is added to this TouchDragViewGroup. A tap on the row reports the
 * table through onClick, and a tap on the collect area reports it through onCollectClick.
 * setCustromData fills the views and asks the hosting activity whether the table is collected, and
 * getMusicListData hands the same table on as a Channel.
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
import com.daldatec.music.base.DaldatecActivity;
import com.daldatec.music.common.ui.TouchDragViewGroup;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.model.SongTable;

public class CustomBroadcastListItemLayout extends TouchDragViewGroup {
	private TextView mTv_title;
	private TextView mTv_subtitle;
	private ImageView mImgv_icon;

	private SongTable mSongTable;
	private CustomBroadcastListItemLayoutListener mListener;

	public interface CustomBroadcastListItemLayoutListener {
		void onClick(SongTable item);

		void onCollectClick(SongTable item);
	}

	public CustomBroadcastListItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		RelativeLayout.LayoutParams behindParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// mContent is assigned in the constructor body, which runs after the field initializer at
		// the bottom of the class, so that initializer does not reset it to null.
		mContent = LayoutInflater.from(context).inflate(R.layout.local_music_item, null);
		addView(mContent, behindParams);
		initView();
	}

	public CustomBroadcastListItemLayout(Context context) {
		this(context, null);
	}

	public CustomBroadcastListItemLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initView() {
		mTv_title = (TextView) mContent.findViewById(R.id.tv_music_name);
		mTv_subtitle = (TextView) mContent.findViewById(R.id.tv_music_detail);
		mImgv_icon = (ImageView) mContent.findViewById(R.id.iv_add);
		// mClickListener is a field initializer, so it is already set when this runs, even though
		// it is declared further down.
		View collect = mContent.findViewById(R.id.rl_add);
		collect.setVisibility(View.VISIBLE);
		collect.setOnClickListener(mClickListener);
		// Keeps the inflated content from taking taps itself, so they reach the click listener set
		// on this view group.
		mContent.setClickable(false);
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClick(mSongTable);
				}
			}
		});
		setBackgroundResource(R.drawable.btn_list_view_bg);
	}

	public void isCollect(boolean collect) {
		if (collect) {
			mImgv_icon.setBackgroundResource(R.drawable.shoucang_fos);
		} else {
			mImgv_icon.setBackgroundResource(R.drawable.shoucang_de);
		}
	}

	public void setCustromData(SongTable songTable) {

		// A null table clears the stored table and shows the icon as not collected, but leaves the
		// previous title and subtitle text in place.
		if (null == songTable) {
			mSongTable = null;
			isCollect(false);
		} else {
			mSongTable = songTable;
			mTv_title.setText(songTable.getListName());
			// The subtitle names only the first song, prefixed with the playing label and a colon.
			// With no songs it is hidden but keeps its space.
			if (mSongTable.mMusic != null && mSongTable.mMusic.size() > 0) {
				mTv_subtitle.setVisibility(View.VISIBLE);
				Music ms = mSongTable.mMusic.get(0);
				mTv_subtitle.setText(
						new StringBuilder(getContext().getString(R.string.str_media_playing)).append(": ").append(ms.mName).toString());
			} else {
				mTv_subtitle.setVisibility(View.INVISIBLE);
			}
			// The view must live in a DaldatecActivity. Any other context fails this cast.
			DaldatecActivity activity = (DaldatecActivity) getContext();
			isCollect(
					activity.isCollected(CustomClassChange.getMusicListData(songTable)));
		}
	}
	
	/**
	 * Converts the current table on each call, so the Channel reflects the latest setCustromData.
	 */
	@Override
	public Channel getMusicListData() {
		return CustomClassChange.getMusicListData(mSongTable);
	}
	
	/**
	 * The playing row is made unclickable and given a fixed highlight colour. The other state
	 * restores clicks and the background drawable set in initView.
	 */
	public void updatePlayStateView(boolean isPlay) {
		if (isPlay) {
			setClickable(false);
			setBackgroundColor(getResources().getColor(R.color.viewselectedgb));
		} else {
			setClickable(true);
			setBackgroundResource(R.drawable.btn_list_view_bg);
		}
		
	}
	
	public void setListener(CustomBroadcastListItemLayoutListener listener) {
		mListener = listener;
	}

	private OnClickListener mClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Only the collect area is registered with this listener, so the rl_add case is the
			// only one reached.
			case R.id.rl_add: {
				if (mListener != null) {
					mListener.onCollectClick(mSongTable);
				}
			}
			default:
				break;
			}
		}
	};
	private View mContent = null;
}
