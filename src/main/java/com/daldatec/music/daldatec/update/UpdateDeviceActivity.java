/*
 * Runs the device version update screen. onCreate restores the device and the need-update flag
 * from saved state or from the intent, registers for DLNA notify broadcasts, and shows
 * UpdateDeviceStatusFragment. Fragments call back through the public methods to store the OTA
 * address and current version, to switch between the progress view and the content, to swap steps,
 * and to finish with RESULT_OK or RESULT_CANCELED. Device change notifications go to every
 * UpdateBaseFragment, and the back action is offered to the current fragment first.
 */
package com.daldatec.music.daldatec.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.daldatec.device.model.OTAAddressInfo;
import com.daldatec.device.model.DaldatecDevice;
import com.daldatec.music.R;
import com.daldatec.music.RootActivity;
import com.daldatec.music.fragment.update.UpdateBaseFragment;
import com.daldatec.music.fragment.update.UpdateDeviceStatusFragment;
import com.daldatec.music.player.model.DeviceInfo;

import java.util.List;

/**
 * Hosts the update fragments in R.id.updatecontent. It needs a DaldatecDevice from the launching
 * intent or saved state, otherwise it finishes with RESULT_CANCELED.
 */
public class UpdateDeviceActivity extends RootActivity {
	public static final String DEVICE_VERSION_UPDATE = "com.daldatec.music.device.update";
	/**
	 * The same key is used for the launching intent extra and for the saved-state entry.
	 */
	public static String ROGENDEVICE = "device";
	public static String NEEDUPDATE = "needupdate";
	public static String OTAADDRESS = "otaaddressinfo";
	public static String DEVICE_MAC = "mac";
	
	private View mProgressView = null;
	private View mContainerView = null;
	private DaldatecDevice mDaldatecDevice = null;
	private OTAAddressInfo mOtaAddressInfo = null;
	/**
	 * initInfo always overwrites this value, and a missing key gives false, so the initial true is
	 * never seen after onCreate.
	 */
	private boolean mIsNeedUpdate = true;
	/**
	 * Kept only in memory. onSaveInstanceState does not write it, so after recreation it is null
	 * until setCurrentVersion runs again.
	 */
	private String mCurrrentVersion = null;
	
	private TextView mTitleView;
	private View mLeftButton;
	
	/**
	 * Reacts only to the DLNA notify action. The "device_info" and "state_value" extras are passed
	 * on as they are and may be null.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.daldatec.music.dlna.notify".equals(intent.getAction())) {
				DeviceInfo info = (DeviceInfo) intent.getSerializableExtra("device_info");
				String type = intent.getStringExtra("state_value");
				UpdateDeviceActivity.this.onDlnaDeviceNumberChange(info, type);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.update_device_layout);
		// initInfo must run before showStatusFragment, which reads mDaldatecDevice. initView must run
		// before setBtnClickListen, which uses mLeftButton.
		initInfo(savedInstanceState);
		initView();
		setBtnClickListen();
		showStatusFragment();
	}
	
	/**
	 * Without a device no fragment is added, and the activity ends cancelled after a toast.
	 */
	private void showStatusFragment(){
		if(mDaldatecDevice != null){
			rootViewFragment(UpdateDeviceStatusFragment.newInstance(mDaldatecDevice));
		}else{
			this.showErrorToast(getString(R.string.str_device_removed));
			onFailFinish();
		}
	}
	
	/**
	 * Swaps without a transition and is used for the first fragment. commit must happen before
	 * state is saved, or it throws IllegalStateException.
	 */
	private void rootViewFragment(UpdateBaseFragment frag) {
		if (frag != null) {
			FragmentTransaction fb = getSupportFragmentManager()
					.beginTransaction();
			fb.replace(R.id.updatecontent, frag);
			fb.commit();
		}
	}
	
