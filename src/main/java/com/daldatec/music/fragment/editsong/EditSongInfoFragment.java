/*
 * Shows a playlist's cover image, name, description and tags, and saves each edit to the server as
 * soon as it is made. The Channel, its tag list and a result callback come in through the
 * constructor; onActivityCreated removes the page when there is no Channel, otherwise it fills the
 * views from them. Tapping a row opens the photo dialog, the text editor page or the tag editor,
 * and their callbacks update the held fields and then call saveListInfo, which resends every
 * current field in one upload action. A new cover goes from camera or album through the system
 * crop activity to a clip file in the cache dir, whose path is uploaded and then deleted.
 */
package com.daldatec.music.fragment.editsong;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.common.ui.dialog.PhotoDialog;
import com.daldatec.music.common.ui.dialog.UserAccountDialog;
import com.daldatec.music.common.utils.DaldatecAppUtil;
import com.daldatec.music.common.utils.cache.ImageUtil;
import com.daldatec.music.fragment.base.BottomBackFragmentBase;
import com.daldatec.music.netcontrol.control.ControlManagerEngine;
import com.daldatec.music.netcontrol.control.UtilsManager;
import com.daldatec.music.netcontrol.control.action.UploadListImageAction;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.SquareSceneClassTag;
import com.daldatec.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 编辑歌单信息
 * 
 */
