/*
 * Shows a picker with two title tabs over a ViewPager that holds two child fragments, and returns
 * the chosen music as a Channel through OnMusicSelectListener. getRingsFragment packs the music
 * type, id, source and name into the arguments. onActivityCreated then sets up the views, the
 * title bar and the pager, in that order, and ends by turning the arguments into a Channel and
 * passing the id to one child page. Tapping a tab title moves the pager, and each page change
 * restyles the titles. The complete button hands the Channel to the listener and then goes back.
 */
package com.daldatec.music.fragment.remind;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.fragment.base.BottomBackFragmentBase;
import com.daldatec.music.fragment.base.DaldatecFragment;
import com.daldatec.music.netcontrol.model.Channel;

import java.util.ArrayList;

public class RemindHotChannelsFragment extends BottomBackFragmentBase implements View.OnClickListener {

	private TextView tv_mychannel, tv_recommend;
	private TextView[] titleViews;
	private ViewPager mViewPager;
	ArrayList<DaldatecFragment> mFragmentList = new ArrayList<DaldatecFragment>();
	/**
	 * May stay null; onClick then skips the callback but still calls onBackPressed.
	 */
	private OnMusicSelectListener mListener = null;
	
	/**
	 * Assigned only in setVoiceType; this is the value the complete button delivers.
	 */
	private Channel channel;
	
	public static interface OnMusicSelectListener {
		void onResult(Channel channel);
	}
	
	public void setOnMusicSelectListener(OnMusicSelectListener listener) {
		mListener = listener;
	}
	
	/**
	 * The keys must match those read in initViewPager, which calls getArguments with no null
	 * check, so create the fragment through this method.
	 */
	public static RemindHotChannelsFragment getRingsFragment(int vtype,long musicid,int musicsrc,String musicname)
	{
		RemindHotChannelsFragment fragment = new RemindHotChannelsFragment();
		Bundle argument = new Bundle();
		argument.putInt("vtype", vtype);
		argument.putLong("musicid", musicid);
		argument.putInt("musicsrc", musicsrc);
		argument.putString("musicname", musicname);
		fragment.setArguments(argument);
		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_rings, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Order matters: initView fills titleViews, mViewPager and mFragmentList, and
		// initViewPager and setVoiceType both read them.
		initView();
		initTitle();
		initViewPager();
	}

	/**
	 * 初始化所以布局..
	 */
	private void initView() {
		tv_mychannel = (TextView) getView().findViewById(R.id.music_text);
		getView().findViewById(R.id.tv_song).setVisibility(View.GONE);
		getView().findViewById(R.id.album_text).setVisibility(View.GONE);
		tv_recommend = (TextView) getView().findViewById(R.id.tv_ring);
		
		// Index in this array equals the pager page index, so textChange and TopBarOnClickListener
		// stay in step with the pages.
		titleViews = new TextView[] { tv_mychannel, tv_recommend };
		mViewPager = (ViewPager) getView().findViewById(
				R.id.dynamic_view_pager);
		

		// 给各个顶部TextView设置监听事件
		tv_mychannel.setOnClickListener(new TopBarOnClickListener(0));
		tv_recommend.setOnClickListener(new TopBarOnClickListener(1));
		
		// Clearing keeps exactly two entries, at positions 0 and 1, because setVoiceType casts by
		// those positions.
		mFragmentList.clear();
		mFragmentList.add(new SubRecommendFragment());
		mFragmentList.add(new SubChannelFragment());
	}

	private void initTitle() {
		TextView title = (TextView) getView().findViewById(R.id.tv_title);
		title.setVisibility(View.VISIBLE);
		title.setText(R.string.ringchannel);
		
		TextView completeText = (TextView) getView().findViewById(R.id.save);
		completeText.setVisibility(View.VISIBLE);
		completeText.setText(R.string.complete);
		completeText.setOnClickListener(this);
		
		setBottomVisibility(false);
	}
	
