/*
 * Shows one album search result: its title, its track count followed by a label, and its cover
 * image. Taps on the row are reported with the bound SearchAlbum. getMusicListData maps that album
 * to a Channel through SearchMappingUtil. updatePlayStateView toggles the content's selected state
 * so its selector can highlight the row.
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
import com.daldatec.music.fragment.search.SearchMappingUtil;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.SearchAlbum;

public class CustomSearchAudioListItemLayout extends TouchDragViewGroup {

	// 界面上的内容
	private View mContent = null;

	/* 数据 */
	private ImageView mImgv_song_image;
	private TextView mTv_title;
	private TextView mTv_num;
	/**
	 * Label placed after the track count. It is loaded once in initView.
	 */
	private String mAlbumNumberHeader=null;

	// 数据
	private SearchAlbum mSongTable;

	/* 点击事件接口 */
	private CustomSearchAudioItemLayoutListener mListener; 

	public interface CustomSearchAudioItemLayoutListener {
		public void onClick(SearchAlbum mSongTable);
	}
	public CustomSearchAudioListItemLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		RelativeLayout.LayoutParams behindParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mContent = LayoutInflater.from(context).inflate(
				R.layout.music_item, null);

		addView(mContent, behindParams);

		initView();
	}

	public CustomSearchAudioListItemLayout(Context context) {
		this(context, null);
	}

	public CustomSearchAudioListItemLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initView() {
		// 得到控件
		mImgv_song_image = (ImageView) mContent
				.findViewById(R.id.iv_music);
		mTv_title = (TextView) mContent.findViewById(R.id.tv_music_name);
		mTv_num = (TextView) mContent.findViewById(R.id.tv_music_detail);
		mAlbumNumberHeader=getContext().getString(R.string.str_music_number);
		// The row uses the shared music_item layout, and its add icon is replaced by an arrow
		// drawable for album rows.
		mContent.findViewById(R.id.iv_add).setBackgroundResource(R.drawable.albumjiantou);
		// The listener is read when the tap happens, so setListener can be called after
		// construction.
		this.setOnClickListener(new   OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(mListener!=null)
				{
					mListener.onClick(mSongTable);
				}
			}
		});
	}

 
	public void setCustromData(SearchAlbum songTable) {
		String url = "";
		if (songTable == null) {
			mSongTable = null;
		} else {
			StringBuilder sb=new StringBuilder();
			mSongTable = songTable;

			String path = songTable.getAlbumimage();
			if (path.startsWith("http://") || path.startsWith("https://")) {
				url = path;
			} else {
				url = "http://" + path;
			}
 
			mTv_title.setText(songTable.getAlbum());
				// The count comes before the label; a count of 12 gives "12" followed by the label
				// text.
				sb.append(songTable.getMusiccount()).append(mAlbumNumberHeader);
				mTv_num.setText(sb.toString());

		}
		// With a null item, the loader gets an empty URL, while the title and count keep their old
		// text.
		ImageUtil.getInstance(getContext()).loadSmallImage(mImgv_song_image, url);


	}

	@Override
	public Channel getMusicListData() {
		// Maps whatever item was bound last, which can be null.
		return SearchMappingUtil.getChannel(mSongTable);
	}
	/**
	 * No state is remembered, so every call sets the selected flag again.
	 */
	public void updatePlayStateView(boolean isPlaying){
		if(isPlaying){
			mContent.setSelected(true);
        }else{
            mContent.setSelected(false);
		}
	}
 
	public void setListener(CustomSearchAudioItemLayoutListener customSearchAudioItemLayoutListener) {
		this.mListener=customSearchAudioItemLayoutListener;
	}

}
