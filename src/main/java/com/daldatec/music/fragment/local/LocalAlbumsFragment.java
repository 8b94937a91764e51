package com.daldatec.music.fragment.local;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.fragment.base.IndexListFragment;
import com.daldatec.music.fragment.base.DaldatecFragment;
import com.daldatec.music.netcontrol.data.DataBaseManager;
import com.daldatec.music.netcontrol.data.action.LocalMusicAction;
import com.daldatec.music.netcontrol.data.db.DBAdapter;
import com.daldatec.music.netcontrol.model.Channel;

import java.util.List;

public class LocalAlbumsFragment extends IndexListFragment implements LoaderManager.LoaderCallbacks<List<Channel>>{
	private SongListAdapter mAdapter;
	private int mPadding=0;
	private int mBottomPadding=0;
	private int mListItemHeight = 0;
	private String mType;
	
	public LocalAlbumsFragment(){}
	
	public LocalAlbumsFragment(Bundle args){
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    // Dimensions are read here, before the list exists, because getView and onActivityCreated
	    // use them later.
	    mPadding=(int)getResources().getDimension(R.dimen.view_item_bottom_margin);
	    mBottomPadding=(int)getResources().getDimension(R.dimen.view_item_big_bottom_margin);
	    mListItemHeight = (int)getResources().getDimension(R.dimen.list_view_item_height);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mAdapter=new SongListAdapter(getActivity());
		// A transparent divider as tall as mBottomPadding gives the rows spacing without a visible
		// line.
		getListView().setDivider(getResources().getDrawable(R.color.transparent));
		getListView().setDividerHeight(mBottomPadding);
		getIndexListView().setIndexerVisibility(View.GONE);
		
		setListAdapter(mAdapter);
		// Shows the progress state until getData's callback fills the adapter.
		setListShown(false);
		setEmptyText(getString(R.string.str_empty_content));
		getData();
	}

	/**
	 * Reloads local music and groups it by singer or by album according to mType. A null result
	 * clears the list.
	 */
	private void getData() {
		LocalMusicAction action = new LocalMusicAction(new LocalMusicAction.LocalMusicInformation()){
    		@Override
    		public void success(Object token, Channel localmusic) {
    			if(null != localmusic) {
    				DataBaseManager mDataBase=DataBaseManager.getInstance(mActivity);
    				List<Channel> mChannelList;
    				// Any mType other than SingerType falls through to album grouping. mType must
    				// be non-null here.
    				if(mType.equals(LocalMusicFragment.SingerType)){
    					mChannelList = mDataBase.getLocalSingerMusicListsFromFile(localmusic);
    				}else{
    					mChannelList = mDataBase.getLocalAlbumMusicListsFromFile(localmusic);
    				}
    				mAdapter.setData(mChannelList);
    			} else {
    				mAdapter.setData(null);
    			}
    			
    			// The list is only animated in while resumed. It is shown without animation otherwise.
    			if (isResumed()) {
    				setListShown(true);
    			} else {
    				setListShownNoAnimation(true);
    			}
    		}
		};
		DataBaseManager.getInstance(mActivity).getLocalMusicAsync(action);
	}
	
