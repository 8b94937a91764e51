/*
 * Shows a singer detail screen: a header with a circular singer image, a blurred backdrop and the
 * name, above a three-page ViewPager of child fragments with a matching tab bar. The song is
 * passed in through arguments. onActivityCreated wires the data, the title, the tabs and the pager
 * in order, then requests the singer asynchronously. Singer results from MusicManager and from the
 * info page both go to updateSingerInfo. Child lists report scroll offsets through one shared move
 * listener, which slides the header and fades the title layers. The last offset is kept in
 * mScrollY and pushed to each newly selected page, and playback events are forwarded to every
 * child fragment.
 */
package com.daldatec.music.fragment.dongting;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.common.ui.CircleImageViewB;
import com.daldatec.music.common.ui.dialog.MusicShareToDialog;
import com.daldatec.music.common.utils.FastBlur;
import com.daldatec.music.common.utils.DaldatecAppUtil;
import com.daldatec.music.common.utils.cache.ImageUtil;
import com.daldatec.music.fragment.base.DaldatecFragment;
import com.daldatec.music.fragment.dongting.singer.ListViewMoveListener;
import com.daldatec.music.fragment.dongting.singer.ListViewScrollY;
import com.daldatec.music.fragment.dongting.singer.SingerAlbumsFragment;
import com.daldatec.music.fragment.dongting.singer.SingerHotMusicsFragment;
import com.daldatec.music.fragment.dongting.singer.SingerInformationFragment;
import com.daldatec.music.fragment.remind.RemindLoveAlertDetailFragment;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.model.Singer;
import com.daldatec.music.netcontrol.net.DataManagerEngine;
import com.daldatec.music.netcontrol.net.MusicManager;

import java.util.ArrayList;
import java.util.List;

public class SingerFragment extends DaldatecFragment implements View.OnClickListener {
	private ViewPager mViewPager;
	private ImageView mBlurView;
	private ImageUtil mImageLoader;
	private ArrayList<DaldatecFragment> mViewArrayList;
	private SingerAlbumsFragment mAlbumsFragment;
	private SingerHotMusicsFragment mHotMusicsFragment;
	private SingerInformationFragment mInformationFragment;
	private CircleImageViewB mSingerImageView;
	private TextView mSingerNameView;
	private TextView mTitleNameView;
	/**
	 * Index of the tab the indicator image currently sits under; onTabImageViewAnimation reads it
	 * as the start position before overwriting it.
	 */
	private int mCurrentViewIndex=0;
	private ImageView mTabImageViewOne;
	private Music mMusic;
	private Singer mSingerInfo;
	private TextView[] mTabTextsOne;
	private Bitmap mBitmap;
	private View mSingerTabViewOne;
	/**
	 * 歌手图片的高度
	 */
	private int mImageHeight;
	
	
	/**
	 * Only read by getListHeaderHeight, which adds it to the image height.
	 */
	private int mTabHeight;
	private int mTabViewWidth;
	private int mTitleHeight;//标题的高度
	private View mSingerTopView;//歌手top布局图
	
	private View mTitleBackView;
	private View mTitleFrontView;
	
	private int mMaxScrollY;
	/**
	 * Last header offset given to onMove, applied as the header's top margin; scrolling up gives
	 * negative values, which is why the alpha formulas use -move.
	 */
	private int mScrollY;
	
	/**
	 * initData reads the "music" argument without a null check, so the fragment should be built
	 * through this factory so that getArguments() is set.
	 */
	public static SingerFragment getSingerFragment(Music music){
		SingerFragment fragment=new SingerFragment();
		Bundle argument=new Bundle();
		argument.putSerializable("music", music);
		fragment.setArguments(argument);
		return fragment;
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the root element's layout_ attributes from the XML
		// are not applied.
		return inflater.inflate(R.layout.fragment_singer_layout,null);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: initData fills sizes and the page list, initTitle and initTabView look up
		// views (getView() is valid here, after onCreateView), initViewPager needs mViewPager and
		// mTabTextsOne, and initSingerInfo runs last so its callback finds every view already
		// bound.
		initData();
		initTitle();
		initTabView();
		initViewPager();
		initSingerInfo();
	}


