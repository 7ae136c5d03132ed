/*
 * Shows one post with its header and paged comment list, and lets the user reply to the post, to a
 * comment or to a reply from one shared reply box. loadData fetches the post and its first
 * comments, and onScroll then asks for further pages of 20 through getNextPosts, with mMorePro
 * both guarding against duplicate page requests and marking the end of the list. The reply click
 * listeners store the target in mReplyType, mReplyId and mPosition, which the send button reads
 * when it posts. After a comment reply, the row's replies are reloaded through moreChild using the
 * layouts the adapter registered via update. Static lists and callbacks carry login-change and
 * circle-activity notifications to other screens.
 */
package com.torretor.activitys.community;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torretor.R;
import com.torretor.activitys.BaseLoadingActivity;
import com.torretor.activitys.MainActivity;
import com.torretor.adacpter.PostCommentAdapter;
import com.torretor.beans.PostDetailBean;
import com.torretor.beans.PostDetailCommentListBean;
import com.torretor.beans.PostReplysBean;
import com.torretor.beans.UserInfoBean;
import com.torretor.dialog.DlgLoading;
import com.torretor.fragments.community.AllFragment;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.ProtocolCareCircle;
import com.torretor.net.protocal.wrapper.ProtocolGetPostDetailsData;
import com.torretor.net.protocal.wrapper.ProtocolMoreCommentData;
import com.torretor.net.protocal.wrapper.ProtocolMoreReplyData;
import com.torretor.net.protocal.wrapper.ProtocolPostCommentData;
import com.torretor.utils.ActivityUtils;
import com.torretor.utils.BitmapUtils;
import com.torretor.utils.IMMUtils;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.LayoutInflaterUtils;
import com.torretor.utils.ToastUtils;
import com.torretor.utils.UserManager;
import com.torretor.views.PostDetailHeaderLayout;
import com.torretor.views.ReplyLayout;
import com.torretor.widgets.AndroidBug5497Workaround;
import com.torretor.widgets.FooterView;
import com.torretor.widgets.PostDetailListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PostDetailActivity extends BaseLoadingActivity implements AbsListView.OnScrollListener,
		PostCommentAdapter.UpdateChild {
	/**
	 * Request code passed when the send button opens the login screen.
	 */
	private static final int GOTO_LOGIN = 2;
	private PostDetailListView mCommentListView;
	private String postId;
	private PostDetailHeaderLayout mHeaderLayout;
	private ProtocolGetPostDetailsData mPro;
	private PostDetailBean mPostDetailBean;
	private List<PostDetailCommentListBean> mPostCommentBeans;
	private PostCommentAdapter mCommentAdapter;
	private ReplyLayout mReplyLayout;
	private ProtocolPostCommentData mProComment;
	private FooterView mFooterView;
	/**
	 * Non-null while a page request is running or after a short page ended the list; onScroll
	 * requests a new page only when it is null.
	 */
	private ProtocolMoreCommentData mMorePro;
	/* 下页评论请求是否失败 */
	private boolean mMoreFailed;
	/**
	 * Static, so registrations made through setLoginUpdate are shared by every instance of this
	 * screen; onBackAction calls each of them.
	 */
	private static List<CircleActivity.LoginUpdate> mLoginUpdates = new ArrayList<CircleActivity.LoginUpdate>();

	/**
	 * Login state when initData ran, compared on back to tell whether the user logged in or out
	 * here.
	 */
	private boolean isLogin;
	/* 圈子Id */
	private String mCircleId;
	private ProtocolCareCircle mProtocolCareCircle;
	private static AllFragment.GradeChange mGradeChange;
	/* 加载弹框 */
	private DlgLoading mLoading;
	/* 评论回复的类型和ID */
	private String mReplyType;
	private String mReplyId;
	/**
	 * Row of the comment last chosen for a reply; the send success path and moreChild both read
	 * it.
	 */
	private int mPosition;
	private ProtocolMoreReplyData mMoreReplyPro;
	/**
	 * Set when the post id came from untyped extras, so back opens MainActivity instead of
	 * returning to a previous screen.
	 */
	private boolean isPush;

	@Override
	public int getLoadingViewParentId() {
		return R.id.activity_post_detail_layout;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_post_detail_layout;
	}

	@Override
	protected void initView() {
		if (Build.VERSION.SDK_INT >= 19) {
			AndroidBug5497Workaround.assistActivity(this);
		}
		setBottonHeight(this);
		// 设置回复列表的相关参数
		mCommentListView = (PostDetailListView) findViewById(R.id.comment_list);
		mHeaderLayout = (PostDetailHeaderLayout) LayoutInflaterUtils
				.inflateView(this, R.layout.post_detail_headerlayout);
		mCommentListView.addHeaderView(mHeaderLayout);
		// 添加在加载view
		mFooterView = (FooterView) LayoutInflaterUtils.inflateView(mContext,
				R.layout.layout_footerview);
		mCommentListView.addFooterView(mFooterView);
		mCommentListView.setOnScrollListener(this);

		mReplyLayout = (ReplyLayout) findViewById(R.id.layout_reply);
		mReplyLayout.setSendBtnClick(mSendBtnClick);
		mReplyLayout.setFloor(getString(R.string.text_landload));

	}

	@Override
	protected void initData() {
		isPush = false;
		isLogin = UserManager.getInst(mContext).isLogined();
		postId = getIntent().getStringExtra("post_id");
		mCircleId = getIntent().getStringExtra("circle_id");
		// Without a "post_id" extra, each extra's value is read as a string into postId, so with
		// several extras the one read last is used.
		if (postId == null) {
			Bundle bun = getIntent().getExtras();
			if (bun != null) {
				Set<String> keySet = bun.keySet();
				for (String key : keySet) {
					postId = bun.getString(key);
					isPush = true;
				}
			}
		}
		mPostCommentBeans = new ArrayList<PostDetailCommentListBean>();
		mCommentAdapter = new PostCommentAdapter(this, mPostCommentBeans,
				mCommentReplyListener, mCommentReplyChildListener);
		mCommentAdapter.setUpdateChild(this);
		mCommentListView.setAdapter(mCommentAdapter);
		mFooterView.showFooterView(false);
	}

	@Override
	public void loadData(Context context) {
		mPro = new ProtocolGetPostDetailsData(mContext, postId,
				new ProtocolBase.IProtocolListener() {

					@Override
					public void onSuccess(Object resultData) {
						mPostDetailBean = mPro.getDetailBean();
						mHeaderLayout.setmPostTopBean(mPostDetailBean.topBean,
								postId);
						List<PostDetailCommentListBean> postCommentBeans = mPostDetailBean.commentListBean;
						// 刷新回复列表
						if (postCommentBeans != null
								&& !postCommentBeans.isEmpty()) {
							mPostCommentBeans.addAll(postCommentBeans);

						}
						// Called even when no comments came back, so the adapter still redraws
						// after the header is filled.
						mCommentAdapter.notifyDataSetChanged();
						hideLoadingLayout();
					}

					@Override
					public void onFailure(int state, String errMsg) {
						showLoadFail();
					}
				});
		mPro.postRequest();
	}

	@Override
	public void onLoadingFail() {
		// Retrying appends to mPostCommentBeans, which stays empty after a failure, so no rows are
		// doubled.
		showLoading();
		loadData(mContext);
	}

	private void careCheck(String circleId) {
		// Throws if setGradeChange was never called, since mGradeChange starts null.
		mGradeChange.update(circleId);
	}

	public static void setGradeChange(AllFragment.GradeChange gradeChange) {
		mGradeChange = gradeChange;
	}

	/* 发送按钮的点击事件 */
	private View.OnClickListener mSendBtnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The send button treats an empty user id as logged out, while the reply listeners
			// check isLogined and isLogining instead.
			String userId = UserManager.getInst(mContext).getUserId();
			// 判断是否登录
			if (TextUtils.isEmpty(userId)) {
				ToastUtils.showShortToast(mContext, R.string.toast_unlogin);
				// 跳到登录界面
				ActivityUtils.startLoginActivity(PostDetailActivity.this,
						GOTO_LOGIN);
			} else
			// 判断布局中是否有内容
			if (!TextUtils.isEmpty(mReplyLayout.getContent())) {
				IMMUtils.hideSoftInput(PostDetailActivity.this);
				// 展示弹框
				mLoading = DlgLoading.createDlg(mContext, "正在回复中，请等待...",
						true);
				mLoading.showDlg();
				// 非评论回复时按回复帖子处理
				if (mReplyType == null || !mReplyType.equals("comment")) {
					mReplyType = "post";
					mReplyId = postId;
				}
				mProComment = new ProtocolPostCommentData(mContext, userId,
						mReplyType, mReplyId, mReplyLayout.getContent(),
						new ProtocolBase.IProtocolListener() {

							@Override
							public void onSuccess(Object arg0) {
								// 清除编辑框中的内容
								mReplyLayout.clearContent();
								ToastUtils.showShortToast(mContext,
										mProComment.getMsg());
								// A first reply to a post with no loaded comments reloads the
								// whole post, because paging only starts once the list has items.
								if (mPostCommentBeans.isEmpty()) {
									loadData(mContext);
								}
								// A non-null mMorePro means the list had ended or a page is
								// loading; requesting from the current size then picks up the new
								// comment at the end.
								if (mMorePro != null) {
									getNextPosts();
								}
								// For a comment reply, the adapter refreshes the row from the
								// layout and count view it registered through update, and
								// moreChild reloads that comment's replies.
								if (mReplyType.equals("comment")) {
									mCommentAdapter.moreChild(
											mLayouts.get(mPosition),
											mPostCommentBeans.get(mPosition)
													.getCommentId(),
											mTextviews.get(mPosition),
											mPosition);
									moreChild(mPostCommentBeans.get(mPosition).getCommentId());
								}
								mReplyLayout.setEmojiVisible(false);
								mReplyLayout.setFloor(getString(R.string.text_landload));
								// Resets the target so the next send goes to the post unless
								// another comment is chosen.
								mReplyType = "post";
								mReplyId = postId;
								if (mCircleId != null && !mCircleId.equals("")) {
									careCheck(mCircleId);
								}
							
								mLoading.closeDlg();
							}

							@Override
							public void onFailure(int arg0, String arg1) {
								ToastUtils.showShortToast(mContext,
										mProComment.getMsg());
								mLoading.closeDlg();
							}
						});
				mProComment.postRequest();
			}
		}
	};

	// 对最初评论进行回复
	public View.OnClickListener mCommentReplyListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			UserManager userManager = UserManager.getInst(mContext);
			UserInfoBean userInfoBean = userManager.getUserInfo();
			// 判断是否登录
			if (!userManager.isLogined() && !userManager.isLogining()) {
				ToastUtils.showShortToast(mContext, R.string.toast_unlogin);
				ActivityUtils.startLoginActivity(mContext);
				return;
			} else if (userInfoBean == null) {
				ToastUtils.showShortToast(mContext,
						R.string.toast_user_info_is_null);
				return;
			} else {
				mPosition = 0;
				try {
					// The row position comes from the view's tag; a missing or non-numeric tag
					// makes the click do nothing.
					mPosition = Integer.parseInt(v.getTag().toString());
				} catch (Exception e) {

					return;
				}
				PostDetailCommentListBean bean = mPostCommentBeans
						.get(mPosition);
				mReplyType = "comment";
				mReplyId = bean.commentId;
				mReplyLayout.setFloor(getString(R.string.text_span,
						bean.getFloor()));
			}

		}
	};
	// 对回复列表进行回复
	public View.OnClickListener mCommentReplyChildListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			UserManager userManager = UserManager.getInst(mContext);
			UserInfoBean userInfoBean = userManager.getUserInfo();
			// 判断是否登录
			if (!userManager.isLogined() && !userManager.isLogining()) {
				ToastUtils.showShortToast(mContext, R.string.toast_unlogin);
				ActivityUtils.startLoginActivity(mContext);
				return;
			} else if (userInfoBean == null) {
				ToastUtils.showShortToast(mContext,
						R.string.toast_user_info_is_null);
				return;
			} else {
				mPosition = 0;
				int i = 0;
				try {
					// tag_first holds the comment row and tag_second the index of the reply within
					// that comment.
					mPosition = Integer.parseInt(v.getTag(R.id.tag_first)
							.toString());
					i = Integer.parseInt(v.getTag(R.id.tag_second).toString());
				} catch (Exception e) {
					return;
				}
				PostDetailCommentListBean bean = mPostCommentBeans
						.get(mPosition);
				// Replying to a reply is still sent with type "comment", but with the reply's own
				// id.
				mReplyType = "comment";
				mReplyId = bean.getReplys().get(i).getReplyId();
				mReplyLayout.setFloor(getString(R.string.text_span_user, bean
						.getReplys().get(i).getReplyUserName()));
			}

		}
	};
	private Map<Integer, LinearLayout> mLayouts = new HashMap<Integer, LinearLayout>();
	private Map<Integer, TextView> mTextviews = new HashMap<Integer, TextView>();

	@Override
	protected void initActionBarData() {
		setTitle(R.string.text_post_detail);
	}

	@Override
	protected void onBackAction() {
		// Callbacks run only if the login state differs from the one stored in initData.
		if (isLogin != UserManager.getInst(mContext).isLogined()) {
			for (int i = 0; i < mLoginUpdates.size(); i++) {
				mLoginUpdates.get(i).loginUpdate();
			}
		}
		onBackPressed();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// After a failed page, the user's next scroll lets the bottom of the list ask for it again.
		if (mMoreFailed) {
			mMoreFailed = false;
			mMorePro = null;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 判断是否拉到list底部
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			Log.d("TAG", firstVisibleItem + " " + visibleItemCount + " "
					+ totalItemCount);
			// 加载下页
			if (mPostCommentBeans != null && !mPostCommentBeans.isEmpty()) {
				// 控制请求的数量
				if (mMorePro == null) {
					getNextPosts();
				}
			}
		}
	}

	/**
	 * 获取下页回复评论
	 */
	private void getNextPosts() {
		// Clears the failure flag before the new request starts.
		mMoreFailed = false;
		// 显示加载图
		mFooterView.showFooterView(true);
		// 加载
		mMorePro = new ProtocolMoreCommentData(mContext,
				mPostCommentBeans.size(), 20, postId, new ProtocolBase.IProtocolListener() {
					@Override
					public void onSuccess(Object resultData) {
						mFooterView.showFooterView(false);
						List<PostDetailCommentListBean> postCommentBeans = mMorePro
								.getMoreListBean();
						if (!postCommentBeans.isEmpty()) {
							mPostCommentBeans.addAll(postCommentBeans);
							mCommentAdapter.notifyDataSetChanged();
						}
						// 判断是否结束
						if (postCommentBeans.size() == 20) {
							mMorePro = null;
						}
					}

					@Override
					public void onFailure(int state, String errMsg) {
						mFooterView.showFooterView(false);
						// Asked for again after the user's next scroll (onScrollStateChanged).
						mMoreFailed = true;
					}
				});
		mMorePro.postRequest();

	}

	@Override
	public void update(LinearLayout layout, TextView childSize, int position) {
		// Keyed by row position; a later call for the same position replaces the earlier views.
		mLayouts.put(position, layout);
		mTextviews.put(position, childSize);
	}

	public void setReplyBean(List<PostReplysBean> replyBean, int position) {
	}

	protected static final int REQUESTCODE = 0;
	/**
	 * Upper limit on the number of picked image paths kept in BitmapUtils.replyPaths.
	 */
	protected static final int MAX = 9;

	@Override
	protected void onRestart() {
		super.onRestart();
		// Refreshes the reply box's adapter when returning to this screen, for example after
		// picking an image.
		mReplyLayout.adapter.update();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 请求相册结果
		switch (requestCode) {
		case REQUESTCODE:
			// Adds the path held by the reply layout only when the picker succeeded and fewer than
			// MAX paths are stored.
			if (BitmapUtils.replyPaths.size() < MAX && resultCode == RESULT_OK) {
				BitmapUtils.replyPaths.add(mReplyLayout.path); // 路径
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// BitmapUtils holds the reply images statically, so they are cleared here to keep them out
		// of the next screen.
		BitmapUtils.replyBitmaps.clear();
		BitmapUtils.replyPaths.clear();
		BitmapUtils.replyCount = 0;
		super.onDestroy();
	}

	public void moreChild(String commentId) {
		// Copied now because mPosition can change before the response arrives.
		final int position = mPosition;
		mMoreReplyPro = new ProtocolMoreReplyData(mContext, commentId,
				new ProtocolBase.IProtocolListener() {

					@Override
					public void onSuccess(Object resultData) {
						// Replaces the comment's whole reply list with this request's replies, at
						// the position taken when the request started.
						mPostCommentBeans.get(position).getReplys().clear();
						mPostCommentBeans.get(position).getReplys()
								.addAll(((KeyValuePair<Integer, List<PostReplysBean>>) ((List<Object>) resultData).get(0)).second);

					}

					@Override
					public void onFailure(int state, String errMsg) {
						ToastUtils.showShortToast(mContext, errMsg);
					}
				});
		mMoreReplyPro.postRequest();

	}

	@Override
	public void setReplyBean(String commentId, int position) {
		// Set first, because moreChild takes the row's position from mPosition.
		mPosition = position;
		moreChild(commentId);
	}

	@Override
	public void onBackPressed() {
		// A screen opened from push extras has no screen of this app behind it, so back starts
		// MainActivity and closes this one.
		if (isPush) {
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			finish();
		} else {
			super.onBackPressed();
		}

	}

	public static void setLoginUpdate(CircleActivity.LoginUpdate loginUpdate) {
		// Entries are only ever added, so the same callback registered twice is called twice.
		mLoginUpdates.add(loginUpdate);
	}

}
