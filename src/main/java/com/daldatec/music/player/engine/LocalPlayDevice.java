/*
 * Plays music on the local device through a LocalMediaPlayer and adds audio focus handling on top
 * of PlayDevice. play() asks for focus before it delegates to the base class. The focus listener
 * posts each change as a FOCUSCHANGE message to mLocalMediaplayerHandler, which pauses playback,
 * ducks the volume with repeated FADEDOWN steps, or resumes playback or fades back up with FADEUP
 * steps. getPlayUrl picks the source for a track, and player errors are mapped to ErrorType
 * values. release() gives focus back, clears pending handler messages, and then quits the worker
 * looper.
 */
package com.daldatec.music.player.engine;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.daldatec.music.common.utils.WorkerLooper;
import com.daldatec.music.device.DeviceItem;
import com.daldatec.music.player.model.LISTSOURCE;
import com.daldatec.music.player.model.PlayItem;
import com.daldatec.music.player.model.net.NetMediaDetail;
import com.daldatec.music.player.model.net.NetDaldatecSource;
import com.daldatec.util.LogUtil;

public class LocalPlayDevice extends PlayDevice {
    //*********************************audio focus***************************//
    private static final int FOCUSCHANGE = 4;
    private static final int FADEDOWN = 5;
    private static final int FADEUP = 6;
    /**
     * Set only when a transient loss arrives while PLAYING, and cleared on permanent loss; on
     * AUDIOFOCUS_GAIN it decides between resuming playback and just fading the volume up.
     */
    private boolean mPausedByTransientLossOfFocus = false;
    private AudioManager mAudioManager;
    protected WorkerLooper mWorkerThread = null;

    public LocalPlayDevice(Context context, DeviceItem dev) {
        super(context, new LocalMediaPlayer(context), dev);
        mMediaPlayer.setOnMediaChangeListener(new LocalMediaChangeListener());
        mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

        //init worker thread
        {
            // mPool runs on the looper from WorkerLooper.getInstance(), the same looper that
            // release() quits.
            mWorkerThread = WorkerLooper.getInstance();
            mPool = new ThreadHandler(mWorkerThread.getLooper());
        }
    }

    @Override
    public void play() {
        // The result of the request is not checked, so super.play() runs whether or not focus was
        // granted.
        mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);