	private void initData() {
		mImageLoader=ImageUtil.getInstance(mActivity);
		// getDimension returns pixels as a float; the cast truncates the fraction.
		mImageHeight=(int)getResources().getDimension(R.dimen.singer_image_height);
		mTabHeight=(int)getResources().getDimension(R.dimen.singer_select_tab_height);
		mTabViewWidth=(int)getResources().getDimension(R.dimen.singer_select_tab_view_width);
		mTitleHeight=(int)getResources().getDimension(R.dimen.title_view_height);
		
		mMusic = (Music) getArguments().getSerializable("music");
		
		mViewArrayList=new ArrayList<DaldatecFragment>(3);
		// All three pages share mMoveListener, which a field initializer has already set by the
		// time this runs.
		mHotMusicsFragment=new SingerHotMusicsFragment(mMoveListener);
		mAlbumsFragment=new SingerAlbumsFragment(mMoveListener);
		mInformationFragment=new SingerInformationFragment(mMoveListener);
		mInformationFragment.setOnLoadSingerListener(mLoadSingerListener);

		// Add order fixes page indices 0, 1 and 2, which must match the TabBarOnClickListener
		// indices and the ListViewScrollY cast in onTabChangeSetListView.
		mViewArrayList.add(mHotMusicsFragment);
		mViewArrayList.add(mAlbumsFragment);
		mViewArrayList.add(mInformationFragment);
		
		// E.g. an image height of 300px and a title height of 50px give 250, the same value
		// getListMaxMoveHeight returns.
		mMaxScrollY=mImageHeight - mTitleHeight;
	}
	
	
	
