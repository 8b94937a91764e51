/*
 * Base for the account screens' fragments. On attach it keeps the host as a
 * DaldatecAccountActivity, and after the activity is created it calls the subclass's
 * updateMainView; it also forwards step navigation and loading-dialog requests to that host.
 */
package com.daldatec.music.fragment.account;

import android.app.Activity;
import android.os.Bundle;

import com.daldatec.music.account.DaldatecAccountActivity;
import com.daldatec.music.fragment.base.RootFragment;

public abstract class AccountBaseFragment extends RootFragment{
    protected DaldatecAccountActivity MAIN_CONTROL;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast throws ClassCastException if the fragment is attached to any other activity, so
        // these fragments only work inside DaldatecAccountActivity.
        MAIN_CONTROL = (DaldatecAccountActivity) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateMainView();
    }

    @Override
    public void onResume() {
        super.onResume();

    }
    
    public void gotoNextStep(DaldatecAccountActivity.AccountCategory next,Object object) {
        MAIN_CONTROL.goToNextStep(next, object);
    }
    
    public void gotoNextStep(DaldatecAccountActivity.AccountCategory next) {
        MAIN_CONTROL.goToNextStep(next);
    }

    public abstract void updateMainView();
    
    protected void showLoadingDialog(String msg) {
        if (isAdded()) {
            MAIN_CONTROL.showLoadingDialog(msg);
        }
    }
    
    protected void hideLoadingDialog() {
        if (isAdded()) {
            MAIN_CONTROL.hideLoadingDialog();
        }
    }
}
