/*
 * An ImageView that can spin itself without end around its centre, which is started and stopped by
 * the caller; the public isStart flag tracks whether startAnim or stopAnim was called last.
 */
package com.daldatec.music.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class MyAnimImageView extends ImageView{
	public boolean isStart;
    public MyAnimImageView(Context context)
    {
        super(context);
    }
    public MyAnimImageView(Context context, AttributeSet attr)
    {
        super(context, attr);
    }
    public MyAnimImageView(Context context, AttributeSet attr, int defStyle)
    {
        super(context, attr, defStyle);
    }
     
    public void startAnim()
    {
    	// A full 0 to 360 degree turn about the view's centre that takes 7000 ms, repeats forever
    	// (a repeat count of -1) and runs at a constant speed because of the linear interpolator.
    	isStart = true;
        //设置旋转动画
        RotateAnimation rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotate.setDuration(7000);//设置动画持续周期
        rotate.setRepeatCount(-1);//设置重复次数
        rotate.setInterpolator(new LinearInterpolator());//匀速
        startAnimation(rotate);//开始动画
    }
     
    public void stopAnim()
    {
    	isStart = false;
        // Clearing the animation drops the rotation, so the image goes back to its unrotated
        // position.
        clearAnimation();
        
    }
}
