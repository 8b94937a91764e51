/*
 * Lays out a list of Tag objects as a grid: vertical rows, each a horizontal LinearLayout of
 * mColNum equally weighted CustomTagLayout cells. Callers first configure the list, row and column
 * counts and flags through setters, then call createView, which rebuilds every row; setters alone
 * do not redraw. When collapsed and there are more tags than rows times columns, the last slot
 * becomes a "more" cell with a down arrow. When expanded, every tag is shown, followed by a "more"
 * cell with an up arrow. Taps are forwarded to CustomTagListener with the tag, which is null for
 * the "more" cell, and the cell type.
 */
package com.daldatec.music.common.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.daldatec.music.R;
import com.daldatec.music.netcontrol.model.Tag;

import java.util.List;

public class CustomTagLinearLayout extends LinearLayout {
	
	/**
	 * Default grid is 2 rows of 4 columns, which caps the collapsed view at 8 slots.
	 */
	private int mRowNum = 2;
	private int mColNum = 4;
	private boolean isSpread = false;
	private List<Tag> mTagList;
	CustomTagListener mListener;
	
	public static final int DATA_TYPE_FM = 0;
	public static final int DATA_TYPE_NET = 1;
	public static final int DATA_TYPE_MORE = 2;
	private boolean isListHeader;
	private boolean isGoneMore;
	
	public CustomTagLinearLayout(Context context) {
		super(context);
		initView();
	}

	public CustomTagLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		setOrientation(LinearLayout.VERTICAL);
	}

	public void createView() {
		removeAllViews();
		// A null or empty list leaves the layout with no rows.
		if ((mTagList == null) || (mTagList.size() == 0))
			return;
		
		int size = mTagList.size();
		int maxRow = mRowNum;
		// Expanded: one extra slot is reserved for the "more" cell. For example, 10 tags in 4
		// columns gives size 11, so 2 full rows plus a remainder of 3, which makes 3 rows.
		if (isSpread) {
			size = size + 1;
			maxRow = size / mColNum;
			if ((size % mColNum) != 0) {
				maxRow++;
			}
		}else {
			// Collapsed: rows are capped at mRowNum and otherwise rounded up. With 4 columns, 5
			// tags give 2 rows and 3 tags give 1 row.
			if((size / mColNum) >= mRowNum){
				maxRow = mRowNum;
			}else{
				if((size % mColNum) == 0){
					maxRow = size / mColNum;
				}else{
					maxRow = (size / mColNum) + 1;
				}
			}
		}

		for (int i = 0; i < maxRow; i++) {
			addView(CreateRow(i));
		}
	}

	private View CreateRow(int row_number) {
		LinearLayout item = initLinearLayout(
				LinearLayout.HORIZONTAL);
		if (mTagList == null)
			return item;
		
		int size = mTagList.size();
		boolean isNoChildNeed = false;
		// Once isNoChildNeed is set, each remaining column gets an invisible placeholder, so real
		// cells keep the same width as in full rows.
		for (int i = 0; i < mColNum; i++) {
			if (isNoChildNeed){
				CustomTagLayout cellItem = new CustomTagLayout(getContext());
				// INVISIBLE rather than GONE, so the placeholder still takes its weight-1 share of
				// the row.
				cellItem.setVisibility(View.INVISIBLE);
				LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
						ViewGroup.LayoutParams.WRAP_CONTENT, 1);
				item.addView(cellItem, itemParams);
			}else{
				int index = row_number * mColNum + i;
				int maxColNum=mRowNum*mColNum;
				Tag tag = null;
				int type = DATA_TYPE_NET;
				// If every tag fits in rows times columns, the expanded flag is switched off on
				// the field itself, so IsSpread() returns false afterwards and the arrow logic
				// below treats the grid as collapsed.
				if(size<=maxColNum){
					isSpread=false;
				}
				if (isSpread) {
					if (index<size) {
						tag = mTagList.get(index);
					}else {
						type = DATA_TYPE_MORE;
					}
				}else {
					if(size<=maxColNum){
						// 当显示所有还不够的时候
						if(index >= size){
							isNoChildNeed = true;
							i--;
							continue;
						}
						tag = mTagList.get(index);
					}else{
						// Collapsed overflow: the final slot, maxColNum - 1, becomes the "more"
						// cell. A 2x4 grid with 10 tags shows tags 0 to 6, with "more" at slot 7.
						if (index < (maxColNum - 1)) {
							tag = mTagList.get(index);
						}else {
							type = DATA_TYPE_MORE;
						}
					}
				}
				CustomTagLayout cellItem = createCustomTagLayout(tag, type);
				LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
						ViewGroup.LayoutParams.WRAP_CONTENT, 1);
				item.addView(cellItem, itemParams);
				// Any columns after the "more" cell are filled with placeholders.
				if(type == DATA_TYPE_MORE)
					isNoChildNeed = true;
			}
		}

		return item;
	}

	private CustomTagLayout createCustomTagLayout(final Tag tag, final int type) {
		CustomTagLayout cellItem = new CustomTagLayout(
				getContext());

		if (type == DATA_TYPE_MORE) {
			// The "more" cell takes the blue style in list-header mode and the white style
			// otherwise.
			cellItem.setSelect(isListHeader);
			if(isSpread)
				cellItem.setArrow(R.drawable.shang);
			else
				cellItem.setArrow(R.drawable.xia);
			// Hides only the cell's inner content, while the cell keeps its place in the row.
			if(isGoneMore){
				cellItem.setVisibility(View.GONE);
			}
		} else {
			// In list-header mode every tag gets the blue style and delete mark, and tag.isSelect
			// is ignored.
			if(isListHeader){
				cellItem.setIsListHeader(isListHeader);
			}else{
				cellItem.setSelect(tag.isSelect);
			}
			cellItem.setCustromData(tag.tagName);
		}

		// mListener is read at tap time, so a listener set after createView still receives taps.
		cellItem.mContent
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						if(mListener != null)
							mListener.onClick(CustomTagLinearLayout.this ,tag, type);
					}
				});

		return cellItem;
	}

	private LinearLayout initLinearLayout(int aOrientation) {
		LinearLayout aLLayout = new LinearLayout(getContext());
		aLLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		aLLayout.setOrientation(aOrientation);
		return aLLayout;
	}

	public void setColNum(int col) {
		mColNum = col;
	}

	public void setRowNum(int row) {
		mRowNum = row;
	}
	
	// 返回真 则展开  
	public boolean IsSpread() {
		// May read false after createView even if true was set, because CreateRow resets it when
		// all tags fit.
		return isSpread;
	}
	
	public void setIsSpread(boolean ret) {
		this.isSpread = ret;
	}
	
	// 设置Tag列表
	public void setList(List<Tag> list){
		mTagList = list;
	}
	
	public void setIsListHeader(boolean isListHeader){
		this.isListHeader = isListHeader;
	}
	
	public void setIsGoneMore(boolean isGoneMore){
		this.isGoneMore = isGoneMore;
	}
	
	public void setListener(CustomTagListener listener){
		mListener = listener;
	}

	public interface CustomTagListener {

		/**
		 * type is DATA_TYPE_NET for a tag cell or DATA_TYPE_MORE for the "more" cell, which also
		 * has a null tag.
		 */
		void onClick(CustomTagLinearLayout layout,Tag tag, int type); 
	}
}
