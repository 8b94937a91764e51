/*
 * Shows the success screen once a new device has been configured. It reads the DeviceInfo given to
 * newInstance and makes that device current. If the device is playing, its album art is loaded and
 * spun. Ten seconds after onActivityCreated, handler message 2 runs the finish path; a tap on
 * either button sends it at once. When the activity reports animatic mode, the finish fades the
 * screen and slides and shrinks the album view, and the success callback fires when that animation
 * ends; otherwise the callback fires straight away.
 */
package com.daldatec.music.fragment.configure;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.daldatec.music.R;
import com.daldatec.music.common.ui.CircleImageViewB;
import com.daldatec.music.common.utils.cache.ImageUtil;
import com.daldatec.music.device.DeviceManager;
import com.daldatec.music.device.remote.RemoteDeviceItem;
import com.daldatec.music.player.engine.PlayState;
import com.daldatec.music.player.model.DeviceInfo;
import com.daldatec.music.player.model.PlayItem;
import com.daldatec.music.daldatec.configure.NewDeviceConfigureActivity;

public class NewDeviceConfigureSuccessFragment extends NewDeviceConfigureBaseFragment {
    private final static int SCALEANIMSTART = 3;
    private DeviceInfo mDevice = null;
    private CircleImageViewB mAlbumView = null;
    private View mAutionView = null;

    private boolean mIsPlayImageRunning = false;

    /**
     * Set the first time message 2 is handled, so any later delivery of message 2 does nothing.
     */
    private boolean mIsFinishing = false;

    /**
     * Copied from the activity's isAnimatic() in initData; it chooses between the animated finish
     * and the immediate finish.
     */
    private boolean mIsAtimatic;

    private String mMacAddress = null;
    private View bottomView;
    private View albumView;
    /**
     * Vertical slide distance for the finish animation, worked out in initAnim once layout is
     * done.
     */
    private float height;
    private int maxHeight;
    private AnimationSet set;
    private AlphaAnimation alphanim;
    private ScaleAnimation scaleAnimation;
    private TranslateAnimation alphaAnimation;
    private RemoteDeviceItem mRemoteDeviceItem;

