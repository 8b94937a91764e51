/*
 * Renders one collected album or channel as a list row, with a delete control, a title, an item
 * count and an image. All three constructors end in the three-argument one, which inflates
 * music_item into this layout and then runs initView, so the child views exist before any setter
 * is called. setChannelData records the Channel being shown. When the delete control is clicked,
 * that same Channel is handed to the listener registered through setOnDeleteButtonListener.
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
import com.daldatec.music.netcontrol.utils.TextUtil;

public class CollectAlbum extends RelativeLayout {

	private TextView mAlbumTitle;

	private TextView mNumber;

	private ImageView mImageView;

	private View mDelBtn;
	private View mContent;
	private String mDurationHeader;
	private String maker;

	private Channel mChannel;
	/**
	 * Calling getContext() in a field initializer works because instance initializers run after
	 * the superclass constructor has stored the context.
	 */
	private ImageUtil mImageLoader = ImageUtil.getInstance(getContext());

	private OnDeleteButtonClick mClickListener;

	public CollectAlbum(Context context) {
		this(context, null);
	}

	public CollectAlbum(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CollectAlbum(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutParams behindParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Inflating with a null root ignores the layout root's own params, so the MATCH_PARENT
		// width and WRAP_CONTENT height passed to addView take their place.
		mContent = LayoutInflater.from(context).inflate(R.layout.music_item,
				null);
		addView(mContent, behindParams);
		initView();
	}

	public void setOnDeleteButtonListener(OnDeleteButtonClick clicklistener) {
		mClickListener = clicklistener;
	}

	private void initView() {
		mDurationHeader = getContext().getString(
				R.string.str_musiclist_view_dration);
		maker = getContext().getString(R.string.str_musiclist_view_author);
		mImageView = (ImageView) mContent.findViewById(R.id.iv_music);
		mAlbumTitle = (TextView) mContent.findViewById(R.id.tv_music_name);
		mNumber = (TextView) mContent.findViewById(R.id.tv_music_detail);

		// The row's add icon is reused as a delete icon by swapping its background drawable.
		mContent.findViewById(R.id.iv_add).setBackgroundResource(
				R.drawable.btn_delete);
		mDelBtn = mContent.findViewById(R.id.rl_add);
		mDelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Sends whatever channel the row shows at click time, or null after
				// setChannelData(null); with no listener registered the click does nothing.
				if (mClickListener != null) {
					mClickListener.onDeleteClick(mChannel);
				}

			}
		});
	}

	public View getClickView() {
		return mContent;
	}

	public void setChannelData(Channel channel) {
		// A null channel blanks both texts but leaves the last loaded image in place.
		if (channel == null) {
			clearData();
			mChannel = null;
		} else {
			mChannel = channel;
			String title = channel.getListName();
			int number = channel.getNumber();
			// An empty title, or one containing the DBAdapter.UNKNOWN marker, falls back to the
			// localized unknown-song string.
			if (TextUtil.isEmpty(title) || title.contains(DBAdapter.UNKNOWN)) {
				title = getContext().getString(R.string.unknown_song);
			}
			mAlbumTitle.setText(title);
			// The count comes before the unit text, so 12 reads as "12" followed by the
			// str_music_number string.
			mNumber.setText(number
					+ getContext().getString(R.string.str_music_number));
			mImageLoader.loadMiddleImage(mImageView, channel.mMidImage);
		}

	}

	private void clearData() {
		mAlbumTitle.setText("");
		mNumber.setText("");
	}

	public interface OnDeleteButtonClick {
		public void onDeleteClick(Channel channel);
	}

}
