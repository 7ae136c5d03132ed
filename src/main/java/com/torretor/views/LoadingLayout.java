/*
 * Frame that shows one of four child state views (loading, load failure, no data, network error)
 * found by id after inflation, or hides itself entirely. Each show method makes the frame visible,
 * hides the child recorded in mShowView, shows the requested one and records it; callers react to
 * taps on the two failure views through OnLoadingAction.
 */
package com.torretor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.torretor.R;

public class LoadingLayout extends FrameLayout {
    /**
     * mShowView is the child currently switched on; it starts as the loading view, so the layout
     * is expected to show that child first.
     */
    private View mLoadingView, mLoadFialView, mNodataView,
            mNetworkErrorView, mShowView;
    private OnLoadingAction mAction;

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onFinishInflate() {
    	super.onFinishInflate();
    	// Lookups run here because children exist only once inflation finishes; a missing id
    	// leaves a null field and the show methods then fail.
    	initView(this);
    }
    
    private void initView(View view){
    	mLoadingView = findViewById(R.id.loading_layout_loading);
        mLoadFialView = findViewById(R.id.loading_layout_fail);
        mNodataView = findViewById(R.id.loading_layout_nodata);
        mNetworkErrorView = findViewById(R.id.loading_layout_network_error);
        mShowView = mLoadingView;
    }
    
    /**
     * 隐藏加载中界面
     */
    public void hideLoadingLayout() {
        // Hides only the frame; mShowView is kept, so the next show call reveals the child that
        // was last on.
        setVisibility(View.GONE);
    }

    /**
     * 显示加载中界面
     */
    public void showLoading() {
        setVisibility(View.VISIBLE);
        if (!mShowView.equals(mLoadingView)) {
            mShowView.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.VISIBLE);
            mShowView = mLoadingView;
        }
    }

    /**
     * 显示无数据界面
     */
    public void showNodata() {
        setVisibility(View.VISIBLE);
        if (!mShowView.equals(mNodataView)) {
            mShowView.setVisibility(View.GONE);
            mNodataView.setVisibility(View.VISIBLE);
            mShowView = mNodataView;
        }
    }

    /**
     * 显示加载失败界面
     */
    public void showLoadFail() {
        setVisibility(View.VISIBLE);
        if (!mShowView.equals(mLoadFialView)) {
            mShowView.setVisibility(View.GONE);
            mLoadFialView.setVisibility(View.VISIBLE);
            mShowView = mLoadFialView;
            // The listener reads mAction at click time, so an action set after this call still
            // receives the tap.
            mShowView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAction != null) {
                        mAction.onLoadingFail();
                    }
                }
            });
        }
    }

    /**
     * 显示加载失败网络不通界面
     */
    public void showNetworkError() {
        setVisibility(View.VISIBLE);
        if (!mShowView.equals(mNetworkErrorView)) {
            mShowView.setVisibility(View.GONE);
            mNetworkErrorView.setVisibility(View.VISIBLE);
            mShowView = mNetworkErrorView;
            mShowView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAction != null) {
                        mAction.onNetworkFail();
                    }
                }
            });
        }
    }

    public void setOnLoadingAction(OnLoadingAction action) {
        mAction = action;
    }

    public static interface OnLoadingAction {
        public void onLoadingFail();

        public void onNetworkFail();
    }

    public boolean isShowNoData() {
        // Ignores the frame's own visibility: after hideLoadingLayout this still returns true if
        // the no-data child was last shown.
        return mNodataView.equals(mShowView);
    }
}
