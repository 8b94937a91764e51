/*
 * Shows four collection pages (music, sound, album, broadcast) in a ViewPager with a row of four
 * title tabs above it. The constructor fills mViewArrayList in tab order, so index i means the
 * same page in that list, in titleViews and in the tab listeners. onActivityCreated must call
 * initView before initTitle and initViewPager, because both use the views and the pager that
 * initView looks up. textChange keeps mPageIndex and the tab highlight in step with the pager, and
 * the clear button acts on the page that mPageIndex names. Player and collection callbacks are
 * passed on to each DaldatecFragment the child fragment manager holds.
 */
package com.daldatec.music.fragment.dongting;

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
import com.daldatec.music.base.DaldatecActivity;
import com.daldatec.music.fragment.base.BottomBackFragmentBase;
import com.daldatec.music.fragment.base.DaldatecFragment;
import com.daldatec.music.fragment.dongting.collect.CollectAlbumFragment;
import com.daldatec.music.fragment.dongting.collect.CollectBroadcastFragment;
import com.daldatec.music.fragment.dongting.collect.CollectMusicFragment;
import com.daldatec.music.fragment.dongting.collect.CollectSoundFragment;
import com.daldatec.music.fragment.dongting.collect.IClearButton;
import com.daldatec.music.netcontrol.model.Channel;

import java.util.ArrayList;
import java.util.List;

public class CollectFragment extends BottomBackFragmentBase {

	/**
	 * Index of the selected page. Only textChange writes it and the clear-button listener reads
	 * it. It starts at 0, which matches the first tab that initViewPager highlights.
	 */
	private int mPageIndex = 0;
  
    private TextView mCollectMusic;
    private TextView mCollectSound;
    private TextView mCollectAlbum;
    private TextView mCollectBraodcast;
    
    /**
     * Tabs in page order. textChange highlights titleViews[i] for page i, so this order must match
     * mViewArrayList.
     */
    private TextView[] titleViews;

    private ViewPager mPager;
    
    
    /**
     * Sends the clear-all button to the current page. It fetches mViewArrayList at mPageIndex and
     * calls onClearClick only if that fragment implements IClearButton; otherwise the click does
     * nothing. textChange hides the button while page 0 is selected.
     */
    private View.OnClickListener mDeleteBtnListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			DaldatecFragment fragment = mViewArrayList.get(mPageIndex);
			
