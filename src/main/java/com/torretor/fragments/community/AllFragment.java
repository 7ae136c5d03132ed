/*
 * Shows one circle's header (icon, name, description, follow button, grade row with progress,
 * sign-in button) above two lists, pinned posts and ordinary posts, both filled from one paged
 * post-list request for the circle id taken from the fragment arguments. initViews finds the views
 * and reads the arguments, and loadData then binds fresh adapters to those list views and fetches
 * the first page. Pull-down reloads from offset 0 and replaces the ordinary posts, while pull-up
 * appends from the current count. When logged in, a follow check runs and, only if the circle is
 * followed, a sign-in check follows it. Both checks write into this fragment's header and into the
 * matching static views of NewestFragment.
 */
package com.torretor.fragments.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.torretor.utils.PreferencesWrapper;
import com.torretor.utils.ToastUtils;
import com.torretor.utils.UserManager;
import com.torretor.widgets.CircleShaderImageView;

import java.util.ArrayList;
import java.util.List;

public class AllFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ScrollView>, View.OnClickListener, CircleActivity.LoginUpdate {

	/**
	 * Request code for the login screen; an OK result with this code re-runs the follow check in
	 * onActivityResult.
	 */
	public static final int LOGIN = 1;

	/**
	 * Registered statically; a successful sign-in click passes it this circle's id.
	 */
	public interface GradeChange {
		void update(String circleId);
	}

	/**
	 * Registered statically (CommunityFragment registers itself and reloads its circle list); the
	 * follow button calls it with true.
	 */
	public interface GenXin {
		void genXin(boolean refresh);
	}

	public static final String CIRCLE_ID = "circle_id";
	public static final String POST_ID = "post_id";

	private ProtocolPostListData mProtocolPostListData;
	/**
	 * Page size sent with every post-list request and also passed to ListUtils.addAll when a page
	 * is appended.
	 */
	private int mSize = 20;
	private PullToRefreshScrollView mPullToRefreshScrollView;// 刷新整个布局
	private ListView mPostListViewTop;
	private ListView mPostListViewNormal;

	private TopPostListAdapter mTopPostListAdapter;
	private PostListAdapter mPostListAdapter;
	private List<TopPostListBean> mTopPostListBeans;
	private List<PostListBean> mPostListBeans;

	private CircleShaderImageView mCircleIcon;
	private TextView mTVCircleName;
	private TextView mTVCircleExplain;
	/**
	 * These header views are static and reassigned by each initViews, so they point at the most
	 * recently created instance's views.
	 */
	public static TextView mTVCircleCare;
	public static TextView mTVCircleGrade;
	public static ProgressBar mTVCircleExperience;
	public static TextView mTVSignIn;
	public static RelativeLayout rl;

	private String mCircleName;
	private String mCircleUrl;
	private String mCircleId;
	private String mCircleExplain;
	private double mCircleExperience;
	private String mCircleGrade;
	private static GradeChange gradeChange;// 积分刷新圈子列表
	/**
	 * Shared by every instance; the last setGenXin call wins.
	 */
	private static GenXin mGenXin;

	DisplayImageOptions mOptions;
	PreferencesWrapper mpf;
	ProtocolCareCircle mProtocolCareCircle;
	ProtocolCircleSignIn mProtocolCircleSignIn;

	private boolean logined;

	/**
	 * Creates new lists and adapters on each call, so a retry from onLoadingFailClick discards
	 * earlier pages. A logged-out user sees the follow button with the grade row hidden, and the
	 * first page is requested either way.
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
		} else {
			mTVCircleCare.setVisibility(View.VISIBLE);
			rl.setVisibility(View.GONE);
		}
		loadFromTop(0, true);
	}

	/**
	 * start is the offset into the ordinary posts; isFromTop decides whether the reply replaces or
	 * extends them.
	 */
	private void loadFromTop(int start, final boolean isFromTop) {
		mProtocolPostListData = new ProtocolPostListData(mParentActivity, mCircleId, 1, start, mSize, new ProtocolBase.IProtocolListener() {
			@Override
			public void onSuccess(Object resultData) {
				// Clearing waits for a successful reply, so during a pull-down the old posts stay
				// on screen, and on failure they are kept.
				if (isFromTop) {
					mPostListBeans.clear();
				}
				mPullToRefreshScrollView.onRefreshComplete();
				// Pinned posts are replaced wholesale on every reply, including pull-up pages.
				mTopPostListBeans.clear();
				List<PostListBean> srcList = mProtocolPostListData.getPostList();// 普通留言
				mTopPostListBeans.addAll(mProtocolPostListData.getTopPostList());// 置顶留言
				if (srcList != null) {
					int startSize = mPostListBeans.size();
					ListUtils.addAll(mPostListBeans, srcList, mSize);
					int endSize = mPostListBeans.size();
					// Nothing new was appended, e.g. 40 posts before and 40 after, so the end
					// toast shows. Only the replaced pinned list is refreshed and resized before
					// the early return. After a pull-down the list was just cleared, so startSize
					// is 0 and this never fires.
					if (startSize == endSize && startSize > 0 && endSize > 0) {
						ToastUtils.showShortToast(mParentActivity, R.string.toast_end);
						mTopPostListAdapter.notifyDataSetChanged();
						CommonHelper.setListViewHeightBasedOnChildren(mPostListViewTop);
						return;
					}
					if (!isFromTop) {// 若是加载更多
						// The toast is formatted with the number of posts added, e.g. 40 before
						// and 60 after shows 20.
						ToastUtils.showShortToast(mParentActivity, getString(R.string.toast_add_size, endSize - startSize));
					}
				}
				notifyListAndPager();
				// Heights are recomputed only for lists that have rows; an empty list keeps its
				// previous height.
				if (mTopPostListBeans.size() != 0) {
					CommonHelper.setListViewHeightBasedOnChildren(mPostListViewTop);
				}
				if (mPostListBeans.size() != 0) {
					CommonHelper.setListViewHeightBasedOnChildren(mPostListViewNormal);
				}
			}

			@Override
			public void onFailure(int state, String errMsg) {
				ToastUtils.showShortToast(mParentActivity, errMsg);
				// The refresh indicator is stopped on failure as well, and both lists are left as
				// they were.
				mPullToRefreshScrollView.onRefreshComplete();
			}
		});
		mProtocolPostListData.postRequest();
	}

