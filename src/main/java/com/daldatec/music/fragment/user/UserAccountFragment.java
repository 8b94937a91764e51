/*
 * Shows the logged-in user's account screen and lets the user edit it. The fields are filled from
 * a user record that is loaded asynchronously from the local database. Each row opens a dialog or
 * a child fragment. Dialog results come back through the inner callback class, which either writes
 * the chosen text into the matching view or, for the photo dialog, starts the gallery picker or
 * the camera. onActivityResult then chains those results into a crop request, saves the cropped
 * bitmap to the cache directory and uploads it, deleting the local file once the upload answers.
 * mHeadIconPath is shared across that chain and is rewritten at each step, so the order is pick or
 * capture, then crop, then save, then upload.
 */
package com.daldatec.music.fragment.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daldatec.music.MainActivity;
import com.daldatec.music.R;
import com.daldatec.music.common.ui.CircleImageViewB;
import com.daldatec.music.common.ui.dialog.AddressDialog;
import com.daldatec.music.common.ui.dialog.BirthdayDialog;
import com.daldatec.music.common.ui.dialog.CommonDialog;
import com.daldatec.music.common.ui.dialog.NicknameDialog;
import com.daldatec.music.common.ui.dialog.PhotoDialog;
import com.daldatec.music.common.ui.dialog.SexDialog;
import com.daldatec.music.common.ui.dialog.UserAccountDialog;
import com.daldatec.music.common.utils.Functions;
import com.daldatec.music.common.utils.DaldatecAppUtil;
import com.daldatec.music.common.utils.cache.ImageUtil;
import com.daldatec.music.fragment.base.BottomBackFragmentBase;
import com.daldatec.music.model.UserAccountDataManager;
import com.daldatec.music.netcontrol.control.ControlManagerEngine;
import com.daldatec.music.netcontrol.control.UtilsManager;
import com.daldatec.music.netcontrol.control.action.UploadImageAction;
import com.daldatec.music.netcontrol.data.DataBaseManager;
import com.daldatec.music.netcontrol.data.action.UserInfoAction;
import com.daldatec.music.netcontrol.model.ResultStr;
import com.daldatec.music.netcontrol.model.User;
import com.daldatec.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 用户账户界面
 * 
 */

