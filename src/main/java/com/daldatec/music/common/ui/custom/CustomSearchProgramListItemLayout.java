/*
 * Shows one program search result in the shared music_item layout: title, author line, duration
 * line, cover image and a collect icon. A tap on the row goes to onClick. A tap on the add area
 * goes to onCollectClick with the collect state from before the tap. Both read the SearchProgram
 * last passed to setCustromData. After binding, the row asks the hosting activity whether the
 * mapped Music is in the user's list and sets the icon through isCollect.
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
import com.daldatec.music.common.utils.cache.ImageUtil;
import com.daldatec.music.fragment.search.SearchMappingUtil;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.model.SearchProgram;

public class CustomSearchProgramListItemLayout extends TouchDragViewGroup {

	// 界面上的内容
	private View mContent = null;
	/**
	 * Read when a tap happens. While it is null, taps do nothing.
	 */
	private CustomSearchProgramItemLayoutListener mListener;

	/* 数据 */
	private ImageView mImgv_song_image;
	private TextView mTv_title;
	private TextView mTv_maker;
	private TextView mTv_time;
	private ImageView mImg_collect;
	// 数据
	private SearchProgram mSongTable;
	private String mDurationHeader=null;
	private  String maker=null;
	/**
	 * Collect state last shown. It is sent back with onCollectClick.
	 */
	private boolean mIsCollected=false;

	public interface CustomSearchProgramItemLayoutListener {
		public void onClick(SearchProgram mSongTable);
		public void onCollectClick(SearchProgram program,boolean isCollected);
	}
	public CustomSearchProgramListItemLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		RelativeLayout.LayoutParams behindParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mContent = LayoutInflater.from(context).inflate(
				R.layout.music_item, null);

		addView(mContent, behindParams);

		initView();
	}

	public CustomSearchProgramListItemLayout(Context context) {
		this(context, null);
	}

	public CustomSearchProgramListItemLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initView() {
		// 得到控件
		mImgv_song_image = (ImageView) mContent.findViewById(R.id.iv_music);
		mTv_title = (TextView) mContent.findViewById(R.id.tv_music_name);
		mTv_maker = (TextView) mContent.findViewById(R.id.tv_music_detail);
		mTv_time = (TextView) mContent.findViewById(R.id.tv_time);
		// The time view is made visible here because this row shows a duration.
		mTv_time.setVisibility(View.VISIBLE);
		mDurationHeader=getContext().getString(R.string.str_musiclist_view_dration);
		maker=getContext().getString(R.string.str_musiclist_view_author);
		mImg_collect=(ImageView) mContent.findViewById(R.id.iv_add);
		// The background stays the uncollected drawable, and isCollect changes the image drawn
		// over it.
		mImg_collect.setBackgroundResource(R.drawable.shoucang_de);
		this.setOnClickListener(new   OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(mListener!=null)
				{
					mListener.onClick(mSongTable);
				}
			}
		});

		// The add area has its own handler, so its taps go to onCollectClick and do not also fire
		// the row's onClick.
		mContent.findViewById(R.id.rl_add).setOnClickListener(mOnclickListener);
		// The same selector background is put back by updatePlayStateView when playback stops.
		setBackgroundResource(R.drawable.btn_list_view_bg);
	}


	public void setCustromData(SearchProgram songTable) {
		String url = "";
		if (songTable == null) {
			mSongTable = null;
		} else {
			StringBuilder sb=new StringBuilder();
			StringBuilder author =new StringBuilder();
			mSongTable = songTable;

			String path = songTable.getAlbumimage();
			if (path.startsWith("http://") || path.startsWith("https://")) {
				url = path;
			} else {
				url = "http://" + path;
			}

			mTv_title.setText(songTable.getMusicName());
			// Each line is a label followed by a value: author label plus nickname here, and
			// duration label plus the duration value below.
			author.append(maker).append(songTable.getNickName());
			mTv_maker.setText(author.toString());

			sb.append(mDurationHeader).append(songTable.getDuration());
			mTv_time.setText(sb.toString());

		}
		ImageUtil.getInstance(getContext()).loadSmallImage(mImgv_song_image, url);
		// The context must be a DaldatecActivity. The lookup uses the Music mapped from mSongTable,
		// which is already the new item here.
		DaldatecActivity baseActivity= (DaldatecActivity) getContext();
		isCollect(baseActivity.isInUserRedList(getMusicData()));
	}
	/**
	 * Swaps between the focused and default collect images and stores the flag for the next
	 * onCollectClick.
	 */
	public void isCollect( boolean isCollected)
	{
		if(isCollected)
		{
			mImg_collect.setImageResource(R.drawable.shoucang_fos);
		}else
		{
			mImg_collect.setImageResource(R.drawable.shoucang_de);
		}
		mIsCollected=isCollected;
	}
	@Override
	public Channel getMusicListData() {
		return SearchMappingUtil.getChannel(mSongTable);
	}
	/**
	 * Maps the bound program to a Music. The collect lookup in setCustromData uses this.
	 */
	public Music getMusicData(){
		return SearchMappingUtil.getMusic(mSongTable);
	}
	/**
	 * While playing, the row stops taking clicks and shows a fixed colour. When not playing, it
	 * becomes clickable again and gets its selector background back.
	 */
	public void updatePlayStateView(boolean isPlaying){
		if(isPlaying){
			setClickable(false);
			setBackgroundColor(getResources().getColor(R.color.viewselectedgb));
		}else{
			setClickable(true);
			setBackgroundResource(R.drawable.btn_list_view_bg);
		}
	}


	public void setListener(CustomSearchProgramItemLayoutListener customSearchAudioItemLayoutListener) {
		this.mListener=customSearchAudioItemLayoutListener;
	}
	/**
	 * Only the add area is registered with this handler.
	 */
	OnClickListener mOnclickListener=new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()){
				case R.id.rl_add:
                    if(mListener!=null)
                    {
                        mListener.onCollectClick(mSongTable,mIsCollected);
                     }
					break;
			}
		}
	};
}