	/**
	 * Notifies both adapters, hides the loading layout, and shows the no-data view only when both
	 * lists are empty. The null checks can only fail before loadData has created the lists.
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
		return R.layout.fragment_circle_all;
	}

	@Override
	public void initViews(View convertView) {
		logined = UserManager.getInst(mParentActivity).isLogined();
		mPullToRefreshScrollView = (PullToRefreshScrollView)convertView. findViewById(R.id.sv_pulltorefresh);
		// BOTH enables the pull-down reload and the pull-up append handled below.
		mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshScrollView.setOnRefreshListener(this);
		lazyLoadData(getActivity());
		addLoadingView(convertView, R.id.load_listview);
		mCircleIcon = (CircleShaderImageView)convertView. findViewById(R.id.fragment_circle_icon);
		mTVCircleName = (TextView)convertView. findViewById(R.id.tv_group_name);
		mTVCircleExplain = (TextView)convertView. findViewById(R.id.tv_group_explain);
		mTVCircleCare = (TextView)convertView. findViewById(R.id.tv_care);
		rl = (RelativeLayout)convertView. findViewById(R.id.rl_enter_info);
		mTVCircleGrade = (TextView)convertView. findViewById(R.id.tv_grade);
		mTVCircleExperience = (ProgressBar)convertView. findViewById(R.id.pb_grade);
		// Progress is set from gradeExperience cast to int against this maximum, e.g. 37.8 becomes
		// 37 of 100.
		mTVCircleExperience.setMax(100);
		mTVSignIn = (TextView)convertView. findViewById(R.id.tv_sign_in);
		mPostListViewTop = (ListView)convertView. findViewById(R.id.lv_post_top);
		mPostListViewNormal = (ListView)convertView. findViewById(R.id.lv_post_normal);

		// The arguments must be present, because getString is called on the bundle without a null
		// check. Every request in this class is keyed by mCircleId.
		Bundle bundle = this.getArguments();
		mCircleId = bundle.getString(CIRCLE_ID);
		mCircleUrl = bundle.getString("circle_url");
		mCircleName = bundle.getString("circle_name");
		mCircleExplain = bundle.getString("circle_explain");
		mOptions = DisplayImageOptionsUtils.getInstance(R.drawable.noavatar_small);
		// Without a URL the icon view keeps whatever image its layout gives it.
		if (mCircleUrl != null) {
			ImageLoader.getInstance().displayImage(mCircleUrl, mCircleIcon, mOptions);
		}
		mTVCircleName.setText(mCircleName);
		mTVCircleExplain.setText(mCircleExplain);

		mTVCircleCare.setOnClickListener(this);
		mTVSignIn.setOnClickListener(this);
		// Registers with both activities; their callbacks land in loginUpdate, which re-runs the
		// follow check.
		CircleActivity.setLoginUpdate(this);

		PostDetailActivity.setLoginUpdate(this);
	}

	@Override
	protected void onLoadingFailClick() {
		showLoading();
		loadData(mParentActivity);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		loadFromTop(0, true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// The current ordinary-post count is the next offset, e.g. 40 loaded posts request from
		// offset 40.
		loadFromTop(mPostListBeans.size(), false);
	}

	public static void setGradeChange(GradeChange listener) {
		gradeChange = listener;
	}

	public static void setGenXin(GenXin listener) {
		mGenXin = listener;
	}

	/**
	 * Marks the circle as followed: it hides the follow button, shows the grade row and repeats
	 * the same on NewestFragment's static views so both tabs agree. Those views must already have
	 * been assigned.
	 */
	private void setAttention(String circleGrade, int circleExperience) {
		mTVCircleGrade.setText(circleGrade);
		mTVCircleExperience.setProgress(circleExperience);
		mTVCircleCare.setVisibility(View.GONE);
		rl.setVisibility(View.VISIBLE);

		NewestFragment.mTVCircleGrade.setText(circleGrade);
		NewestFragment.mTVCircleExperience.setProgress(circleExperience);
		NewestFragment.mTVCircleCare.setVisibility(View.GONE);
		NewestFragment.rl.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the signed-in text and makes the button unclickable here and on NewestFragment, so a
	 * second sign-in cannot be clicked from either tab.
	 */
	private void setSignIn(String circleGrade, int circleExperience) {
		mTVCircleGrade.setText(circleGrade);
		mTVCircleExperience.setProgress(circleExperience);
		mTVSignIn.setText(R.string.have_sign_in);
		mTVSignIn.setClickable(false);

		NewestFragment.mTVCircleGrade.setText(circleGrade);
		NewestFragment.mTVCircleExperience.setProgress(circleExperience);
		NewestFragment.mTVSignIn.setText(R.string.have_sign_in);
		NewestFragment.mTVSignIn.setClickable(false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only OK results count; a cancelled login leaves the header unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case LOGIN:
					Log.e("TAG", "111111111111111111111");

					careCheck();

					break;

				default:

					break;
			}
		}
	}

