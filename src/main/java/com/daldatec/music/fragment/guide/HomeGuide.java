/*
 * Draws a two-step overlay that highlights a spot on the home screen. A captured bitmap is placed
 * in a circle at one window position and a ring background at another, and a caption names the
 * device. The caller passes positions in window coordinates, and the overlay turns them into
 * margins inside its own RelativeLayout. Tapping either button, or pressing back, first swaps the
 * top panel for the bottom panel, and only a second press reaches the base class's back handling.
 */
package com.daldatec.music.fragment.guide;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.fragment.base.DaldatecFragment;

public class HomeGuide extends DaldatecFragment{

    private RelativeLayout mMainView;
    private ImageView image;
    private int mBitmapWidth;
    private int mBitmapHeight;
    private Bitmap mBitmap;
    private int[] mLocation;
    private int[] mLocation2;
    private int mBgWidth;
    private View rl_top;
    private View rl_bottom;

    private boolean isHide;
    private View circle_bg;
    private TextView tv_deviceinfo;
    private String deviceName;
    private String startStr;
    private int white;
    
    /**
     * location places the circle image and location2 places the ring background, each as an {x, y}
     * pair; BgWidth sets the ring's side before padding is added.
     */
    public HomeGuide(int BitmapWidth,int BitmapHeight,int[] location,int[] location2,int BgWidth,Bitmap Bitmap, String deviceName) {
        super();
        this.mBitmapWidth = BitmapWidth;
        this.mBgWidth = BgWidth;
        this.mBitmapHeight = BitmapHeight;
        this.mBitmap = Bitmap;
        this.mLocation = location;
        this.mLocation2 = location2;
        this.deviceName = deviceName;
    }

    /**
     * Used by the system when it re-creates the fragment; the overlay then has no positions and
     * removes itself.
     */
    public HomeGuide() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mMainView = (RelativeLayout) inflater.inflate(R.layout.guide_layout, null);
        return mMainView;
    }

    @Override
    public void onDestroyView() {
      
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without positions, initGuide would throw on mLocation[1], so the fragment removes itself
        // instead.
        if (mLocation == null) {
            getFragmentManager().beginTransaction().remove(this).commit();
            return;
        }
        initGuide();
    }

    private void initGuide() {
        white = getResources().getColor(R.color.white);
        startStr = getString(R.string.str_app_title_connect_device);
        View homeGuideView = View.inflate(mActivity, R.layout.home_update_guide, null) ;
        
        tv_deviceinfo = (TextView) homeGuideView.findViewById(R.id.tv_deviceinfo);
        // Runs after white, startStr and tv_deviceinfo are set, because upGuideDeviceName reads
        // all three.
        upGuideDeviceName(deviceName);
        mMainView.addView(homeGuideView);
        
        int padding = (int) getResources().getDimension(R.dimen.more_sp);
        rl_top = homeGuideView.findViewById(R.id.rl_top);
        rl_bottom = homeGuideView.findViewById(R.id.rl_bottom);
        
        circle_bg = homeGuideView.findViewById(R.id.circle_bg);
        
        
        image = (ImageView) homeGuideView.findViewById(R.id.circle);   
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageBitmap(mBitmap);      
        int statusBarHeight = 0;
        // Below KitKat, the top of the visible display frame is subtracted from the window y
        // positions; from KitKat on it stays 0. E.g. y 300 with a 50-pixel frame top gives a top
        // margin of 250.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Rect frame = new Rect();
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            statusBarHeight = frame.top;
        } 
        RelativeLayout.LayoutParams params =  (RelativeLayout.LayoutParams) image.getLayoutParams();
        params.topMargin = mLocation[1] - statusBarHeight;
        params.leftMargin = mLocation[0];
        
        RelativeLayout.LayoutParams params_bg = (RelativeLayout.LayoutParams) circle_bg.getLayoutParams();
        // The ring grows by padding and shifts up and left by half of it, so it stays centred on
        // location2; e.g. BgWidth 120 and padding 20 give a 140 square moved 10 pixels each way.
        params_bg.width = mBgWidth + padding;
        params_bg.height = mBgWidth + padding;
        params_bg.topMargin = mLocation2[1] - padding/2 - statusBarHeight;
        params_bg.leftMargin = mLocation2[0] - padding/2;
        
        // Both buttons share the back path, so a first tap moves on to the bottom panel instead of
        // closing the overlay.
        homeGuideView.findViewById(R.id.ikown).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                onBackPressed() ;
                
            }
        });
        
        homeGuideView.findViewById(R.id.ikown_2).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                onBackPressed() ;

            }
        });
     
    }
    
    /**
     * Public so the caption can be refreshed later; it does nothing until initGuide has found
     * tv_deviceinfo.
     */
    public void upGuideDeviceName(String deviceName){
        if(isActivite()){
            if(tv_deviceinfo != null){
                tv_deviceinfo.setTextColor(white);
                String startStr = this.startStr;
                tv_deviceinfo.setText(startStr+deviceName);
            }
        }
    }
    
    @Override
    public boolean onBackPressed() {      
        // isHide makes the first call consume the event by switching panels; every later call goes
        // to the base class.
        if(!isHide){
            isHide = true;
            rl_top.setVisibility(View.GONE);
            rl_bottom.setVisibility(View.VISIBLE);
            return true;
        }
        return super.onBackPressed() ;
    }

}
