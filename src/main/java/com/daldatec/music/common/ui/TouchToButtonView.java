/*
 * Lets the user bind the current music channel to one of six device keys, by tapping a key or by
 * dragging a picture of a touched view onto the key row. In drag mode, events from the source view
 * move the picture, clamp it above the row and highlight the key under the finger's column.
 * Release checks login, channel and duplicates, then starts HideHeaderTask, which glides the
 * picture toward the key, and an 800 ms shrink. When the shrink ends, the key shakes, the bind
 * request is sent and the dialog closes. Every step reads the shared mCurrentButtonIndex.
 */
package com.daldatec.music.common.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldatec.music.R;
import com.daldatec.music.DaldatecMusicApplication;
import com.daldatec.music.base.DaldatecActivity;
import com.daldatec.music.common.ui.dialog.CommonDialog;
import com.daldatec.music.common.utils.DaldatecAppUtil;
import com.daldatec.music.model.DaldatecDeviceKeyManager;
import com.daldatec.music.netcontrol.control.BindManager;
import com.daldatec.music.netcontrol.control.action.KeyBindAction;
import com.daldatec.music.netcontrol.data.DataBaseManager;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.DeviceKeyMap;
import com.daldatec.music.netcontrol.model.DaldatecDevice;

import java.util.List;

public class TouchToButtonView extends DialogFragment implements View.OnClickListener {
    
    public static int STARTDRAG = 0 ; 
    public static int STOPDRAG =  1 ; 
    /**
     * No key is chosen. selectButton treats this value as a request to clear the highlight, and
     * touchUp skips binding while it is set.
     */
    private static final int INVALID_BUTTON_INDEX = -1;
    /**
     * Built in the first pre-draw pass. Its end starts the shake and the bind request, so in drag
     * mode binding waits for the shrink to finish.
     */
    private ScaleAnimation scaleAnimation;
    /**
     * Created when the shrink ends. When it finishes, the dialog is dismissed.
     */
    private TranslateAnimation shakeAnimation; 

    
    /**
     * Default drawables for the six buttons, in button order. Index i must match mBottomBtns[i]
     * and selectedButtonIds[i].
     */
    private static int[] normalButtonIds= new int[]{
    	R.drawable.p1, R.drawable.p2, R.drawable.p3,R.drawable.p4, R.drawable.p5,R.drawable.p6
    };
    
    /**
     * Highlighted drawables for the six buttons, in the same order as normalButtonIds. They are
     * applied by selectButton and undone by resetButton.
     */
    private static int[] selectedButtonIds= new int[]{
    	R.drawable.z1, R.drawable.z2, R.drawable.z3,R.drawable.z4, R.drawable.z5,R.drawable.z6
    };
    
    private ImageView picBg;
    /**
     * Holds the dragged picture. Every move is applied by rewriting this view's RelativeLayout
     * margins.
     */
    private View bg;
    
    
    private static AnimationSet set;
    /**
     * Tap targets, one per key, in key order. onClick maps each id to its index, and the shake
     * plays on the chosen one.
     */
    private View[] animViews;
    
    /**
     * The view the drag started on. Its touch listener feeds this dialog until release clears it,
     * and its snapshot is used when no bitmap was set.
     */
    private View mTouchView = null;
    /**
     * Key images and labels, in key order. initBottom fills them and leaves them null when no
     * device is selected.
     */
    private ImageView[] mBottomBtns;
    private TextView[] mBottomTvs;
    /**
     * Shows mDragBitmap. It is set to null in onDestroyView, after which move events are refused.
     */
    private ImageView mDragImageView;
    
    private View bottom_bg;
    /**
     * Markers under the keys. Only the highlighted key's marker is visible.
     */
    private View[] ivBottoms;   
    /**
     * Set in initBottom: the normal key size, the enlarged size for a highlighted key, and the
     * label height added to the bottom bar's height.
     */
    private int buttonSize,selectedButtonWidth,selectedButtonHeight,tv_height;
    /**
     * x and y hold the last raw finger point from touchMove, which HideHeaderTask then steps
     * toward the key's center. maxHeight is the lowest top margin the picture may take and is
     * computed in the pre-draw pass.
     */
    private int x,y, maxHeight;
    /**
     * spwidth is the inset of the frame around the picture and the base of the shake distance.
     * bottomBtnW is one key column, a sixth of the screen width, used to pick a key from x.
     */
    private int spwidth, bHeight, bottomBtnW;
    /**
     * Height the picture rises when the dialog opens. It also sets how far above maxHeight the key
     * row starts to react.
     */
    private int blueHeight;
    
    
    private Bitmap mBitmap = null; 
    /**
     * The bitmap on screen: a copy of the source view's drawing cache, or mBitmap itself.
     * onDestroyView recycles it.
     */
    private Bitmap mDragBitmap = null;
    private DaldatecMusicApplication mApp;
    