	/**
	 * Posts a "check" follow request. The reply is a pair whose second element is the GradeBean.
	 * An isAttention of 1 applies the grade and then starts the sign-in check, so sign-in state is
	 * only fetched for followed circles. Any other value shows the follow button. In both cases
	 * CircleActivity's static fragment adapter is notified.
	 */
	private void careCheck() {
		mProtocolCareCircle = new ProtocolCareCircle(mParentActivity, UserManager.getInst(mParentActivity).getUserId(), mCircleId, "check", new ProtocolBase.IProtocolListener() {

			@Override
			public void onSuccess(Object resultData) {
				final KeyValuePair<Integer, GradeBean> pair = (KeyValuePair<Integer, GradeBean>)resultData;
				if (pair.second.getIsAttention() == 1) {
					setAttention(pair.second.circleGrade, (int)pair.second.gradeExperience);
					signInCheck();
				} else {
					mTVCircleCare.setVisibility(View.VISIBLE);
					rl.setVisibility(View.GONE);
				}
				CircleActivity.myFragmentAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int state, String errMsg) {
				ToastUtils.showShortToast(mParentActivity, errMsg);
			}

		});
		mProtocolCareCircle.postRequest();
	}

	/**
	 * A "check" sign-in request. isSignIn of 1 disables the button via setSignIn; otherwise only
	 * this fragment's button text is reset, and NewestFragment's is left alone.
	 */
	private void signInCheck() {
		mProtocolCircleSignIn = new ProtocolCircleSignIn(mParentActivity, UserManager.getInst(mParentActivity).getUserId(), mCircleId, "check", new ProtocolBase.IProtocolListener() {

			@Override
			public void onSuccess(Object resultData) {
				KeyValuePair<Integer, GradeBean> pair = (KeyValuePair<Integer, GradeBean>)resultData;
				if (pair.second.isSignIn == 1) {
					setSignIn(pair.second.circleGrade, (int)pair.second.gradeExperience);
				} else {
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_care:
				// GenXin is called before the login test, so it fires even when the user is sent
				// to the login screen.
				mGenXin.genXin(true);
				if (UserManager.getInst(mParentActivity).isLogined()) {
					// The "click" action follows the circle; on success the grade row replaces the
					// follow button, but no sign-in check is started.
					mProtocolCareCircle = new ProtocolCareCircle(mParentActivity, UserManager.getInst(mParentActivity).getUserId(), mCircleId, "click", new ProtocolBase.IProtocolListener() {

						@Override
						public void onSuccess(Object resultData) {
							KeyValuePair<Integer, GradeBean> pair = (KeyValuePair<Integer, GradeBean>)resultData;
							setAttention(pair.second.circleGrade, (int)pair.second.gradeExperience);
						}

						@Override
						public void onFailure(int state, String errMsg) {
							ToastUtils.showShortToast(mParentActivity, errMsg);
						}

					});
					mProtocolCareCircle.postRequest();
				} else {
					// The login result comes back through onActivityResult with the LOGIN code.
					ActivityUtils.startLoginActivity(this, LOGIN);
				}
				break;
			case R.id.tv_sign_in:
				mProtocolCircleSignIn = new ProtocolCircleSignIn(mParentActivity, UserManager.getInst(mParentActivity).getUserId(), mCircleId, "click", new ProtocolBase.IProtocolListener() {

					@Override
					public void onSuccess(Object resultData) {
						KeyValuePair<Integer, GradeBean> pair = (KeyValuePair<Integer, GradeBean>)resultData;
						// The grade listener is told before the header is updated.
						gradeChange.update(mCircleId);
						setSignIn(pair.second.circleGrade, (int)pair.second.gradeExperience);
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

	@Override
	public void loginUpdate() {
		careCheck();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