public class EditSongInfoFragment extends BottomBackFragmentBase implements
		View.OnClickListener {

	/**
	 * Type codes passed to EditSongTitleFragment; they must equal its own EDIT_TITEL and
	 * EDIT_DETAIL values, which choose the single-line title editor or the multi-line detail
	 * editor.
	 */
	private static final int EDIT_TITEL = 1;
	private static final int EDIT_DETAIL = 2;

	/* 请求码 */
	public static final int NONE = 0;
	/**
	 * Request codes for startActivityForResult: camera capture, album pick, and the crop step that
	 * both of them lead into.
	 */
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 相册
	public static final int PHOTORESOULT = 3;// 结果
	/**
	 * MIME type given to the crop intent.
	 */
	public static final String IMAGE_UNSPECIFIED = "image/*";

	private TextView mListNameView;
	private TextView mListDetailView;
	private TextView mListTagView;
	private ImageView mSongImage;

	/** 照片 **/
	private static final int ROW_INDEX_PHOTOALBUM = 2;
	/**
	 * Row values reported by PhotoDialog through MyDialogCallback.setType; together with the album
	 * row above, these are the only two values that start an image request.
	 */
	private static final int ROW_INDEX_TAKEPHOTO = 3;

	// 头像的icon的保存路径
	private String mHeadIconPath = "";
	private String mHeadIconUrl = "";
	private ImageUtil loader;

	private Channel mChannel;
	private String mListName;
	private String mListDetail;
	private long mUserId;
	private long mListId;
	/**
	 * Set only once a clip file has been saved; while non-null, saveListInfo uploads this file
	 * instead of the current image URL, and deleteUploadBitmap clears it when the upload ends.
	 */
	private String mListImageFilePath;
	/**
	 * Comma-joined tag ids and names built by updateTags; the ids are sent to the server, and the
	 * names are shown in the tag row and handed to the success callback.
	 */
	private String mTagIds;
	private String mTagNames;
	private EditListInfoCallback mCallback;
	private List<SquareSceneClassTag> headerData;

	public EditSongInfoFragment(Channel mChannel,
			List<SquareSceneClassTag> headerData, EditListInfoCallback callback) {
		super();
		this.mChannel = mChannel;
		this.headerData = headerData;
		this.mCallback = callback;
	}

	/**
	 * Used by the system when it re-creates the fragment; without a list the page removes itself.
	 */
	public EditSongInfoFragment() {
		super();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Default camera output and fallback name source for the crop result; the album branch may
		// replace it with the picked image's path, and the clip file name is taken from its last
		// path segment.
		mHeadIconPath = DaldatecAppUtil.getCacheImagesDir(mActivity)
				+ "/temp_head_icon.jpg";

	}

	@Override
	public View onCreateView(LayoutInflater inflater) {
		View root = inflater.inflate(R.layout.fragment_editsonginfo, null);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Returning here keeps initView and initData from reading the missing Channel.
		if (mChannel == null) {
			getFragmentManager().beginTransaction().remove(this).commit();
			return;
		}
		initTitle();
		initView(getView());
		initData();
	}

	private void initTitle() {
		mUserId = mActivity.getLoginUserId();
		loader = ImageUtil.getInstance(mActivity);
		getView().getParent().requestDisallowInterceptTouchEvent(true);
		TextView title = (TextView) getView().findViewById(R.id.tv_title);
		title.setText(R.string.editsonginfo);
		setBottomVisibility(false);
	}

	private void initView(View view) {
		mSongImage = (ImageView) view.findViewById(R.id.iv_image);
		mListNameView = (TextView) view.findViewById(R.id.tv_title_detail);
		mListDetailView = (TextView) view.findViewById(R.id.tv_detail_count);
		mListTagView = (TextView) view.findViewById(R.id.tv_tag_detail);
		view.findViewById(R.id.rl_image).setOnClickListener(this);
		view.findViewById(R.id.rl_title).setOnClickListener(this);
		view.findViewById(R.id.rl_detail).setOnClickListener(this);
		view.findViewById(R.id.rl_tag).setOnClickListener(this);
	}

	private void initData() {
		mListId = mChannel.mListId;
		mListName = mChannel.mListName;
		mListDetail = mChannel.mDescription;
		// Only the cover URL is loaded here; a newly cropped bitmap is shown directly in
		// onActivityResult.
		loader.loadSmallImage(mSongImage, mChannel.mListImage);
		mListNameView.setText(mListName);
		mListDetailView.setText(mListDetail);
		updateTags(headerData);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_image:
			PhotoDialog pauseDialog = PhotoDialog.newInstance();
			pauseDialog.setDialogCallback(new MyDialogCallback());
			pauseDialog.show(getChildFragmentManager(), "dialog");
			break;
		case R.id.rl_title:
			// The callback saves only when the edited text differs from the held name, so
			// confirming unchanged text sends no request.
			EditSongTitleFragment titleFragment = new EditSongTitleFragment(
					EDIT_TITEL, mListName, new EditSongTitleFragment.OnCallbackListener() {

						@Override
						public void onResult(String result) {
							mListNameView.setText(result);
							if (!mListName.equals(result)) {
								mListName = result;
								saveListInfo();
							}
						}

					});
			goToWithOutPlayViewFragment(titleFragment);
			break;
		case R.id.rl_detail:
			EditSongTitleFragment detailFragment = new EditSongTitleFragment(
					EDIT_DETAIL, mListDetail, new EditSongTitleFragment.OnCallbackListener() {

						@Override
						public void onResult(String result) {
							mListDetailView.setText(result);
							if (!mListDetail.equals(result)) {
								mListDetail = result;
								saveListInfo();
							}
						}

					});
			goToWithOutPlayViewFragment(detailFragment);
			break;

		case R.id.rl_tag:
			// The tag editor counts as changed when the returned list has a different size or
			// holds any tag that headerData does not contain. For example, [A,B] returned as [B,A]
			// has the same size and both are contained, so nothing is saved. The contains check
			// relies on SquareSceneClassTag equality.
			EditTagFragment tagFragment = new EditTagFragment(headerData,
					new EditTagFragment.OnCloseListener() {

						@Override
						public void onResult(List<SquareSceneClassTag> headerList) {
							
							tagIsChange = false;
							if (headerList.size() == headerData.size()) {
								for (SquareSceneClassTag tag : headerList) {
								
									if (!headerData.contains(tag)) {
										tagIsChange = true;
										break;
									}
								}
							}else {
								tagIsChange = true;
							}
							if (tagIsChange) {
								headerData = headerList;
								updateTags(headerList);
								saveListInfo();
							}
						}

					});

			goToWithOutPlayViewFragment(tagFragment);
			break;
		}
	}

	/**
	 * Joins names and ids with commas and drops the trailing comma: tags Pop (id 3) and Rock (id
	 * 7) give "Pop,Rock" and "3,7"; an empty list gives two empty strings.
	 */
	private void updateTags(List<SquareSceneClassTag> headerList) {
		StringBuilder sb = new StringBuilder();
		StringBuilder idsSb = new StringBuilder();
		for (SquareSceneClassTag tag : headerList) {
			sb.append(tag.mTagName).append(",");
			idsSb.append(tag.mTagId).append(",");
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		if (idsSb.length() > 0) {
			idsSb.deleteCharAt(idsSb.length() - 1);
		}
		mTagIds = idsSb.toString();
		mTagNames = sb.toString();
		mListTagView.setText(mTagNames);
	}

	private boolean imageIsChange;
	private boolean titleIsChange;
	private boolean detailIsChange;
	private boolean tagIsChange;

	public interface EditListInfoCallback {
		public void onSuccess(Channel channel,
				List<SquareSceneClassTag> headerList, String tags);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Activity.RESULT_CANCELED is 0, so a cancelled camera, album or crop step returns before
		// anything is changed.
		if (resultCode == NONE)
			return;

		// 拍照
		if (requestCode == PHOTOHRAPH) {
			File picture = new File(mHeadIconPath);
			startPhotoZoom(Uri.fromFile(picture));
		}

		if (data == null)
			return;

		// 读取相册缩放图片
		if (requestCode == PHOTOZOOM) {
			// Looks up the picked image's file path in the media store only to name the clip file
			// later; if the column is null the default cache path is used instead. The crop itself
			// always starts from the content URI.
			String[] proj = { MediaStore.Images.Media.DATA };
			Uri originalUri = data.getData();
			Cursor cursor = mActivity.getContentResolver().query(originalUri,
					proj, null, null, null);
			if (cursor != null) {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				String path = cursor.getString(column_index);
				mHeadIconPath = path != null ? path : DaldatecAppUtil
						.getCacheImagesDir(mActivity) + "/temp_head_icon.jpg";
				this.startPhotoZoom(originalUri);
				cursor.close();
			}

		}

		// 处理结果
		if (requestCode == PHOTORESOULT) {
			// Because return-data was requested, the crop activity returns the 350x350 bitmap
			// inline under the "data" extra.
			Bundle extras = data.getExtras();
			if (extras != null) {
				Bitmap photo = extras.getParcelable("data");
				if (photo == null) return;
				LogUtil.d("Photo Heigth:" + photo.getHeight());
				LogUtil.d("Photo Width:" + photo.getWidth());
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);

				mSongImage.setImageBitmap(photo);
				// The clip is saved as "CLIP_" plus the last path segment of the source, so
				// /sdcard/DCIM/a.jpg becomes CLIP_a.jpg in the cache dir. It is uploaded only if
				// that file really exists afterwards.
				mHeadIconPath = saveClipBitmap(photo,
						convertUrlToFileName(mHeadIconPath));
				File aFile = new File(mHeadIconPath);
				if (aFile.exists() && aFile.isFile()) {
					mListImageFilePath = mHeadIconPath;
					imageIsChange = true;
					saveListInfo();
				} else {
					mListImageFilePath = null;
					imageIsChange = false;
				}
			}
		}
	}

	/**
	 * 保存歌单信息
	 */
	private void saveListInfo() {
		// Every save sends the user id, list id, title, detail and tag ids together, plus either
		// the new clip file or the current image URL, so changing one field still resends all the
		// others.
		UtilsManager dataManager = ControlManagerEngine.getInstance(
				mActivity.getApplicationContext()).getUtilsManager();
		UploadListImageAction.UploadListImageInformation infor = UploadListImageAction
				.createUploadListImageInfor();
		infor.uId = mUserId;
		infor.listId = mListId;
		if (mListImageFilePath != null) {
			infor.imagePath = mListImageFilePath;
		} else {
			infor.imageUrl = mChannel.mListImage;
		}
		infor.title = mListName;
		infor.detail = mListDetail;
		infor.tagIds = mTagIds;

		UploadListImageAction uploadAction = new UploadListImageAction(infor) {

			@Override
			public void success(Object token, Channel obj) {

				// The returned Channel gets the local name, description, id and source copied in
				// before it goes to the application's changeChannelInfo and to the caller's
				// callback. The server image URL replaces the held one only when a new file was
				// uploaded.
				mActivity.hideDialog();
				if (obj.getErrorCode() == 0) {
					showSuccessToast(obj.getErrorDescription());
				}
				obj.mListName = mListName;
				obj.mDescription = mListDetail;
				obj.mListId = mListId;
				obj.mListSrc = mChannel.mListSrc;
				mActivity.getCurrentApplication().changeChannelInfo(obj);
				mActivity.onUserChannelChange(false);

				if (mListImageFilePath != null) {
					mChannel.mListImage = obj.mListImage;
				}
				deleteUploadBitmap();
				if (mCallback != null) {
					mCallback.onSuccess(obj, headerData, mTagNames);
				}
			}

			@Override
			public void failure(Object token, int errcode, String msg) {
				mActivity.hideDialog();
				showErrorToast(msg);
				deleteUploadBitmap();
			}
		};
		// The loading dialog is shown after the action is queued, and both success and failure
		// hide it.
		dataManager.uploadListImage(uploadAction);
		mActivity.showLoadingDialog(getString(R.string.please_wait));
	}

	/**
	 * Deletes the clip file named by mListImageFilePath, if any, when the upload finishes, whether
	 * it succeeded or failed.
	 */
	private void deleteUploadBitmap() {
		if (mListImageFilePath == null) {
			return;
		}
		File file = new File(mListImageFilePath);
		if (file.exists()) {
			file.delete();
		}
		mListImageFilePath = null;
	}

	/**
	 * Keeps the text after the last slash, so "a/b/c.jpg" gives "CLIP_c.jpg"; a string with no
	 * slash is kept whole.
	 */
	private String convertUrlToFileName(String url) {
		String[] strs = url.split("/");
		return "CLIP_" + strs[strs.length - 1];
	}

	/**
	 * 裁剪图片方法实现
	 */
	public void startPhotoZoom(Uri uri) {

		// Asks the system crop activity for a square 350x350 crop returned inline; its result
		// comes back to onActivityResult under PHOTORESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 350);
		intent.putExtra("outputY", 350);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * Returns null for a null bitmap. On an IO error it logs, deletes the partial file and still
	 * returns the path, so the caller checks that the file exists.
	 */
	public String saveClipBitmap(Bitmap bmt, String filename) {
		if (bmt == null) {// 没有图片时不保存
			return null;
		}
		File dirFile = DaldatecAppUtil.getCacheImagesDir(mActivity);
		File file = new File(dirFile, filename);
		FileOutputStream fOut;
		try {
			file.createNewFile();
			fOut = new FileOutputStream(file);
			// Written at JPEG quality 100 into the cache images dir, overwriting any earlier clip
			// with the same name.
			bmt.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();
		} catch (FileNotFoundException e) {
			Log.w("ImageFileCache", "FileNotFoundException");
			file.delete();
		} catch (IOException e) {
			Log.w("ImageFileCache", "IOException");
			file.delete();
		}

		return file.toString();
	}

	class MyDialogCallback implements UserAccountDialog.DialogCallback {

		public int requestType;

		public MyDialogCallback() {
			super();
		}

		public MyDialogCallback(int reType) {
			requestType = reType;
		}

		@Override
		public void setType(int type) {
			// The camera row resets mHeadIconPath to the default cache file and passes it as
			// EXTRA_OUTPUT, so onActivityResult can crop from that file. The album row opens a
			// picker over external image media, and any other row does nothing.
			switch (type) {
			case ROW_INDEX_TAKEPHOTO:
				// 拍照
				Intent getImageByCamera = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				mHeadIconPath = DaldatecAppUtil.getCacheImagesDir(mActivity)
						+ "/temp_head_icon.jpg";
				getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(mHeadIconPath)));
				startActivityForResult(getImageByCamera, PHOTOHRAPH);
				break;
			case ROW_INDEX_PHOTOALBUM:
				// 从相册中去获取
				Intent getImage = new Intent(Intent.ACTION_PICK, null);
				getImage.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(getImage, PHOTOZOOM);
				break;
			default:
				break;
			}
		}

		@Override
		public void onDialogResult(String result) {

		}

	}
}
