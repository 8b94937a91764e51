/*
 * Splash screen that decides where the app goes next. In onCreate it records the start time, reads
 * the first-run flag and starts the remote service. When serviceConnect is called, a handler steps
 * through the ProgressType states using delayed messages. On a first run a guide fragment is shown
 * and given the handler. Otherwise the screen waits until more than MaxTime milliseconds have
 * passed since the start, then opens the main screen, or the login screen if the login user id is
 * zero or less. A successful login sends a broadcast and goes on to the main screen.
 */
package com.daldatec.music;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.daldatec.device.model.DaldatecDevice;
import com.daldatec.music.base.DaldatecActivity;
import com.daldatec.music.common.utils.SharedPreferencesUtils;
import com.daldatec.music.fragment.firstapp.GuideFragment;
import com.daldatec.music.qihoo.CustomAddAccountsActivity;
import com.daldatec.music.daldatec.configure.NewDeviceConfigureActivity;
import com.daldatec.music.daldatec.update.UpdateDeviceActivity;

public class Welcome extends RootActivity {
	/**
	 * Request codes for startActivityForResult; onActivityResult acts only on LOGIN_REQUEST_CODE.
	 */
	private static final int LOGIN_REQUEST_CODE = 1;
	private static final int CONFIGURE_REQUEST_CODE = 2;
	private static final int DEVICE_UPDATE_CODE =3;
	/**
	 * A PROGRESS message carries a ProgressType in msg.obj. An INTOMAIN message needs no payload
	 * and goes straight to onGoToMain.
	 */
	private static final int PROGRESS = 0;
	private static final int INTOMAIN =5;
	/**
	 * Minimum splash time in milliseconds, measured from the mStartTime recorded in onCreate.
	 */
	private static int MaxTime = 1500;
	private long mStartTime = 0;
	private long mEndTime = 0;
	private long mCheckTime = 0l;
	private boolean mIsFirstApp = false;
	private boolean mStopProgress = false;
	/**
	 * The step the next PROGRESS message will carry. It is copied into the message when the
	 * message is obtained, so later changes do not affect a message already queued.
	 */
	private ProgressType mCurProgress = ProgressType.INIT;

