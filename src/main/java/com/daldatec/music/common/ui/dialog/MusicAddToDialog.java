/*
 * Shows a dialog listing the song lists a single track can be added to, and adds the track to the
 * list the user taps. On creation it builds the entries in a fixed order: a "new song list" entry,
 * then the red-heart list, then the user's own lists, leaving out the list the track is already
 * shown from. A tap either opens the create-list dialog, whose success callback adds the track to
 * the new list, or goes through the host activity to the red-heart list or a user list. Local
 * tracks from list -10 with no album image first fetch remote info, then save the local list to
 * the database on a background task, and only then are added. The track, the list id and the song
 * fragment must all be set before the dialog is shown.
 */
package com.daldatec.music.common.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldatec.music.R;
import com.daldatec.music.RootActivity;
import com.daldatec.music.base.DaldatecActivity;
import com.daldatec.music.common.utils.SharedPreferencesUtils;
import com.daldatec.music.common.utils.cache.ImageUtil;
import com.daldatec.music.fragment.local.LocalSongFragment;
import com.daldatec.music.model.LocalMusicInfoDownLoad;
import com.daldatec.music.netcontrol.data.DataBaseManager;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.util.TaskDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint suppression covers the private constructor with arguments, which the system cannot call
 * when it re-creates the fragment.
 */
