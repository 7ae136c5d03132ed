/*
 * Shows one information article: the id, image URL and description arrive in the intent, and the
 * detail is fetched from the server when the network is up or read from an ACache entry keyed by
 * "info_detail" plus the id when it is not. Both paths fill the same views and the shared title
 * and share URL fields. Those fields feed the three share buttons and the menu's DialogActivity,
 * so sharing before a load passes null for them. A failed load shows the failure layout, and
 * onLoadingFail retries through loadData. The up button posts a praise once per article, guarded
 * by a locally stored flag.
 */
package com.torretor.activitys.information;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torretor.R;
import com.torretor.activitys.BaseLoadingActivity;
import com.torretor.beans.InformationContentBean;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.ProtocolClickUp;
import com.torretor.net.protocal.wrapper.ProtocolGetInformationData;
import com.torretor.utils.ACache;
import com.torretor.utils.ActivityDataUtils;
import com.torretor.utils.CommonHelper;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.ToastUtils;
import com.torretor.views.webview.HtmlTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class InformationDetailActivity extends BaseLoadingActivity {

	private TextView mTxtTitle;
	private TextView mTxtUpdateTime;
	private TextView mTxtCopyFrom;
	private HtmlTextView mWebView;
	private TextView mTxtUps;
	private TextView mTxtReadCount;
	private InformationContentBean mInfoContentBean;
	/**
	 * Intent extra keys, used both to read this activity's extras and to pass the same values on
	 * to DialogActivity.
	 */
	public static final String INFO_ID = "info_id", INFO_URL = "info_url",
			INFO_DES = "info_des", INFO_TITLE = "info_title",
			INFO_SHARE = "info_share";
	private LinearLayout mQQFriend;
	private LinearLayout mWeiXinFriend;
	private LinearLayout mWeiXinFriendCircle;
	private String mInfoId;
	private String mImageUrl;
	private String mTitle;
	private String mDescription;
	private String mShareUrl;
	private ProtocolGetInformationData mInfoData;
	private ProtocolClickUp mProtocolClickUp;
	private boolean mIsCollect;
	private String mCollectionId;
	/**
	 * Request code for DialogActivity; an OK result for it closes this screen.
	 */
	public static final int SHARE_AND_COLLECTION = 1;
	/**
	 * Cache key prefix with the article id appended, e.g. id 42 gives the key info_detail42.
	 */
	private static final String INFO_DETAIL = "info_detail";

	@Override
	public int getLoadingViewParentId() {
		return R.id.activity_information_detail_layout;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_information_content_layout;
	}

	@Override
	protected void initView() {

		setBottonHeight(InformationDetailActivity.this);
		mTxtTitle = (TextView) findViewById(R.id.txt_infor_detail_title);
		mTxtUpdateTime = (TextView) findViewById(R.id.txt_infor_detail_update_time);
		mTxtCopyFrom = (TextView) findViewById(R.id.txt_infor_detail_copyfrom);
		mTxtUps = (TextView) findViewById(R.id.txt_ups);
		mTxtReadCount = (TextView) findViewById(R.id.txt_read_count);
		mWebView = (HtmlTextView) findViewById(R.id.wb_details);
		mQQFriend = (LinearLayout) findViewById(R.id.image_qq_friend);
		mWeiXinFriend = (LinearLayout) findViewById(R.id.image_weixin_friend);
		mWeiXinFriendCircle = (LinearLayout) findViewById(R.id.image_weixin_friend_circle);
		// The share handlers read the fields at click time, so they send whatever title and share
		// URL the last load stored.
		mQQFriend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonHelper.sdkShareQQFriend(mContext, mShareUrl, mImageUrl,
						mTitle, mDescription);
			}
		});
		mWeiXinFriend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonHelper.sdkShareWeiXin(mContext, mShareUrl, mImageUrl,
						mTitle, mDescription, "info");
			}
		});
		mWeiXinFriendCircle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonHelper.sdkShareWeiXinFriendCircle(mContext, mShareUrl,
						mImageUrl, mTitle, mDescription, "info");
			}
		});
		setNeedBackGesture(true);
		mTxtUps.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the bean held at click time; before any load it is the empty bean made in
				// initData.
				ups(v, mInfoContentBean);

			}
		});

	}

	@Override
	protected void initData() {
		// getExtras must be non-null here, so the intent has to carry extras; is_collect and
		// collection_id are optional and only forwarded to the menu dialog.
		mInfoId = getIntent().getExtras().getString(INFO_ID);
		mImageUrl = getIntent().getExtras().getString(INFO_URL);
		mDescription = getIntent().getExtras().getString(INFO_DES);
		mIsCollect = getIntent().getBooleanExtra("is_collect", false);
		mCollectionId = getIntent().getStringExtra("collection_id");
		// An empty bean, so the up handler does not get null before the first load.
		mInfoContentBean = new InformationContentBean();
	}

	@Override
	public void loadData(Context context) {
		hasNetwork();
	}

	private void hasNetwork() {
		// Online always goes to the server; the cache is only consulted offline.
		if (CommonHelper.isNetworkAvailable(InformationDetailActivity.this)) {
			loadProtocal();

		} else {
			// Offline: fall back to the cached detail, if any
			ToastUtils.showShortToast(InformationDetailActivity.this,
					R.string.text_no_network);
			String result = ACache.get(InformationDetailActivity.this)
					.getAsString(INFO_DETAIL + mInfoId);
			// No cached copy for this id means nothing to show, so the failure layout offers a
			// retry.
			if (result == null || result.length() == 0) {
				showLoadFail();
			} else {
				getResult(result);
			}

		}
	}

	private void getResult(String result) {
		try {
			// When the string came from the cache, storing it again leaves the entry unchanged.
			ACache.get(InformationDetailActivity.this).put(
					INFO_DETAIL + mInfoId, result);
			JSONObject item = new JSONObject(result);
			if (item != null) {
				mInfoContentBean = new InformationContentBean(item);

				if (mInfoContentBean != null) {
					mTxtTitle.setText(mInfoContentBean.getInfoTitle());
					// getUpdateTime must hold a decimal number, otherwise parseLong throws
					// NumberFormatException, which the catch below does not handle.
					mTxtUpdateTime.setText(CommonHelper
							.formatMMDDHHmm(Long.parseLong(mInfoContentBean
									.getUpdateTime())));
					mTxtCopyFrom.setText(mInfoContentBean.getCopyFrom());
					mTxtUps.setText(mInfoContentBean.getUps());
					mTxtReadCount.setText(mInfoContentBean.getReadCount());
					mShareUrl = mInfoContentBean.getShareUrl();
					mTitle = mInfoContentBean.getInfoTitle();
					mWebView.setHtmlFromString(
							mInfoContentBean.getContentUrl(), false);
				}

				hideLoadingLayout();
			}
		} catch (JSONException e) {
			// On malformed JSON the loading layout stays up, since hideLoadingLayout is skipped.
			e.printStackTrace();
		}
	}

	private void loadProtocal() {
		mInfoData = new ProtocolGetInformationData(mContext, mInfoId,
				new ProtocolBase.IProtocolListener() {
					@Override
					public void onSuccess(Object resultData) {
						mInfoContentBean = mInfoData.getInfo();
						Log.d("TAG", mInfoContentBean.toString());
						// getResult later parses this string with JSONObject, so the offline path
						// works only if the bean's toString yields JSON that its JSONObject
						// constructor reads back.
						ACache.get(mContext).put(INFO_DETAIL + mInfoId,
								mInfoContentBean.toString());
						if (mInfoContentBean != null) {
							mTxtTitle.setText(mInfoContentBean.getInfoTitle());
							mTxtUpdateTime.setText(CommonHelper
									.formatMMDDHHmm(Long
											.parseLong(mInfoContentBean
													.getUpdateTime())));
							mTxtCopyFrom.setText(mInfoContentBean
									.getCopyFrom());
							mTxtUps.setText(mInfoContentBean.getUps());
							mTxtReadCount.setText(mInfoContentBean
									.getReadCount());
							mShareUrl = mInfoContentBean.getShareUrl();
							mTitle = mInfoContentBean.getInfoTitle();
							mWebView.setHtmlFromString(
									mInfoContentBean.getContentUrl(), false);
						}
						hideLoadingLayout();
					}

					@Override
					public void onFailure(int state, String errMsg) {
						showLoadFail();
					}
				});
		mInfoData.postRequest();
	}

	@Override
	protected void initActionBarData() {
		setTitle(R.string.text_infor_content);
		addMenuItem(R.drawable.title_btn_function, R.id.action_menu_more);
	}

	@Override
	protected void actionMenuOnClick(int menuId) {
		super.actionMenuOnClick(menuId);
		switch (menuId) {
		case R.id.action_menu_more:
			Intent intent = new Intent(InformationDetailActivity.this,
					DialogActivity.class);
			intent.putExtra(INFO_SHARE, mShareUrl);
			intent.putExtra(INFO_URL, mImageUrl);
			intent.putExtra(INFO_ID, mInfoId);
			intent.putExtra(INFO_DES, mDescription);
			intent.putExtra(INFO_TITLE, mTitle);
			// Collection state is forwarded only when set, so absent values stay absent in the
			// dialog's intent.
			if (mIsCollect) {
				intent.putExtra("is_collect", true);
			}
			if (mCollectionId != null) {
				intent.putExtra("collection_id", mCollectionId);
			}
			startActivityForResult(intent, SHARE_AND_COLLECTION);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result for the dialog ends this activity; other results leave it open.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case SHARE_AND_COLLECTION:
				finish();
				break;
			default:
				break;

			}
		}
	}

	@Override
	protected void onBackAction() {
		onBackPressed();
	}

	@Override
	public void onLoadingFail() {
		// Retry shows the loader again and reruns the online or offline choice.
		showLoading();
		loadData(mContext);
	}

	private void ups(final View v, final InformationContentBean bean) {
		// The locally stored praise flag blocks repeat requests for the same id without contacting
		// the server.
		if (ActivityDataUtils.isInfoPraise(mContext, mInfoId)) {
			ToastUtils.showShortToast(mContext, R.string.toast_praise_true);
		} else {
			Log.d("tag", "infoId" + mInfoId);
			mProtocolClickUp = new ProtocolClickUp(mContext, mInfoId,
					new ProtocolBase.IProtocolListener() {
						@Override
						public void onSuccess(Object resultData) {
							ActivityDataUtils.setInfoPraise(mContext, mInfoId);
							// Increments the count from the bean, not from the text view, e.g. ups
							// "12" displays 13; the praise flag is set first, so a parse failure
							// still leaves the article marked.
							int ups = Integer.parseInt(bean.getUps());
							((TextView) v).setText(String.valueOf(ups + 1));
							// The code casts resultData to KeyValuePair and shows its second
							// element as the message.
							ToastUtils.showShortToast(mContext,
									((KeyValuePair<String, String>) resultData).second);
						}

						@Override
						public void onFailure(int state, String errMsg) {
							// A null or empty server message falls back to the generic praise
							// failure text.
							if (TextUtils.isEmpty(errMsg)) {
								ToastUtils.showShortToast(mContext,
										R.string.toast_video_praise_fail);
							} else {
								ToastUtils.showShortToast(mContext, errMsg);
							}
						}
					});
			mProtocolClickUp.postRequest();
		}
	}

	@Override
	protected void onResume() {
		// Adds nothing beyond the superclass behaviour.
		super.onResume();
	}

}
