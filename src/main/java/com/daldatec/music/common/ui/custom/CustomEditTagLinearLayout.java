/*
 * Builds a grid of selectable tag cells: this vertical layout holds one horizontal row of mColNum
 * weighted CustomTagLayout cells per grid row. Callers set the list, the sizes and the spread and
 * header flags, then call createView, which rebuilds every child. Collapsed, the grid shows at
 * most mRowNum rows and adds a more cell only when the tags exceed that capacity. Spread, it shows
 * every tag plus an up cell. Taps on a cell's content reach the CustomEditTagListener with this
 * layout, the tag and the cell type.
 */
package com.daldatec.music.common.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.daldatec.music.R;
import com.daldatec.music.netcontrol.model.SquareSceneClassTag;

import java.util.List;

public class CustomEditTagLinearLayout extends LinearLayout {

	public static final int DATA_TYPE_FM = 0;
	public static final int DATA_TYPE_NET = 1;
	public static final int DATA_TYPE_MORE = 2;

	private int mColNum = 4; // 每行列数
	private int mRowNum = 2; // 行数

	private boolean isSpread = false; // 展开
	/**
	 * When true, tag cells are drawn in header style instead of showing their own selection, and
	 * the more cell is drawn selected.
	 */
	private boolean isListHeader = false; // 顶部

	private List<SquareSceneClassTag> mTagList; // 数据列表
	CustomEditTagListener mListener;

	public CustomEditTagLinearLayout(Context context) {
		super(context);
		initView();
	}

	public CustomEditTagLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		setOrientation(LinearLayout.VERTICAL);
	}

	public void createView() {
		this.removeAllViews();
		// With no tags, no rows are added and the layout is left empty.
		if (mTagList == null || mTagList.size() == 0) {
			return;
		}
		int count = mTagList.size();
		int row = mRowNum;
		// Spread rows leave room for one extra cell: ceil((count + 1) / mColNum). For example, 8
		// tags and 4 columns give 3 rows.
		if (isSpread) {
			int tCount = count + 1;
			row = tCount / mColNum;
			if (tCount % mColNum != 0) {
				row += 1;
			}
		} else {
			//取消展开
			if( (count/mColNum) >=mRowNum ){
				row = mRowNum;
			}else if((count % mColNum ==0)){
				row = count/mColNum;
				
			}else{
				row = (count/mColNum) + 1;
			}
			
		}
		// The row count is fixed before CreateRow may clear isSpread. So with isSpread set, 4 tags
		// and 4 columns, two rows are built and the second holds only placeholders.
		for (int i = 0; i < row; i++) {
			this.addView(CreateRow(i));
		}
	}

	private View CreateRow(int row) {
		LinearLayout linear = initLinearLayout(LinearLayout.HORIZONTAL);
		if (mTagList == null) {
			return linear;
		}

		int count = mTagList.size();
		boolean isEmpty = false;
		for (int i = 0; i < mColNum; i++) {
			if (isEmpty) {
				CustomTagLayout layout = new CustomTagLayout(getContext());
				layout.setVisibility(View.INVISIBLE);
				LayoutParams params = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
						1.0f);
				linear.addView(layout, params);
			} else {
				int curIndex = mColNum * row + i;
				SquareSceneClassTag item = null;
				int dataType = DATA_TYPE_NET;
				int max = mColNum * mRowNum;
				
				//不超过最大个数时无需展开
				if(count <=max){
					isSpread = false;
				}
				
				if (isSpread) {
					if (curIndex < count) {
						item = mTagList.get(curIndex);

					} else {
						dataType = DATA_TYPE_MORE;
					}
				} else {
					
					if (count <= max) {
						if (curIndex < count) {
							item = mTagList.get(curIndex);
						} else {
							// Once the tags run out, the same column is retried as a placeholder.
							// The unused slot becomes an invisible cell instead of a more cell,
							// and the row keeps all mColNum weighted cells.
							isEmpty = true;
							//此处是要保证只有多于1行时，会有 展开按钮
							i --;
							continue;
						}
					}
					else {
						// When there are more tags than capacity, the last slot of the capped grid
						// is the more cell. With 4 columns, 2 rows and 10 tags, indices 0 to 6
						// show tags and index 7 is more.
						if (curIndex < max - 1) {
							item = mTagList.get(curIndex);
						} else {
							dataType = DATA_TYPE_MORE;
						}
					}
				}
				CustomTagLayout layout = createCustomTagLayout(item, dataType);
				LayoutParams params = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
						1.0f);
				linear.addView(layout, params);
				// After the more cell, the remaining slots of the row become invisible
				// placeholders.
				if (dataType == DATA_TYPE_MORE) {
					isEmpty = true;
				}
			}
		}
		return linear;
	}

	private CustomTagLayout createCustomTagLayout(final SquareSceneClassTag tag,
			final int type) {
		CustomTagLayout cell = new CustomTagLayout(getContext());
		// The more cell takes the header flag as its selection, and shows the shang arrow when
		// spread and the xia arrow when collapsed.
		if (type == DATA_TYPE_MORE) {
			cell.setSelect(isListHeader);
			if (isSpread) {
				cell
						.setArrow(R.drawable.shang);
			} else {
				cell.setArrow(R.drawable.xia);
			}

		} else {
			if (isListHeader) {
				cell.setIsListHeader(isListHeader);
			} else {
				cell.setSelect(tag.isSelect);
			}
			
			cell.setCustromData(tag.mTagName);
		}
		// The click is bound to the cell's content view rather than the cell itself. MORE cells
		// pass a null tag.
		cell.mContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClick(CustomEditTagLinearLayout.this, tag, type);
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
	 * Keeps the caller's list itself, not a copy, so changes to it appear on the next createView.
	 */
	public void setList(List<SquareSceneClassTag> mTagList) {
		this.mTagList = mTagList;
	}

	public void setIsListHeader(boolean isListHeader) {
		this.isListHeader = isListHeader;
	}

	public void setListener(CustomEditTagListener listener) {
		mListener = listener;
	}

	public interface CustomEditTagListener {
		void onClick(CustomEditTagLinearLayout gridLayout, SquareSceneClassTag tag, int type);
	}
}