			if(fragment instanceof IClearButton){
				IClearButton button = (IClearButton)fragment;
				button.onClearClick();
			}
			
		}
	};
    
    /**
     * The four pages are built once with this fragment, and these same instances are given to the
     * pager adapter.
     */
    private CollectMusicFragment mMusicFragment = new CollectMusicFragment();
    
    private CollectSoundFragment mSoundFragment = new CollectSoundFragment();
    
    private CollectAlbumFragment mAlbumFragment = new CollectAlbumFragment();
    
    private CollectBroadcastFragment mBroadcastFragment = new CollectBroadcastFragment();
    
    /**
     * Pages in tab order: music 0, sound 1, album 2, broadcast 3.
     */
    private ArrayList<DaldatecFragment> mViewArrayList = new ArrayList<DaldatecFragment>();
    
    public CollectFragment() {
    	super();
    	mViewArrayList.add(mMusicFragment);
         mViewArrayList.add(mSoundFragment);
         mViewArrayList.add(mAlbumFragment);
         mViewArrayList.add(mBroadcastFragment);
    }
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	// The host activity must be a DaldatecActivity, or this cast throws.
    	mActivity = (DaldatecActivity) activity;
    }

	@Override
	public View onCreateView(LayoutInflater inflater) {
		// The layout is inflated with no parent, so the root element's layout_ attributes are not
		// resolved against a container here.
		return inflater.inflate(R.layout.fragment_collect_layout, null);
	}
	
	@Override
	    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
    	// Must run first: initTitle and initViewPager use the views and the pager found here.
    	initView();
    	
    	initTitle();
    	
    	initViewPager();
    }
	
	/**
	 * Sets the header text and turns the header's save view into the clear-all button, wired to
	 * mDeleteBtnListener.
	 */
	private void initTitle(){
		((TextView)getView().findViewById(R.id.tv_title)).setText(R.string.collectvoice);
		
		TextView clearall = (TextView) getView().findViewById(R.id.save);
		clearall.setText(R.string.clearall);
		clearall.setOnClickListener(mDeleteBtnListener);

	}
	
	 /**
	  * Each tab gets a listener holding a fixed index from 0 to 3, the same as its position in
	  * titleViews and mViewArrayList.
	  */
	 private void initView(){
         mCollectMusic = (TextView)getView().findViewById(R.id.music_text);
         mCollectSound  = (TextView)getView().findViewById(R.id.sound_text);
         mCollectAlbum = (TextView)getView().findViewById(R.id.album_text);
         mCollectBraodcast = (TextView)getView().findViewById(R.id.broadcast_text);
        
         titleViews = new TextView[]{
        		 mCollectMusic,mCollectSound,mCollectAlbum,mCollectBraodcast
         };

         mPager = (ViewPager)getView().findViewById(R.id.dynamic_view_pager);
         
         mCollectMusic.setOnClickListener(new TopBarOnClickListener(0));
         mCollectSound.setOnClickListener(new TopBarOnClickListener(1));
         mCollectAlbum.setOnClickListener(new TopBarOnClickListener(2));
         mCollectBraodcast.setOnClickListener(new TopBarOnClickListener(3));
    }
	 
	 
    /**
     * Moves the pager to a fixed page. Tab highlighting then comes from the page-change listener,
     * not from this class.
     */
    public class TopBarOnClickListener implements View.OnClickListener{
        private int index = 0;

        public TopBarOnClickListener(int i){
            index = i;
        }

        @Override
        public void onClick(View v)
        {
            mPager.setCurrentItem(index);
        }
    };
    
    
    /**
     * Serves the shared fragment list to the pager. Because getItemPosition returns POSITION_NONE,
     * each notifyDataSetChanged makes the pager treat every page as removed, so it destroys and
     * rebuilds them.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter{
  
        private ArrayList<DaldatecFragment> fragments;
        private FragmentManager fm;
        public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<DaldatecFragment> fragments) {
            super(fm);
            this.fm = fm;
            this.fragments = fragments;
        }
  
        /**
         * Before the list is swapped, the old fragments are removed from the manager.
         * executePendingTransactions makes those removals finish before notifyDataSetChanged asks
         * the pager to rebuild.
         */
        public void setFragments(ArrayList<DaldatecFragment> fragments) {
            if(this.fragments != null){
                FragmentTransaction ft = fm.beginTransaction();
                for(Fragment f:this.fragments){
                    ft.remove(f);
                }
                ft.commit();
                fm.executePendingTransactions();
            }
            this.fragments = fragments;
            notifyDataSetChanged();
        }
  
        @Override
        public int getCount() {
            return fragments.size();
        }
  
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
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
            return POSITION_NONE;
        }
    }
    
    /**
     * Only page selection is handled. It calls textChange, so the tab state follows swipes as well
     * as tab taps.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int pageIndex) {
        	textChange(pageIndex);
        }   
    }
    
    /**
     * Uses the child fragment manager, so the pages are nested under this fragment; the relay
     * methods below query that same manager. textChange(0) is called directly, so the first
     * highlight does not depend on the listener firing for the pager's starting page.
     */
    private void initViewPager(){
        
    	mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), mViewArrayList));
    	
    	mPager.setOnPageChangeListener(new MyOnPageChangeListener());

    	textChange(0);
    	mPager.setCurrentItem(0); 
    }
    
    /**
     * Example: selectIndex 2 sets titleViews[2] selected and white, sets the other three
     * unselected and gray, stores 2 in mPageIndex and shows the clear button. selectIndex 0 makes
     * the button INVISIBLE, which keeps its space in the layout. The save view is looked up
     * through getView on every call, so the fragment's view must already exist.
     */
    private void textChange(int selectIndex){
		for(int i = 0;i<titleViews.length;i++){
			if(i==selectIndex){
				titleViews[i].setSelected(true);
				titleViews[i].setTextColor(getResources().getColor(R.color.white));
			}else{
				titleViews[i].setSelected(false);
				titleViews[i].setTextColor(getResources().getColor(R.color.text_gray_one_color));
			}
		}
		
		mPageIndex = selectIndex;
		TextView clearall = (TextView) getView().findViewById(R.id.save);
		if(mPageIndex == 0){
			clearall.setVisibility(View.INVISIBLE);
		}else{
			clearall.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Passes the event to every DaldatecFragment the child manager holds, not just the four in
	 * mViewArrayList. getFragments may return null before any child is added, hence the early
	 * return; a null entry in the list fails the instanceof test and is skipped.
	 */
	@Override
	public void onUserChannelChange(boolean isNewAdd) {
		List<Fragment> fragments = getChildFragmentManager().getFragments();
		if(fragments == null){
			return;
		}
		for(Fragment fragment : fragments){
			if(fragment instanceof DaldatecFragment){
				((DaldatecFragment)fragment).onUserChannelChange(isNewAdd);
			}
		}
	}

	/**
	 * Same relay as onUserChannelChange, for changes to collected music.
	 */
	@Override
	public void onUserRedMusicChange(boolean isNewAdd) {
		List<Fragment> fragments = getChildFragmentManager().getFragments();
		if(fragments == null){
			return;
		}
		for(Fragment fragment : fragments){
			if(fragment instanceof DaldatecFragment){
				((DaldatecFragment)fragment).onUserRedMusicChange(isNewAdd);
			}
		}
	}

	/**
	 * Same relay, for changes to collected sounds.
	 */
	@Override
	public void onUserRedSoundChange(boolean isNewAdd) {
		List<Fragment> fragments = getChildFragmentManager().getFragments();
		if(fragments == null){
			return;
		}
		for(Fragment fragment : fragments){
			if(fragment instanceof DaldatecFragment){
				((DaldatecFragment)fragment).onUserRedSoundChange(isNewAdd);
			}
		}
	}

	/**
	 * Same relay, for changes to collected broadcasts.
	 */
	@Override
	public void onUserBroadCastChange(boolean isNewAdd) {
		List<Fragment> fragments = getChildFragmentManager().getFragments();
		if(fragments == null){
			return;
		}
		for(Fragment fragment : fragments){
			if(fragment instanceof DaldatecFragment){
				((DaldatecFragment)fragment).onUserBroadCastChange(isNewAdd);
			}
		}
	}
	
	

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	
	
	
	/**
	 * Runs the base handling first, then passes the change to each child DaldatecFragment. A null
	 * fragment list is skipped.
	 */
	@Override
    public void onPlayListChange() {
    	super.onPlayListChange();
    	List<Fragment> rogenfragments = getChildFragmentManager().getFragments();
    	if(rogenfragments != null){
    		for(Fragment fragment : rogenfragments){
    			if(fragment instanceof DaldatecFragment){
    				((DaldatecFragment)fragment).onPlayListChange();
    			}
    		}
    	}
    }
    
    /**
     * Passes the player status value unchanged to each child after the base handling.
     */
    @Override
    public void onPlayStateChange(int playerSatus) {
    	super.onPlayStateChange(playerSatus);
    	
    	List<Fragment> rogenfragments = getChildFragmentManager().getFragments();
    	if(rogenfragments != null){
    		for(Fragment fragment : rogenfragments){
    			if(fragment instanceof DaldatecFragment){
    				((DaldatecFragment)fragment).onPlayStateChange(playerSatus);
    			}
    		}
    	}
    }
    
    /**
     * Same pattern as onPlayListChange: base handling, then each child.
     */
    @Override
    public void onPlayMusicChange() {
    	super.onPlayMusicChange();
    	List<Fragment> rogenfragments = getChildFragmentManager().getFragments();
    	if(rogenfragments != null){
    		for(Fragment fragment : rogenfragments){
    			if(fragment instanceof DaldatecFragment){
    				((DaldatecFragment)fragment).onPlayMusicChange();
    			}
    		}
    	}
    }


    /**
     * Same pattern for a change of active device.
     */
    @Override
    public void onActiveDeviceChange() {
    	super.onActiveDeviceChange();
    	List<Fragment> rogenfragments = getChildFragmentManager().getFragments();
    	if(rogenfragments != null){
    		for(Fragment fragment : rogenfragments){
    			if(fragment instanceof DaldatecFragment){
    				((DaldatecFragment)fragment).onActiveDeviceChange();
    			}
    		}
    	}
    }
    
    /**
     * Returns a new list of the channels whose mListSrc is 5 and mListType is 4, in input order. A
     * null input gives an empty list, never null.
     */
    public static List<Channel>  findAlbumChannel(List<Channel> channels){  
    	List<Channel> album = new ArrayList<Channel>();  
    	if(channels != null){  
    		for(Channel channel : channels){
    			if(channel.mListSrc == 5 && channel.mListType == 4){
    				album.add(channel);  
    			}
    		}  
    		return album;  
    	}
    	
    	return album;

    }
	
}
