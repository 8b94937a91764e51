/*
 * Shows a full-screen cover for one Channel: the album bitmap, the bitmap returned by
 * FastBlur.blurAlbum as the background, the channel name, and the description rendered as HTML.
 * The channel and bitmap come only through the two-argument constructor; the no-argument one
 * leaves mChannel null, and onActivityCreated then removes the fragment straight away. A
 * near-still tap on the root, the background or the detail text, the left icon, and the back key
 * while isActivite() is true all call backPressed. backPressed fades the view out over 500 ms and
 * then removes the fragment. The save button writes the bitmap as a JPEG to external storage and
 * registers it with the media store.
 */
package com.daldatec.music.fragment.dongting;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.DaldatecMusicApplication;
import com.daldatec.music.common.utils.FastBlur;
import com.daldatec.music.common.utils.cache.ImageUtil;
import com.daldatec.music.fragment.base.DaldatecFragment;
import com.daldatec.music.netcontrol.model.Channel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CoverFragment extends DaldatecFragment implements View.OnClickListener, View.OnTouchListener{

	private ImageUtil mImageLoader;
	private View mMainView;
	private ImageView bg_View;
	private ImageView albumImageView;
	private  Channel mChannel;
	private Bitmap mAlbumBitmap;
	
	public CoverFragment(){
		
	}
	
	public CoverFragment (Channel channel,Bitmap mBitmap){
		mChannel=channel;
		mAlbumBitmap=mBitmap;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
    	mImageLoader=ImageUtil.getInstance(activity);
	}
	

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// A fragment that the system rebuilds goes through the no-argument constructor, so
		// mChannel is null here. The fragment removes itself instead of drawing;
		// commitAllowingStateLoss lets this run even after state has been saved.
		if(mChannel==null){
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
			return;
		}
    	initView();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMainView=inflater.inflate(R.layout.fragment_cover, null);
		return mMainView;
	}
	
	
	private void initView(){
		getView().findViewById(R.id.rl_main).setOnTouchListener(this);

		bg_View = (ImageView) getView().findViewById(R.id.iv_cover_bg);
		albumImageView = (ImageView) getView().findViewById(R.id.iv_album_image);
		bg_View.setOnTouchListener(this);
		TextView albumNameView = (TextView) getView().findViewById(R.id.tv_album_name);
		TextView detailView = (TextView) getView().findViewById(R.id.tv_detail);
		
		albumImageView.setImageBitmap(mAlbumBitmap);
		// The background gets whatever blurAlbum returns, given the album bitmap and the
		// application's stored screen height and width in that order.
		Bitmap blurbitmap =  FastBlur.blurAlbum(getActivity(), mAlbumBitmap,DaldatecMusicApplication.screenHeight,DaldatecMusicApplication.screenWidth);
		bg_View.setImageBitmap(blurbitmap);
		albumNameView.setText(mChannel.mListName);
		if(!TextUtils.isEmpty(mChannel.mDescription)){
			// Line breaks become <br> tags so Html.fromHtml keeps them. \r\n is replaced first, so
			// "a\r\nb" becomes "a<br>b" rather than "a\r<br>b". Any other HTML in the description
			// is also interpreted.
			String s = mChannel.mDescription.replaceAll("\r\n", "<br>").replaceAll("\n", "<br>");
			detailView.setText(Html.fromHtml(s));
		}
		detailView.setOnTouchListener(this);
		
		getView().findViewById(R.id.save_cover).setOnClickListener(this);
		getView().findViewById(R.id.cover_iv_left).setOnClickListener(this);
	}
	
	/**
	 * 保存图片到相册中去
	 */
	public void saveImageToGallery() {
		// A missing bitmap makes the save a silent no-op.
		if (mAlbumBitmap == null) {
			return;
		}
		// 首先保存图片
		File appDir = new File(Environment.getExternalStorageDirectory(),
				"Boohee");
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		// The name is based on the current time in milliseconds, so each save creates a new file.
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(appDir, fileName);
		FileOutputStream fos = null;
		boolean saved = false;
		try {
			fos = new FileOutputStream(file);
			// JPEG at quality 100. saved becomes true only if compress reports success and flush
			// and close do not throw; otherwise the partial file is deleted below.
			boolean written = mAlbumBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			fos = null;
			saved = written;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs only when an exception left the stream open; the success path has already
			// closed it and set fos to null.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (!saved) {
			file.delete();
			return;
		}

		// 其次把文件插入到系统图库
		try {
			// The success toast shows only when insertImage does not throw. A failed write above
			// ends the save before this point.
			MediaStore.Images.Media.insertImage(mActivity.getContentResolver(),
					file.getAbsolutePath(), fileName, null);
			showSuccessToast("封面已保存");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.save_cover:
			saveImageToGallery();
			break;
		case R.id.cover_iv_left:
			backPressed();
			break;
			default:
		}
	}
	
	
	/**
	 * Builds an image with the bottom third of the bitmap mirrored beneath it. Example: for
	 * 300x300, rows 200 to 299 are flipped and drawn at y 300 in a 300x400 bitmap, then faded by
	 * the gradient from y 300 to 400.
	 */
	private void setAlbumImage() {				
		int width = mAlbumBitmap.getWidth();
		int height = mAlbumBitmap.getHeight();

		Matrix matrix = new Matrix();
		matrix.preScale(1, -1);
		// 创建倒影图片(以下参数为:原图,x开始位置,y开始位置,宽度,高度,图片变化矩阵,是否使用原图片的过滤方法)
		Bitmap reflectionImage = Bitmap.createBitmap(mAlbumBitmap, 0, height * 2 / 3,
				width, height / 3, matrix, false);

		// 创建合并倒影后的图片
		Bitmap bitmapWithReflection = Bitmap.createBitmap(width,
				(height / 3 + height), Bitmap.Config.ARGB_8888);

		// 创建画布
		Canvas canvas = new Canvas(bitmapWithReflection);
		// 画原图
		canvas.drawBitmap(mAlbumBitmap, 0, 0, null);
		// 画笔
		Paint deflectionPaint = new Paint();
		// 画矩形
		canvas.drawRect(0, height, width, height + 0, deflectionPaint);
		// 画倒影图
		canvas.drawBitmap(reflectionImage, 0, height + 0, null);
		// 画笔
		Paint defaultPaint = new Paint();
		// 线性渐变绘制
		LinearGradient shader = new LinearGradient(0, mAlbumBitmap.getHeight(), 0,
				bitmapWithReflection.getHeight() + 0, 0x70FFFFFF, 0x00FFFFFF,
				Shader.TileMode.CLAMP); 
		// 画笔设置shader
		defaultPaint.setShader(shader);
		// DST_IN scales the reflection pixels already drawn by the gradient's alpha. The
		// reflection goes from 0x70 alpha (about 44% opacity) down to fully transparent.
		defaultPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		// 画矩形并添加渐变效果
		canvas.drawRect(0, height, width, bitmapWithReflection.getHeight() + 0,
				defaultPaint);
		
		albumImageView.setImageBitmap(bitmapWithReflection);
		
	}	
	
	/**
	 * Press position from ACTION_DOWN, compared with the release position in onTouch.
	 */
	private float downX;
	private float downY;

	/**
	 * Returns true on ACTION_DOWN, so this listener gets the rest of the gesture. On ACTION_UP, a
	 * move of under 2 pixels on both axes counts as a tap: backPressed runs and false is returned.
	 * Example: down (100,100), up (101,100.5) is a tap; a longer move returns true. Any other
	 * action returns false.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean isDissmiss = true;
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			downX = event.getX();
			downY = event.getY();
		}else if(event.getAction() == MotionEvent.ACTION_UP){
			
			float upX = event.getX();
			float upY = event.getY();
			
			if(Math.abs((upX-downX))<2 && Math.abs((upY-downY))<2){
				backPressed();
				isDissmiss = false;
			}
			
		}else{
			isDissmiss = false;
		}
		
		return isDissmiss;
	}
	
	/**
	 * Removal waits 500 ms to match the fade. The isAdded check skips the removal if the fragment
	 * has already been removed, for example when a second tap also started this path.
	 */
	public void backPressed(){
		AlphaAnimation animation=new AlphaAnimation(1,0);
		animation.setDuration(500);
		mMainView.startAnimation(animation);

		android.os.Handler handler =new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(isAdded()){
					getFragmentManager().beginTransaction().remove(CoverFragment.this).commitAllowingStateLoss();
				}
			}
		}, 500);
	}
	
	
	/**
	 * Always reports the back event as handled. When isActivite() is false, the base class handles
	 * it and its return value is ignored.
	 */
	@Override
	public boolean onBackPressed() {
		if(isActivite()){
			backPressed();
		}else{
			super.onBackPressed();
		}
		return true;
	}
	

}
