/*
 * Shows one community circle's header, its pinned posts and a paged list of regular posts, with
 * pull-to-refresh in both directions. loadData binds empty lists to two adapters and starts
 * loadFromTop, whose network callback fills the lists and then resizes both ListViews so they lay
 * out fully inside the scroll view. Follow and sign-in state come from chained requests: careCheck
 * runs first, and signInCheck runs only for a followed circle. Header views sit in static fields,
 * and setAttention and setSignIn also update NewestFragment's static views of the same names, so
 * both fragments show the same grade and buttons.
 */
package com.torretor.fragments.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torretor.R;
import com.torretor.activitys.community.CircleActivity;
import com.torretor.activitys.community.PostDetailActivity;
import com.torretor.adacpter.PostListAdapter;
import com.torretor.adacpter.TopPostListAdapter;
import com.torretor.beans.GradeBean;
import com.torretor.beans.PostListBean;
import com.torretor.beans.TopPostListBean;
import com.torretor.fragments.information.BaseFragment;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.ProtocolCareCircle;
import com.torretor.net.protocal.ProtocolCircleSignIn;
import com.torretor.net.protocal.wrapper.ProtocolPostListData;
import com.torretor.utils.ActivityUtils;
import com.torretor.utils.CommonHelper;
import com.torretor.utils.DisplayImageOptionsUtils;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.ListUtils;
import com.torretor.utils.ToastUtils;
import com.torretor.utils.UserManager;
import com.torretor.widgets.CircleShaderImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own refresh listener, click listener and login-update receiver, so every event it
 * handles ends in one of the methods below.
 */
