/*
 * The discovery screen, which shows three tabs (music, audio, broadcast) in a ViewPager. Clicking
 * a tab header selects its page, and selecting a page shows only that tab's indicator image and
 * colours its title light blue. On first creation with a current device, the fragment saves a
 * shared-preference flag and opens a one-time guide. Playback, device and user-data events from
 * the host are forwarded to the broadcast tab, which is found among the child fragments.
 */
package com.daldatec.music.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldatec.music.MainActivity;
import com.daldatec.music.R;
import com.daldatec.music.common.utils.SharedPreferencesUtils;
import com.daldatec.music.fragment.base.DaldatecFragment;
import com.daldatec.music.fragment.guide.SquareGuide;
import com.daldatec.music.fragment.square.IV2TabAudioFargment;
import com.daldatec.music.fragment.square.IV2TabBroadcastFargment;
import com.daldatec.music.fragment.square.IV2TabMusicFargment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @ascription：
 *     发现界面Fragment
 */
public class IV2Fragment extends DaldatecFragment implements View.OnClickListener{

	private static final String TAG="IV2Fragment";
	
	private View  mView;
	/**
	 * 宿主Activity
	 */
	private MainActivity mContext;
	
	private ViewPager mViewPager;
	private MyPagerAdapter mPagerAdapter;
	
	//保存发现界面的三个Tab(音乐、音频、电台)标题对应的Layout
	private RelativeLayout mRl_music;
	private RelativeLayout mRl_audio;
	private RelativeLayout mRl_broadcast;
	
	//保存发现界面的三个Tab(音乐、音频、电台)的标题
	private TextView mTv_sq_music;
	private TextView mTv_sq_audio;
	private TextView mTv_sq_broadcast;
	//保存发现界面的三个Tab(音乐、音频、电台)的标题下面的图片
	private ImageView mImgV_music;
	private ImageView mImgV_audio;
	private ImageView mImgV_broadcast;
	
	/**
	 * True once the guide has been shown, as read from and saved to the "key_guide_square"
	 * preference.
	 */
	private boolean isHide;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The host activity must be a MainActivity, or this cast throws ClassCastException.
		mContext=(MainActivity)getActivity();
		// With a null parent, the layout params declared on the layout's root element are not
		// applied.
		mView = inflater.inflate(R.layout.iv2, null);
		initView();
		initViewPager();
		return mView;
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	private void initView()
	{
		/**
		 * 发现界面的引导是否已经显示过
		 */
		isHide = SharedPreferencesUtils.getBooleanValue(mContext, 
				"key_guide_square");
		mRl_music = (RelativeLayout)mView.findViewById(R.id.rl_sq_music);
		mRl_audio = (RelativeLayout)mView.findViewById(R.id.rl_sq_audio);
		mRl_broadcast = (RelativeLayout)mView.findViewById(R.id.rl_sq_broadcast);
		mTv_sq_music = (TextView)mView.findViewById(R.id.tv_sq_music);
		mTv_sq_audio = (TextView)mView.findViewById(R.id.tv_sq_audio);
		mTv_sq_broadcast = (TextView)mView.findViewById(R.id.tv_sq_broadcast);
		mImgV_music = (ImageView)mView.findViewById(R.id.imgv_sq_music);
		mImgV_audio = (ImageView)mView.findViewById(R.id.imgv_sq_audio);
		mImgV_broadcast= (ImageView)mView.findViewById(R.id.imgv_sq_broadcast);
		mRl_music.setOnClickListener(this);
		mRl_audio.setOnClickListener(this);
		mRl_broadcast.setOnClickListener(this);
		// With no current device the flag stays false, so the check repeats on the next
		// onCreateView. The flag is saved before navigating, so the guide opens at most once.
		if(!isHide)
		{
			if(mContext.getCurrentDevice() != null)
			{
				isHide = true;
				SharedPreferencesUtils.keepBooleanValue(mContext, 
						"key_guide_square", isHide);
				SquareGuide musicGuide = new SquareGuide();
				goToWithOutPlayViewFragment(musicGuide);
			}
		}
	}
	
