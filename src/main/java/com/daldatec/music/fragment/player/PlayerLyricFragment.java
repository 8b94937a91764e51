/*
 * Shows the lyric of the current play item in an LrcViewGroup, scrolled to the playback position,
 * and shows a tip text when there is no lyric. getCurrentLyric resolves the lyric only when the
 * song id changes. It tries inline text first, then a local file looked up by song name, a local
 * copy or download by URL, or a background search by song id and then by name. Each path writes
 * mCurrentLyric and mLoadingText, which updateLyricView renders. Callbacks that finish later check
 * that their item is still current before they write this shared state. Track changes come in
 * through updateLyricByMusicChange, and playback progress through upatePosition or refreshNow.
 */
package com.daldatec.music.fragment.player;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldatec.music.R;
import com.daldatec.music.common.ui.lyric.DefaultLrcBuilder;
import com.daldatec.music.common.ui.lyric.ILrcBuilder;
import com.daldatec.music.common.ui.lyric.LrcRow;
import com.daldatec.music.common.ui.lyric.LrcViewGroup;
import com.daldatec.music.common.utils.DaldatecAppUtil;
import com.daldatec.music.fragment.base.DaldatecFragment;
import com.daldatec.music.netcontrol.data.db.DBAdapter;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.net.DataManager;
import com.daldatec.music.netcontrol.utils.TextUtil;
import com.daldatec.music.player.model.PlayItem;
import com.daldatec.util.TaskDelegate;

import java.util.List;

public class PlayerLyricFragment extends DaldatecFragment {


    private static String HTTP_HEADER = "http://";
    private static String HTTPS_HEADER = "https://";

    private static String LOGTAG = PlayerLyricFragment.class.getSimpleName();

    private LrcViewGroup mLrcView;

    /**
     * Lyric text to render; when null or empty, the view shows mLoadingText instead.
     */
    private String mCurrentLyric = null;

    /**
     * Tip shown while no lyric is available; always one of the three strings loaded in initView
     * once a view exists.
     */
    private String mLoadingText = "";

    private String mLoadingStr = null;

    private String mNoSongStr = null;

    private String mNoLyricStr = null;

    /**
     * Item last resolved by getCurrentLyric; its song id gates reloading and decides whether an
     * async result still applies.
     */
    private PlayItem mCurrentItem;