        super.play();
    }

    String[] mCursorCols = new String[] {
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.MIME_TYPE,
            MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID,
    };

    /**
     * Picks the first usable source in order: null for an empty list; the file path for LOCAL
     * items or any item with a file path (an empty path for a LOCAL item is returned as is); the
     * HTTP path; otherwise the play link from NetMediaDetail. From the detail, status 0 gives the
     * link, status 2 or more gives "", and status 1, a negative status or a null detail give null.
     */
    @Override
    protected String getPlayUrl(PlayItem item)
    {
        String url = null;
        if (mListLength <= 0)
        {
            url = null;
        }
        else if (item.mSource == LISTSOURCE.LOCAL || !TextUtils.isEmpty(item.mFilePath))
        {
            url = item.mFilePath;
        }
        else if (!TextUtils.isEmpty(item.mHttpPath))
        {
            url = item.mHttpPath;
        }
        else
        {
            NetMediaDetail mediaDetail = NetDaldatecSource.getMediaDetail(mContext, item);

            if (null != mediaDetail) {
                if (0 == mediaDetail.mMusicStatus) {
                    url = mediaDetail.mPlayLinkUrl;
                } else if (mediaDetail.mMusicStatus >= 2) {
                    url = "";
                }
            }
        }

        return url;
    }

    @Override
    protected void finalize() throws Throwable {

        // Focus is also given back here, in case release() was never called.
        mAudioManager.abandonAudioFocus(mAudioFocusListener);
        super.finalize();
    }

    @Override
    protected void notifyChange(int what, int extra) {

        super.notifyChange(what, extra);
    }


    /**
     * The no-argument Handler binds to the looper of the thread that builds this object;
     * mCurrentVolume is kept here so that fade steps and focus changes share one volume value.
     */
    private Handler mLocalMediaplayerHandler = new Handler() {
        float mCurrentVolume = 1.0f;
        @Override
        public void handleMessage(Message msg) {
            LogUtil.i("RemoteMediaPlayer", "mMediaplayerHandler.handleMessage " + msg.what);
            switch (msg.what) {
                case FADEDOWN:
                    // Ducking drops the volume by 0.05 every 10 ms and clamps it at 0.2, so from
                    // 1.0 it takes about 16 steps (about 160 ms).
                    mCurrentVolume -= .05f;
                    if (mCurrentVolume > 0.2f) {
                        mLocalMediaplayerHandler.sendEmptyMessageDelayed(FADEDOWN, 10);
                    } else {
                        mCurrentVolume = 0.2f;
                    }
                    ((LocalMediaPlayer)mMediaPlayer).setVolume(mCurrentVolume);
                    break;
                case FADEUP:
                    // Fading up rises by 0.01 every 10 ms and clamps at 1.0, so going from 0.2
                    // back to full takes about 80 steps (about 0.8 s).
                    mCurrentVolume += .01f;
                    if (mCurrentVolume < 1.0f) {
                        mLocalMediaplayerHandler.sendEmptyMessageDelayed(FADEUP, 10);
                    } else {
                        mCurrentVolume = 1.0f;
                    }
                    ((LocalMediaPlayer)mMediaPlayer).setVolume(mCurrentVolume);
                    break;
                case FOCUSCHANGE:
                    switch (msg.arg1) {
                        case AudioManager.AUDIOFOCUS_LOSS:
                            LogUtil.i("RemoteMediaPlayer","AudioFocus: received AUDIOFOCUS_LOSS");
                            // Permanent loss clears the flag, so a later gain does not restart
                            // playback.
                            mPausedByTransientLossOfFocus = false;
                            pause();
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            // The flag is recorded only if music was playing, so a gain after the
                            // user has paused does not start playback.
                            if (mCurPlayState == PlayState.PLAYING)
                            {
                                mPausedByTransientLossOfFocus = true;
                            }
                            LogUtil.i("RemoteMediaPlayer","AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT");
                            pause();
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            // The pending fade-up is removed first, so the two fades do not
                            // alternate on the same volume.
                            mLocalMediaplayerHandler.removeMessages(FADEUP);
                            mLocalMediaplayerHandler.sendEmptyMessage(FADEDOWN);
                            break;

                        case AudioManager.AUDIOFOCUS_GAIN:
                            LogUtil.i("RemoteMediaPlayer","AudioFocus: received AUDIOFOCUS_GAIN");
                            // After a transient pause, playback restarts at full volume; in every
                            // other case the volume fades back up to undo any ducking.
                            if (mCurPlayState != PlayState.PLAYING &&
                                    mPausedByTransientLossOfFocus) {
                                mPausedByTransientLossOfFocus = false;
                                mCurrentVolume = 1.0f;
                                ((LocalMediaPlayer)mMediaPlayer).setVolume(mCurrentVolume);
                                play();
                            } else {
                                mLocalMediaplayerHandler.removeMessages(FADEDOWN);
                                mLocalMediaplayerHandler.sendEmptyMessage(FADEUP);
                            }
                            break;
                        default:
                            LogUtil.i("RemoteMediaPlayer","Unknown audio focus change code");
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Focus changes are passed through arg1, so all focus handling runs in order on the
            // handler's thread.
            mLocalMediaplayerHandler.obtainMessage(FOCUSCHANGE, focusChange, 0).sendToTarget();
        }
    };

    /**
     * Headset connect and disconnect both reset the player's maximum volume in the same way.
     */
    public void handleHeadsetConnected() {
        mMediaPlayer.resetMaxValume();
    }

    public void handleHeadsetDisconnected() {
        mMediaPlayer.resetMaxValume();
    }

    public void resetCurrentVolume() {
        LocalMediaPlayer player = (LocalMediaPlayer)mMediaPlayer;
        if (player.isVolumeChange()) {
            // A listener is notified only when the player reports a change; the float volume is
            // truncated to an int.
            notifyChange(VOLUMECHANGE, (int)player.getVolume());
        }
    }

    class LocalMediaChangeListener extends MediaChangeListener {
        @Override
        public void onError(IMediaPlayer mp, int what, String extra) {
            // extra is parsed before what is checked, so a null or non-numeric extra throws
            // NumberFormatException even when what is 100.
            int errorCode = Integer.valueOf(extra);
            // For what 100, the old player is released and replaced by a new LocalMediaPlayer with
            // a fresh listener, and no error state is entered; other codes go through goToError.
            if (what == 100) {
                mp.release();
                mMediaPlayer = new LocalMediaPlayer(mContext);
                LocalMediaChangeListener listener = new LocalMediaChangeListener();
                mMediaPlayer.setOnMediaChangeListener(listener);
            } else if (errorCode == -1010) {
                goToError(ErrorType.FORMATERROR, "play error");
            } else if (errorCode == -1004) {
                goToError(ErrorType.PLAYERERROR, "play error");
            } else if (errorCode == -1007) {
                goToError(ErrorType.PLAYERERROR, "play error");
            } else if (errorCode == -110) {
                goToError(ErrorType.TIMEOUT, "play error");
            } else {
                goToError(ErrorType.UNKNOWERROR, "ERROR");
            }
        }
    }

    @Override
    public void release() {
        // Focus is abandoned and all pending fade and focus messages are dropped, so none of them
        // touch the player after the base release; the worker looper is quit last.
        mAudioManager.abandonAudioFocus(mAudioFocusListener);
        mLocalMediaplayerHandler.removeCallbacksAndMessages(null);
        super.release();

        mWorkerThread.quit();
    }

    @Override
    public DeviceModel getDeviceModel() {
        return DeviceModel.LOCAL;
    }

    @Override
    public boolean isOurDev() {
        // Always false for the local device.
        return false;
    }
}