	/**
	 * 初始化ViewPager（Fragment）
	 */
	private void initViewPager()
	{
		mViewPager = (ViewPager)mView.findViewById(R.id.viewpager);
		// The insertion order fixes the page indices 0, 1 and 2 that onClick and onPageSelected
		// rely on.
		ArrayList<Fragment> fragmentlist = new ArrayList<Fragment>();
		fragmentlist.add(new IV2TabMusicFargment());
		fragmentlist.add(new IV2TabAudioFargment());
		fragmentlist.add(new IV2TabBroadcastFargment());

		mPagerAdapter = new MyPagerAdapter(getChildFragmentManager(),fragmentlist);
		mViewPager.setAdapter(mPagerAdapter);
		// ViewPager does not call onPageSelected for the initial page, so this code does not set
		// the tab highlight shown before the first page change.
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.i(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		initData(savedInstanceState);
	}
	
	private void initData(Bundle savedInstanceState)
	{
		
	}
	@Override
	public void onClick(View v) {
		// setCurrentItem fires onPageSelected when the page changes, which updates the header
		// highlight.
		switch (v.getId()) {
		//音乐
		case R.id.rl_sq_music:
			mViewPager.setCurrentItem(0);
			break;
		//音频
		case R.id.rl_sq_audio:
			mViewPager.setCurrentItem(1);
			break;
		//电台
		case R.id.rl_sq_broadcast:
			mViewPager.setCurrentItem(2);
			break;

		default:
			break;
		}
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		/**
		 * Each case makes exactly one indicator visible and colours only that title light blue,
		 * leaving the others gray.
		 */
		public void onPageSelected(int position) {
			switch (position) {
			//音乐
			case 0:
				//只显示当前Tab的图片、设置文字颜色
				mImgV_music.setVisibility(View.VISIBLE);
				mImgV_audio.setVisibility(View.GONE);
				mImgV_broadcast.setVisibility(View.GONE);
				mTv_sq_music.setTextColor(getResources().getColor(R.color.lightblue));
				mTv_sq_audio.setTextColor(getResources().getColor(R.color.text_gray_two_color));
				mTv_sq_broadcast.setTextColor(getResources().getColor(R.color.text_gray_two_color));
				break;
			//音频
			case 1:
				//只显示当前Tab的图片、设置文字颜色
				mImgV_audio.setVisibility(View.VISIBLE);
				mImgV_music.setVisibility(View.GONE);
				mImgV_broadcast.setVisibility(View.GONE);
				mTv_sq_music.setTextColor(getResources().getColor(R.color.text_gray_two_color));
				mTv_sq_audio.setTextColor(getResources().getColor(R.color.lightblue));
				mTv_sq_broadcast.setTextColor(getResources().getColor(R.color.text_gray_two_color));
				break;
				//电台
			case 2:
				//只显示当前Tab的图片、设置文字颜色
				mImgV_broadcast.setVisibility(View.VISIBLE);
				mImgV_music.setVisibility(View.GONE);
				mImgV_audio.setVisibility(View.GONE);
				mTv_sq_music.setTextColor(getResources().getColor(R.color.text_gray_two_color));
				mTv_sq_audio.setTextColor(getResources().getColor(R.color.text_gray_two_color));
				mTv_sq_broadcast.setTextColor(getResources().getColor(R.color.lightblue));
				break;

			default:
				break;
			}
		}
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	/**
	 * Serves a fixed list of fragments that initViewPager creates up front.
	 */
	class MyPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> fragmentsList;

		public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
			super(fm);
			fragmentsList = fragments;
		}

		@Override
		public int getCount() {
			return (fragmentsList ==null)?0:fragmentsList.size();
		}

		@Override
		public Fragment getItem(int index) {
			// Returns null for an empty list. An index beyond the list throws
			// IndexOutOfBoundsException.
			return (fragmentsList ==null||fragmentsList.size()==0)?null:fragmentsList.get(index);
		}

		/**
		 * Because this does not call super, the page fragments stay attached after scrolling out
		 * of view instead of being detached.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}
	}	

	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Each forwarder does nothing while no broadcast tab fragment exists in the child manager.
	 */
	public void onPlayMusicChange() {
		IV2TabBroadcastFargment f = getTabBroadcastFargment();
		if(f!=null){
			f.onPlayMusicChange();
		}
	}

	public void onPlayListChange() {
		IV2TabBroadcastFargment f = getTabBroadcastFargment();
		if(f!=null){
			f.onPlayListChange();
		}
	}

	public void onPlayStateChange(int currentState) {
		IV2TabBroadcastFargment f = getTabBroadcastFargment();
		if(f!=null){
			f.onPlayStateChange(currentState);
		}
	}

	public void onActiveDeviceChange() {
		IV2TabBroadcastFargment f = getTabBroadcastFargment();
		if(f!=null){
			f.onActiveDeviceChange();
		}
	}

	@Override
	public void onUserBroadCastChange(boolean isNewAdd) {
		super.onUserBroadCastChange(isNewAdd);
		IV2TabBroadcastFargment f = getTabBroadcastFargment();
		if(f!=null){
			f.onUserBroadCastChange(isNewAdd);
		}
	}

	@Override
	public void onUserDataUpdate() {
		super.onUserDataUpdate();
		IV2TabBroadcastFargment f = getTabBroadcastFargment();
		if(f!=null){
			f.onUserDataUpdate();
		}
	}

	/**
	 * Returns the first IV2TabBroadcastFargment among the child fragments, or null. Null entries
	 * in the list fail the instanceof test and are skipped.
	 */
	public IV2TabBroadcastFargment getTabBroadcastFargment() {
		List<Fragment> fs = getChildFragmentManager().getFragments();
		if(fs !=null){
			Iterator<Fragment> iterator = fs.iterator();
			while (iterator.hasNext()) {
				Fragment f = iterator.next();
				if(f instanceof IV2TabBroadcastFargment){
					return (IV2TabBroadcastFargment) f;
				}
			}
		}
		return null;
	}
}