public class UserAccountFragment extends BottomBackFragmentBase implements
		View.OnClickListener {

	private TextView mName;
	
	private TextView mSinabindState;
	private TextView mQQbindState;
	private TextView mRRbindState;
	
	private TextView mAddress;
	private TextView mBirthDay;
	private TextView mSex;
	
	private CircleImageViewB mFace;
	private TextView mInfo;
	
    private ImageUtil loader;
    private MainActivity mActivity;
    private User user;
    
	/**
	 * Path of the image currently being handled: first the fixed camera temp file, then a picked
	 * gallery file's path, and finally the saved CLIP_ file that is uploaded and then deleted.
	 */
	private String mHeadIconPath = "";
	private String mHeadIconUrl = "";
	
    public static final int NONE = 0;
    /**
     * Request codes for startActivityForResult; onActivityResult matches them to tell camera,
     * gallery and crop results apart, so they must stay distinct.
     */
    public static final int PHOTOHRAPH = 1;// 拍照
    public static final int PHOTOZOOM = 2; // 从相册选取
    public static final int PHOTORESOULT = 3;// 结果
    public static final String IMAGE_UNSPECIFIED = "image/*";

	/** 地址的dialog */
	private static final int ADDRESSDIALOG = 1;
	/** 昵称的dialog */
	private static final int NICKNAMEDIALOG = 4;
	/** 性别的dialog */
	private static final int SEXDIALOG = 5;
	/** 生日的dialog */
	private static final int BIRTHDAYDIALOG = 6;

	/**
	 * Row indices that the photo dialog passes to setType: 2 opens the album, 3 opens the camera,
	 * and any other value does nothing.
	 */
	private static final int ROW_INDEX_PHOTOALBUM=2;
	private static final int ROW_INDEX_TAKEPHOTO=3;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		loader = ImageUtil.getInstance(activity);
		// The cast means this fragment must be attached to a MainActivity; any other Activity
		// throws ClassCastException here.
		mActivity = (MainActivity)activity;
		mHeadIconPath = DaldatecAppUtil.getCacheImagesDir(mActivity) + "/temp_head_icon.jpg";
	}

	@Override
	public View onCreateView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_account_info, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run before initUserData, because updateViewByData writes into the views
		// that initView looks up.
		initView();
		initTitle();
		initUserData();
	}

	private void initTitle() {
		TextView title = (TextView) getView().findViewById(R.id.tv_title);
		title.setText(R.string.account);
	}
	
	//初始化界面控件
	private void initView(){
		View view = getView();
		
		mFace = (CircleImageViewB)view.findViewById(R.id.face);
		mInfo = (TextView)view.findViewById(R.id.tv_myinfo);
		mName = (TextView)view.findViewById(R.id.tv_nickname);
		mSex = (TextView)view.findViewById(R.id.tv_sex);
		mBirthDay = (TextView)view.findViewById(R.id.tv_birthday);
		mSinabindState = (TextView)view.findViewById(R.id.tv_sina);
		mQQbindState = (TextView)view.findViewById(R.id.tv_qq);
		mRRbindState = (TextView)view.findViewById(R.id.tv_renren);
		mAddress=(TextView)view.findViewById(R.id.addresstext);
		
		// 退出账号
		view.findViewById(R.id.exit).setOnClickListener(this);
		view.findViewById(R.id.address).setOnClickListener(this);
		
		//界面控件点击事件
		view.findViewById(R.id.rl_face).setOnClickListener(this);
		view.findViewById(R.id.rl_myinfo).setOnClickListener(this);
		view.findViewById(R.id.rl_nickname).setOnClickListener(this);
		view.findViewById(R.id.rl_sex).setOnClickListener(this);
		view.findViewById(R.id.rl_birthday).setOnClickListener(this);
		view.findViewById(R.id.rl_password).setOnClickListener(this);
	}
	
	private void initUserData(){
		// When user is already set, the views are filled straight away without reading the
		// database again.
		if(user == null){
			UserInfoAction.UserInformation infor = new UserInfoAction.UserInformation();
			infor.userId = mActivity.getLoginUserId();

			UserInfoAction action = new UserInfoAction(infor){
				@Override
				public void success(Object token, User obj) {
					user = obj;
					updateViewByData();
				}
			};
			
			DataBaseManager dbManager = DataBaseManager.getInstance(getActivity());
			dbManager.getUserAsync(action);
		}
		else
			updateViewByData();
	}
	
	private void updateViewByData(){
		// The database result arrives asynchronously and may come after the fragment has detached;
		// getActivity is then null and getString would fail, so nothing is drawn.
		if(user != null && getActivity() != null){
			// 设置头像
			loader.loadSmallImage(mFace, user.mAvatorImage);
			// 设置介绍
			mInfo.setText(user.mDescription);
			// 设置昵称
			mName.setText(user.mNickName);
			// 设置性别
			mSex.setText(user.mGender == 0 ? getString(R.string.man) : getString(R.string.woman));
			// 设置生日信息
			mBirthDay.setText(user.mBirthday);	
			//设置地域
			mAddress.setText(user.mRegLocation);
		}
	}

    /**
     * 界面控件点击事件
     */
	@Override
	public void onClick(View v) {
		int id=v.getId();
		switch (id) {
		case R.id.exit://退出登录
			showAccountQuitDialog();
			break;
		case R.id.rl_face:
			// 修改头像
			PhotoDialog photoDialog = PhotoDialog.newInstance();
			photoDialog.setDialogCallback(new MyDialogCallback());
			photoDialog.show(getChildFragmentManager(), "dialog");
			break;
		case R.id.rl_myinfo:
			// 修改个人简介
			IntroFragment intro = new IntroFragment(mInfo.getText().toString());
			goToNextFragment(intro);
			break;
		case R.id.rl_nickname:
			// 修改昵称
			NicknameDialog nicknameDialog = new NicknameDialog(mName
					.getText().toString());
			nicknameDialog.setDialogCallback(new MyDialogCallback(
					NICKNAMEDIALOG));
			nicknameDialog.show(getChildFragmentManager(), "dialog");
			break;

		case R.id.rl_sex:
			// 修改性别
			int sex = 0;
			// The current sex is read back from the displayed text: 1 only when it equals the
			// woman string, 0 for anything else, including an empty field.
			if (mSex.getText().toString().equals(getString(R.string.woman)))
				sex = 1;
			SexDialog sexDialog = new SexDialog(sex);
			sexDialog.setDialogCallback(new MyDialogCallback(SEXDIALOG));
			sexDialog.show(getChildFragmentManager(), "dialog");
			break;

		case R.id.rl_birthday:
			BirthdayDialog birthdayDialog = new BirthdayDialog(mBirthDay
					.getText().toString());
			birthdayDialog.setDialogCallback(new MyDialogCallback(
					BIRTHDAYDIALOG));
			birthdayDialog.show(getChildFragmentManager(), "dialog");
			break;
		case R.id.address:
			//注册所在地域
			AddressDialog addressDialog =new AddressDialog(mAddress.getText().toString());
			addressDialog.setDialogCallback(new MyDialogCallback(ADDRESSDIALOG));
			addressDialog.show(getChildFragmentManager(), "dialog");
			break;
		case R.id.rl_password:
			//修改自己密码
			PasswordFragment password=new PasswordFragment();
			goToNextFragment(password);
			break;
		default:
			break;
		}
	}

	class MyDialogCallback implements UserAccountDialog.DialogCallback {

		/**
		 * One of the dialog constants; it picks which TextView onDialogResult writes. It defaults
		 * to 0, which matches no case.
		 */
		public int requestType;

		public MyDialogCallback() {
		};

		public MyDialogCallback(int requestType) {
			this.requestType = requestType;
		}

		@Override
		public void onDialogResult(String result) {
			// Results only update the on-screen text; nothing in this class stores them.
			switch (requestType) {
			case ADDRESSDIALOG:
				mAddress.setText(result);
				break;
			case NICKNAMEDIALOG:
				mName.setText(result);
				break;
			case SEXDIALOG:
				mSex.setText(result);
				break;
			case BIRTHDAYDIALOG:
				mBirthDay.setText(result);
				break;
			default:
				break;
			}
		};

		@Override
		public void setType(int type) {
			switch (type) {
			case ROW_INDEX_PHOTOALBUM: // 相册
				// ACTION_PICK on external images; its result comes back with request code
				// PHOTOZOOM.
				Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
                startActivityForResult(intent, PHOTOZOOM);
				break;
			case ROW_INDEX_TAKEPHOTO: // 拍照
				Intent openCameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera stores its full image at the fixed cache path, reset here because a
				// gallery pick replaces mHeadIconPath. onActivityResult reads it back for cropping.
				mHeadIconPath = DaldatecAppUtil.getCacheImagesDir(mActivity) + "/temp_head_icon.jpg";
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mHeadIconPath)));
				startActivityForResult(openCameraIntent, PHOTOHRAPH);
				break;
			default:
				break;
			}

		}

	}
	
    /**
     * 处理拍照、相册选取和裁剪返回的结果
     */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_CANCELED) {  
            return;  
        }  
        // The camera wrote its image to mHeadIconPath through EXTRA_OUTPUT and may return a null
        // intent, so the crop starts before the null check below.
        if (requestCode == PHOTOHRAPH) {  
            File picture = new File(mHeadIconPath);
            startPhotoZoom(Uri.fromFile(picture));
        }

        // Gallery and crop results both need the returned intent.
        if (data == null) { 
            return; 
        }
        if (requestCode == PHOTOZOOM) {
            // Only the DATA column is queried, to learn the picked file's path for naming the
            // later CLIP_ file; the crop itself is given the content Uri.
            String[] proj = { MediaStore.Images.Media.DATA };
            Uri originalUri = data.getData(); 
            Cursor cursor = mActivity.getContentResolver().query(originalUri, proj, null, null, null);
            if (null!=cursor) {
                try {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                String path = cursor.getString(column_index);
                // When the provider gives no path, the temp name is used instead, so the cropped
                // file becomes CLIP_temp_head_icon.jpg.
                mHeadIconPath = path != null ? path : DaldatecAppUtil.getCacheImagesDir(mActivity) + "/temp_head_icon.jpg";
                startPhotoZoom(originalUri);
                } finally {
                cursor.close();
                }
            }
        }

        if (requestCode == PHOTORESOULT) {  
            Bundle extras = data.getExtras();  
            if (extras != null) { 
                // Because the crop was asked with return-data, the 80x80 result arrives as a
                // Bitmap under the "data" extra rather than as a file.
                Bitmap photo = extras.getParcelable("data");
                if (photo == null) return;
                LogUtil.d("Photo Heigth:" + photo.getHeight());
                LogUtil.d("Photo Width:" + photo.getWidth());
                ByteArrayOutputStream stream = new ByteArrayOutputStream();  
                photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
                mFace.setImageBitmap(Functions.toRoundCorner(photo, 45));
                //将裁剪的图片属性改成"CLIP_XXXX"，得到路径后一次性删除
                mHeadIconPath = saveClipBitmap(photo, convertUrlToFileName(mHeadIconPath));
                uploadHeadIcon();
            }  
        }
	}
	
	/**
	 * 上传头像成功后，将头像属性设置成user类对象mAvatorImage
	 */
	private void uploadHeadIcon(){
		// Any exception thrown while building or starting the upload is caught and printed, so the
		// user sees no toast in that case.
		try {
			File aFile = new File(mHeadIconPath);
			// If the saved file is missing, no upload is started and the CLIP_ file is not
			// deleted.
			if (aFile.exists() && aFile.isFile()) {
				UtilsManager manager = ControlManagerEngine.getInstance(
						mActivity.getApplicationContext()).getUtilsManager();
				UploadImageAction.UploadImageInformation infor = UploadImageAction
						.createUploadImageInfor();
				infor.imagePath = mHeadIconPath;
				infor.uId = user.mUserId;

				UploadImageAction uploadAction = new UploadImageAction(infor) {
					@Override
					public void success(Object token, ResultStr obj) {
						// 根据网络返回数据，添加用户的头像信息
						if (obj.getErrorCode() == 0) {
							String imageUrl = obj.getValue("imageurl");
							user = mActivity.getLoginUser();
							user.mAvatorImage = imageUrl;
							UserAccountDataManager.getInstance(mActivity)
							.addCurrentAccount(user);							
							mActivity.getMainFragment().updateUserInfo();
							showSuccessToast(mActivity
									.getString(R.string.success_upload_headicon));
						} else
							showErrorToast(mActivity
									.getString(R.string.error_upload_headicon));

						// The local file is removed after both success and failure, using whatever
						// mHeadIconPath holds when the callback runs.
						deleteUploadBitmap();
					}

					@Override
					public void failure(Object token, int errcode, String msg) {
						showErrorToast(msg);
						deleteUploadBitmap();
					}
				};

				manager.uploadImage(uploadAction);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    /**
     * 删除当前的头像图片
     */
	private void deleteUploadBitmap(){
		// Deletes the file mHeadIconPath names at call time; after a crop and upload this is the
		// CLIP_ file.
		File file = new File(mHeadIconPath);
		if(file.exists()){
			file.delete();
		}
	}
	
	/**
	 * 将Bitmap对象保存为本地文件，返回文件路径
	 */
	public  String saveClipBitmap(Bitmap bitmap, String filename) {
		// A null bitmap returns null without touching disk.
		if (bitmap == null) {
			return null;
		}
		File dirFile = DaldatecAppUtil.getCacheImagesDir(mActivity);
		File file = new File(dirFile, filename);
		try {
			// createNewFile leaves an existing file in place, but FileOutputStream truncates it,
			// so an older CLIP_ file with the same name is overwritten. On an IO error only a
			// warning is logged, and the path is still returned.
			file.createNewFile();
			OutputStream outStream = new FileOutputStream(file);
			/**
			 * 100表示不压缩
			 * */
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			outStream.flush();
			outStream.close();
		} catch (FileNotFoundException e) {
			Log.w("ImageFileCache", "FileNotFoundException");
		} catch (IOException e) {
			Log.w("ImageFileCache", "IOException");
		}
		return file.toString();
	}
	
	/**
	 * 取路径中的文件名，新的文件名以"CLIP_"开头
	 * @param filePath
	 */
	private String convertUrlToFileName(String filePath){
		// Takes the last '/' segment, e.g. /x/y/temp_head_icon.jpg gives CLIP_temp_head_icon.jpg;
		// a path with no '/' is used whole.
		String[] strs = filePath.split("/");
		return "CLIP_" + strs[strs.length-1];
	}

	/**
	 * 裁剪图片
	 * 
	 * @param uri
	 */
    public void startPhotoZoom(Uri uri) {
        // Asks the crop activity for a square 1:1 selection scaled to 80x80 and returned inline in
        // the result intent; the answer comes back with PHOTORESOULT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 80);
        intent.putExtra("outputY", 80);
        intent.putExtra("return-data", true); 
        startActivityForResult(intent, PHOTORESOULT);  
    }
	
	/**
	 * 更新介绍
	 * @param string
	 */
	public void setIntro(String string){
		// Replaces only the displayed intro text; no stored user data changes here.
		mInfo.setText(string);
	}
	
	/**
	 *退出当前用户账号
	 * */
	private void showAccountQuitDialog() {
		
		CommonDialog dialog = CommonDialog
				.newInstance(
						getActivity(),
						getString(R.string.account_quit_text),
						getString(R.string.btn_cancel),
						getString(R.string.btn_confirm));
		
		// The right button logs out through the activity, closes the dialog and then leaves this
		// fragment; the left button only closes the dialog.
		dialog.isShowIcon(false);
		dialog.setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {

			@Override
			public void onRightBtnClick(Dialog dialog) {
				//退出当前账号
				mActivity.onUserLogoutSuccess();
				dialog.dismiss();
				onBackPressed();
			}

			@Override
			public void onLeftBtnClick(Dialog dialog) {
				dialog.dismiss();
			}
		});
		// 显示对话框
		dialog.show();
	}

}
