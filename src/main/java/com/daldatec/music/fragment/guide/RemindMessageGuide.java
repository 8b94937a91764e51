/*
 * Highlights a captured bitmap at a given window position by redrawing it inside a framed
 * ImageView on an overlay, with a text image placed above it and to its right. The caller passes
 * the position in window coordinates, and it becomes margins in the overlay's RelativeLayout. A
 * tap anywhere on the overlay goes through onBackPressed.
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

import com.daldatec.music.R;
import com.daldatec.music.fragment.base.DaldatecFragment;

public class RemindMessageGuide extends DaldatecFragment{

    private RelativeLayout mMainView;
    private int mBitmapWidth;
    private int mBitmapHeight;
    private Bitmap mBitmap;
    private int[] mLocation;

    public RemindMessageGuide(int BitmapWidth,int BitmapHeight,int[] location,Bitmap Bitmap) {
        this.mBitmapWidth = BitmapWidth;
        this.mBitmapHeight = BitmapHeight;
        this.mBitmap = Bitmap;
        this.mLocation = location;
    }

    /**
     * Used by the system when it re-creates the fragment; the overlay then has no position and
     * removes itself.
     */
    public RemindMessageGuide() {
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
        if (mLocation == null) {
            getFragmentManager().beginTransaction().remove(this).commit();
            return;
        }
        initGuide();
    }

    private void initGuide() {
        int statusBarHeight = 0;
        // Below KitKat, the visible frame's top is subtracted from the window y; from KitKat on it
        // stays 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Rect frame = new Rect();
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            statusBarHeight = frame.top;
        }
        // A raw pixel value, not converted from dp, used on all four sides of the frame.
        int padding = 15;
        ImageView image = new ImageView(getActivity());   
        image.setBackgroundResource(R.drawable.remind_message_guide_bg);
        image.setPadding(padding, padding, padding, padding);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setImageBitmap(mBitmap);
        image.setId(1);
        // The frame is padding larger on every side and shifted back by padding, so the bitmap
        // lands on its original spot; e.g. a 200x80 bitmap at (40, 500) gives a 230x110 frame at
        // left 25, top 485.
        RelativeLayout.LayoutParams params =  new RelativeLayout.LayoutParams(mBitmapWidth + 2 * padding, mBitmapHeight + 2 * padding);
        params.topMargin = mLocation[1] - padding - statusBarHeight;
        params.leftMargin = mLocation[0] - padding;
        mMainView.addView(image, params);
        
        ImageView textimage = new ImageView(getActivity());   
        textimage.setBackgroundResource(R.drawable.remind_message_guide_text);
        RelativeLayout.LayoutParams textparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Doubles the frame's left margin and sits 150 pixels above the frame; with the numbers
        // above this gives left 50 and top 335.
        textparams.leftMargin = (mLocation[0]-padding)*2;
        textparams.topMargin = params.topMargin - 150;
        mMainView.addView(textimage, textparams);
        
        mMainView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed() ;
            }
        });
    }


}
