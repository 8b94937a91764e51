/*
 * Builds a grid of square audio tag cells: this vertical layout holds one horizontal row per grid
 * row, and each row is split evenly into mColNum weighted CustomSquareLayout cells. Callers set
 * the list, the column and row counts and the spread state, then call createView, which removes
 * every child and rebuilds the grid. Setter changes therefore show only after that call. When
 * collapsed, the grid is capped at mRowNum rows and one slot becomes a more cell; when spread,
 * every tag shows, followed by an up cell. Taps on any cell go to the registered
 * CustomAudioListener with the tag and the cell type.
 */
package com.daldatec.music.common.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.daldatec.music.R;
import com.daldatec.music.netcontrol.model.SquareAudioTagListItem;

import java.util.ArrayList;
import java.util.List;

public class CustomAudioLinearLayout extends LinearLayout {

	/**
	 * Cell types passed to the listener. CreateRow only produces NET and MORE cells; the FM case
	 * is handled only inside createCustomSquareLayout.
	 */
	public static final int DATA_TYPE_FM = 0;
	public static final int DATA_TYPE_NET = 1;
	public static final int DATA_TYPE_MORE = 2;

	private int mColNum = 5; // 每行列数;
	private int mRowNum = 2; // 行数;

	/**
	 * When true, every tag is laid out and the last cell collapses the grid. When false, the grid
	 * is capped at mRowNum rows.
	 */
	private boolean isSpread = false; // 展开

	private List<SquareAudioTagListItem> mTagList; // 数据列表
	CustomAudioListener mListener;

	public CustomAudioLinearLayout(Context context) {
		super(context);
		initView();
	}

	public CustomAudioLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		setOrientation(LinearLayout.VERTICAL);
	}

	public void createView() {
		this.removeAllViews();
		int row = mRowNum;
		if (isSpread) {
			// Spread mode needs one extra slot for the up cell, so rows = ceil((size + 1) /
			// mColNum). For example, 10 tags with 5 columns give 11 slots and 3 rows. This path
			// reads mTagList, so setList must run before createView.
			int count = mTagList.size() + 1;
			row = count / mColNum;
			if (count % mColNum != 0) {
				row += 1;
			}
		}
		for (int i = 0; i < row; i++) {
			this.addView(CreateRow(i));
		}
	}

	private View CreateRow(int row) {
		LinearLayout linear = initLinearLayout(LinearLayout.HORIZONTAL);
		if (mTagList == null) {
			return linear;
		}

		int offset_haveFM = 0;
		int count = mTagList.size() + offset_haveFM;
		// A row that starts past the last tag is filled entirely with invisible placeholders,
		// which keep the same weighted column widths as a full row.
		boolean isEmpty = mColNum * row > count;
		for (int i = 0; i < mColNum; i++) {
			if (isEmpty) {
				CustomSquareLayout layout = new CustomSquareLayout(getContext());
				layout.setVisibility(View.INVISIBLE);
				LayoutParams params = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
						1.0f);
				linear.addView(layout, params);
			} else {
				int curIndex = mColNum * row + i;
				SquareAudioTagListItem item = null;
				int dataType = DATA_TYPE_NET;
				if (isSpread) {
					if (curIndex < count) {
						item = mTagList.get(curIndex - offset_haveFM);

					} else {
						dataType = DATA_TYPE_MORE;
					}
				} else {
					// Collapsed: if the tags fit below mColNum * mRowNum, they all show and the
					// next slot is the more cell. Otherwise the last slot of the capped grid
					// becomes the more cell. With 5 columns, 2 rows and 12 tags, indices 0 to 8
					// show tags and index 9 is more.
					int max = mColNum * mRowNum;
					if (count < max) {
						if (curIndex < count) {
							item = mTagList.get(curIndex - offset_haveFM);
						} else {
							dataType = DATA_TYPE_MORE;
						}
					} else {
						if (curIndex < max - 1) {
							item = mTagList.get(curIndex - offset_haveFM);
						} else {
							dataType = DATA_TYPE_MORE;
						}
					}
				}
				CustomSquareLayout layout = createCustomSquareLayout(item,
						dataType);
				LayoutParams params = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
						1.0f);
				linear.addView(layout, params);
				// Only one more cell is produced; every later slot in this row becomes an
				// invisible placeholder.
				if (dataType == DATA_TYPE_MORE) {
					isEmpty = true;
				}
			}
		}
		return linear;
	}

	/**
	 * MORE cells show an up label when spread and a down label when collapsed. Net cells read the
	 * tag's title and image, so item must be non-null for them.
	 */
	private CustomSquareLayout createCustomSquareLayout(
			final SquareAudioTagListItem item, final int type) {
		CustomSquareLayout cell = new CustomSquareLayout(getContext());
		if (type == DATA_TYPE_FM) {
			cell.setDefaultData(
					getContext().getString(R.string.str_square_broadcast),
					R.drawable.img_square_audio_fm);
		} else if (type == DATA_TYPE_MORE) {
			if (isSpread) {
				cell.setDefaultData(
						getContext().getString(R.string.str_square_audio_up),
						R.drawable.img_audio_up);
			} else {
				cell.setDefaultData(
						getContext()
								.getString(R.string.str_square_audio_down),
						R.drawable.img_audio_more);
			}

		} else {
			cell.setCustromData(item.title, item.image_url);
		}
		// The listener is read at click time, so calling setListener also covers cells that are
		// already built. MORE clicks pass a null item.
		cell.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClick(item, type);
				}
			}
		});
		return cell;
	}

	/** 初始化布局 **/
	private LinearLayout initLinearLayout(int aOrientation) {
		LinearLayout aLLayout = new LinearLayout(getContext());
		aLLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		aLLayout.setOrientation(aOrientation);
		return aLLayout;
	}

	/** 设置每行列数 **/
	public void setColNum(int col) {
		mColNum = col;
	}

	/** 设置每列行数 **/
	public void setRowNum(int row) {
		mRowNum = row;
	}

	/** 是否已展开 **/
	public boolean IsSpread() {
		return isSpread;
	}

	/** 设置已展开 **/
	public void setIsSpread(boolean ret) {
		isSpread = ret;
	}

	/**
	 * Copies the given tags into a list owned by this view, so later changes to the caller's list
	 * do not reach the grid until setList runs again.
	 */
	public void setList(List<SquareAudioTagListItem> tagList) {
		if (mTagList == null) {
			mTagList = new ArrayList<SquareAudioTagListItem>();
		} else {
			mTagList.clear();
		}
		mTagList.addAll(tagList);
	}

	public void setListener(CustomAudioListener listener) {
		mListener = listener;
	}

	public interface CustomAudioListener {
		void onClick(SquareAudioTagListItem tag, int type);
	}
}
