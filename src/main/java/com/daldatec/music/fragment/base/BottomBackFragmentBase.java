/*
 * Base fragment that wraps a subclass's content view in a shared frame holding a title bar, a
 * progress view and a content container. The two-argument onCreateView builds the frame and looks
 * up its parts. It then calls the one-argument onCreateView and fills the container with the
 * result. Subclasses switch between progress and content with showContainer, showLoading and
 * hideLoading, and the left title button closes the fragment through onBackPressed.
 */
package com.daldatec.music.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.daldatec.music.R;

/**
 * 底部带返回按钮的Fragment基本模板
 *
 */
public abstract class BottomBackFragmentBase extends DaldatecFragment {


    /**
     * The progress and container views are found in initView, so the show and hide helpers below
     * work only after onCreateView has run.
     */
    private View mProgressView = null;
    private View mContainerView = null;
    private View mRootView = null;

    /**
     * 创建内容VIEW
     */
    public abstract View onCreateView(LayoutInflater inflater);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_bottom_base, null);
        // Returning true consumes every touch on the root, so taps do not reach views behind this
        // fragment.
        mRootView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // mRootView must already be set here, because initView wires the left button through the
        // field rather than through its argument.
        initView(mRootView);
        // The subclass builds its content only after the frame exists. The result goes into the
        // same container that mContainerView refers to and fills it in both directions.
        View view = onCreateView(inflater);
        FrameLayout content = (FrameLayout) mRootView.findViewById(R.id.container);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        content.addView(view, params);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBottomVisibility(true);
    }

    /**
     * Uses mRootView, so it must not be called before onCreateView.
     */
    public void setTitleVisibility(boolean isview) {
        View title = mRootView.findViewById(R.id.title);
        if (isview) {
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }
    }


    /**
     * 设置底部按钮是否显示
     *
     * @param isview
     */
    public void setBottomVisibility(boolean isview) {

    }

    protected void showContainer(boolean shown) {
        showContainer(shown, true);
    }

    /**
     * 无动画显示Container
     *
     * @param shown
     */
    protected void showContainerNoAnimate(boolean shown) {
        showContainer(shown, false);
    }

    /**
     * 显示指定示范带动画的Container
     *
     * @param shown
     */
    protected void showContainer(boolean shown, boolean animate) {
        if (shown) {
            if (animate) {
                mProgressView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
                mContainerView.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        android.R.anim.fade_in));
            } else {
                mProgressView.clearAnimation();
                mContainerView.clearAnimation();
            }
            mProgressView.setVisibility(View.GONE);
            mContainerView.setVisibility(View.VISIBLE);
        } else {
            if (animate) {
                mProgressView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
                mContainerView.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        android.R.anim.fade_out));
            } else {
                mProgressView.clearAnimation();
                mContainerView.clearAnimation();

            }
            mProgressView.setVisibility(View.VISIBLE);
            mContainerView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示加载等待界面
     */
    protected void showLoading() {
        mProgressView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏加载等待界面
     */
    protected void hideLoading() {
        // INVISIBLE keeps the progress view's layout space, whereas showContainer uses GONE.
        mProgressView.setVisibility(View.INVISIBLE);
    }


    /**
     * 获取内容载体对象
     */
    public View getContainerView() {
        return mContainerView;
    }

    /**
     * Both button ids lead to onBackPressed, which in DaldatecFragment removes this fragment.
     */
    private View.OnClickListener mButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_left:
                case R.id.back_btn:
                    onBackPressed();
                    break;

                default:
                    break;
            }

        }
    };

    private void initView(View root) {
        mProgressView = root.findViewById(R.id.progressContainer);
        mContainerView = root.findViewById(R.id.container);
        mRootView.findViewById(R.id.iv_left)
                .setOnClickListener(mButtonListener);
    }

}