@SuppressLint("ValidFragment")
public class MusicAddToDialog extends DialogFragment implements
        DaldatecFragmentBackground {

    /** 添加成功回调 */
    private IDialogCallback mMusicCreateListener = null;
    /** 方便调用activity里面方法 */
    private DaldatecActivity mDaldatecActivity = null;
    private View createBtn;
    /**
     * Entries in display order; index 0 is always the create entry once built.
     */
    private List<AddToEntity> mAddToList;
    private ListView mListView;
    private MusicAddtoAdapter mAdapter;
    private Music mMusic;
    /**
     * Id of the list the track is currently shown from; it is excluded as a target, and the value
     * -10 selects the download-first path on tap.
     */
    private long listId;
    private ImageUtil loader;
    /**
     * Format string that takes one integer, used by showNumber.
     */
    private String music_count;
    /**
     * Height of one row, used to size the list to its visible rows.
     */
    private int itemHeight;
    /**
     * Needed only on the download path, where onFinish clones this fragment's track list; it must
     * be set before a tap on a local track.
     */
    private LocalSongFragment mSongFragment;

    /**
     * The icon also marks the entry's kind: share_icon is a user list, the heart drawable is the
     * red list, and the create drawable is the new-list entry, whose channel is a blank Channel
     * holding only a name.
     */
    public static class AddToEntity {
        public Channel channel;
        public int icon;
    }

    /**
     * The way code builds the dialog. The track and list id are kept in fields, not in arguments.
     */
    public static MusicAddToDialog newInstance(Music music, long listId) {
        return new MusicAddToDialog(music, listId);
    }

    /**
     * Used by the system when it re-creates the dialog; it then has no track and dismisses itself.
     */
    public MusicAddToDialog() {
    }

    private MusicAddToDialog(Music music, long listId) {
        mMusic = music;
        this.listId = listId;
    }

    /**
     * The callback fires after a successful add to either the red list or a user list, including
     * one just created.
     */
    public void setDialogCallback(IDialogCallback buttonLintener) {
        mMusicCreateListener = buttonLintener;
    }

    public void setLocalSongFragment(LocalSongFragment songFragment) {
        mSongFragment = songFragment;
    }

    /**
     * Resources and the image loader are fetched here because the adapter and showNumber need them
     * later; setStyle must run before the dialog is created.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        loader = ImageUtil.getInstance(activity);
        music_count = getResources().getString(R.string.music_count);
        // The host must be a DaldatecActivity. Other methods also cast getActivity() to RootActivity,
        // so the host must be that too.
        mDaldatecActivity = (DaldatecActivity) activity;
        setCancelable(true);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.itemdialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent, so the dialog window supplies the layout parameters.
        View view = inflater.inflate(R.layout.music_add_to_layout, null);
        initViews(view);
        return view;
    }

    /** 初始化 控件信息 */
    private void initViews(View view) {
        itemHeight = (int) getResources().getDimension(R.dimen.main_title_height);
        mListView = (ListView) view.findViewById(R.id.lv_add_to);
    }

    /**
     * Example: with user lists A and B of type 1 and a red list, the red entry is inserted at 0,
     * then the create entry at 0 pushes it to 1, giving [create, red, A, B].
     */
    private List<AddToEntity> initAddToData() {
        List<AddToEntity> list = new ArrayList<AddToEntity>();
        // Sound tracks (source 5) get no user lists, only the red sound list and the create entry.
        if (mMusic.mSrc != 5) {// 不是音频，就添加用户创建的歌单
            List<Channel> commonLists = ((RootActivity) getActivity())
                    .getCurrentApplication().getUserCommonMusicList();
            for (Channel channel : commonLists) {
                // Only type-1 lists are offered, and never the list the track came from.
                if (channel.mListType == 1
                        && channel.mListId != listId) {
                    AddToEntity entity = new AddToEntity();
                    entity.icon = R.drawable.share_icon;
                    entity.channel = channel;
                    list.add(entity);
                }
            }
        }
        Channel redChannel = getRedMusicListByMusicType(mMusic);
        // The red entry is left out if there is no red list or the track is already being viewed
        // in it.
        if (redChannel != null && redChannel.mListId != listId) {
            AddToEntity redEntity = new AddToEntity();
            redEntity.channel = redChannel;
            redEntity.icon = R.drawable.img_add_heart_song_list_new;
            list.add(0, redEntity);
        }
        // list的数据从 0 添加
        AddToEntity createEntity = new AddToEntity();
        createEntity.channel = new Channel();
        createEntity.channel.mListName = getResources().getString(
                R.string.str_new_song_list);
        createEntity.icon = R.drawable.img_add_create_song_list;
        list.add(0, createEntity);
        return list;
    }

    /**
     * Picks the red sound list for source 5 and the red music list otherwise; returns null for a
     * null track.
     */
    private Channel getRedMusicListByMusicType(Music music) {
        Channel channel = null;
        if (music != null) {
            if (5 == music.mSrc) {
                channel = ((RootActivity) getActivity()).getCurrentApplication().getRedSoundList();
            } else {
                channel = ((RootActivity) getActivity()).getCurrentApplication().getRedMusicList();
            }
        }
        return channel;
    }

    private MyOnItemClickListener mItemClickListener = new MyOnItemClickListener();

    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // The entity comes from the adapter, so its icon tells which kind of row was tapped.
            AddToEntity entity = (AddToEntity) parent.getAdapter().getItem(
                    position);

            // A logged-in user id above zero is required, and tracks with source -3 or -2 are
            // refused with the same toast.
            if (((RootActivity) getActivity()).getLoginUserId() > 0
                    && mMusic != null && mMusic.mSrc != -3
                    && mMusic.mSrc != -2) {// 排除未知音乐
                // Radio tracks (source 2) can't be added to any list, the new-list entry included.
                if (mMusic.mSrc == 2) {// 电台
                    Toast.makeText(getActivity(),
                            R.string.str_radio_not_addtored, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    boolean isRed = false;// 是否是红心列表
                    // The add itself happens later in mCreateListListner once the list exists;
                    // this dialog is dismissed right away.
                    if (entity.icon == R.drawable.img_add_create_song_list) {// 新建歌单
                        CreateNewMusicListDialog dialog = CreateNewMusicListDialog
                                .newInstance();
                        dialog.setCreateMusicListListener(mCreateListListner);
                        dialog.show(getFragmentManager(), "dialog");
                        MusicAddToDialog.this.dismiss();
                        return;
                    } else if(entity.icon ==R.drawable.img_add_heart_song_list_new){
                         isRed=true;
                    }else{
                        // Sound tracks can reach only the red list; a user-list tap just shows a
                        // toast.
                        if (mMusic.mSrc == 5) {// 音频还没有歌单
                            Toast.makeText(getActivity(),
                                    R.string.str_sond_not_addtolist,
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                       isRed=false;
                    }
                    // A track in list -10 with an empty album image has its info downloaded first,
                    // then goes through the store task before the add.
                    if (listId == -10L
                            && TextUtils.isEmpty(mMusic.mAlbumImage)) {
                        downLoadMusicInfo(entity.channel, mMusic,isRed);
                    } else {
                        collectToUserRedList(entity.channel, mMusic,isRed);
                    }
                }
            } else {
                Toast.makeText(getActivity(),
                        R.string.str_unknow_music_not_support,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs after the new list is created; this dialog may already be dismissed, so the sound-track
     * toast is shown only while still attached, and other tracks are added to the new channel.
     */
    private CreateNewMusicListDialog.CreateMusicListSuccessListener mCreateListListner = new CreateNewMusicListDialog.CreateMusicListSuccessListener() {

        @Override
        public void onSuccess(Channel channel) {
            if (mMusic.mSrc == 5 && isAdded()) {
                Toast.makeText(getActivity(),
                        R.string.str_sond_not_addtolist, Toast.LENGTH_SHORT)
                        .show();
            } else if(mMusic.mSrc != 5){
                mDaldatecActivity.addMusicToUserChannel(channel, mMusic,
                        new DaldatecActivity.OperateCallback() {

                            @Override
                            public void onSuccess(String msg) {
                                MusicAddToDialog.this.dismiss();
                                if (mMusicCreateListener != null) {
                                    mMusicCreateListener
                                            .onAddToRedheartSuccess();
                                }
                            }

                            @Override
                            public void onFail(String msg) {
                            }
                        });
            }
        }
    };

    /**
     * Sets the window width to four fifths of the screen, e.g. 1080 px wide gives 864 px.
     */
    private void setDialogSize() {
        Window mWindow = getDialog().getWindow();
        WindowManager.LayoutParams params = mWindow.getAttributes();
        DisplayMetrics metrics = new DisplayMetrics();
        mWindow.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        params.width = screenWidth * 4 / 5;
        mWindow.setAttributes(params);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A re-created dialog has no track, so it closes before the entry list is built.
        if (mMusic == null) {
            dismiss();
            return;
        }
        mAddToList = initAddToData();
        int itemCount = mAddToList.size();
        // Caps the list height at six rows: 9 entries give 6 × itemHeight with scrolling, 4
        // entries give 4 × itemHeight.
        if (itemCount > 5) {
            itemCount = 6;
        }
        mListView.getLayoutParams().height = itemHeight * itemCount;
        mAdapter = new MusicAddtoAdapter(mAddToList, getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mItemClickListener);
        // Run here because the dialog window exists by this point.
        setDialogSize();
    }

    /**
     * Carries the target channel and red flag across the asynchronous info download.
     */
    class LocalMusicLoadInfoListener implements LocalMusicInfoDownLoad.MusicLoadInfoListener {
        private Channel mChannel;
        private boolean mIsRed;

        public void setChannel(Channel channel, boolean isRed) {
            mChannel = channel;
            mIsRed = isRed;
        }

        @Override
        public void onFinish(int total, int finish, Music music) {
             // The download counts as successful only if a track comes back with a non-zero remote
             // id.
             if (music != null && music.mRemoteId != 0) {// 下载成功
                 // The song fragment's list is cloned, so the copy handed to the activity and
                 // saved to the database is a separate Channel object.
                 Channel storeChannel = mSongFragment.getMusics().clone();
                 mDaldatecActivity.updateNewMusicList(storeChannel, true);
                 doStoreLocalMusicTask(storeChannel, mChannel, music, mIsRed);
            } else {
                // On failure the loading dialog opened in downLoadMusicInfo is closed before the
                // toast.
                mDaldatecActivity.hideDialog();
                Toast.makeText(mDaldatecActivity, R.string.str_collect_fail, Toast.LENGTH_SHORT).show();
                dismiss();
            }
        }
    }

    /**
     * Shows a loading dialog that stays up until onFinish fails or the store task finishes, and
     * passes a one-track list to the shared downloader instance.
     */
    private void downLoadMusicInfo(Channel channel, Music music,
            boolean isRed) {
        mDaldatecActivity.showLoadingDialog(getString(R.string.please_wait));
        List<Music> downMusics = new ArrayList<Music>();
        downMusics.add(music);
        LocalMusicInfoDownLoad downloader = LocalMusicInfoDownLoad
                .getInstance(mDaldatecActivity);
        LocalMusicLoadInfoListener mDownLoadListener = new LocalMusicLoadInfoListener();
        mDownLoadListener.setChannel(channel,isRed);
        downloader.setLocalMusicListener(mDownLoadListener);
        downloader.startLoad(downMusics);
    }

    /**
     * The parameter shadows the field of the same name. With isRed the channel is ignored and the
     * activity adds to the red list; onFail does nothing in either branch, so the dialog stays
     * open after a failed add.
     */
    private void collectToUserRedList(Channel channel, Music mMusic, boolean isRed) {
        if(isRed) {// 要加入红心
            mDaldatecActivity.collectToUserRedList(mMusic, new DaldatecActivity.OperateCallback() {
    
                        @Override
                        public void onSuccess(String msg) {
                            MusicAddToDialog.this.dismiss();
                            if (mMusicCreateListener != null) {
                                mMusicCreateListener
                                        .onAddToRedheartSuccess();
                            }
                        }
    
                        @Override
                        public void onFail(String msg) {
                        }
                    }
            );
        }else{// 加入到我创建的列表里面
            mDaldatecActivity.addMusicToUserChannel(channel, mMusic,
                    new DaldatecActivity.OperateCallback() {
                        @Override
                        public void onSuccess(String msg) {
                            MusicAddToDialog.this.dismiss();
                            if (mMusicCreateListener != null) {
                                mMusicCreateListener
                                        .onAddToRedheartSuccess();
                            }
                        }
    
                        @Override
                        public void onFail(String msg) {
                        }
                    });
        }
    }

    /**
     * The task is run through TaskDelegate.executeOneThread, not a plain execute call.
     */
    private void doStoreLocalMusicTask(Channel channel, Channel newChannel, Music music, boolean isRed) {
        StoreLocalMusicTask task = new StoreLocalMusicTask(channel, newChannel, music, isRed);
        TaskDelegate.executeOneThread(task);
    }

    /**
     * Saves the local list off the UI thread, then performs the pending add on the UI thread.
     */
    class StoreLocalMusicTask extends AsyncTask<Object, Void, Boolean> {

        private Channel mLocalChannel;
        private Music mMusic;
        private Channel mUserChannel;
        private boolean mIsRed;

        public StoreLocalMusicTask(Channel localChannel,
                Channel userChannel, Music music, boolean isRed) {
            mLocalChannel = localChannel;
            mUserChannel = userChannel;
            mMusic = music;
            mIsRed = isRed;
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            // Records the local list's size under "count_localmusic" before writing the list to
            // the database.
            SharedPreferencesUtils.keepIntValue(getActivity(), "count_localmusic", mLocalChannel.getItems().size());
            DataBaseManager.getInstance(mDaldatecActivity).storeLocalMusic(mLocalChannel);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            mDaldatecActivity.hideDialog();
            // The add runs only after the database write has finished.
            collectToUserRedList(mUserChannel, mMusic, mIsRed);
        }
    };

    /**
     * Binds each entry to a row of icon, name and, for the red list and user lists, a track count.
     */
    public class MusicAddtoAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        private List<AddToEntity> lists;

        public MusicAddtoAdapter(List<AddToEntity> datas, Context context) {
            mInflater = LayoutInflater.from(context);
            lists = datas;
        }

        @Override
        public int getCount() {
            return lists == null ? 0 : lists.size();
        }

        @Override
        public Object getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, since entries have no stable id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AddToEntity entity = (AddToEntity) getItem(position);
            // Recycled rows reuse the holder stored in the view tag, so findViewById runs only
            // once per inflated row.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.add_to_channel_item,
                        null);
                holder = new ViewHolder();
                holder.iv = (ImageView) convertView
                        .findViewById(R.id.mychannel_image);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.tv_add_to_list_item_info);
                holder.countView = (TextView) convertView
                        .findViewById(R.id.tv_music_count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Reset every time, because a recycled row may have hidden the count for a create
            // entry.
            holder.countView.setVisibility(View.VISIBLE);
            if (entity.icon == R.drawable.share_icon) {// 用户创建的歌单
                // User lists load their remote cover image through the loader; other rows use a
                // fixed drawable as background.
                loader.loadImage(holder.iv, entity.channel.mListImage);
                showNumber(holder.countView, entity.channel.mMusicCount);
            } else {
                holder.iv.setBackgroundResource(entity.icon);
                if (entity.icon == R.drawable.img_add_heart_song_list_new) {
                    showNumber(holder.countView, entity.channel.mMusicCount);
                } else {
                    holder.countView.setVisibility(View.GONE);
                }
            }
            holder.nameView.setText(entity.channel.getListName());
            return convertView;
        }

        private class ViewHolder {
            private ImageView iv;
            private TextView nameView;
            private TextView countView;
        }
    }

    @Override
    public void setDialogBackground() {
    }

    /**
     * Fills the count label from the format string, e.g. a number of 12 replaces the format's
     * integer slot with 12.
     */
    public void showNumber(TextView view, int number) {
        String text = String.format(music_count, number);
        view.setText(text);
    }
}
