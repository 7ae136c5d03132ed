/*
 * Puts a LoadingLayout over a container that the subclass picks, once the title activity has built
 * its main view, and passes state changes to it through wrappers that check for null first. Each
 * show or hide method does nothing until addOtherView has run, because mLoadingLayout is null
 * before that.
 */
package com.torretor.activitys;

import android.view.ViewGroup;

import com.torretor.R;
import com.torretor.utils.LayoutInflaterUtils;
import com.torretor.views.LoadingLayout;

/**
 * A title activity whose content carries a loading view over the ViewGroup named by
 * getLoadingViewParentId: loading at start, then hidden, failed (tap to retry) or empty.
 */
public abstract class BaseLoadingActivity extends BaseTitleActivity implements
		LoadingLayout.OnLoadingAction {
	private LoadingLayout mLoadingLayout;

	public abstract int getLoadingViewParentId();

	@Override
	protected void addOtherView(ViewGroup mainView) {
		super.addOtherView(mainView);
		// The id from getLoadingViewParentId must name a ViewGroup inside mainView, or the cast or
		// the later addView fails.
		ViewGroup parent = (ViewGroup) mainView
				.findViewById(getLoadingViewParentId());
		mLoadingLayout = (LoadingLayout) LayoutInflaterUtils.inflateView(
				mContext, R.layout.layout_loading);
		mLoadingLayout.setOnLoadingAction(this);
		// The loading layout is appended as the parent's last child and sized to fill the parent
		// in both directions.
		parent.addView(mLoadingLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void hideLoadingLayout() {
		if (mLoadingLayout != null)
			mLoadingLayout.hideLoadingLayout();
	}

	public void showLoading() {
		if (mLoadingLayout != null)
			mLoadingLayout.showLoading();
	}

	public void showLoadFail() {
		if (mLoadingLayout != null)
			mLoadingLayout.showLoadFail();
	}

	public void showNodata() {
		if (mLoadingLayout != null)
			mLoadingLayout.showNodata();
	}

	/**
	 * A retry after a failed load only switches back to the loading state; a subclass that wants
	 * to reload overrides this, as ImagePagerActivity does.
	 */
	@Override
	public void onLoadingFail() {
		showLoading();
	}

	@Override
	public void onNetworkFail() {
		onLoadingFail();
	}
}
