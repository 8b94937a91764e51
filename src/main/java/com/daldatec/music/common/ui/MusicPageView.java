/*
 * A music list row that inflates music_item, shows a Music's name, a detail line and a small album
 * image, and passes taps to an OnButtonClickListener along with that Music. The constructor
 * inflates the layout, finds the child views and then attaches one shared click listener; callers
 * then call setMusicData and setOnButtonClickListener. updatePlayStateView switches the main area
 * between its playing and idle look.
 */
package com.daldatec.music.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.RootActivity;
import com.daldatec.music.common.utils.Functions;
import com.daldatec.music.common.utils.cache.ImageUtil;
import com.daldatec.music.netcontrol.data.db.DBAdapter;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.utils.TextUtil;

public class MusicPageView extends RelativeLayout{
	
	private static final int WIDTH = 100;

	private View mContent = null;
	
	public ImageView musicBackgroud = null;
	
	private TextView musicName = null;
	
	private TextView musicDetail = null;
	
	private View mMainBg = null;
	
	private View addBtn = null;
	
	private OnButtonClickListener mButtonClickListener = null;
	
	private RootActivity mContext;
	
	private ImageUtil loader;
	
	private Music mMusic;
	
	private boolean mIsPlaying = false;
	
	//全部listener
	private OnClickListener mBtnClickListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.rl_add:
				if(mButtonClickListener!=null){
					mButtonClickListener.onAddButton(MusicPageView.this,mMusic);
				}
				break;
			case R.id.rl_main_id:
				if(mButtonClickListener!=null){
					mButtonClickListener.onClick(MusicPageView.this, mMusic);
				}
				break;
			}
		}
		
	};

	public MusicPageView(Context context) {
		this(context, null);
	}

	public MusicPageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public MusicPageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		//尺寸
		LayoutParams behindParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		
		// The layout is inflated without a parent, so its root's layout params are dropped;
		// behindParams (full width, wrap height) is supplied when it is added below.
		mContent = LayoutInflater.from(context).inflate(R.layout.music_item, null);
		
		// The context must be a RootActivity, because it is cast directly; any other context
		// throws ClassCastException here.
		mContext=(RootActivity) context;
		//获取缓存
		loader=ImageUtil.getInstance(mContext);

		// mContent has to be attached before initView looks up its children and initButtonListener
		// wires them.
		addView(mContent, behindParams);
		//初始化view
		initView();
		//添加listener
		initButtonListener();
	}
	
	private void initView() {
		mContent.findViewById(R.id.iv_add).setBackgroundResource(R.drawable.btn_redmusic_more);
		musicBackgroud = (ImageView) mContent.findViewById(R.id.iv_music);
		musicName = (TextView) mContent.findViewById(R.id.tv_music_name);
		mMainBg = mContent.findViewById(R.id.rl_main_id);
		musicDetail = (TextView) mContent.findViewById(R.id.tv_music_detail);
		addBtn = mContent.findViewById(R.id.rl_add);
	}

	private void initButtonListener() {
		mMainBg.setOnClickListener(mBtnClickListener);
		addBtn.setOnClickListener(mBtnClickListener);
		this.setOnClickListener(mBtnClickListener);
	}

	public void setOnButtonClickListener(OnButtonClickListener listener){
		mButtonClickListener = listener;
	}
	
	/**
	 * Stores the Music so later clicks and getMusic report it; m must not be null, since its
	 * fields are read at once.
	 */
	public void setMusicData(Music m){
		StringBuilder sb = new StringBuilder();
		mMusic = m;
		
		musicName.setText(m.mName);
		
		// 来源为5或2时显示时长，否则显示歌手-专辑
		if(m.mSrc==5){
			sb.append(mContext.getResources().getString(R.string.str_musiclist_view_dration));
			sb.append(Functions.toTimeString(m.mDuration/1000L));
			musicDetail.setText(sb.toString());
		}else if(m.mSrc==2){
			sb.append(mContext.getResources().getString(R.string.str_musiclist_view_dration));
			sb.append(Functions.toTimeString(m.mDuration/1000L));
			musicDetail.setText(sb.toString());
		}else{
			// Otherwise the line reads singer-album, and the unknown string replaces any part that
			// is empty or equal to DBAdapter.UNKNOWN; for example, an empty singer and album
			// "Blue" give "<unknown>-Blue".
			if(TextUtil.isEmpty(m.mSinger)||DBAdapter.UNKNOWN.equals(m.mSinger)){
				sb.append(mContext.getResources().getString(R.string.unknown));
			}else{
				sb.append(m.mSinger);
			}
			sb.append("-");
			if(TextUtil.isEmpty(m.mAlbum)||DBAdapter.UNKNOWN.equals(m.mAlbum)){
				sb.append(mContext.getResources().getString(R.string.unknown));
			}else{
				sb.append(m.mAlbum);
			}
			musicDetail.setText(sb.toString());
		}
		
		
		
	    loader.loadSmallImage(musicBackgroud, m.mSmallAlbumImage);
	}
	
	public Music getMusic(){
		return mMusic;
	}
	
	public static interface OnButtonClickListener{
		
		public void onAddButton(View v, Music m);
		
		public void onClick(View v, Music m);
		
	}

	/**
	 * Acts only when the state changes; since mIsPlaying starts false, a first call with false
	 * leaves the layout's own background in place. While playing, mMainBg is not clickable, so its
	 * tap no longer reaches onClick.
	 */
	public void updatePlayStateView(boolean play){
		if(mIsPlaying != play){
			if(play){
				mMainBg.setClickable(false);
				mMainBg.setBackgroundColor(getResources().getColor(R.color.viewselectedgb));
			}else{
				mMainBg.setClickable(true);
				mMainBg.setBackgroundResource(R.drawable.btn_remindbg_fos);
			}
			mIsPlaying = play;
		}
	}
}