    private int mCurrentButtonIndex = INVALID_BUTTON_INDEX;
    private OnDragReturnListener onDragReturnListener = null;
    private boolean mIsScale = true;
    private int mScaleNumber = 2;
    /**
     * Read from the application in onCreateView. When it is null, initBottom closes the dialog.
     */
    private DaldatecDevice device;
    private String macAddress;
    
    /**
     * Key map of the current device, indexed like the buttons. It may be null or hold fewer than
     * six entries, and higher indexes are then handled as keys with no entry.
     */
    private List<DeviceKeyMap> keys;
    //The coordinates where the axis begins to touch touchMove ( x1, y1)
    private int mLastTouchX = 0;
    private int mLastTouchY = 0;
    
    // Initial touch coordinates
    private int mFirstTouchX = 0;
    private int mFirstTouchY = 0;
    
    
    /**
     * Size and window position of the source view, read at construction. initBitmap replaces the
     * size with a supplied bitmap's, and the pre-draw pass shifts the top once by topHeight.
     */
    private float mTouchViewWidth = 0;
    private float mTouchViewHeight = 0;
    private int mTouchViewLeft = 0;
    private int mTouchViewTop = 0;
    /**
     * Channel to bind, given by the tap-mode factory or by setChannel. touchUp shows a toast
     * instead of binding when it is null.
     */
    private Channel mChannel;
    /**
     * True only when built from a channel. It selects tap mode, where no picture, pre-draw pass or
     * touch listener is set up.
     */
    private boolean isNoImage;
    
    /**
     * Tap mode: the keys are clicked, and no source view or picture is involved.
     */
    private TouchToButtonView(Channel channel){
    	mChannel = channel;
    	isNoImage = true;
    }
    
    /**
     * Set the offset coordinates, mBitmap dragging dialog display offset position will be changed
     */
    private TouchToButtonView(int[] location, View touchView) {
        // The location is the raw first-touch point. It is kept in mFirstTouchX/Y so later moves
        // shift the picture by the finger's travel. The view must be laid out, because its size
        // and window position are read here.
        this.mTouchView = touchView;
        mLastTouchX = location[0];
        mLastTouchY = location[1];
        mFirstTouchX = mLastTouchX;
        mFirstTouchY = mLastTouchY;
        mTouchViewWidth = touchView.getWidth();
        mTouchViewHeight = touchView.getHeight();
        int []pos = new int[2];
        touchView.getLocationInWindow(pos);
        mTouchViewLeft= pos[0];
        mTouchViewTop = pos[1];
    }
    
    public static TouchToButtonView newInstance(int[] location, View touchView) {
        return new TouchToButtonView(location,touchView);
    }
    
    public static TouchToButtonView newInstance(Channel channel){
    	return new TouchToButtonView(channel);
    }
    