	/**
	 * Same as rootViewFragment but with a fade. It is public so fragments can move the flow to
	 * their next step.
	 */
	public void addRootViewFragment(UpdateBaseFragment frag) {
		if (frag != null) {
			FragmentTransaction fb = getSupportFragmentManager()
					.beginTransaction();
			fb.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			fb.replace(R.id.updatecontent, frag);
			fb.commit();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initInfo. That registration also happens when
		// showStatusFragment then finishes for lack of a device.
		unregisterBroadcast();
	}

	private void registerBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.daldatec.music.dlna.notify");
		LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver,
				filter);
	}

	private void unregisterBroadcast() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
	}
	
	@Override
	protected void serviceConnect() {
		super.serviceConnect();
	}
	
	/**
	 * Results from activities started here are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	private void onDlnaDeviceNumberChange(DeviceInfo info, String type) {
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		// instanceof is false for null, so null slots in the fragment list are skipped.
		for (Fragment fragment : fragments) {
			if (fragment instanceof UpdateBaseFragment) {
				((UpdateBaseFragment) fragment).onDlnaDeviceNumberChange(info,
						type);
			}
		}
	}
	
	private void setBtnClickListen() {
		BtnClickListen listener = new BtnClickListen();
		mLeftButton.setOnClickListener(listener);
	}
	
	
	/**
	 * Needs initView to have run first, since mLeftButton is null before that.
	 */
	public void setTitleLeftVisibility(int visibility) {
		mLeftButton.setVisibility(visibility);
	}
	
	public void setOtaAddress(OTAAddressInfo otaAddressInfo) {
		this.mOtaAddressInfo = otaAddressInfo;
	}
	
	public void setCurrentVersion(String version){
		mCurrrentVersion = version;
	}
	
	public String getCurrentVersion(){
		return mCurrrentVersion;
	}
	
	public OTAAddressInfo getOtaAddress() {
		return mOtaAddressInfo;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets initInfo restore the device, OTA address and flag after recreation. The current
		// version is not saved.
		outState.putSerializable(ROGENDEVICE,mDaldatecDevice);
		outState.putSerializable(OTAADDRESS,mOtaAddressInfo);
		outState.putBoolean(NEEDUPDATE,mIsNeedUpdate);
	}
	
	private void initInfo(Bundle savedInstanceState){
		if(savedInstanceState!=null){
			mDaldatecDevice = (DaldatecDevice) savedInstanceState.getSerializable(ROGENDEVICE);
			mOtaAddressInfo = (OTAAddressInfo) savedInstanceState.getSerializable(OTAADDRESS);
			// Defaults to false when the key is absent, unlike the field's initial true.
			mIsNeedUpdate = savedInstanceState.getBoolean(NEEDUPDATE, false);
		}else{
			Intent it = getIntent();
			mDaldatecDevice = (DaldatecDevice) it.getSerializableExtra(ROGENDEVICE);
			mIsNeedUpdate = it.getBooleanExtra(NEEDUPDATE, false);
		}
		// Registration happens on both paths, so onDestroy always has a receiver to remove.
		registerBroadcast();
	}
	
	private void initView(){
		mTitleView = (TextView) findViewById(R.id.tv_title);
		mTitleView.setText(getResources().getString(R.string.udpate_device_version));
		mLeftButton = findViewById(R.id.iv_left);
		setTitleLeftVisibility(View.VISIBLE);
		
		mProgressView= findViewById(R.id.progressContainer);
		mContainerView= findViewById(R.id.updatecontent);
	}
	
	public DaldatecDevice getUpdateDaldatecDevice() {
		return mDaldatecDevice;
	}
	
	public boolean getIsNeedUpdate() {
		return mIsNeedUpdate;
	}
	
	 public void showContainer(boolean showCotent) {
			showContainer(showCotent, true);
	 }
		
	public void showContainerNoAnimate(boolean showCotent) {
		 showContainer(showCotent, false);
	}
	
	 /**
	  * true hides the progress view with GONE and shows the content. false does the reverse. With
	  * animator false, any running fade is cleared so the new visibility shows at once.
	  */
	 public void showContainer(boolean showCotent, boolean animator) {
			if (showCotent) {
				if (animator) {
					mProgressView.startAnimation(AnimationUtils.loadAnimation(
							this, android.R.anim.fade_out));
					mContainerView.startAnimation(AnimationUtils.loadAnimation(
							this, android.R.anim.fade_in));
				} else {
					mProgressView.clearAnimation();
					mContainerView.clearAnimation();
				}
				mProgressView.setVisibility(View.GONE);
				mContainerView.setVisibility(View.VISIBLE);
			} else {
				if (animator) {
					mProgressView.startAnimation(AnimationUtils.loadAnimation(
							this, android.R.anim.fade_in));
					mContainerView.startAnimation(AnimationUtils.loadAnimation(
							this, android.R.anim.fade_out));
				} else {
					mProgressView.clearAnimation();
					mContainerView.clearAnimation();
				}
				mProgressView.setVisibility(View.VISIBLE);
				mContainerView.setVisibility(View.GONE);
			}
		}

	public void showLoading() {
		mProgressView.setVisibility(View.VISIBLE);
    }
    
    public void hideLoading() {
    	// INVISIBLE keeps the progress view's layout space, unlike the GONE set by showContainer.
    	mProgressView.setVisibility(View.INVISIBLE);
    }
    
	
	/**
	 * Returns null when the container is empty, and throws ClassCastException if a fragment of
	 * another type is in it.
	 */
	public UpdateBaseFragment getCurrentDaldatecFragment() {
		return (UpdateBaseFragment) getSupportFragmentManager().findFragmentById(
				R.id.updatecontent);
	}
	
	public void onSuccessFinish(Bundle bundle) {
		Intent it = new Intent();
		it.putExtras(bundle);
		setResult(RESULT_OK, it);
		finished();
	}
	
	public void onFailFinish() {
		Intent it = new Intent();
		setResult(RESULT_CANCELED, it);
		finished();
	}
	
	private class BtnClickListen implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_left:
				onBackPressed();
				break;
			}
		}

	}
	
	@Override
	public void onBackPressed() {
		UpdateBaseFragment frag = getCurrentDaldatecFragment();
		// A fragment returns true to consume back. Otherwise, or with no fragment, the activity
		// ends cancelled and super.onBackPressed is never called.
		if (frag == null || !frag.onBackPressed()) {
			onFailFinish();
		}
	}
}