	private void initViewPager() {
		mViewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), mFragmentList));
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// Styles the titles directly, so the first tab is highlighted without waiting for a
		// page-selected callback.
		textChange(0);
		mViewPager.setCurrentItem(0);
		Bundle argument = getArguments();
		// A missing key reads as 0, or as null for the name, so a missing vtype takes the type-0
		// branch.
		setVoiceType(argument.getInt("vtype", 0),argument.getLong("musicid", 0),argument
				.getInt("musicsrc", 0),argument
				.getString("musicname"));
	}
	
	// 头标点击监听
	public class TopBarOnClickListener implements View.OnClickListener {

		private int index = 0;

		public TopBarOnClickListener(int position) {
			index = position;
		}

		@Override
		public void onClick(View v) {
			mViewPager.setCurrentItem(index);
		}
	}
	/**
	 * viewpager切换监听
	 * 
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int pageIndex, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int pageIndex) {
			textChange(pageIndex);
		}

		@Override
		public void onPageScrollStateChanged(int pageIndex) {

		}
	}
	
	/**
	 * Selected title turns white and every other title gray; for example, selectIndex 1 makes
	 * titleViews[0] gray and titleViews[1] white.
	 */
	private void textChange(int selectIndex) {
		for (int i = 0; i < titleViews.length; i++) {
			if (i == selectIndex) {
				titleViews[i].setSelected(true);
				titleViews[i].setTextColor(getResources().getColor(
						R.color.white));
			} else {
				titleViews[i].setSelected(false);
				titleViews[i].setTextColor(getResources().getColor(
						R.color.text_gray_one_color));
			}
		}
	}

	/**
	 * Builds the Channel first, so onClick can deliver it even when no case matches.
	 */
	public void setVoiceType(int type, long musicId, int src, String musicName) {
		channel = new Channel();
		channel.mListId = musicId;
		channel.mListSrc = src;
		channel.mListName = musicName;
		// The id goes only to the page that matches the type; the other page gets the no-argument
		// notifyChange. For example, type 1 with id 42 calls SubChannelFragment.notifyChange(42)
		// and SubRecommendFragment.notifyChange(). Any other type notifies neither page.
		switch (type) {
		case 0 :
			((SubRecommendFragment) mFragmentList.get(0)).notifyChange(musicId);
			((SubChannelFragment) mFragmentList.get(1)).notifyChange();
			break;
		case 1 :
			((SubRecommendFragment) mFragmentList.get(0)).notifyChange();
			((SubChannelFragment) mFragmentList.get(1)).notifyChange(musicId);
			break;

		}
	}
	
	class MyPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> fragmentsList;

		public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
			super(fm);
			fragmentsList = fragments;
		}

		@Override
		public int getCount() {
			return fragmentsList != null ? fragmentsList.size() : 0;
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentsList == null || fragmentsList.size() == 0 ? null : fragmentsList.get(position);
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

		}

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save :
			if (mListener != null)
				mListener.onResult(channel);
			// Runs whether or not a listener was set.
			onBackPressed();
			break;
		}
		
	}
	
	/**
	 * Serves pages straight from the list it is given; getCount and getItem read that same list.
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private FragmentManager fm;
		private ArrayList<DaldatecFragment> fragments;
		public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<DaldatecFragment> fragments) {
			super(fm);
			this.fm = fm;
			this.fragments = fragments;
		}
		
		/**
		 * Removes the old fragments and runs the transaction at once with
		 * executePendingTransactions, then swaps in the new list. Calling notifyDataSetChanged
		 * makes the pager rebuild its pages from the new list.
		 */
		public void setFragments(ArrayList<DaldatecFragment> fragments){
			if(this.fragments != null){
				FragmentTransaction ft = fm.beginTransaction();
				for(Fragment f: this.fragments){
					ft.remove(f);
				}
				ft.commit();
				fm.executePendingTransactions();
			}

			this.fragments = fragments;
			notifyDataSetChanged();
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			 super.destroyItem(container, position, object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			 return super.instantiateItem(container, position);
		}
		
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE marks every page as changed, so after notifyDataSetChanged the pager
			// recreates all pages instead of keeping the old ones.
			return POSITION_NONE;//返回这个 才能实现刷新
		}
		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}
	
}
