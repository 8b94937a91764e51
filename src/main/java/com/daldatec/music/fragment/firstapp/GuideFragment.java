/*
 * Builds a four-page first-run guide: a ViewPager shows four page fragments through a pager
 * adapter, and four indicator dots under it are restyled whenever the selected page changes. The
 * Handler given to the constructor is kept only to be passed on to the fourth page. Setup happens
 * in onActivityCreated, after onCreateView has produced the layout, because the pager and the dots
 * are looked up from getView().
 */
package com.daldatec.music.fragment.firstapp;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldatec.music.R;
import com.daldatec.music.fragment.base.RootFragment;

import java.util.ArrayList;

public class GuideFragment extends RootFragment {
	private ViewPager mViewPager;
	private ArrayList<Fragment> mFragmentList;
	/**
	 * Indicator dots in page order; index i marks page i.
	 */
	private View[] points;
	private Handler handler;

	public GuideFragment() {
	}

	public GuideFragment(Handler handler) {
		this.handler = handler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.first_app_guide, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mFragmentList = new ArrayList<Fragment>();
		View root = getView();
		mViewPager = (ViewPager) root.findViewById(R.id.dynamic_view_pager);
		points = new View[]{root.findViewById(R.id.point1),root.findViewById(R.id.point2),root.findViewById(R.id.point3),root.findViewById(R.id.point4)};
		mViewPager = (ViewPager)root.findViewById(R.id.dynamic_view_pager);
		mViewPager = (ViewPager)root.findViewById(R.id.dynamic_view_pager);
		GuideOneFragment oneFragment = new GuideOneFragment();
		GuideTwoFragment twoFragment = new GuideTwoFragment();
		GuideThreeFragment threeFragment = new GuideThreeFragment();
		GuideFourFragment fourFragment = new GuideFourFragment(handler);
		mFragmentList.add(oneFragment);
		mFragmentList.add(twoFragment);
		mFragmentList.add(threeFragment);
		mFragmentList.add(fourFragment);
		// Uses the child fragment manager because the pages live inside this fragment.
		mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager(),
				mFragmentList));
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// The loop bound 4 matches the sizes of points and mFragmentList; e.g. selecting
				// position 2 gives points[2] the yuandian background and the other three
				// yuandian2.
				for(int i=0;i<4;i++){
					if(position == i){
						points[i].setBackgroundResource(R.drawable.yuandian);
					}else{
						points[i].setBackgroundResource(R.drawable.yuandian2);
					}
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}

	public void clearAnim(){
	}
	
	class MyPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> fragmentsList;

		public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
			super(fm);
			this.fragmentsList = fragments;
		}

		@Override
		public int getCount() {
			return (fragmentsList == null) ? 0 : fragmentsList.size();
		}

		@Override
		public Fragment getItem(int position) {
			// An empty list yields null instead of reaching get, which would throw.
			return (fragmentsList == null || fragmentsList.size() == 0) ? null
					: fragmentsList.get(position);
		}

		/**
		 * The empty body skips the base class's detach, so a page fragment stays attached once it
		 * has been created.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
						
		}
	}

}