	/**
	 * 设置专辑图片
	 */
	private void setAlbumImage(){
		mImageLoader.loadAblumImage(mSingerImageView, mSingerInfo.mLogoUrl,new ImageUtil.AnimateFirstDisplayListener(){
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) 
			{
				// Skips all work if the fragment is no longer active when the image arrives.
				if(isActivite()){
					super.onLoadingComplete(imageUri, view, loadedImage);
					if(loadedImage!=null){
						// Keeps the loaded image and blurs it into the backdrop; a null blur
						// result leaves the backdrop as it was, while a failed load falls back to
						// the default player background.
						mBitmap=loadedImage;
						Bitmap blurbitmap = FastBlur.blur(getActivity(), loadedImage, mBlurView);
						if(blurbitmap!=null){
							mBlurView.setImageBitmap(blurbitmap);
							DaldatecAppUtil.animateShow(mBlurView, 2000);
						}
					}else{
						mBlurView.setImageResource(R.drawable.player_default_bg);
					}
					// Posted instead of called directly, so the title background is cut from the
					// backdrop only after this image change has been handled by the view.
					mBlurView.postDelayed(new Runnable(){
						public void run(){
							setTitleBackground();
						}			
					},10);
					DaldatecAppUtil.animateShow(mSingerImageView, 2000);
				}
			}
			
		});
	}

	/**
	 * 设置歌手名称
	 */
	private void setSingerName(){
		mSingerNameView.setText(mSingerInfo.mName);
		mTitleNameView.setText(mSingerInfo.mName);
		setTitleViewAlpha(mScrollY);
	}



	private void setTitleViewAlpha(int move) {
		// The title text stays invisible until the header has moved up by mImageHeight -
		// 2*mTitleHeight, then fades in over one title height. With an image of 300 and a title of
		// 50 the threshold is 200, so move -225 gives (225-200)/50 = 0.5 and move -250 gives 1.0.
		if(-move >= mImageHeight - mTitleHeight*2){
			int moveheight = mImageHeight - mTitleHeight*2;
			float titlealpha = (float)(1.0*(-move-moveheight)/mTitleHeight);
			mTitleNameView.setAlpha(titlealpha);
		}else
			mTitleNameView.setAlpha(0);
	}
	
	
	
	private MusicManager.SingerInfoListener mListener=new MusicManager.SingerInfoListener(){
		@Override
		public void onGetSinger(Singer singer) {
			updateSingerInfo(singer);
		}
	};
	
	/**
	 * 
	 * 初始化歌手信息
	 */
	private void initSingerInfo(){
		// Requests only when no singer is known yet and a source song exists.
		if(mSingerInfo == null && mMusic != null){
			int src=-1;
			// An mSrc of -1 makes the request use mRemoteSrc instead.
			if(mMusic.mSrc == -1){
				src = mMusic.mRemoteSrc;
			}else{
				src = mMusic.mSrc;
			}
			DataManagerEngine.getInstance(getActivity()).getMusicManager().getSingerInfoAsync(mMusic.mSingerId, src, mListener);
		}
	}
	
	
	
	private void updateSingerInfo(Singer singer){
		// A null singer or a nonzero error code is ignored, so an earlier good result is kept; the
		// default image is shown only while no singer has ever been accepted.
		if(singer!=null&& singer.getErrorCode()==0){
			mSingerInfo = singer;
		}
		if(mSingerInfo!=null&&isActivite()){
			setAlbumImage();
			setSingerName();
		}else if(isActivite()){
			mSingerImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_album_default_left));
		}
	}
	
	
	
	
	/**
	 * 设置标题view的背景
	 */
	private void setTitleBackground(){
		// Takes the bottom mTitleHeight rows of the backdrop's drawing cache for the title bar.
		// For a height of 300 and a title of 50, recty is 250 and recth is 50; for a height of 40,
		// recty is 0 and recth is 40.
		mBlurView.buildDrawingCache();
		Bitmap bitmap = mBlurView.getDrawingCache();
		
		if(bitmap==null || bitmap.isRecycled())
			return;
		
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int recth = (height<=mTitleHeight?height:mTitleHeight);
		int recty = 0;
		if(height > mTitleHeight)
			recty = height - mTitleHeight;
		Bitmap bmp = Bitmap.createBitmap(bitmap, 0,recty, width, recth);
		
		// Recycles the bitmap of the previous title background before replacing it, so repeated
		// calls don't keep old bitmaps in memory.
		Drawable drawable = mTitleBackView.getBackground();
		if(drawable!=null && drawable instanceof BitmapDrawable){
			BitmapDrawable bitmapdrawable = (BitmapDrawable)drawable;
			if(drawable!=null && bitmapdrawable.getBitmap()!=null && !bitmapdrawable.getBitmap().isRecycled())
				bitmapdrawable.getBitmap().recycle();
		}
		// setBackground exists from API 16; older versions use setBackgroundDrawable.
		if(DaldatecAppUtil.hasJellyBean())
			mTitleBackView.setBackground(new BitmapDrawable(getResources(), bmp));
		else
			mTitleBackView.setBackgroundDrawable(new BitmapDrawable(getResources(), bmp));
	}
	
	/**
	 * 初始化标题
	 */
	private void initTitle(){
		// Removes the title bar's own background so the title_back and title_front layers behind
		// it show through.
		getView().findViewById(R.id.trans_title).setBackgroundResource(0);
		getView().findViewById(R.id.btn_title_back).setOnClickListener(this);
		getView().findViewById(R.id.btn_add_to).setOnClickListener(this);
		// The add button gets the click listener but stays hidden, and onClick has no case for it.
		getView().findViewById(R.id.btn_add_to).setVisibility(View.INVISIBLE);

		mTitleBackView = getView().findViewById(R.id.title_back);
		mTitleFrontView = getView().findViewById(R.id.title_front);
		mTitleFrontView.setBackgroundResource(R.color.trans_album_gray);
		mTitleNameView = (TextView) getView().findViewById(R.id.trans_title).findViewById(R.id.title_name);
		
	}
	
	
	
	/**
	 * 初始化tab控件栏
	 */
	private void initTabView(){
		mSingerTopView=getView().findViewById(R.id.rl_singer_top);
		
		mSingerTabViewOne=getView().findViewById(R.id.singer_tab_view_one);
		mTabImageViewOne = (ImageView) mSingerTabViewOne.findViewById(R.id.select_image);
		
		TextView hotsong1=(TextView) mSingerTabViewOne.findViewById(R.id.hot_song_tab);
		// Tab indices 0 to 2 match the page order built in initData.
		hotsong1.setOnClickListener(new TabBarOnClickListener(0));
		TextView albumtab1=(TextView) mSingerTabViewOne.findViewById(R.id.album_tab);
		albumtab1.setOnClickListener(new TabBarOnClickListener(1));
		TextView infotab1=(TextView) mSingerTabViewOne.findViewById(R.id.singer_info_tab);
		infotab1.setOnClickListener(new TabBarOnClickListener(2));
		// Array order is the tab index that onTabTextChange and onTabImageViewAnimation use.
		mTabTextsOne=new TextView[]{hotsong1,albumtab1,infotab1};


		mViewPager=(ViewPager) getView().findViewById(R.id.singer_view_pager);

		mBlurView = (ImageView) getView().findViewById(R.id.iv_album_bg);
		mSingerImageView=(CircleImageViewB) getView().findViewById(R.id.singer_image);
		mSingerNameView=(TextView)getView().findViewById(R.id.singer_name);
		
		mSingerImageView.setBorderWidth(6);
		mSingerImageView.setBorderColor(getResources().getColor(R.color.white));
	}
	
	/**
	 * 给tabbtn添加事件监听
	 *
	 */
	private class TabBarOnClickListener implements View.OnClickListener{
		private int index=0;
		public TabBarOnClickListener(int index){
			this.index=index;
		}
		@Override
		public void onClick(View v) {
			mViewPager.setCurrentItem(index);
		}
	}
	
	
	/**
	 * 初始化viewpager
	 */
	private void initViewPager(){
		// The child fragment manager makes the pages children of this fragment, which is what the
		// play-state forwarding methods iterate over.
		mViewPager.setAdapter(new SingerFragmentPagerAdapter(getChildFragmentManager(),mViewArrayList));
		mViewPager.setCurrentItem(0);
		// The listener is registered after selecting item 0, so the first tab's colors and
		// indicator are set directly below.
		mViewPager.setOnPageChangeListener(new SingerPageChangeListener());
		onTabTextChange(0);
		
		onInitTabImageView();
		
	}
	
	public int getListHeaderHeight(){
		// Total height of the header (image plus tab bar).
		return mImageHeight + mTabHeight;
	}
	
	public int getListMaxMoveHeight(){
		// Largest upward move of the header before it reaches the title bar.
		return mImageHeight - mTitleHeight;
	}
	
	
	
	public Music getSourceMusic(){
		return mMusic;
	}
	
	public Singer getSingerInfo(){
		return mSingerInfo;
	}
	
	private SingerInformationFragment.OnLoadSingerListener mLoadSingerListener=new SingerInformationFragment.OnLoadSingerListener(){
		@Override
		public void onGetSingerInfo(Singer singer) {
			updateSingerInfo(singer);
		}
	};
	
	private class SingerPageChangeListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		@Override
		public void onPageSelected(int arg0) {
			// onTabImageViewAnimation must run before anything else reads mCurrentViewIndex, since
			// it replaces the old index with the new one.
			onTabTextChange(arg0);	
			onTabImageViewAnimation(arg0);
			onTabChangeSetListView(arg0);
		}
	}
	
	private ListViewMoveListener mMoveListener=new ListViewMoveListener(){
		@Override
		public void onMove(int move) {
			// Moves the whole header by the list's offset via its top margin.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mSingerTopView.getLayoutParams();
			params.topMargin = move;
			mSingerTopView.requestLayout();
			
			// Title layers fade in while the singer name fades out. With an image of 300 and a
			// title of 50 the divisor is 200, so move -100 gives 0.5 for both layers and 0.5 for
			// the name.
			float alpha = (float)(-move)/(mImageHeight - mTitleHeight * 2);
			mTitleFrontView.setAlpha(alpha);
			mTitleBackView.setAlpha(alpha);
			mSingerNameView.setAlpha(1.0f - alpha);

			setTitleViewAlpha(move);
			// Stored so setSingerName and later page switches can reapply the same offset.
			mScrollY = move;
		}
	};

	private MusicShareToDialog.MusicShareCallback shareListener = new MusicShareToDialog.MusicShareCallback(){
		@Override
		public void onResult(Object object) {
			// A Channel or a Music opens the detail fragment; any other type fails the Music cast.
			if(object instanceof Channel){
				Channel channel = (Channel)object;
				RemindLoveAlertDetailFragment fragment = RemindLoveAlertDetailFragment.getRemindLoveDetailFragment(channel);
				goToWithOutPlayViewFragment(fragment);
			}else{
				Music music = (Music)object;
				RemindLoveAlertDetailFragment fragment = RemindLoveAlertDetailFragment.getRemindLoveDetailFragment(music);
				goToWithOutPlayViewFragment(fragment);
			}
		}
	};
	
	@Override
	public void onPlayStateChange(int state) {
		super.onPlayStateChange(state);
		 // getFragments may return null. Every child fragment is cast to DaldatecFragment, so only
		 // DaldatecFragment children may be added.
		 List<Fragment> fragments = getChildFragmentManager().getFragments();
		if(fragments!=null&&fragments.size()>0){
			for(Fragment f:fragments){
				((DaldatecFragment)f).onPlayStateChange(state);
			}
		}
	}
	
	/**
	 * Same forwarding pattern as onPlayStateChange, for a change of the current song.
	 */
	@Override
	public void onPlayMusicChange() {
		super.onPlayMusicChange();
		 List<Fragment> fragments = getChildFragmentManager().getFragments();
		if(fragments!=null&&fragments.size()>0){
			for(Fragment f:fragments){
				((DaldatecFragment)f).onPlayMusicChange();
			}
		}
	}
	
	/**
	 * Same forwarding pattern, for a change of the active device.
	 */
	@Override
	public void onActiveDeviceChange() {
		super.onActiveDeviceChange();
		 List<Fragment> fragments = getChildFragmentManager().getFragments();
		if(fragments!=null&&fragments.size()>0){
			for(Fragment f:fragments){
				((DaldatecFragment)f).onActiveDeviceChange();
			}
		}
	}
	
	

	private class SingerFragmentPagerAdapter extends FragmentPagerAdapter{
		private FragmentManager fm;
		private ArrayList<DaldatecFragment> fragments;

		public SingerFragmentPagerAdapter(FragmentManager fm,ArrayList<DaldatecFragment> fragments) {
			super(fm);
			this.fm=fm;
			this.fragments=fragments;
		}

		/**
		 * set fragments
		 *
		 * @param f
		 */
		public void setFragments(ArrayList<DaldatecFragment> f) {
			if (fragments != null) {
				FragmentTransaction ft = fm.beginTransaction();
				for(Fragment afragment:fragments){
					ft.remove(afragment);
				}
				ft.commit();
				fm.executePendingTransactions();
			}

			fragments = f;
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

		/**
		 * Returning POSITION_NONE makes notifyDataSetChanged rebuild every page instead of keeping
		 * existing ones.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
		
		@Override
		public Fragment getItem(int arg0) {
			return fragments.get(arg0);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}
	
	
	/**
	 * The selected tab uses text_gray_one_color and every other tab uses text_gray_three_color.
	 */
	private void onTabTextChange(int selectIndex){
		for(int i=0;i<mTabTextsOne.length;i++){
			if(selectIndex==i){
				mTabTextsOne[i].setTextColor(getResources().getColor(R.color.text_gray_one_color));
			}else{
				mTabTextsOne[i].setTextColor(getResources().getColor(R.color.text_gray_three_color));
			}
		}
	}
	
	
	
	private void onInitTabImageView(){
		// Sets the indicator's starting offset of 20dp with a 10ms animation that keeps its end
		// state.
		float offSet = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
		TranslateAnimation  animation1= new TranslateAnimation(0, offSet, 0, 0);
		animation1.setFillAfter(true);
		animation1.setDuration(10);
		mTabImageViewOne.startAnimation(animation1);
	}
	
	
	
	/**
	 * Slides the indicator from the left edge of the previous tab to that of the newly selected
	 * tab over 300ms. For example, going from 0 to 2 animates x from the first tab's left edge to
	 * the third tab's left edge.
	 */
	private void onTabImageViewAnimation(int selectIndex){
		int i = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
		int initOne= mTabTextsOne[0].getLeft();
		int initTwo= mTabTextsOne[1].getLeft();
		int initThree= mTabTextsOne[2].getLeft();
		TranslateAnimation  animation1= null;
		switch (selectIndex) {
		case 0:
			if(mCurrentViewIndex==1){
				animation1=new TranslateAnimation(initTwo,initOne, 0, 0);
			}else if(mCurrentViewIndex==2){
				animation1=new TranslateAnimation(initThree,initOne, 0, 0);
			}
			break;
		case 1:
			if(mCurrentViewIndex==0){
				animation1=new TranslateAnimation(initOne,initTwo, 0, 0);
			}else if(mCurrentViewIndex==2){
				animation1=new TranslateAnimation(initThree,initTwo, 0, 0);
			}
			break;
		case 2:
			if(mCurrentViewIndex==0){
				animation1=new TranslateAnimation(initOne,initThree, 0, 0);
			}else if(mCurrentViewIndex==1){
				animation1=new TranslateAnimation(initTwo,initThree, 0, 0);
			}
			break;
		default:
			break;
		}
		mCurrentViewIndex=selectIndex;
		animation1.setFillAfter(true);
		animation1.setDuration(300);
		mTabImageViewOne.startAnimation(animation1);
	}
	
	/**
	 * tab改变设置相应的list的scrolly
	 * @param selectIndex
	 */
	private void onTabChangeSetListView(int selectIndex){
		// Each page must implement ListViewScrollY; giving it the current header offset keeps the
		// new list in step with the header.
		if(mViewArrayList != null){
			ListViewScrollY scrolly = (ListViewScrollY)mViewArrayList.get(selectIndex);
			scrolly.setListScrollY(mScrollY);
		}
	}


	
	
	@Override
	public void onClick(View v) {
		// Only the back button is handled here; other clicks fall through to default.
		switch (v.getId()) {
		case R.id.btn_title_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}
}
