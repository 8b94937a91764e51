/*
 * Base fragment that keeps a typed reference to its host activity. It tells registered open/close
 * listeners when its view is created and destroyed, and records whether it is between those two
 * points. Every IMediaDataUpdate and user-data callback is a no-op, so subclasses override only
 * what they need. The navigation helpers pass new fragments to MainActivity and do nothing under
 * any other host. getFragmentByClass searches the activity's fragments by exact class.
 */
package com.daldatec.music.fragment.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.daldatec.device.model.POWER;
import com.daldatec.music.MainActivity;
import com.daldatec.music.base.DaldatecActivity;
import com.daldatec.music.netcontrol.model.DaldatecDevice;
import com.daldatec.music.player.engine.ErrorType;
import com.daldatec.music.player.model.DeviceInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class DaldatecFragment extends RootFragment implements IMediaDataUpdate {

    /**
     * Assigned in onAttach, so it is null before the first attachment. The navigation helpers and
     * getFragmentByClass therefore need an attached fragment.
     */
    protected DaldatecActivity mActivity;
    /**
     * Starts false, becomes true in onActivityCreated and false again in onDestroyView, so it
     * marks whether the view is live.
     */
    private boolean isActivite = false;

    /**
     * Listeners stay registered when the view is re-created and are dropped only in onDetach.
     */
    protected List<IDaldatecFragmentOpenCloseListener> mFragmentOpenCloseListeners = new ArrayList<IDaldatecFragmentOpenCloseListener>();


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity is not a DaldatecActivity.
        this.mActivity = ((DaldatecActivity) activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are told before isActivite becomes true, so a listener that reads isActivite
        // from onOpen still sees false.
        if (mFragmentOpenCloseListeners != null) {
            for (IDaldatecFragmentOpenCloseListener listener : mFragmentOpenCloseListeners) {
                listener.onOpen();
            }
        }
        isActivite = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the open notification. The flag goes false only after every onClose has run.
        if (mFragmentOpenCloseListeners != null) {
            for (IDaldatecFragmentOpenCloseListener listener : mFragmentOpenCloseListeners) {
                listener.onClose();
            }
        }
        isActivite = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mFragmentOpenCloseListeners != null) {
            // Because the list is cleared here, a fragment attached again later starts with no
            // listeners, and they must be added again.
            mFragmentOpenCloseListeners.clear();
        }
    }

    public boolean isActivite() {
        return isActivite;
    }

    public void onBindStateChange(DaldatecDevice device) {
    }

    @Override
    public boolean onBackPressed() {
        // A fragment that is not added has nothing to remove, yet the back press is still reported
        // as handled. commitAllowingStateLoss lets the removal go through after the activity has
        // saved its state instead of throwing.
        if (isAdded())
            getFragmentManager().beginTransaction()
                    .remove(this)
                    .commitAllowingStateLoss();
        return true;
    }

    @Override
    public void onPlayMusicChange() {

    }

    @Override
    public void onPlayStateChange(int state) {

    }

    @Override
    public void onPlayListChange() {

    }

    @Override
    public void onPlayMusicChange(DeviceInfo info) {

    }

    @Override
    public void onPlayStateChange(DeviceInfo info, int state) {

    }

    @Override
    public void onPlayListChange(DeviceInfo info) {

    }

    @Override
    public void onPlayError(ErrorType type) {

    }

    @Override
    public void onActiveDeviceChange() {

    }

    @Override
    public void onDeviceNumChange(DeviceInfo info, String type) {
    }

    public void onDeviceUpdateSuccess(String uuid) {

    }

    @Override
    public void onPowerStateChange(DeviceInfo info, POWER power) {

    }

    public void onXiaMiAuthSuccess(String accesstoken) {

    }

    public void onDeviceNameChange(String macaddress, String newname) {

    }

    public void onKeyChange(String mac, int keyIndex) {

    }


    //做一些UI下的跳转判断，不要做数据交换！！！，传递给其它功能块，要生成新的Activity，处理后，再通过接口返回。
    public void goToNextFragment(DaldatecFragment fragment) {
        if (fragment == null) return;
        // Under any host other than MainActivity the call does nothing.
        if (mActivity instanceof MainActivity) {
            MainActivity main = (MainActivity) mActivity;
            main.addRootViewFragment(fragment);
        }
    }

    /**
     * Same as the one-argument form, but passes the anim flag through to MainActivity.
     */
    public void goToNextFragment(DaldatecFragment fragment, boolean anim) {
        if (fragment == null) return;
        if (mActivity instanceof MainActivity) {
            MainActivity main = (MainActivity) mActivity;
            main.addRootViewFragment(fragment, anim);
        }
    }

    /**
     * Like goToNextFragment, but uses MainActivity's addViewWithOutPlayBarFragment. It does
     * nothing for a null fragment or another host.
     */
    public void goToWithOutPlayViewFragment(DaldatecFragment fragment) {
        if (fragment == null) return;
        if (mActivity instanceof MainActivity) {
            MainActivity main = (MainActivity) mActivity;
            main.addViewWithOutPlayBarFragment(fragment);
        }
    }

    /**
     * Same guards as above, routed to addViewWithOutAlbumFragment.
     */
    public void goToWithOutPlayAlbumFragment(DaldatecFragment fragment) {
        if (fragment == null) return;
        if (mActivity instanceof MainActivity) {
            MainActivity main = (MainActivity) mActivity;
            main.addViewWithOutAlbumFragment(fragment);
        }
    }


    /**
     * Classes are compared with equals, so a subclass of claz does not match. The first match in
     * the manager's list is returned, or null if there is none.
     */
    public Fragment getFragmentByClass(Class<? extends RootFragment> claz) {
        List<Fragment> fragments = mActivity.getSupportFragmentManager().getFragments();
        // 没有已添加的Fragment时列表可能为null
        if (fragments != null) {
            Iterator<Fragment> iterator = fragments.iterator();
            while (iterator.hasNext()) {
                Fragment fragment = iterator.next();
                if (fragment != null) {
                    Class c = fragment.getClass();
                    if (c.equals(claz)) {
                        return fragment;
                    }
                }
            }
        }
        return null;
    }


    public void onUserChannelChange(boolean isNewAdd) {

    }

    public void onUserRedMusicChange(boolean isNewAdd) {

    }

    public void onUserLocalMusicChange() {

    }

    public void onUserRedSoundChange(boolean isNewAdd) {

    }

    public void onUserBroadCastChange(boolean isNewAdd) {

    }

    public void onHistoryMusicChange(String id, boolean isNewAdd) {

    }


    public void onUserDataUpdate() {

    }

    public void onUserInforUpdate() {

    }

    public void addDaldatecFragmentOpenCloseListener(
            IDaldatecFragmentOpenCloseListener fragmentOpenListener) {
        // A listener that is already registered, judged by equals, is not added again, so each
        // listener gets one onOpen per view creation.
        if (!mFragmentOpenCloseListeners.contains(fragmentOpenListener)) {
            mFragmentOpenCloseListeners.add(fragmentOpenListener);
        }
    }

    public void removeDaldatecFragmentOpenCloseListener(
            IDaldatecFragmentOpenCloseListener fragmentOpenListener) {
        // Removing a listener that was never added leaves the list unchanged.
        if (mFragmentOpenCloseListeners != null) {
            mFragmentOpenCloseListeners.remove(fragmentOpenListener);
        }
    }


}
