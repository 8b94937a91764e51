/*
 * Displays one collected broadcast channel as a list row, showing its name, what it is playing now
 * and a delete control. The three constructors converge on one that inflates local_music_item into
 * this layout and then runs initView, so the views exist before setChannelData or
 * updatePlayStateView is called. setChannelData stores the Channel that a delete click later hands
 * to the registered OnDeleteButtonClick. updatePlayStateView switches the whole row between a
 * locked, highlighted state and a normal, clickable one.
 */
package com.daldatec.music.common.ui.collect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.netcontrol.data.db.DBAdapter;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.utils.TextUtil;

public class CollectBroadcast extends RelativeLayout {

	private TextView mBroadCastTitle;

	private TextView mBroadCastText;

	private View mDelBtn;
	private View mContent;

	private Channel mChannel;

	private View mRightButton;

	private OnDeleteButtonClick mClickListener;

	public CollectBroadcast(Context context) {
		this(context, null);
	}

	public CollectBroadcast(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CollectBroadcast(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutParams behindParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// A null inflation root drops the layout root's params; the MATCH_PARENT by WRAP_CONTENT
		// params given to addView apply instead.
		mContent = LayoutInflater.from(context).inflate(
				R.layout.local_music_item, null);
		addView(mContent, behindParams);
		initView();
	}

	public void setOnDeleteButtonListener(OnDeleteButtonClick clicklistener) {
		mClickListener = clicklistener;
	}

	private void initView() {
		mBroadCastTitle = (TextView) mContent.findViewById(R.id.tv_music_name);
		mBroadCastText = (TextView) mContent.findViewById(R.id.tv_music_detail);
		mRightButton = mContent.findViewById(R.id.iv_add);
		mRightButton.setBackgroundResource(R.drawable.btn_delete);
		mDelBtn = mContent.findViewById(R.id.rl_add);
		// Forced visible so the delete control shows whatever visibility the layout itself gives
		// it.
		mDelBtn.setVisibility(View.VISIBLE);
		mDelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Reports the channel shown at click time, or null after setChannelData(null);
				// clicks are ignored until a listener is set.
				if (mClickListener != null) {
					mClickListener.onDeleteClick(mChannel);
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

	/**
	 * Replaces the delete drawable set in initView, but a click on the control still goes to
	 * onDeleteClick.
	 */
	public void setRightButtonBackground(int resource) {
		mRightButton.setBackgroundResource(resource);
	}

	public void setChannelData(Channel channel) {
		if (channel == null) {
			clearData();
			mChannel = null;
		} else {
			mChannel = channel;
			String title = channel.getListName();
			// An empty title, or one containing the DBAdapter.UNKNOWN marker, is replaced by the
			// localized unknown-song string.
			if (TextUtil.isEmpty(title) || title.contains(DBAdapter.UNKNOWN)) {
				title = getContext().getString(R.string.unknown_song);
			}

			mBroadCastTitle.setText(title);

			// Only the first item is shown: if the first Music is named "X", the line reads as the
			// str_media_playing text, then ": ", then "X". With no items the line is blanked.
			if (channel.getItems().size() > 0) {
				StringBuilder sb = new StringBuilder();
				sb.append(getContext().getString(R.string.str_media_playing))
						.append(": ");
				Music music = channel.getItems().get(0);
				sb.append(music.mName);
				mBroadCastText.setText(sb.toString());
			} else {
				mBroadCastText.setText("");
			}

		}

	}

	public void updatePlayStateView(boolean play) {
		// While playing, the row is made unclickable and painted a flat selected color; otherwise
		// it becomes clickable again and gets back its list background drawable.
		if (play) {
			setClickable(false);
			setBackgroundColor(getResources().getColor(
					R.color.viewselectedgb));
		} else {
			setClickable(true);
			setBackgroundResource(R.drawable.btn_list_view_bg);
		}

	}

	private void clearData() {
		mBroadCastTitle.setText("");
		mBroadCastText.setText("");
	}

	public interface OnDeleteButtonClick {
		public void onDeleteClick(Channel channel);
	}

}