    /**
     * Puts the device under the "deviceinfo" key, which onCreateView reads back into mDevice
     * before initData uses it.
     */
    public static NewDeviceConfigureSuccessFragment newInstance(DeviceInfo successInfo) {
        NewDeviceConfigureSuccessFragment fragment = new NewDeviceConfigureSuccessFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceinfo", successInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    static class ConfigureProcess {
        public final static int IDLE = -1;
        public final static int CheckMusicInfo = 0;
        public final static int CheckAlbumImage = 1;
        public final static int FinishSuccess = 2;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.new_configure_success_layout, container, false);
        mDevice = (DeviceInfo) getArguments().getSerializable("deviceinfo");
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the pending timeout message so the finish path cannot run against a view that has
        // been destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initView sets albumView and mAlbumView before initAnim and
        // loadAuditionAlbum use them.
        initData();
        initView();
        initAnim();
        setBtnListen();
        loadAuditionAlbum();
        // Fallback finish after 10 * 1000 ms = 10 seconds if no button is tapped.
        mHandler.sendEmptyMessageDelayed(2, 10 * 1000);

    }

    private void initData() {
        mIsAtimatic = ((NewDeviceConfigureActivity) getActivity()).isAnimatic();
        mMacAddress = mDevice.getMacAddress();
        setCurDeviceByMac(mMacAddress);
    }
    /**
     * If another device is active, switches to the device with this MAC and takes its remote item;
     * if the active device already matches, takes its item. With no active device,
     * mRemoteDeviceItem stays null.
     */
    private void setCurDeviceByMac(String mac){
        DeviceInfo info = getActiveDevice();
        if (info != null && !info.getMacAddress().equals(mac)) {
            DeviceInfo d =getDeviceByMac(mac);
            setCurrentDevice(d);
            mRemoteDeviceItem = (RemoteDeviceItem) DeviceManager.getInstance().getDeviceItem(d);
        } else if (info != null) {
            mRemoteDeviceItem = (RemoteDeviceItem) DeviceManager.getInstance().getDeviceItem(info);
        }
    }

    private void initView() {
        mAlbumView = (CircleImageViewB) getView().findViewById(R.id.album_image);
        mAutionView = getView().findViewById(R.id.aution);
        // albumView and mAutionView both hold the R.id.aution view; albumView is the one clicked
        // and animated.
        albumView = getView().findViewById(R.id.aution);
        bottomView = getView().findViewById(R.id.bottom);
        albumView.setOnClickListener(mBtnClickListen);
        getView().findViewById(R.id.into_music).setOnClickListener(mBtnClickListen);

    }

    private void initAnim() {
        ViewTreeObserver vto = albumView.getViewTreeObserver();
        // Screen positions are only valid after layout, so the animation is built in the first
        // pre-draw call; hasMeasured stops it being rebuilt on every frame.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            private boolean hasMeasured;

            @Override
            public boolean onPreDraw() {
                // Build the slide-down and shrink animation once the views have been laid out
                if (!hasMeasured) {
                    hasMeasured = true;
                    int[] divlocation = new int[2];
                    bottomView.getLocationOnScreen(divlocation);
                    int[] ivlocation = new int[2];
                    albumView.getLocationOnScreen(ivlocation);
                    set = new AnimationSet(true);
                    float x = getResources().getDimension(R.dimen.conheight);
                    // Example: bottom view at y=1500, album view at y=300, conheight 400 and
                    // conheight2 100 give height = 1500 - 300 - 400 - 100 = 700.
                    height = divlocation[1] - ivlocation[1] - x - getResources().getDimension(R.dimen.conheight2);
                    float y = getResources().getDimension(R.dimen.conheight3);
                    // Scales by conheight3 / conheight. The pivot's y factor is (height + x) / x
                    // of the view's own height. If the view is x tall, that puts the pivot at the
                    // view's bottom edge after the slide: with x=400 and height=700 the factor is
                    // 2.75.
                    ScaleAnimation scale = new ScaleAnimation(1f, y / x, 1f, y / x, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, (height + x) / x);
                    TranslateAnimation translate = new TranslateAnimation(0, 0f, 0, height);
                    set.addAnimation(translate);
                    set.addAnimation(scale);
                    // 3000 ms matches the root fade in startAlphaAnimtion; fill-after keeps the
                    // view at its final position.
                    set.setDuration(3000);
                    set.setRepeatMode(Animation.RESTART);
                    set.setFillAfter(true);
                    set.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Clears any queued message before reporting success, so the finish
                            // cannot also run from the timeout.
                            mHandler.removeCallbacksAndMessages(null);
                            successFinish();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
                return true;
            }
        });
    }

    private void setBtnListen() {
    }

    /**
     * Does nothing unless the fragment is attached and MAIN_CONTROL reports an item that is
     * transitioning or playing; it does not stop a running spin.
     */
    private void loadAuditionAlbum() {
        if (isAdded()) {
            PlayItem item = MAIN_CONTROL.getPlayItem();
            PlayState state = MAIN_CONTROL.getPlayState();
            if (item != null && (state == PlayState.TRANSITIONING || state == PlayState.PLAYING)) {
                ImageUtil.getInstance(getActivity()).loadPlayerImage(mAlbumView, item.mAlbumUrl, null);
                startPlayImageRun();
            }
        }
    }

    private void startAlphaAnimtion() {
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        alpha.setDuration(3000);
        getView().findViewById(R.id.rootview).startAnimation(alpha);
    }

    private void startPlayImageRun() {
        // The flag stops repeated music and state callbacks from restarting the spin animation.
        if (!mIsPlayImageRunning) {
            Animation animate = AnimationUtils.loadAnimation(getActivity(), R.anim.play_image_run);
            mAlbumView.startAnimation(animate);
            mIsPlayImageRunning = true;
        }
    }

    private void stopPlayImageRun() {
        mIsPlayImageRunning = false;
        mAlbumView.clearAnimation();
    }

    /**
     * Hands the configured device's MAC to MAIN_CONTROL under the "mac" key.
     */
    private void successFinish() {
        Bundle bundle = new Bundle();
        bundle.putString("mac", mMacAddress);
        MAIN_CONTROL.onSuccessFinish(bundle);

    }

    @Override
    public void onClickConfigure() {

    }

    @Override
    public void onDeviceMusicChange(DeviceInfo info) {
        // Callbacks for other devices are ignored by comparing MAC addresses.
        if (mMacAddress.equals(info.getMacAddress())) {
            loadAuditionAlbum();
        }
    }

    @Override
    public void onDevicePlayStateChange(DeviceInfo info, int state) {
        if (mMacAddress.equals(info.getMacAddress())) {
            // The state arrives as an int and is matched against the PlayState ordinals.
            if (state == PlayState.TRANSITIONING.ordinal() || state == PlayState.PLAYING.ordinal()) {
                loadAuditionAlbum();
            } else {
                // Any other state stops the spin and resets the flag, so a later play state can
                // start it again.
                stopPlayImageRun();
            }
        }
    }

    @Override
    public void updateMainView() {
        MAIN_CONTROL.setConfigureLayoutSuccessBg();
        MAIN_CONTROL.setTitleVisibility(View.GONE);
        MAIN_CONTROL.setBottomBarVisibility(View.GONE);
    }

    @Override
    public long getMaxTimeout() {
        return 0;
    }

    /**
     * Only message 2 is handled; it is the one finish path for both the timeout and a button tap.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    if (mIsFinishing) {
                        break;
                    }
                    mIsFinishing = true;
                    if (mIsAtimatic) {
                        startAlphaAnimtion();
                        albumView.startAnimation(set);
                    } else {
                        // Without animation, clears the remaining messages and finishes at once.
                        mHandler.removeCallbacksAndMessages(null);
                        successFinish();
                    }
                    break;
            }
        }
    };
    private View.OnClickListener mBtnClickListen = new View.OnClickListener() {
        // Only the first tap on either button counts: it cancels the timeout and sends message 2
        // straight away.
        private boolean isclick = false;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.into_music:
                case R.id.aution:
                    if (!isclick) {
                        mHandler.removeCallbacksAndMessages(null);
                        mHandler.sendEmptyMessage(2);
                        isclick = true;
                    }
                    break;
            }
        }
    };
}
