/*
 * Shows the application's red music list and marks the row that is now playing. The factory puts
 * the Channel into the arguments, and onAttach reads it back for the add button. checkMusicList
 * sets mIsCurrentPlay when the player is playing a song from this list. checkMusic then records
 * the playing item and refreshes the rows only when that item changes. Tapping a row plays the
 * whole list from that position, and the add button adds the song to the user channel.
 */
package com.daldatec.music.fragment.editsong;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.daldatec.music.R;
import com.daldatec.music.common.adapter.ProjectAdapter;
import com.daldatec.music.common.ui.LocalMusicPageView;
import com.daldatec.music.common.ui.MusicPageView;
import com.daldatec.music.fragment.base.DaldatecFragment;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.player.model.PlayItem;
import com.daldatec.music.player.model.PlayList;
import com.daldatec.music.player.model.PlayerConvertUtil;

import java.util.ArrayList;
import java.util.List;

public class MusicListFragment extends DaldatecFragment {

    private Channel channel;
    private ListView mListView;
    private ProjectAdapter<Music> mAdapter;
    private ArrayList<Music> mMusicList;
    private Channel redChannel;
    private int mPadding;
    /**
     * True while the player is playing and its item matches a song in mMusicList by id and source.
     */
    private boolean mIsCurrentPlay = false;
    /**
     * The playing item last seen while mIsCurrentPlay was true, or null otherwise; checkMusic
     * compares against it to avoid needless refreshes.
     */
    private PlayItem mCurrentMusic = null;
    public static MusicListFragment getMusicListFragment(Channel c) {
        MusicListFragment mFragment = new MusicListFragment();
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("channel", c);
        mFragment.setArguments(mBundle);
        return mFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Requires the arguments set by getMusicListFragment.
        channel = (Channel) getArguments().getSerializable("channel");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.list_only_content, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The item margin dimension is reused as the list divider height.
        mPadding = (int) getResources().getDimension(R.dimen.view_item_bottom_margin);
        initView();
    }

    public void initView() {
        mListView = (ListView) getView().findViewById(R.id.lv_channel);
        mListView.setDividerHeight(mPadding);
        initData();
    }

    public void initData() {
        mMusicList = new ArrayList<Music>();
        redChannel = mActivity.getCurrentApplication().getRedMusicList();
        // With no red list, the adapter gets an empty list.
        if (redChannel != null) {
            mMusicList.addAll(redChannel.getItems());
            mActivity.updateNewMusicList(redChannel);
        }
        mAdapter = new ProjectAdapter<Music>(mMusicList);
        mAdapter.setOnBindingListener(listener);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // checkMusicList must run before checkMusic, because checkMusic reads the mIsCurrentPlay
        // flag it sets.
        checkMusicList();
        checkMusic();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onPlayStateChange(int state) {
        super.onPlayStateChange(state);
        checkMusicList();
        checkMusic();
    }

    @Override
    public void onPlayMusicChange() {
        super.onPlayMusicChange();
        checkMusic();
    }

    @Override
    public void onActiveDeviceChange() {
        super.onActiveDeviceChange();
        checkMusicList();
        checkMusic();
    }
    
    /**
     * The flag ends up equal to isCurrentList() && isPlaying; it is only written when it changes.
     */
    public void checkMusicList(){
        boolean isPlaying = isPlaying();
        if (isCurrentList() && isPlaying) {
            if (!mIsCurrentPlay) {
                mIsCurrentPlay = true;
            }
        } else {
            if (mIsCurrentPlay) {
                mIsCurrentPlay = false;
            }
        }
    }
    
    
    public void checkMusic(){
        if(mIsCurrentPlay){
            PlayItem pi = getPlayItem();
            // pi.equals decides whether the song changed, and a null play item leaves the previous
            // mCurrentMusic in place.
            if(pi != null && !pi.equals(mCurrentMusic)){
                mCurrentMusic = pi;
                mAdapter.notifyDataSetChanged();
            }
        }else{
            if(mCurrentMusic != null){
                mCurrentMusic = null;
                mAdapter.notifyDataSetChanged();
            }
        }
    }
    
    /**
     * A song matches when the current play item has its id and its source.
     */
    private boolean isCurrentList(Music music){
        PlayItem pi = getPlayItem();
        if(pi != null && pi.mSongId == music.mId && pi.mSource == music.mSrc){
            return true;
        }
        return false;
    }
    
    /**
     * True as soon as any song in the list matches the play item; an empty list gives false.
     */
    private boolean isCurrentList(){
        for(Music item:mMusicList){
            if(isCurrentList(item)){
                return true;
            }
        }
        return false;
    }
    
    ProjectAdapter.OnBindingListener listener = new ProjectAdapter.OnBindingListener() {

        @Override
        public View OnBinding(int position, View convertView) {
            Music item = mMusicList.get(position);
            // Only new views get the button listener; data and the position tag are set on every
            // bind, so recycled views show the current row.
            if (convertView == null) {
                convertView = new LocalMusicPageView(getActivity());
                ((LocalMusicPageView) convertView).setVisibility();
                ((LocalMusicPageView)convertView).setOnButtonClickListener(mMusicButtonListener);
            }
            ((LocalMusicPageView) convertView).setMusicData(item);
            ((LocalMusicPageView)convertView).setTag(position);
            // Highlights the row only while this list is playing and the row's id and source match
            // mCurrentMusic. The else branch clears the highlight on recycled views.
            if(mIsCurrentPlay && mCurrentMusic != null && mCurrentMusic.mSongId == item.mId
            		&& mCurrentMusic.mSource == item.mSrc){
                ((LocalMusicPageView)convertView).updatePlayStateView(true);
            }else{
                ((LocalMusicPageView)convertView).updatePlayStateView(false);
            }

            return convertView;
        }
    };

    private MusicPageView.OnButtonClickListener mMusicButtonListener = new MusicPageView.OnButtonClickListener() {
        
        @Override
        public void onClick(View view, Music music) {
        	// Reads the row index stored by OnBinding, converts a copy of the whole list to a
        	// PlayList and plays it from that index; tapping the third row starts at index 2.
        	int position=(Integer) view.getTag();
        	List<Music> mList=new ArrayList<Music>();
        	mList.addAll(mMusicList);
        	PlayList oldList=PlayerConvertUtil.convertSearchListFromMusicList(mList);
        	play(oldList, position);
        }

        @Override
        public void onAddButton(View view, Music music) {
            // Adds the song to the channel read from the fragment arguments.
            mActivity.addMusicToUserChannel(channel, music, null);
        }
    };
  

}
