/*
 * A channel tile that shows a numbered badge, a name label and a play animation for one
 * DeviceKeyMap slot. setData picks the slot's channel and posts a label update to the UI thread.
 * startAnim and stopAnim swap between the badge and a two-phase frame animation whose second phase
 * is scheduled on mHandler. A tap on the mask view passes index to OnIntoListener. A long press
 * finds the first list with music and hands it to the hosting activity's playButtonIndex, or shows
 * a toast. keyMap, channel, index and channelName are shared by all of these paths.
 */
package com.daldatec.music.common.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.daldatec.music.R;
import com.daldatec.music.DaldatecMusicApplication;
import com.daldatec.music.base.DaldatecActivity;
import com.daldatec.music.common.utils.DaldatecAppUtil;
import com.daldatec.music.common.utils.cache.ImageUtil;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.DeviceKeyMap;

public class ChannelCircleNewView extends RelativeLayout implements
		View.OnClickListener {
	private DisplayImageOptions options;

	private View mContent;
	private TextView mNameView;
	private View radioNumber;
	private View songPlayView;
	private MyAnimImageView bar;
	private View zhezhaoBg;
	/**
	 * The badge drawables are indexed by slot, so initData accepts only 0 to 5.
	 */
	private int[] draw = new int[] { R.drawable.cha1, R.drawable.cha2,
			R.drawable.cha3, R.drawable.cha4, R.drawable.cha5, R.drawable.cha6 };
	private DaldatecActivity mContext;

	private Channel channel;

	private String channelName;
	private AnimationDrawable animationDrawable;
	private final Handler mHandler = new Handler();
	private ImageUtil loader;
	private int index;
	private boolean isStart;
	private OnIntoListener listener;
	private OnLongClickIntoListener lclistener;
	private DeviceKeyMap keyMap;

	public ChannelCircleNewView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LayoutInflater mInflater = LayoutInflater.from(context);
		mContent = mInflater.inflate(R.layout.home_channel_new_view, null);
		// The context must be a DaldatecActivity, or this cast fails.
		mContext = (DaldatecActivity) context;
		loader = ImageUtil.getInstance(mContext);
		addView(mContent, layoutParams);
		initView();
	}

	public ChannelCircleNewView(Context context) {
		this(context, null);
	}

	public ChannelCircleNewView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initView() {
		int screenWidth = DaldatecMusicApplication.screenWidth;
		// The mask width is a third of the screen after circle_sp. For example, screen 1080 with
		// circle_sp 60 gives (1080-60)/3 = 340, and with song_sp 4 the bar gets 340 + 4*5 = 360.
		int zhezhaobgwidth = (screenWidth - (int) getResources().getDimension(
				R.dimen.circle_sp)) / 3;
		int bg = zhezhaobgwidth + (int) getResources().getDimension(R.dimen.song_sp) * 5;
		zhezhaoBg = mContent.findViewById(R.id.iv_song_zhezhao_bg);
		bar = (MyAnimImageView) mContent.findViewById(R.id.iv_song_bar);
		bar.setBackgroundResource(0);
		mNameView = (TextView) mContent.findViewById(R.id.tv_song_name);
		radioNumber = mContent.findViewById(R.id.iv_song_number);
		songPlayView = mContent.findViewById(R.id.iv_song_play);
		DaldatecAppUtil.setView(zhezhaoBg, zhezhaobgwidth);
		DaldatecAppUtil.setView(bar, bg);
		zhezhaoBg.setOnClickListener(this);
		zhezhaoBg.setOnLongClickListener(channellongClickListener);
	}

	public View getBgView() {
		return bar;
	}

	public void initData(int i) {
		radioNumber.setBackgroundResource(draw[i]);
		if (keyMap == null) {
			mNameView.setText(R.string.notitle);
		}else{
			mNameView.setText(keyMap.mDeviceTagName);
		}
	}

	public void setData(DeviceKeyMap k, int i) {
		keyMap = k;
		index = i;
		channel = null;
		if (k != null) {
			// A set current list id wins. Otherwise the first list with mMusicCount > 0 is taken,
			// and an empty list or a slot with no music leaves channel null.
			if (k.mCurrentListId != -1) {
				channel = k.getMusicListByListId(k.mCurrentListId);
			} else {
				int size = k.mKeyMusicLists.size();
				if (size > 0) {
					for (int j = 0; j < size; j++) {
						Channel temp = k.mKeyMusicLists.get(j);
						if (temp.mMusicCount > 0) {
							channel = temp;
							break;
						}
					}
				}
			}
		}
		// The label update is posted to the UI thread. It reads keyMap and channel when it runs,
		// so a later setData call overrides an earlier one.
		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// There are three label cases. No map, or no channel and no tag, gives notitle. A
				// channel but no tag gives notype. Otherwise the text before the first comma, cut
				// to 4 chars, is used, so "Jazzy,Blues" shows "Jazz".
				if (keyMap == null
						|| (channel==null&&TextUtils.isEmpty(keyMap.mDeviceTagName ))){
					mNameView.setText(R.string.notitle);
				} else {
					if (TextUtils.isEmpty(keyMap.mDeviceTagName)) {
						mNameView.setText(R.string.notype);
					} else {
						String str = keyMap.mDeviceTagName.split(",")[0];
						if (str.length() > 4) {
							str = str.substring(0, 4);
						}
						mNameView.setText(str);
					}

				}
			}
		});

	}

	public boolean isStart() {
		return isStart;
	}

	public void stopAnim() {
		// This restores the badge and hides the play view. It also cancels a pending switch to the
		// body animation.
		radioNumber.setVisibility(View.VISIBLE);
		songPlayView.setBackgroundResource(0);
		songPlayView.setVisibility(View.GONE);
		isStart = false;
		mHandler.removeCallbacksAndMessages(null);
		// The label is rebuilt as in setData, which replaces any channelName shown during
		// playback. Here a null map gives notype rather than notitle.
		if (keyMap != null) {
			if (TextUtils.isEmpty(keyMap.mDeviceTagName)) {
				mNameView.setText(R.string.notype);
			} else {
				String str = keyMap.mDeviceTagName.split(",")[0];
				if(str.length() > 4) {
					str = str.substring(0,4);
				}
				mNameView.setText(str);
			}

		} else {
			mNameView.setText(R.string.notype);
		}
	}

	public void startAnim() {
		changeName();
		radioNumber.setVisibility(View.INVISIBLE);
		songPlayView.setVisibility(View.VISIBLE);
		isStart = true;
		startPlayAnimation();
	}

	public void setChannelName(String str) {
		channelName = str;
		changeName();
	}

	/**
	 * An empty channelName leaves the current label as it is.
	 */
	private void changeName() {
		String name = mNameView.getText().toString();
		if (!TextUtils.isEmpty(channelName) && !channelName.equals(name)) {
			mNameView.setText(channelName);
		}

	}

	public void startPlayAnimation() {
		songPlayView.setBackgroundResource(R.anim.anmi_channel_play_head);
		animationDrawable = (AnimationDrawable) songPlayView.getBackground();
		animationDrawable.start();
		// The switch delay is the sum of the head frame durations. For example, three 100 ms
		// frames switch to the body animation after 300 ms.
		int headDuration = 0;
		for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
			headDuration = headDuration + animationDrawable.getDuration(i);
		}
		// Clearing first keeps an earlier pending switch from firing over this new start.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				songPlayView.setBackgroundResource(R.anim.anmi_channel_play_body);
				animationDrawable = (AnimationDrawable) songPlayView
						.getBackground();
				animationDrawable.start();
			}
		}, (long) headDuration);
	}

	public void onClick(View v) {
		// Only the mask view is registered for clicks, so this is the one case.
		switch (v.getId()) {
		case R.id.iv_song_zhezhao_bg:
			inToRodio(index);
			break;
		}
	}

	private void inToRodio(int i) {
		if (null != listener) {
			listener.onClickInto(i);
		}
	}

	public void setOnIntoListener(OnIntoListener intoListener) {
		this.listener = intoListener;
	}

	public interface OnIntoListener {
		void onClickInto(int position);
	}

	View.OnLongClickListener channellongClickListener = new View.OnLongClickListener() {

		public boolean onLongClick(View v) {
			switch (v.getId()) {
			case R.id.iv_song_zhezhao_bg:
				// The channel is searched again here, ignoring mCurrentListId, and the result
				// overwrites the channel field.
				if (keyMap != null) {
					int size = keyMap.mKeyMusicLists.size();
					if (size > 0) {
						channel = null;
						for (int i = 0; i < size; i++) {
							Channel temp = keyMap.mKeyMusicLists.get(i);
							if (temp.mMusicCount > 0) {
								channel = temp;
								break;
							}
						}
						if (channel != null) {
							mContext.playButtonIndex(index, channel);
							// Breaking here leaves the switch and skips the toast. The toast shows
							// only when there is no map, no lists, or no list with music.
							break;
						}
					}

				}
				Toast.makeText(mContext,
						mContext.getString(R.string.notitle), Toast.LENGTH_SHORT)
						.show();
				break;
			}
			// Returning true consumes the long press, so no click follows it.
			return true;
		}

	};

	private void lcinToRadio(int i) {
		if (null != lclistener) {
			lclistener.onLongClickInto(i);
		}
	}
	/**
	 * 长按键监听
	 * 
	 * @param lcintoListener
	 */
	public void setOnLongClickIntoListener(OnLongClickIntoListener lcintoListener) {
		this.lclistener = lcintoListener;
	}

	public interface OnLongClickIntoListener {
		void onLongClickInto(int position);
	}

}