	private Handler mHandler = new Handler() {
		private int mMdnsTime = 0;

		@Override
		public void handleMessage(Message msg) {

			// Messages are dropped once mStopProgress is set or isDestory reports true, so a late
			// delayed message cannot open another screen.
			if (mStopProgress || isDestory())
				return;

			if(msg.what == INTOMAIN){
				mCurProgress = ProgressType.GOTOMAIN;
				onGoToMain();
			}else  if (msg.what == PROGRESS) {
				ProgressType showProgress = (ProgressType) msg.obj;
				// The switch uses the step carried by the message, not mCurProgress.
				switch (showProgress) {
					
				case INIT:
					
					// INIT only routes: it picks the next step and posts it again after 200 ms.
					if (!mIsFirstApp){
						mCurProgress = ProgressType.GOTOMAIN;
						sendProgressMessage();
					}else{
						mCurProgress = ProgressType.FIRSTAPP;
						sendGuiMessage();
					}
					break;
					
				case FIRSTAPP:
					showGuide();
					break;
				case GOTOMAIN:
					// Checks every 500 ms until more than MaxTime has passed. For example, if this
					// first runs 700 ms after onCreate, it posts again for 1200 ms and then 1700
					// ms, and moves on at 1700 because 1700 > 1500.
					mEndTime = System.currentTimeMillis();
					mCheckTime =(mEndTime-mStartTime);
					if(mCheckTime>MaxTime){
						onGoToMain();
					}else{
						sendProgressMessage(500);
					}
					break;
				default:
					break;
				}
			}

		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mStartTime = System.currentTimeMillis();
		mIsFirstApp = SharedPreferencesUtils.getFirstRunBoolean(this, true);
		setContentView(R.layout.welcome);
	

		initServiceData();
	
	}; 
	private void initServiceData(){
		Intent intent=new Intent("com.daldatec.music.service.REMOTE_SERVICE");
		intent.setPackage(getPackageName());
		startService(intent);
	}

	private void onGoToMain() {
		
		// A login user id of zero or less counts as no one logged in.
		if( getLoginUserId()<=0){
			showLoginActivity();
		}else{
			showMainActivity();
		}

	}

	private void showMainActivity() {
		// Copies the launch intent's extras and data URI onto the MainActivity intent, so whatever
		// the splash screen was started with reaches the main screen.
		Intent it = getIntent();
		Intent nextIt = new Intent(this,MainActivity.class);
		if(it!= null){
			Bundle bundle = it.getExtras();
			if(bundle!= null){
				nextIt.putExtras(bundle);
			}
			nextIt.setData(it.getData());
		}
		startActivity(nextIt);
		overridePendingTransition(R.anim.activity_zoomfade_open_in, R.anim.activity_zoomfade_open_out);
		finished();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		System.out.println("---------newIntent");

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Each sender removes any queued PROGRESS message before posting, so only one step is pending
	 * at a time. sendGuiMessage behaves the same as this method.
	 */
	private void sendProgressMessage() {
		Message msg = mHandler.obtainMessage(PROGRESS, mCurProgress);
		mHandler.removeMessages(PROGRESS);
		mHandler.sendMessageDelayed(msg, 200);
	}
	private void sendGuiMessage() {
		Message msg = mHandler.obtainMessage(PROGRESS, mCurProgress);
		mHandler.removeMessages(PROGRESS);
		mHandler.sendMessageDelayed(msg, 200);
	}

	private void sendProgressMessage(long timeDelay) {
		Message msg = mHandler.obtainMessage(PROGRESS, mCurProgress);
		mHandler.removeMessages(PROGRESS);
		mHandler.sendMessageDelayed(msg, timeDelay);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	};

	/**
	 * The numeric values are not in declaration order (GOTOMAIN is 2, FIRSTAPP is 3), and
	 * getFromValue maps any other value to INIT.
	 */
	public enum ProgressType {
		INIT(1), FIRSTAPP(3),GOTOMAIN(2);
		private int mValue;

		ProgressType(int value) {
			this.mValue = value;
		}

		public int getValue() {
			return mValue;
		}

		public static ProgressType getFromValue(int value) {
			switch (value) {

			case 1:
				return INIT;
			case 2:
				return GOTOMAIN;
			case 3:
				return FIRSTAPP;
			default:
				return INIT;
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void serviceConnect() {
		dlnaSearch();
		sendProgressMessage();
	}

	
	private void showGuide() {
		FragmentManager mFragmentManager = getSupportFragmentManager();
		FragmentTransaction fb = mFragmentManager.beginTransaction();
		// The fragment gets this activity's handler, so it can post into the same message flow.
		// commitAllowingStateLoss avoids the exception a normal commit throws after
		// onSaveInstanceState, since this runs from a delayed message that may arrive after the
		// state is saved.
		fb.replace(R.id.contentview, new GuideFragment(mHandler));
		fb.commitAllowingStateLoss();
	}
	
	private void showLoginActivity() {
		Intent loginIntent = new Intent(this,CustomAddAccountsActivity.class);
		loginIntent.putExtra("login_back_invisible", true);
		// Started for a result so that onActivityResult can go on to the main screen after a
		// successful login.
		startActivityForResult(loginIntent, LOGIN_REQUEST_CODE);
		overridePendingTransition(R.anim.activity_zoomfade_open_in, R.anim.activity_zoomfade_open_out);
	}
	

	public void showDeviceConfigure(){
		
		Intent intent = new Intent(this,NewDeviceConfigureActivity.class);
		intent.putExtra("animatic", false);
		// Routing values are put in the application's shared store as well as in the intent extra.
		getCurrentApplication().put("DEVICEBRANCH", "MOREMDNS");
		getCurrentApplication().put("CONFIGURE_ENTER", "CONFIGURE_MENU");
		startActivityForResult(intent, CONFIGURE_REQUEST_CODE);
		overridePendingTransition(R.anim.activity_zoomfade_open_in, R.anim.activity_zoomfade_open_out);

	}

	private void showDeviceUpdate(DaldatecDevice daldatecDevice){
		Intent intent = new Intent(this,UpdateDeviceActivity.class);
		intent.putExtra(UpdateDeviceActivity.ROGENDEVICE, daldatecDevice);
		startActivityForResult(intent, DEVICE_UPDATE_CODE);
		overridePendingTransition(R.anim.activity_zoomfade_open_in, R.anim.activity_zoomfade_open_out);

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK login is handled; any other result leaves the splash screen in place.
		if(requestCode == LOGIN_REQUEST_CODE&&resultCode == Activity.RESULT_OK){
			onUserLoginSuccess();
		}
	}
	
	// 登录成功动作
	private void onUserLoginSuccess(){
		// setPackage limits the broadcast to this app. It carries the new user id and is sent
		// before the main screen opens.
		Intent it = new Intent(DaldatecActivity.ACTION_USER_LOGIN);
		it.setPackage(getPackageName());
		it.putExtra("userid", getLoginUserId());
		sendBroadcast(it);
		showMainActivity();
	}
}
