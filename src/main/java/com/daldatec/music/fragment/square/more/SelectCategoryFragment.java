/*
 * Lets the user pick one category from a row of tag chips and reports its position through
 * SelectCategoryCallback. The three-argument constructor supplies the title, the units and the
 * callback; initView loops over the units, so they must be set before the view is created. Tags
 * are built in the same order as the units, so the reported index is a position in that list. Only
 * one tag can be selected at a time.
 */
package com.daldatec.music.fragment.square.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.common.ui.custom.CustomTagLinearLayout;
import com.daldatec.music.fragment.base.BottomBackFragmentBase;
import com.daldatec.music.fragment.player.PlayerViewFragment;
import com.daldatec.music.model.CategoryUnit;
import com.daldatec.music.netcontrol.model.Tag;

import java.util.ArrayList;
import java.util.List;

public class SelectCategoryFragment extends BottomBackFragmentBase implements View.OnClickListener{
	
	private List<CategoryUnit> mCategoryLists;
	
	private ArrayList<Tag> mListHeaderData;
	
	private CustomTagLinearLayout mCustom_more;
	
	private SelectCategoryCallback callback;
	
	private PlayerViewFragment playFragment;
	
	private String mListName;
	
	private int mIndex = -1;
	
	public SelectCategoryFragment() {
		super();
	}

	public SelectCategoryFragment(String name,List<CategoryUnit> data,SelectCategoryCallback callback) {
		super();
		this.mListName = name;
		this.mCategoryLists = data;
		this.callback = callback;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.square_audio_category, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTitleView();
		initView();
		// The bottom area is hidden while this screen shows.
		setBottomVisibility(false);
	}
	
	private void initView(){
		getView().findViewById(R.id.ll_right).setOnClickListener(this);
		getView().findViewById(R.id.complete).setOnClickListener(this);
		/****************************************************/
		mCustom_more = (CustomTagLinearLayout)getView().findViewById(R.id.custom_more);
		mCustom_more.setListener(tagListener);
		/****************************************************/
		mListHeaderData = new ArrayList<Tag>();
		for(CategoryUnit unit : mCategoryLists){
			// tag_id is narrowed to int, so values outside the int range wrap.
			Tag tag = new Tag((int) unit.category.tag_id, unit.category.tagname, 1);
			tag.isSelect = false;
			mListHeaderData.add(tag);
		}
		mCustom_more.setIsGoneMore(true);
		mCustom_more.setIsSpread(true);
		mCustom_more.setList(mListHeaderData);
		mCustom_more.createView();
	}
	
	/**change Title*/
	private void initTitleView(){
		TextView titleView = (TextView)getView().findViewById(R.id.tv_title);
		titleView.setText(mListName);
	}
	
	CustomTagLinearLayout.CustomTagListener tagListener = new CustomTagLinearLayout.CustomTagListener() {

		@Override
		public void onClick(CustomTagLinearLayout layout, Tag tagdata,int state) {
			// 2: expand/collapse button
			if (state == 2) {
				mCustom_more.setIsSpread(!mCustom_more.IsSpread());
				mCustom_more.createView();
			}else{
				// Tapping the selected tag again changes nothing; otherwise that tag becomes the
				// only selected one, e.g. tapping the third chip sets mIndex to 2 and clears the
				// others.
				if(!tagdata.isSelect){
					for(int i = 0;i < mListHeaderData.size();i++){
						Tag tag = mListHeaderData.get(i);
						if(tagdata.tagId == tag.tagId){
							mIndex = i;
							tag.isSelect = true;
						}else{
							tag.isSelect = false;
						}
					}
					mCustom_more.createView();
				}
			}
		}
	};
	
	public void setPlayFragment(PlayerViewFragment playFragment) {
		this.playFragment = playFragment;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_right:
			onBackPressed();
			break;
		case R.id.complete:
			 // Without a selection, Complete just closes; with a selection but no callback, the
			 // button does nothing.
			 if(mIndex == -1){
				 onBackPressed();
			 }else{
				 if(callback != null){
					   callback.onResult(mIndex);
					   onBackPressed();
				   }
			 }
		break;
		}
	}
	/**
	 * 暴露回调
	 *
	 */
	public interface SelectCategoryCallback{
		public void onResult(int index);
	}
}