    public PlayerLyricFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView casts this root to LrcViewGroup, so the layout's root element must be that
        // view.
        View v = inflater.inflate(R.layout.player_lyric_layout, null);
        initView(v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Resolve before rendering so the first draw already shows either the lyric or the right
        // tip.
        getCurrentLyric();
        updateLyricView();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateLyricView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void initView(View view) {
        mLrcView = (LrcViewGroup) view;
        mNoLyricStr = getString(R.string.player_str_no_lyric);
        mNoSongStr = getString(R.string.player_str_no_song);
        mLoadingStr = getString(R.string.player_str_loading_lyric);
        // Default tip until an item is resolved.
        mLoadingText = mNoLyricStr;
    }

    public void updateLyricByMusicChange() {
        getCurrentLyric();
        // When not resumed, drawing waits for onResume, which calls updateLyricView.
        if (isResumed())
            updateLyricView();
    }

    public void upatePosition(long time) {
        // Uses seekTo flags (true, true), whereas refreshNow passes (true, false).
        if (isResumed())
            mLrcView.seekTo(time, true, true);
    }

    private void getCurrentLyric() {
        PlayItem item = getPlayItem();

        // Reload when there is no item now, none before, or the song id differs; the same id keeps
        // the lyric already loaded, even after a replay.
        if (item == null || mCurrentItem == null || (mCurrentItem.mSongId != item.mSongId)) {
            mCurrentItem = item;
            if (item == null) {
                mLoadingText = mNoSongStr;
                mCurrentLyric = null;
            } else {
                // sources 2 and 5 provide no lyric
                if ((item.mSource == 2 || item.mSource == 5)) {
                    mLoadingText = mNoLyricStr;
                    mCurrentLyric = null;
                } else {
                    String url = item.mLyric;

                    if (!TextUtils.isEmpty(item.mLyricText)) {
                        mCurrentLyric = item.mLyricText;
                    } else if (url == null
                            || (!url.startsWith(HTTP_HEADER) && !url.startsWith(HTTPS_HEADER))) {
                        // Examples: mLyric "" with mSource 1 starts a network search; mLyric ""
                        // with mSource -1, or a non-http value such as "a.lrc", falls through to
                        // the local lookup by song name, which ignores the url.
                        if (TextUtils.isEmpty(url) && item.mSource != -1) {
                            getLyricByMusicName(item);
                        } else {
                            // load locally
                            mCurrentLyric = DaldatecAppUtil.getLyricByName(mActivity,
                                    item.mSongName);
                            if (TextUtil.isEmpty(mCurrentLyric)) {
                                mLoadingText = mNoLyricStr;
                            }
                        }
                    } else
                        downLoadLyricByUrl(url);
                }
            }
        }
    }

    private void updateLyricView() {
        // The tip must be set before clearing the rows so the empty view shows it.
        if (TextUtil.isEmpty(mCurrentLyric)) {
            mLrcView.setLoadingTipText(mLoadingText);
            setCurrentLyric(null);
        } else {
            setCurrentLyric(mCurrentLyric);
        }
    }

    private void setCurrentLyric(String lyric) {
        if (TextUtil.isEmpty(lyric)) {
            mLrcView.setLrcRows(null, 0);
        } else {
            ILrcBuilder builder = DefaultLrcBuilder.getIstance();
            List<LrcRow> rows = builder.getLrcRows(lyric);
            // When no timed rows can be parsed, the raw text is shown instead, after five blank
            // lines and a "not supported" notice.
            if (rows != null && rows.size() > 0) {
                // Seeding with the player position keeps the first highlighted row in step with
                // the playback position.
                long time = getPosition();
                mLrcView.setLrcRows(rows, time);
            } else {
                StringBuilder sb = new StringBuilder("\n\n\n\n\n");
                sb.append(getString(R.string.lyric_not_support_time)).append('\n');
                sb.append(lyric);
                mLrcView.setLrcRows(sb.toString());
            }
        }
    }

    public boolean refreshNow(long position) {
        // Returns false when there is no lyric or the fragment is not resumed, so the caller knows
        // nothing was moved.
        if (mCurrentLyric != null && isResumed()) {
            mLrcView.seekTo(position, true, false);
            return true;
        }

        return false;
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private DaldatecAppUtil.DownLoadLyricListener mLyricDownLoadListener = new DaldatecAppUtil.DownLoadLyricListener() {
        @Override
        public void onGetLyric(String url, String lyric) {
            // A result counts only if its url equals the current item's mLyric; a late download
            // for an earlier song changes no state and only triggers a redraw.
            if (mCurrentItem != null && url.equals(mCurrentItem.mLyric) && !TextUtil.isEmpty(lyric)) {
                mCurrentLyric = lyric;
            } else if (mCurrentItem != null && url.equals(mCurrentItem.mLyric)) {
                mLoadingText = mNoLyricStr;
            }

            if (isActivite()) {
                updateLyricView();
            }
        }
    };

    private void downLoadLyricByUrl(String url) {
        // The url is first used as a local lookup key; the network download starts only if no
        // local copy is found.
        String lyric = DaldatecAppUtil.getLyricByName(mActivity, url);
        if (!TextUtil.isEmpty(lyric)) {
            mCurrentLyric = lyric;
        } else {
            mCurrentLyric = null;
            // The loading tip stays up until mLyricDownLoadListener reports back.
            mLoadingText = mLoadingStr;
            DaldatecAppUtil.startLyricAsyncDownLoadTask(mActivity, url, mLyricDownLoadListener);
        }
    }

    private void getLyricByMusicName(PlayItem item) {
        mCurrentLyric = null;
        mLoadingText = mLoadingStr;
        // The task keeps its own item reference so onPostExecute can compare it with whatever is
        // current by then.
        LyricGetAsyncTask task = new LyricGetAsyncTask(mActivity, item);
        TaskDelegate.execute(task);
    }

    class LyricGetAsyncTask extends AsyncTask<Object, String, Music> {
        private PlayItem mItem;

        private Context mContext = null;

        public LyricGetAsyncTask(Context context, PlayItem item) {
            super();
            mItem = item;
            mContext = context;
        }

        @Override
        protected Music doInBackground(Object... params) {
            String singer = mItem.mSingerName;
            String album = mItem.mAlbum;
            if (TextUtils.isEmpty(singer) || singer.contains(DBAdapter.UNKNOWN)) {
                singer = "";
            }

            // drop placeholder "unknown" values before searching by name
            if (TextUtils.isEmpty(album) || album.contains(DBAdapter.UNKNOWN)) {
                album = "";
            }
            // Searches by id and source first; only a found record with an empty lyric triggers
            // the second search by name, album and singer, and a null first result is returned as
            // is.
            Music musicDetail = new DataManager(mContext).getMusic(mItem.mSongId, mItem.mSource);

            if (musicDetail != null && TextUtil.isEmpty(musicDetail.mLyric)) {
                musicDetail = new DataManager(mContext).getMusic(mItem.mSongName, album,
                        singer);
            }

            return musicDetail;
        }

        @Override
        protected void onPostExecute(Music result) {
            // A result for a song that is no longer current is ignored.
            if (mCurrentItem == null || mCurrentItem.mSongId != mItem.mSongId) {
                return;
            }
            // Requiring result.mId to equal the song id rejects a name search that matched a
            // different song.
            if (result != null && result.getErrorCode() == 0 && result.mId == mItem.mSongId) {
                if (mCurrentItem != null && mCurrentItem.mSongId == mItem.mSongId) {
                    // Storing the url on the current item lets the download listener's url
                    // comparison match this result.
                    mCurrentItem.mLyric = result.mLyric;
                }
                if (!TextUtil.isEmpty(result.mLyric)) {
                    // get lyric suc
                    downLoadLyricByUrl(result.mLyric);
                    if (isResumed())
                        updateLyricView();
                } else {
                    mLoadingText = mNoLyricStr;
                    mCurrentLyric = null;
                    if (isResumed())
                        updateLyricView();
                }
            } else {
                mLoadingText = mNoLyricStr;
                mCurrentLyric = null;
                if (isResumed())
                    updateLyricView();
            }
        }
    }
}