	private void setListPadding(){
		ListView view = getListView();
		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		param.leftMargin = mPadding;
		param.rightMargin = mPadding;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		setListAdapter(null);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Requires arguments to be set. Both constructors used by LocalMusicFragment supply a
		// LocalType value.
		mType = getArguments().getString(LocalMusicFragment.LocalType);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	public void refresh(){
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Copies the arguments into the saved state so the LocalType value is kept with it.
		outState.putAll(getArguments() != null ? getArguments() : new Bundle());
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public Loader<List<Channel>> onCreateLoader(int id, Bundle args) {
		return new SongListLoader(getActivity(),mType);
	}

	@Override
	public void onLoadFinished(Loader<List<Channel>> loader, List<Channel> data) {
		mAdapter.setData(data);
		if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
	}

	@Override
	public void onLoaderReset(Loader<List<Channel>> loader) {
		mAdapter.setData(null);
	}
	
	class SongListAdapter extends ArrayAdapter<Channel>{
		private String mStrNumber = null;

        private LayoutInflater mInflater;

        public SongListAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_2);
            mStrNumber = context.getResources().getString(R.string.str_music_number);
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Set the new list to be displayed.
         */
        public void setData(List<Channel> data) { 
            // Null or empty data leaves the adapter empty rather than failing.
            clear();
            if (data != null && data.size() != 0) {
                addAll(data);
            }
        }

        /**
         * Populate new items in the list.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if (convertView == null) {
                // Every row gets the fixed list_view_item_height. Only newly inflated views need
                // it, since recycled ones keep their params.
                AbsListView.LayoutParams param=new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mListItemHeight);
            	view = mInflater.inflate(R.layout.local_music_item, null);
            	view.setOnClickListener(onAlbumClick);
            	view.setBackgroundResource(R.drawable.btn_list_view_bg);
            	view.setLayoutParams(param);
            } else {
                view = convertView;
            }

            // The tag is reset on every bind, so a recycled view reports its current row to
            // onAlbumClick.
            view.setTag(position);
            Channel channel = getItem(position);
            int number = 0;
            if (channel.mItems != null) {
            	number = channel.mItems.size();
            }
            
            String name = channel.mListName;
            // Names that are null or contain DBAdapter.UNKNOWN show the localized unknown label
            // instead.
            if(name == null || name.contains(DBAdapter.UNKNOWN)){
            	name = getContext().getString(R.string.unknown_song);
            }
            
            ((TextView)view.findViewById(R.id.tv_music_name)).setText(name);
            ((TextView)view.findViewById(R.id.tv_music_detail)).setText(new StringBuilder().append(number).append(mStrNumber).toString());
            return view;
        }
	}
	
	private View.OnClickListener onAlbumClick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// The position comes from the tag set in getView.
			int position = (Integer) v.getTag();
			Channel channel = mAdapter.getItem(position);
			
			Bundle data = new Bundle();
			data.putSerializable(LocalMusicFragment.MUSICLIST, channel);
			
			// This fragment must sit two levels deep: inside LocalMusicFragment's pager, whose
			// parent must be a MainLocalMusicFragment, or the cast fails.
			DaldatecFragment newfragment = new LocalSongViewFragment(data);
			((MainLocalMusicFragment)getParentFragment().getParentFragment()).addContentViewFragment(newfragment);
			
		}
	};
	
	public static class SongListLoader extends AsyncTaskLoader<List<Channel>> {
		private String type;

		public SongListLoader(Context context,String type) {
            super(context);
            this.type = type;
        }
       @Override
       public List<Channel> loadInBackground() { 
    	   DataBaseManager mDataBase=DataBaseManager.getInstance(getContext());
    	   List<Channel> channels;
    	   // Same rule as getData. SingerType loads singer lists, and anything else loads album
    	   // lists.
    	   if(type.equals(LocalMusicFragment.SingerType)){
    		   channels = mDataBase.getLocalSingerMusicLists();
    	   }else{
    		   channels = mDataBase.getLocalAlbumMusicLists();
    	   }
           return channels;
       }

       List<Channel> mChannelList;
       /**
        * Called when there is new data to deliver to the client.  The
        * super class will take care of delivering it; the implementation
        * here just adds a little more logic.
        */
       @Override
       public void deliverResult(List<Channel> channels) {
           if (isReset() && channels != null) {
               // An async query came in while the loader is reset.  We
               // don't need the result.
               if (channels != null) {
                   onReleaseResources(channels);
               }
           }
           List<Channel> oldApps = channels;
           // The last result is cached so onStartLoading can hand it back without querying again.
           mChannelList = channels;

           if (isStarted()) {
               // If the Loader is currently started, we can immediately
               // deliver its results.
               super.deliverResult(channels);
           } 

           if (oldApps != null) {
               onReleaseResources(oldApps);
           }
       }

       /**
        * Handles a request to start the Loader.
        */
       @Override protected void onStartLoading() {
           if (mChannelList != null) {
               // If we currently have a result available, deliver it
               // immediately.
               deliverResult(mChannelList);
           }

           // A new load starts only when content changed since the last load or nothing is cached
           // yet.
           if (takeContentChanged() || mChannelList == null) {
               // If the data has changed since the last time it was loaded
               // or is not currently available, start a load.
               forceLoad();
           }
       }

       /**
        * Handles a request to stop the Loader.
        */
       @Override protected void onStopLoading() {
           // Attempt to cancel the current load task if possible.
           cancelLoad();
       }

       /**
        * Handles a request to cancel a load.
        */
       @Override public void onCanceled(List<Channel> channel) {
           super.onCanceled(channel);

           // At this point we can release the resources associated with
           // the canceled list if needed.
           onReleaseResources(channel);
       }

       /**
        * Handles a request to completely reset the Loader.
        */
       @Override protected void onReset() {
           super.onReset();

           // Ensure the loader is stopped
           onStopLoading();

           // The cache is dropped so the next start triggers a fresh load.
           if (mChannelList != null) {
               onReleaseResources(mChannelList);
               mChannelList = null;
           }
       }

       /**
        * Helper function to take care of releasing resources associated
        * with an actively loaded data set.
        */
       protected void onReleaseResources(List<Channel> channel) {
           // For a simple List<> there is nothing to do.  For something
           // like a Cursor, we would close it here.
       }
   }

	//____________________________________________UserLocalMusic________________________________________________________

	@Override
	public void onUserLocalMusicChange() {
		super.onUserLocalMusicChange();
		// mAdapter is null until onActivityCreated. A reload happens only while resumed.
		if (mAdapter != null && isResumed()) {
            setListShown(false);
            getData();
        } 		
	}
}
