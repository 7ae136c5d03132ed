package com.torretor.fragments.information;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torretor.R;
import com.torretor.utils.CommonHelper;
import com.torretor.views.LoadingLayout;

/**
 * Base of the app's fragments. onCreateView inflates getLayoutRes and hands the view to initViews.
 * loadData runs once per created view, when the view exists, the fragment is attached and it is
 * visible to the user (or lazyLoadData asked for it); a call to lazyLoadData before that only
 * marks the load as wanted.
 */
public abstract class BaseFragment extends Fragment implements
		LoadingLayout.OnLoadingAction {
	protected Activity mParentActivity;
	/** Status-bar height, the top padding of full-screen pages. */
	protected int top;
	private LoadingLayout mLoadingLayout;
	private boolean mViewReady, mLoaded, mLoadWanted;

	public abstract int getLayoutRes();

	public abstract void initViews(View convertView);

	public abstract void loadData(Context context);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mParentActivity = activity;
		top = CommonHelper.getStatusHeight(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mViewReady = false;
		mLoaded = false;
		View view = inflater.inflate(getLayoutRes(), container, false);
		initViews(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mViewReady = true;
		tryLoad();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser)
			tryLoad();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mViewReady = false;
		mLoaded = false;
		mLoadingLayout = null;
	}

	public void lazyLoadData(Context context) {
		mLoadWanted = true;
		tryLoad();
	}

	private void tryLoad() {
		if (mLoaded || !mViewReady || mParentActivity == null)
			return;
		if (mLoadWanted || getUserVisibleHint()) {
			mLoaded = true;
			loadData(mParentActivity);
		}
	}

	/**
	 * Puts the loading view over the ViewGroup with the given id.
	 */
	protected void addLoadingView(View convertView, int parentId) {
		ViewGroup parent = (ViewGroup) convertView.findViewById(parentId);
		mLoadingLayout = (LoadingLayout) LayoutInflater.from(
				convertView.getContext()).inflate(R.layout.layout_loading,
				parent, false);
		mLoadingLayout.setOnLoadingAction(this);
		parent.addView(mLoadingLayout);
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
	 * Called when the fail view is tapped.
	 */
	protected void onLoadingFailClick() {
	}

	@Override
	public void onLoadingFail() {
		onLoadingFailClick();
	}

	@Override
	public void onNetworkFail() {
		onLoadingFailClick();
	}
}