public class QuintessenceFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ScrollView>, View.OnClickListener,
		CircleActivity.LoginUpdate {

	/**
	 * Mode is set to BOTH, so pulling down reloads from the start and pulling up appends the next
	 * batch.
	 */
	private PullToRefreshScrollView mPullToRefreshScrollView;

	/**
	 * Replaced by each load request; the success callback reads its pinned and regular lists from
	 * this field.
	 */
	private ProtocolPostListData mProtocolPostListData;
	ProtocolCircleSignIn mProtocolCircleSignIn;
	ProtocolCareCircle mProtocolCareCircle;

	/**
	 * Batch size sent with each post request and passed as the cap to ListUtils.addAll.
	 */
	private int mSize = 20;

	private PostListAdapter mPostListAdapter;
	private TopPostListAdapter mTopPostListAdapter;

	private List<PostListBean> mPostListBeans;
	private List<TopPostListBean> mTopPostListBeans;

	private ListView mPostListViewTop;
	private ListView mPostListViewNormal;
	private CircleShaderImageView mCircleIcon;
	private TextView mTVCircleName;
	private TextView mTVCircleExplain;
	/**
	 * These header views are static so that other code can reach them through the class; each new
	 * view inflation overwrites them.
	 */
	public static TextView mTVCircleCare;
	public static RelativeLayout rl;
	public static TextView mTVCircleGrade;
	public static ProgressBar mTVCircleExperience;
	public static TextView mTVSignIn;
	
	private String mCircleName;
	private String mCircleExplain;
	private String mCircleId;
	private String mCircleUrl;
	private String mCircleGrade;
	private double mCircleExperience;
	
	/**
	 * Both listeners must be registered through the static setters before the follow or sign-in
	 * buttons are clicked, because onClick calls them without a null check.
	 */
	private static AllFragment.GradeChange gradeChange;
	private static AllFragment.GenXin mGenXin;

	DisplayImageOptions mOptions;
	
	/**
	 * Each call builds new lists and adapters, so a retry from the failure view discards earlier
	 * posts. A logged-out user sees the follow button with the info row hidden; a logged-in user's
	 * state comes from careCheck.
	 */
	@Override
	public void loadData(Context context) {
		mTopPostListBeans = new ArrayList<TopPostListBean>();
		mPostListBeans = new ArrayList<PostListBean>();

		mTopPostListAdapter = new TopPostListAdapter(context, mTopPostListBeans, mCircleId);
		mPostListAdapter = new PostListAdapter(context, mPostListBeans, mCircleId);
		mPostListViewTop.setAdapter(mTopPostListAdapter);
		mPostListViewNormal.setAdapter(mPostListAdapter);
		mPostListViewNormal.setFocusable(false);

		if (UserManager.getInst(mParentActivity).isLogined()) {
			careCheck();
		}else{
			mTVCircleCare.setVisibility(View.VISIBLE);
			rl.setVisibility(View.GONE);
		}
		
		loadFromTop(0, true);

	}

	/**
	 * The page argument is 0 for a fresh load, or the count of posts already held when appending.
	 * For example, after two full batches a pull-up sends 40.
	 */
	private void loadFromTop(int pageIndex, final boolean isFromTop) {
		mProtocolPostListData = new ProtocolPostListData(mParentActivity,
				mCircleId, 3, pageIndex, mSize, new ProtocolBase.IProtocolListener() {

					@Override
					public void onSuccess(Object resultData) {
						// A fresh load clears old posts only after the reply arrives, so the list
						// stays visible while the request runs.
						if (isFromTop) {
							mPostListBeans.clear();
						}
						mPullToRefreshScrollView.onRefreshComplete();

						// Pinned posts are replaced on every reply, whether it is a fresh load or
						// an append.
						mTopPostListBeans.clear();

						List<PostListBean> srcList = mProtocolPostListData
								.getPostList();
						mTopPostListBeans.addAll(mProtocolPostListData
								.getTopPostList());

						if (srcList != null) {
							// Example: 20 posts are held and a pull-up returns nothing new, so
							// startSize and endSize are both 20 and the end toast shows. If it
							// returns 15, the toast reports 15 added.
							int startSize = mPostListBeans.size();
							ListUtils.addAll(mPostListBeans, srcList, mSize);
							int endSize = mPostListBeans.size();
							// A non-empty list that did not grow means there are no more posts.
							// Only the replaced pinned list is refreshed and resized before returning.
							if (startSize == endSize && startSize > 0
									&& endSize > 0) {
								ToastUtils.showShortToast(mParentActivity,
										R.string.toast_end);
								mTopPostListAdapter.notifyDataSetChanged();
								CommonHelper.setListViewHeightBasedOnChildren(mPostListViewTop);
								return;
							}
							// A fresh load shows no count toast; only an append reports how many
							// posts arrived.
							if (!isFromTop) {
								ToastUtils
										.showShortToast(
												mParentActivity,
												getString(
														R.string.toast_add_size,
														endSize - startSize));
							}
						}

						// Because ListViews inside a ScrollView do not scroll on their own, both
						// heights are recomputed from their children after the adapters refresh.
						notifyListAndPager();
						CommonHelper
								.setListViewHeightBasedOnChildren(mPostListViewTop);
						CommonHelper
								.setListViewHeightBasedOnChildren(mPostListViewNormal);

					}

					@Override
					public void onFailure(int state, String errMsg) {
						ToastUtils.showShortToast(mParentActivity, errMsg);
						mPullToRefreshScrollView.onRefreshComplete();

					}

				});
		mProtocolPostListData.postRequest();

	}

	/**
	 * The loading layout is hidden only when both lists exist. The no-data view appears only when
	 * both the pinned list and the regular list are empty.
	 */
	private void notifyListAndPager() {
		if (mPostListBeans != null) {
			mPostListAdapter.notifyDataSetChanged();
			if (mTopPostListBeans != null) {
				mTopPostListAdapter.notifyDataSetChanged();
				hideLoadingLayout();
				if (mPostListBeans.size() == 0 && mTopPostListBeans.size() == 0) {
					showNodata();
				}
			}
		}
	}

	@Override
	public int getLayoutRes() {
		return R.layout.fragment_circle_quintessence;
	}

	@Override
	public void initViews(View convertView) {
		// The loading view is attached before any request, so showLoading and the failure retry
		// have a place to render.
		addLoadingView(convertView, R.id.load_listview);
		mPullToRefreshScrollView = (PullToRefreshScrollView) convertView
				.findViewById(R.id.sv_pulltorefresh);
		mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshScrollView.setOnRefreshListener(this);
		lazyLoadData(mParentActivity);

		mCircleIcon = (CircleShaderImageView) convertView
				.findViewById(R.id.fragment_circle_icon);
		mTVCircleName = (TextView) convertView.findViewById(R.id.tv_group_name);
		mTVCircleExplain = (TextView) convertView
				.findViewById(R.id.tv_group_explain);
		mTVCircleCare = (TextView) convertView.findViewById(R.id.tv_care);
		rl = (RelativeLayout) convertView.findViewById(R.id.rl_enter_info);
		
		mTVCircleGrade = (TextView) convertView.findViewById(R.id.tv_grade);
		
		mTVCircleExperience = (ProgressBar) convertView
				.findViewById(R.id.pb_grade);
		// Experience values from the server are shown as progress out of 100.
		mTVCircleExperience.setMax(100);
		
		mTVSignIn = (TextView) convertView.findViewById(R.id.tv_sign_in);
		mPostListViewTop = (ListView) convertView.findViewById(R.id.lv_post_top);
		mPostListViewNormal = (ListView) convertView
				.findViewById(R.id.lv_post_normal);

		// The arguments must carry a circle id, since every request below sends it; the icon loads
		// only when a URL was given.
		Bundle bundle = this.getArguments();
		mCircleId = bundle.getString("circle_id");
		mCircleUrl = bundle.getString("circle_url");
		mCircleName = bundle.getString("circle_name");
		mCircleExplain = bundle.getString("circle_explain");

		mOptions = DisplayImageOptionsUtils
				.getInstance(R.drawable.noavatar_small);
		if (mCircleUrl != null) {
			ImageLoader.getInstance().displayImage(mCircleUrl, mCircleIcon,
					mOptions);
		}
		mTVCircleName.setText(mCircleName);
		mTVCircleExplain.setText(mCircleExplain);
		
		mTVCircleCare.setOnClickListener(this);
		mTVSignIn.setOnClickListener(this);

		// Registering with both activities lets a login completed there re-run careCheck through
		// loginUpdate.
		CircleActivity.setLoginUpdate(this);
		PostDetailActivity.setLoginUpdate(this);

	}

	/**
	 * Retrying after a failure rebuilds the adapters and reloads from the first page.
	 */
	@Override
	protected void onLoadingFailClick() {
		showLoading();
		loadData(mParentActivity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		lazyLoadData(mParentActivity);
	}

	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		loadFromTop(0, true);
	}

	/**
	 * The current post count serves as the offset for the next batch.
	 */
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		loadFromTop(mPostListBeans.size(), false);
	}
	
	/**
	 * Stored statically, so the last fragment to register replaces any earlier listener.
	 */
	public static void setGradeChange(AllFragment.GradeChange gradechange){
		QuintessenceFragment.gradeChange = gradechange;
	}
	
	public static void setGenXin(AllFragment.GenXin genxin){
		QuintessenceFragment.mGenXin = genxin;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the login screen triggers a new follow check; a cancelled
		// login changes nothing.
		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {
			case AllFragment.LOGIN:
				careCheck();
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_care:
			// genXin(true) is called before the login check, so listeners are notified even when
			// the user is sent to log in.
			mGenXin.genXin(true);
			if (UserManager.getInst(mParentActivity).isLogined()) {
				mProtocolCareCircle = new ProtocolCareCircle(mParentActivity,
						UserManager.getInst(mParentActivity).getUserId(),
						mCircleId, "click", new ProtocolBase.IProtocolListener() {

							@Override
							public void onSuccess(Object resultData) {
								// The reply is a pair whose second element holds the new grade and
								// experience; the (int) cast drops any fraction, so 45.9 shows as
								// 45.
								KeyValuePair<Integer, GradeBean> pair = (KeyValuePair<Integer, GradeBean>) resultData;
								setAttention(pair.second.circleGrade, (int)pair.second.gradeExperience);
							}
							
							@Override
							public void onFailure(int state, String errMsg) {
								ToastUtils.showShortToast(mParentActivity, errMsg);
							}
						});
				mProtocolCareCircle.postRequest();
			}else{
				// Login is started with AllFragment.LOGIN, so onActivityResult can tell this
				// result apart and repeat the follow check.
				ActivityUtils.startLoginActivity(this,AllFragment.LOGIN);
			}
			break;
		case R.id.tv_sign_in:
			// Sign-in sends the current user's id without a login check; on success it updates
			// both fragments' headers and then tells the grade listener which circle changed.
			mProtocolCircleSignIn = new ProtocolCircleSignIn(mParentActivity,
					UserManager.getInst(mParentActivity).getUserId(),
					mCircleId, "click", new ProtocolBase.IProtocolListener() {

						@Override
						public void onSuccess(Object resultData) {
							KeyValuePair<Integer, GradeBean> pair = (KeyValuePair<Integer, GradeBean>) resultData;
							
							setSignIn(pair.second.circleGrade, (int)pair.second.gradeExperience);
							
							gradeChange.update(mCircleId);
						}

						@Override
						public void onFailure(int state, String errMsg) {
							ToastUtils.showShortToast(mParentActivity, errMsg);
						}
					});
			mProtocolCircleSignIn.postRequest();
			break;

		default:
			break;
		}

	}

	/**
	 * Following hides the follow button and shows the grade row, in this fragment and in
	 * NewestFragment alike.
	 */
	private void setAttention(String circleGrade, int circleExperience) {
		NewestFragment.mTVCircleGrade.setText(circleGrade);
		NewestFragment.mTVCircleExperience.setProgress(circleExperience);
		NewestFragment.mTVCircleCare.setVisibility(View.GONE);
		NewestFragment.rl.setVisibility(View.VISIBLE);
		
		mTVCircleGrade.setText(circleGrade);
		mTVCircleExperience.setProgress(circleExperience);
		mTVCircleCare.setVisibility(View.GONE);
		rl.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * After sign-in the button is relabelled and made unclickable, so it cannot be pressed again
	 * until a later check relabels it.
	 */
	private void setSignIn(String circleGrade, int circleExperience) {
		NewestFragment.mTVCircleGrade.setText(circleGrade);
		NewestFragment.mTVCircleExperience.setProgress(circleExperience);
		NewestFragment.mTVSignIn.setText(R.string.have_sign_in);
		NewestFragment.mTVSignIn.setClickable(false);
		
		mTVCircleGrade.setText(circleGrade);
		mTVCircleExperience.setProgress(circleExperience);
		mTVSignIn.setText(R.string.have_sign_in);
		mTVSignIn.setClickable(false);
		
	}

	
	/**
	 * Sends the "check" action rather than "click", so it only reads the follow state. Only a
	 * followed circle goes on to the sign-in check.
	 */
	private void careCheck() {
		mProtocolCareCircle = new ProtocolCareCircle(mParentActivity,
				UserManager.getInst(mParentActivity).getUserId(),
				mCircleId, "check", new ProtocolBase.IProtocolListener() {

					@Override
					public void onSuccess(Object resultData) {
						KeyValuePair<Integer, GradeBean> pair = (KeyValuePair<Integer, GradeBean>) resultData;
						// A value of 1 means the user follows the circle; any other value shows
						// the follow button again.
						if (pair.second.getIsAttention() == 1) {
							setAttention(pair.second.circleGrade, (int)pair.second.gradeExperience);
							signInCheck();
						}else{
							mTVCircleCare.setVisibility(View.VISIBLE);
							rl.setVisibility(View.GONE);
						}
					}
					
					@Override
					public void onFailure(int state, String errMsg) {
						ToastUtils.showShortToast(mParentActivity, errMsg);
					}
				});
		mProtocolCareCircle.postRequest();
		
	}
	
	/**
	 * Runs only from careCheck's followed branch, so the sign-in state is fetched after the follow
	 * state is known.
	 */
	private void signInCheck() {
		mProtocolCircleSignIn = new ProtocolCircleSignIn(mParentActivity,
				UserManager.getInst(mParentActivity).getUserId(),
				mCircleId, "check", new ProtocolBase.IProtocolListener() {

					@Override
					public void onSuccess(Object resultData) {
						KeyValuePair<Integer, GradeBean> pair = (KeyValuePair<Integer, GradeBean>) resultData;
						if (pair.second.isSignIn == 1) {
							setSignIn(pair.second.circleGrade, (int)pair.second.gradeExperience);
						}else{
							// A user who has not signed in gets the label reset to its literal
							// text; the button's click listener stays in place.
							mTVSignIn.setText("签到");
						}
					}

					@Override
					public void onFailure(int state, String errMsg) {
						ToastUtils.showShortToast(mParentActivity, errMsg);
					}
				});
		mProtocolCircleSignIn.postRequest();
	}
	
	/**
	 * Called by CircleActivity or PostDetailActivity after a login, so the header shows the new
	 * user's follow and sign-in state.
	 */
	@Override
	public void loginUpdate() {
		careCheck();
	}

	
	@Override
	public void onResume() {
		super.onResume();
	}
}
