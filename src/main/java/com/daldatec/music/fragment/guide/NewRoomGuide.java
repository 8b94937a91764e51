/*
 * Shows a single guide image pinned near the top-right corner of a full overlay, offset by the
 * right and top margins given to the constructor. Tapping anywhere on the overlay goes through
 * onBackPressed.
 */
package com.daldatec.music.fragment.guide;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daldatec.music.R;
import com.daldatec.music.fragment.base.DaldatecFragment;

public class NewRoomGuide extends DaldatecFragment{

    private RelativeLayout mMainView;
    private int mRight;
    private int mTop;

    /**
     * right and top are pixel margins measured from the overlay's right and top edges.
     */
    public NewRoomGuide(int right, int top) {
        this.mRight = right;
        this.mTop = top;
    }

    /**
     * Used by the system when it re-creates the fragment; the margins are then 0.
     */
    public NewRoomGuide() {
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
        initGuide();
    }

    private void initGuide() {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        int largePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        ImageView image = new ImageView(getActivity());   
        image.setBackgroundResource(R.drawable.new_room_guide_view);
        RelativeLayout.LayoutParams params =  new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both margins count from the parent's top-right corner because of the two alignment rules
        // below; e.g. right 40 and top 120 put the image's top-right corner 40 pixels in and 120
        // down.
        params.topMargin = mTop;
        params.rightMargin = mRight;
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT) ;
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mMainView.addView(image, params);
        // The listener sits on the whole overlay, not on the image, so a tap anywhere leaves the
        // guide.
        mMainView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed() ;
			}
		});
    }
}