    /**
     * Keeps a copy of the caller's bitmap, so recycling in onDestroyView frees only the copy. Call
     * it before onCreateView to take effect. With null, the source view's snapshot is used.
     */
    public void setTouchBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            this.mBitmap = bitmap.copy(bitmap.getConfig(), false);
        } else {
            this.mBitmap = null;
        }
    }
    
    private DaldatecActivity mRootActivity;
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	// The host must be a DaldatecActivity. It is kept so that bind callbacks still have a context
    	// after the fragment is dismissed.
    	mRootActivity = (DaldatecActivity) activity;
        setCancelable(true);
        // Frameless dialog that the user can cancel. The window itself is sized later in
        // setDialogSize.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.itemdialog);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_dialog, null);
        mApp = (DaldatecMusicApplication) getActivity().getApplication(); 
        device = mApp.getCurrentDaldatecDevice();
        // In tap mode, a click on the root reaches onClick's default branch and closes the dialog.
        // The bottom bar's height is set here because the pre-draw pass that sets it in drag mode
        // is never registered. bottom_bg is null when initBottom returned early for a missing
        // device.
        if (isNoImage) {
        	view.setOnClickListener(this);
        	init(view);
        	initBottom(view);
        	if (bottom_bg != null) {
        		bottom_bg.getLayoutParams().height = selectedButtonHeight + tv_height;
        	}
        
        } else {
        	init(view);
            initBottom(view);
            // Runs after init and initBottom, because it sizes mDragImageView and the pre-draw
            // pass it registers uses the bottom views.
            initBitmap();
        }

        return view;
    }

    
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // Without a dialog the fragment acts as a plain view. setShowsDialog(false) must come
        // before super, so the base class does not try to put the view into a dialog.
        if(dialog==null){
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
        if(dialog!=null){
        	
        	// Only drag mode listens to the source view's touches.
        	if (!isNoImage) {
        		initTouchListener();
        	} 
            dialog.setCanceledOnTouchOutside(true);
            setDialogSize();
        }
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener from the source view first, so no late event reaches the released
        // views. When a bitmap was supplied, mDragBitmap is that same copy, and it is freed here.
        release();
        if(mDragBitmap!=null && !mDragBitmap.isRecycled()){
            mDragImageView = null;
           mDragBitmap.recycle();
           mDragBitmap = null;
        }
    }
    
    private void release(){
        if(mTouchView!=null){
            mTouchView.setOnTouchListener(null);
        }
    }
    
    public void setScaleToSmall(boolean isscale){
        mIsScale = isscale;
    }

    public void setScaleMinNumber(int number){
        if(number <= 0){
            throw new IllegalArgumentException();
        }
        mScaleNumber = number;
    }
    
    //设置对话框大小
    private void setDialogSize(){
        // Makes the dialog window fill the screen, anchored to the top, so the picture can be
        // placed anywhere by its margins.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wl= window.getAttributes();
        DisplayMetrics dm = new DisplayMetrics(); 
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        wl.gravity = Gravity.TOP;  
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
    }

    private void init(View root) {
        // Picture view, its highlight frame and the layout that moves both. Both modes need these
        // before initBottom and initBitmap.
        mDragImageView = (ImageView) root.findViewById(R.id.iv_pic);
        picBg = (ImageView) root.findViewById(R.id.iv_pic_bg);
        bg = root.findViewById(R.id.rl_pic);
    }


    private void initBitmap() {
    	Bitmap bitmap;
        // With no supplied bitmap, the source view is drawn into its cache and copied, because the
        // cache is destroyed right after. The size stays the source view's.
        if (mBitmap == null) {
        	mTouchView.setDrawingCacheEnabled(true);
        	bitmap = mTouchView.getDrawingCache();
        	mDragBitmap = bitmap.copy(bitmap.getConfig(), false);
        	mTouchView.destroyDrawingCache();
        } else {
        	// A supplied bitmap is used directly, and its own width and height size the picture.
        	bitmap = mBitmap;
        	mDragBitmap = bitmap;
        	mTouchViewWidth = mDragBitmap.getWidth();
     		mTouchViewHeight = mDragBitmap.getHeight();
        }

		ViewGroup.LayoutParams para;

        // The picture and its highlight frame get the same size, so the frame lines up with the
        // picture when shown.
        para = mDragImageView.getLayoutParams();
        para.width = (int) mTouchViewWidth;
        para.height = (int) mTouchViewHeight;
        mDragImageView.setLayoutParams(para);
        picBg.getLayoutParams().width = para.width;
        picBg.getLayoutParams().height = para.height;
        
        ViewTreeObserver vto = mDragImageView.getViewTreeObserver(); 
        // Placement waits for the pre-draw pass, when the bottom labels have real window positions
        // for maxHeight.
        vto.addOnPreDrawListener(mPreDrawListener);

        Log.d(getTag(), "DragBitmap:" + mDragBitmap + " Height:" + mDragBitmap.getHeight() + " Width:" + mDragBitmap.getWidth());
    }

    private void initBottom(View root) {
    	// With no device there is nothing to bind to. The dialog closes, and the key arrays stay
    	// null.
    	if (device != null) {
    		keys = device.mKeyMap;
        } else {
        	Toast.makeText(getActivity(), getActivity().getString(R.string.error_no_slelect_device), Toast.LENGTH_SHORT).show();
            dismiss();
            return;
        }

        TextView deviceName = (TextView) root.findViewById(R.id.device_name);
        StringBuilder sb = new StringBuilder();
        sb.append(getResources().getString(R.string.add_music_to_radio)).append(" ").append(device.getDeviceName()).append(" ").append(getResources().getString(R.string.key));
        deviceName.setText(sb.toString());
        
        // Button widths are a sixth of the screen. For example, with screenWidth 1080,
        // selectedButtonWidth is 180 and selectedButtonHeight is 180*114/100 = 205. Multiplying
        // first keeps the integer division exact enough.
        buttonSize = (DaldatecMusicApplication.screenWidth - (int)getResources().getDimension(R.dimen.touch_view_spcount))/6;
        selectedButtonWidth = DaldatecMusicApplication.screenWidth/6;
        selectedButtonHeight = selectedButtonWidth*114/100;
        tv_height = (int)getResources().getDimension(R.dimen.touch_tv_height);
        spwidth = (int)getResources().getDimension(R.dimen.touch_view_sp);
        bHeight = (int)getResources().getDimension(R.dimen.touch_blue_sp);
        // Column width for picking a key from the finger's x in isTouchInView.
        bottomBtnW = DaldatecMusicApplication.screenWidth/6;
        blueHeight = (int)getResources().getDimension(R.dimen.blueheight);
        
        bottom_bg = root.findViewById(R.id.ll_bottom);
        animViews = new View[]{root.findViewById(R.id.rl_anim1), root.findViewById(R.id.rl_anim2), 
            	root.findViewById(R.id.rl_anim3), root.findViewById(R.id.rl_anim4), 
            	root.findViewById(R.id.rl_anim5), root.findViewById(R.id.rl_anim6)};
        
        for (int i = 0; i < animViews.length; i++) {
			animViews[i].setOnClickListener(this);
		}
		
        ivBottoms = new View[]{root.findViewById(R.id.iv_bottom1), root.findViewById(R.id.iv_bottom2), root.findViewById(R.id.iv_bottom3),
        		root.findViewById(R.id.iv_bottom4), root.findViewById(R.id.iv_bottom5), root.findViewById(R.id.iv_bottom6)};
        
        ImageView iv_1 = (ImageView) root.findViewById(R.id.div_1);
        ImageView iv_2 = (ImageView) root.findViewById(R.id.div_2);
        ImageView iv_3 = (ImageView) root.findViewById(R.id.div_3);
        ImageView iv_4 = (ImageView) root.findViewById(R.id.div_4);
        ImageView iv_5 = (ImageView) root.findViewById(R.id.div_5);
        ImageView iv_6 = (ImageView) root.findViewById(R.id.div_6);

        TextView tv_1 = (TextView) root.findViewById(R.id.dtv_1);
        TextView tv_2 = (TextView) root.findViewById(R.id.dtv_2);
        TextView tv_3 = (TextView) root.findViewById(R.id.dtv_3);
        TextView tv_4 = (TextView) root.findViewById(R.id.dtv_4);
        TextView tv_5 = (TextView) root.findViewById(R.id.dtv_5);
        TextView tv_6 = (TextView) root.findViewById(R.id.dtv_6);

        mBottomBtns = new ImageView[]{iv_1, iv_2, iv_3, iv_4, iv_5, iv_6};
        mBottomTvs = new TextView[]{tv_1, tv_2, tv_3, tv_4, tv_5, tv_6};

        // A null key map counts as zero entries, so all six labels fall to the loop below.
        int size = 0;
        if (keys != null) {
        	size = keys.size();
		}
        
        // A label shows only the first comma-separated part of the tag name; for example,
        // "Jazz,Blues" shows "Jazz". An empty name shows R.string.no.
        for (int i = 0; i < size; i ++) {
        	   String name = keys.get(i).mDeviceTagName;
        	if (TextUtils.isEmpty(name)) {
        		mBottomTvs[i].setText(R.string.no);
        		
			} else {
				mBottomTvs[i].setText(name.split(",")[0]);
			}
        }

        // Labels with no key entry get R.string.unknown. For example, with 4 entries, labels 5 and
        // 4 are set and 0 to 3 are untouched.
        for (int i = 5; i >= size; i--) {
        	mBottomTvs[i].setText(R.string.unknown);
		}

        for (int i = 0; i < 6; i++) {
            DaldatecAppUtil.setView(mBottomBtns[i], buttonSize);
        }
    }

    /**
     * Highlights a key and clears the previous one. Passing the current index does nothing;
     * passing INVALID_BUTTON_INDEX only clears.
     */
    private void selectButton(int index) {
        if (mCurrentButtonIndex != index) {
            resetButton();
            if (index != INVALID_BUTTON_INDEX) {
            	 bg.setBackgroundResource(R.color.lightblue);
             	DaldatecAppUtil.setView(mBottomBtns[index], selectedButtonWidth, selectedButtonHeight);
             	mBottomBtns[index].setBackgroundResource(selectedButtonIds[index]);
                ivBottoms[index].setVisibility(View.VISIBLE);
            	picBg.setVisibility(View.VISIBLE);
                mCurrentButtonIndex = index;
            }
        }
    }

	/**
	 * Undoes selectButton: normal size and drawable, hidden marker and frame, no background. It
	 * does nothing when no key is highlighted.
	 */
	private void resetButton() {
    	Log.i("MY", "MY--clear");
        if (mCurrentButtonIndex != INVALID_BUTTON_INDEX) {
        	DaldatecAppUtil.setView(mBottomBtns[mCurrentButtonIndex], buttonSize);
        	mBottomBtns[mCurrentButtonIndex].setBackgroundResource(normalButtonIds[mCurrentButtonIndex]);
            ivBottoms[mCurrentButtonIndex].setVisibility(View.GONE);
            picBg.setVisibility(View.GONE);
            bg.setBackgroundResource(0);
            mCurrentButtonIndex = INVALID_BUTTON_INDEX;
        }
    }

    public void setOnDragReturnListener(OnDragReturnListener listener) {
        onDragReturnListener = listener;
    }

    
    
    private ViewTreeObserver.OnPreDrawListener mPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
    	      
		// Makes the body run once. The listener stays registered and returns true, so drawing
		// always goes on.
		private boolean hasMeasured = false;
		@Override
		public boolean onPreDraw() {
			if(!hasMeasured && mDragImageView != null) {
				// Where the first touch fell inside the source view, as fractions used as the
				// shrink pivot. For example, a touch at x 150 on a view with left 100 and width
				// 200 gives 0.25.
				float proX = (float)(mFirstTouchX - mTouchViewLeft) / mTouchViewWidth;
				float proY = (float)(mFirstTouchY - mTouchViewTop) / mTouchViewHeight;
				// Moves the top into this dialog's coordinates by removing
				// DaldatecMusicApplication.topHeight.
				mTouchViewTop -= DaldatecMusicApplication.topHeight;
				mDragImageView.setImageBitmap(mDragBitmap);
				bottom_bg.getLayoutParams().height = selectedButtonHeight + tv_height;
				RelativeLayout.LayoutParams bgLp = (RelativeLayout.LayoutParams)bg.getLayoutParams();
				// Places the frame spwidth up and left of the source view's position, so the
				// picture inside it covers the source view.
				bgLp.setMargins(mTouchViewLeft - spwidth, mTouchViewTop - spwidth,0, 0);
				bg.requestLayout();
						 
				// Lifts the frame by blueHeight and shifts it left by spwidth over 200 ms, and
				// keeps it there afterwards.
				Animation translateIn = new TranslateAnimation(Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, -spwidth,
		        Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, -blueHeight);
		        translateIn.setDuration(200);
		        translateIn.setFillAfter(true);	   
		        bg.startAnimation(translateIn);
             
				hasMeasured = true;
				
                // Lowest top margin: the first label's window y, less the enlarged key height and
                // the picture height, plus two blueHeight and minus bHeight.
                int[] tlocation = new int[2];
                mBottomTvs[0].getLocationInWindow( tlocation );
                maxHeight = tlocation[1] - selectedButtonHeight - (int)mTouchViewHeight + blueHeight - bHeight + blueHeight;
                
                // Shrinks the frame to nothing around the first-touch point. It is started later
                // by channelInTo.
                scaleAnimation = new ScaleAnimation(1,0,1,0,Animation.RELATIVE_TO_SELF,proX,
    					Animation.RELATIVE_TO_SELF,proY);
                scaleAnimation.setDuration(800);
                scaleAnimation.setFillAfter(true); //动画结束后停在动画执行后的状态，false:图片会恢复到没执行动画的状态
                scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation arg0) {
					}
					
					@Override
					public void onAnimationRepeat(Animation arg0) {
					}
					@Override
					public void onAnimationEnd(Animation arg0) {
						// If the fragment was detached while shrinking, neither the shake nor the
						// bind is run.
						if (TouchToButtonView.this == null || TouchToButtonView.this.isDetached()) {
							return;
						}
						// Shakes from -(spwidth+2) to spwidth+2 over 500 ms, repeated twice in
						// reverse. That is three passes, about 1500 ms, before the dialog closes.
						shakeAnimation = new TranslateAnimation(-spwidth - 2, spwidth + 2, 0, 0);
						shakeAnimation.setDuration(500);
						shakeAnimation.setRepeatCount(2);
						shakeAnimation.setRepeatMode(TranslateAnimation.REVERSE);

	                    shakeAnimation.setAnimationListener(new Animation.AnimationListener(){

	                        @Override
	                        public void onAnimationEnd(Animation arg0) {
	                            if (TouchToButtonView.this != null && TouchToButtonView.this.isAdded()){
	                            	dismiss();
	                            }                        
	                        }

	                        @Override
	                        public void onAnimationRepeat(Animation arg0) {
	                            
	                        }

	                        @Override
	                        public void onAnimationStart(Animation arg0) {
	                            
	                        }

	                    });
						
						// mCurrentButtonIndex must still hold the chosen key here: it picks the
						// view to shake and is the key index sent in the bind request.
						animViews[mCurrentButtonIndex].startAnimation(shakeAnimation);
                        
                        toBindMusicList();
					}
				});
                            
			}
			return true;
		}
    };
    
    private void initTouchListener() {
    	// Stops the parent from taking the gesture, so moves keep reaching the source view.
    	// touchUp gives it back.
    	mTouchView.getParent().requestDisallowInterceptTouchEvent(true);
    	mTouchView.setOnTouchListener(new View.OnTouchListener() {
        	@Override
        	public boolean onTouch(View v, MotionEvent event) {
        		int action = event.getAction();
        		// Masking drops the pointer index, so multi-touch down and up codes fall to the
        		// default case.
        		switch( action & MotionEvent.ACTION_MASK ) {
                 
                case MotionEvent.ACTION_DOWN:
                    touchDown(event);
                    break;
                 
                case MotionEvent.ACTION_MOVE:
                    // After onDestroyView the picture view is null, so moves are refused.
                    if(mDragImageView==null){
                        return false;
                    }
                    touchMove(event);
                    break;
                 
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                	touchUp(event);
                    break;
                }
            return true;
        	}
    	});
    }
    
    
    /**
     * Records the down point in mLastTouchX/Y. Moves compute their offsets from mFirstTouchX/Y
     * instead.
     */
    private void touchDown(MotionEvent event) {
    	mLastTouchX = (int)event.getRawX();
    	mLastTouchY = (int)event.getRawY();
    }

    /**
     * The local variables hide the fields, so mLastTouchX/Y keep the down point. The fields x and
     * y get the raw point that HideHeaderTask later starts from.
     */
    public void touchMove(MotionEvent event) {
    	int mLastTouchX = (int)event.getRawX();
		int mLastTouchY = (int)event.getRawY();
		x = mLastTouchX;
		y= mLastTouchY;
    	moveDraggedView(mLastTouchX, mLastTouchY);
    }
    
    private void manageButtonView(MotionEvent event,int top) {
        int index = -1;
        View view;
        for (int i = 0; i < mBottomBtns.length; i++) {
        	view = mBottomBtns[i];
            if (isTouchInView(view, top, event)) {
            	index = i;
            	break;
            }
        }
        selectButton(index);
    }

    
    /**
     * Picks a key only when the picture's top is within blueHeight of maxHeight, using the
     * finger's raw x. For example, with maxHeight 1500 and blueHeight 60, the row reacts above top
     * 1440; with bottomBtnW 180, x 400 gives index 2. Outside that zone, -1 clears the highlight.
     */
    private void isTouchInView(int x, int y) {
    	int bIndex = -1;
    	if (y > maxHeight - blueHeight) {
    		if (x < bottomBtnW) {
    			bIndex = 0;
			} else if (x < bottomBtnW * 2){
				bIndex = 1;
			} else if (x < bottomBtnW * 3) {
				bIndex = 2;
			} else if (x < bottomBtnW * 4) {
				bIndex = 3;
			} else if (x < bottomBtnW * 5) {
				bIndex = 4;
			} else {
				bIndex = 5;
			}
		}
        selectButton(bIndex);
    }
    /*
     * Determine whether the touched View is included in a Button
     */
    private boolean isTouchInView(View v, int y, MotionEvent ev) {
        boolean isInTouch = false;
        if (null != v) {
            float rawx = ev.getRawX();
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            Rect touchRect = new Rect(location[0],
                    location[1],
                    location[0] + v.getWidth(),
                    v.getHeight() + 5000);
            if (touchRect.contains((int)rawx, y)) {
                isInTouch = true;
            }
        }
        return isInTouch;
    }
    
    /**
     * Same offset math as moveDraggedView, but without clamping or key selection, so the highlight
     * stays on the chosen key during the glide.
     */
    private void autoMoveDraggedView(int x, int y) {
        /*
         * Calculate the coordinates of the dialog box position
         */
        final int top = y - mFirstTouchY + mTouchViewTop;
        final int left = x - mFirstTouchX + mTouchViewLeft;

		RelativeLayout.LayoutParams bgLp = (RelativeLayout.LayoutParams)bg.getLayoutParams();
		bgLp.setMargins(left, top, bgLp.width - ((int)mTouchViewWidth + left), bgLp.width - ((int)mTouchViewWidth + top));
		bg.requestLayout();
    }
    /*
     * Move ImageView dialog
     */
    private void moveDraggedView(int x, int y) {

        /*
         * Calculate the coordinates of the dialog box position
         */
        int top = y - mFirstTouchY + mTouchViewTop;
        int left = x - mFirstTouchX + mTouchViewLeft;

        // Keeps the picture from sinking past the key row.
        if (top >= maxHeight) {
        	top = maxHeight;
        }

         // Selection uses the clamped top, so a picture held at maxHeight still highlights the
         // column under the finger.
         isTouchInView(x, top);

		RelativeLayout.LayoutParams bgLp = (RelativeLayout.LayoutParams)bg.getLayoutParams();
		bgLp.setMargins(left, top, bgLp.width - ((int)mTouchViewWidth + left), bgLp.width - ((int)mTouchViewWidth + top));
		bg.requestLayout();
    }
    
    private void manageButtonView(MotionEvent event) {
        int index = -1;
        View view;
        for (int i = 0; i < mBottomBtns.length; i++) {
        	view = mBottomBtns[i];
            if (isTouchInView(view, event)) {
            	index = i;
            	break;
            }
        }
        selectButton(index);
    }
    
    
    /**
     * Reached for both up and cancel. Note that the index is reported to the listener even when it
     * is -1.
     */
    public void touchUp(MotionEvent event) {
        mTouchView.getParent().requestDisallowInterceptTouchEvent(false);
        if(onDragReturnListener!=null){
            onDragReturnListener.onButtonIndex(mCurrentButtonIndex);
        }
        // Binding runs only when a listener is set and a key is highlighted. Otherwise the dialog
        // just closes.
        if (onDragReturnListener != null && mCurrentButtonIndex != INVALID_BUTTON_INDEX) {
        	final DaldatecActivity activity = (DaldatecActivity) getActivity();
            if (activity != null) {
                // A user id of zero or less means no login, so the login screen opens instead of
                // binding.
                if (activity.getLoginUserId() <= 0) {
                    activity.showLoginActivity();
                    dismiss();
                	
                } else {
                	if (mChannel == null) {
                		Toast.makeText(activity , R.string.channelunknown, Toast.LENGTH_SHORT).show();
                		dismiss();
					} else {
						// A channel already on the key, matched by mListId, is not bound again.
						if (mCurrentButtonIndex < keys.size()) {
		                	DeviceKeyMap key = keys.get(mCurrentButtonIndex);
		            		boolean exists = false;
		            		for(Channel chennel : key.mKeyMusicLists){
		            			if(chennel.mListId == mChannel.mListId){
		            				exists = true;
		            				break;
		            			}
		            		}
		            		if(exists){
		            			Toast.makeText(activity, R.string.channelexists, Toast.LENGTH_SHORT).show();
		            			dismiss();
		            		}else{
		            			channelInTo();
		            		}
		            			
						} else {
							// A key beyond the key map has no list to check, so it is bound
							// directly.
							channelInTo();
						}
					}
                }
            }
        } else {
        	
            dismiss();
            mCurrentButtonIndex = INVALID_BUTTON_INDEX;
        }
    }
    
    
    private void showDialog(int resource) {
    	final CommonDialog dialog = CommonDialog.newInstance(getActivity(), getString(resource), getString(R.string.btn_cancel), getString(R.string.btn_confirm));
    	dialog.isShowIcon(false);
    	dialog.setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {
			
			@Override
			public void onRightBtnClick(Dialog dia) {
				dia.dismiss();
				channelInTo();
			}
			
			@Override
			public void onLeftBtnClick(Dialog dia) {
				dia.dismiss();
				dismiss();
			}
		});
    	dialog.show();
	}
    
    /*显示到按键位置*/
    private void channelInTo() {
    	// Target of the glide: the center of the chosen key on screen. The glide and the shrink
    	// start together.
    	int[] divlocation = new int[2];
        mBottomBtns[mCurrentButtonIndex].getLocationOnScreen(divlocation);
        divlocation[0] += mBottomBtns[mCurrentButtonIndex].getWidth()/2;
        divlocation[1] += mBottomBtns[mCurrentButtonIndex].getHeight()/2;
		
        new HideHeaderTask().execute(divlocation[0], divlocation[1]);
        if (bg != null && scaleAnimation != null) {
        	bg.startAnimation(scaleAnimation);
		}
    }

    private void toBindMusicList() {
    	
        // Called when the shrink ends (drag mode) or on a tap (tap mode). It needs device,
        // mChannel and a chosen index.
        KeyBindAction.KeyBindInformation bind = KeyBindAction.createKeyBindInfor();
        macAddress = device.getDeviceMac();
        bind.macaddress = macAddress;
        bind.listid = mChannel.mListId;
        bind.listsrc = mChannel.mListSrc;
        // Button indexes count from 0, but the request counts keys from 1, so button 0 is sent as
        // key 1.
        bind.keyindex = mCurrentButtonIndex + 1;
        // The MAC is also the token, so success can read it back without touching fragment state.
        bind.mToken = macAddress;

        BindManager manager = BindManager.getInstance(getActivity());
        manager.keyBind(new KeyBindAction(bind){

            @Override
            public void failure(Object token, int errcode, String msg) {
                Toast.makeText(mRootActivity, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(Object token, DeviceKeyMap obj) {
                if (obj.getErrorCode() == 0) {
                	String mac = (String) token;
                    
                	// When the key's local list already holds six channels, the success toast says
                	// the key is full instead of showing the server's text.
                	if (keys != null && mCurrentButtonIndex < keys.size() && keys.get(mCurrentButtonIndex) != null && keys.get(mCurrentButtonIndex).mKeyMusicLists.size() == 6) {
                		Toast.makeText(mRootActivity,mRootActivity.getString(R.string.full), Toast.LENGTH_SHORT).show();
                	} else {
                		Toast.makeText(mRootActivity, obj.getErrorDescription(), Toast.LENGTH_SHORT).show();
                	}
                 
					// Writes the returned key map to the local store. When that finishes, the host
					// is told which key changed.
					DaldatecDeviceKeyManager.getInstance(mRootActivity)
							.updateDaldatecDeviceKeyMapAsync(mac,
									obj,
									new TouchOnDatabaseOperate(mac, obj.mKeyindex));
                   
                }else{
                	Toast.makeText(mRootActivity, obj.getErrorDescription(), Toast.LENGTH_SHORT).show();
                
                }
            }
        });
        
       
    }

    @Override
    public void dismiss() {
    	// Removes the source view's touch listener on every dismiss, including those from
    	// animation and bind paths.
    	super.dismiss();
        release();
    }
    /*
     * Determine whether the touched View is included in a Button
     */
    private boolean isTouchInView(View v, MotionEvent ev) {
        boolean isInTouch = false;
        if (null != v) {
            float rawx = ev.getRawX();
            float rawy = ev.getRawY();
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            Rect touchRect = new Rect(location[0],
                    location[1],
                    location[0] + v.getWidth(),
                    location[1] + v.getHeight());
            if (touchRect.contains((int)rawx, (int)rawy)) {
                isInTouch = true;
            }
        }
        return isInTouch;
    }

	/**
	 * Moves the picture toward a key's center off the UI thread, one step every 10 ms, starting
	 * from the last finger point in x and y.
	 */
	class HideHeaderTask extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
				int paramsx = params[0];
				int paramsy = params[1];
				// Each step lowers y by 10 and moves x by 1 toward the target, until y reaches the
				// target. For example, from y 1200 to 1700 takes 50 steps, about 500 ms, and x
				// moves at most 50 pixels.
				while (y < paramsy) {
					if(x != paramsx){
                        if (x < paramsx){
							x++;
						} else {
							x--;
						}
					}
					y+=10;
					sleep(10);
					publishProgress(x, y);
				}
			return y;
		}

		@Override
		protected void onProgressUpdate(Integer... topMargin) {
			// Runs on the UI thread, which is why the layout change is made here and not in
			// doInBackground.
			autoMoveDraggedView(topMargin[0], topMargin[1]);
		}
		@Override
		protected void onPostExecute(Integer topMargin) {
			// Places the picture at the final x and y once the loop ends.
			autoMoveDraggedView(x, y);
		}

		private void sleep(int time) {
			try {
				Thread.sleep(time);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Drag mode has no channel from its factory, so it must be given one here before release.
	 */
	public void setChannel(Channel channel) {
		this.mChannel = channel;
	}
	
	/**
	 * Told the key index on release, or -1 when no key was chosen.
	 */
	public interface OnDragReturnListener{
        public void onButtonIndex(int index);
    }

	/**
	 * Tap mode: rl_anim1 to rl_anim6 choose keys 0 to 5. Any other view, such as the root, only
	 * closes the dialog.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_anim1:
			mCurrentButtonIndex = 0;
			break;
		case R.id.rl_anim2:
			mCurrentButtonIndex = 1;
			break;
		case R.id.rl_anim3:
			mCurrentButtonIndex = 2;
			break;
		case R.id.rl_anim4:
			mCurrentButtonIndex = 3;
			break;
		case R.id.rl_anim5:
			mCurrentButtonIndex = 4;
			break;
		case R.id.rl_anim6:
			mCurrentButtonIndex = 5;
			break;
		default:
			dismiss();
			return;
		}
		// As in touchUp, a tapped button with no key entry goes straight to binding.
		DeviceKeyMap key = (keys != null && mCurrentButtonIndex < keys.size()) ? keys.get(mCurrentButtonIndex) : null;
		boolean exists = false;
		if (key != null) {
			for(Channel chennel : key.mKeyMusicLists){
				if(chennel.mListId == mChannel.mListId){
					exists = true;
					break;
				}
			}
		}
		if(exists){
			Toast.makeText(getActivity(), R.string.channelexists, Toast.LENGTH_SHORT).show();
			dismiss();
		}else{
			// The request is sent and the dialog closes at once. The reply is handled through
			// mRootActivity.
			toBindMusicList();
			dismiss();
		}
	}
	
	
    /**
     * Notifies the host about a key change once the local key-map update has finished.
     */
    private class TouchOnDatabaseOperate implements DataBaseManager.OnDatabaseOperate {

        private String mMac;
        private int mKeyIndex;

        public TouchOnDatabaseOperate(String mac, int index) {
            mMac = mac;
            mKeyIndex = index;
        }

        @Override
        public void onComplete() {
           // Reports the MAC and the key index that the server returned.
           mRootActivity.onKeyChange(mMac, mKeyIndex);
        }
    }
}
