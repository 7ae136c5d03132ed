/*
 * Shows a counselor's profile screen for the counselor id passed in the launching intent. initView
 * binds the widgets, then loadData sends one request through ProtocolGetCounselorInfoData, and its
 * success callback fills every section from the returned CounselorInfoBean: practice hours, skill
 * grids, education, communication ways with prices, rating stars and the latest article or post.
 * The bean and the cached counselor name, address, organization, specialty and icon are shared
 * with onClick, which uses them to open booking, chat, certificate, article, post and more-updates
 * screens. On failure the base class's retry path calls onLoadingFail, which shows the loading
 * view and sends the request again.
 */
package com.torretor.activitys.counselorcenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torretor.R;
import com.torretor.activitys.BaseLoadingActivity;
import com.torretor.activitys.chat.ChatActivity;
import com.torretor.beans.CounselorInfoBean;
import com.torretor.beans.UserInfoBean;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.wrapper.ProtocolGetCounselorInfoData;
import com.torretor.utils.ActivityUtils;
import com.torretor.utils.CommonHelper;
import com.torretor.utils.DisplayImageOptionsUtils;
import com.torretor.utils.ToastUtils;
import com.torretor.utils.UserManager;

import java.util.List;

import org.json.JSONObject;

public class CounselorInfoActivity extends BaseLoadingActivity implements
		View.OnClickListener {
	/* 资质证书图片字段名 */
	public static final String CERTIFICATE_PIC = "certificate_pic";
	private TextView mName;
	private TextView mSpecialty;
	private TextView mOrganization;
	private TextView mAddress;
	private TextView mChat;
	private ImageView mCounselorIcon;
	private LinearLayout layoutPracticeExperience;
	private GridView gvSkilledProblem;
	private GridView gvSkilledMethod;
	private LinearLayout layoutEducationExperience;
	private TextView mCertificateNumber;
	private TextView mCounAppoint;
	private ListView mCommunicativeWay;
	private RatingBar rbZxtd;
	private RatingBar rbZyjs;
	private RatingBar rbZxxg;
	private LinearLayout layoutArticle;
	private ImageView mArticleIcon;
	private TextView mArticleTitle;
	private LinearLayout layoutPost;
	private TextView mPostMessage;
	private TextView mPostTime;
	private TextView mFriendlyTip;
	private TextView mClickMore;// 点击更多
	private DisplayImageOptions mOptions;
	private DisplayImageOptions mOptions1;
	/**
	 * Read from the "counselor_id" extra in initView; it is sent with the profile request,
	 * compared with the signed-in user's id to block booking or chatting with oneself, and passed
	 * to the booking and more-updates screens.
	 */
	private String mBUserId;// 传入的咨询师userId
	private UserInfoBean mUserInfo;
	private UserManager mUserManager;
	private ProtocolGetCounselorInfoData mProtocolGetCounselorInfoData;
	private CounselorInfoBean mCounselorInfoBean;
	/**
	 * This field and the four after it are copied from the bean in onSuccess and stay null until
	 * then; booking and chat pass them on as the counselor's side of the data.
	 */
	private String mBUserName;
	private String mBAddress;
	private String mBOrganization;
	private String mBSpecialty;
	private String mBIcon;
	private CommunicativeWayAdapter mComAdapter;

	@Override
	public int getLoadingViewParentId() {
		return R.id.counselor_loading;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_counselor_info;
	}

	@Override
	protected void initView() {
		Intent intent = getIntent();
		Bundle bundle= intent.getExtras() ;
		// getExtras is dereferenced directly, so the launching code has to put at least one extra
		// in the intent for the id to be read here.
		mBUserId = bundle.getString("counselor_id");

		// Two option sets: mOptions shows the small no-avatar drawable for the counselor icon, and
		// mOptions1 shows a rectangular shape for the article thumbnail.
		mOptions = DisplayImageOptionsUtils.getInstance(R.drawable.noavatar_small);
		mOptions1 = DisplayImageOptionsUtils.getInstance( R.drawable.shape_rectangular_image);
		mCounselorIcon = (ImageView) findViewById(R.id.counselor_icon);
		mName = (TextView) findViewById(R.id.tv_counselor_name);
		mSpecialty = (TextView) findViewById(R.id.tv_counselor_specialty);
		mAddress = (TextView) findViewById(R.id.tv_counselor_address);
		mOrganization = (TextView) findViewById(R.id.tv_counselor_organization);
		mChat = (TextView) findViewById(R.id.tv_chat);
		mChat.setClickable(false);
		mChat.setOnClickListener(this);
		mCertificateNumber = (TextView) findViewById(R.id.certificate_number);
		mCertificateNumber.setOnClickListener(this);
		mCounAppoint = (TextView) findViewById(R.id.coun_appoint);
		mCounAppoint.setOnClickListener(this);
		layoutPracticeExperience = (LinearLayout) findViewById(R.id.layout_practice_experience);
		// 咨询之使用网格布局
		gvSkilledProblem = (GridView) findViewById(R.id.gv_skilled_problem);
		gvSkilledMethod = (GridView) findViewById(R.id.gv_skilled_method);
		// A transparent selector means touching a skill cell draws no highlight behind it.
		gvSkilledProblem.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gvSkilledMethod.setSelector(new ColorDrawable(Color.TRANSPARENT));
		layoutEducationExperience = (LinearLayout) findViewById(R.id.tv_education);
		mCommunicativeWay = (ListView) findViewById(R.id.lv_communicative_way);
		rbZxtd = (RatingBar) findViewById(R.id.ratingBarZxtd);
		rbZyjs = (RatingBar) findViewById(R.id.ratingBarZyjs);
		rbZxxg = (RatingBar) findViewById(R.id.ratingBarZxxg);
		layoutArticle = (LinearLayout) findViewById(R.id.article_layout);
		mArticleIcon = (ImageView) findViewById(R.id.iv_article_icon);
		mArticleTitle = (TextView) findViewById(R.id.tv_article_title);
		layoutPost = (LinearLayout) findViewById(R.id.post_layout);
		mPostMessage = (TextView) findViewById(R.id.tv_post_message);
		mPostTime = (TextView) findViewById(R.id.tv_post_time);
		mFriendlyTip = (TextView) findViewById(R.id.friendly_tip);
		mClickMore = (TextView) findViewById(R.id.tv_click_more);
		mClickMore.setOnClickListener(this);

		mChat.setOnClickListener(this);
		layoutArticle.setOnClickListener(this);
		layoutPost.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void loadData(final Context context) {
		// The listener is built before postRequest at the end of this method, so the callbacks can
		// read mProtocolGetCounselorInfoData, which the assignment has already set by the time a
		// response arrives.
		mProtocolGetCounselorInfoData = new ProtocolGetCounselorInfoData(
				context, mBUserId, new ProtocolBase.IProtocolListener() {
					public void onSuccess(Object arg) {
						mCounselorInfoBean = mProtocolGetCounselorInfoData
								.getCounselorInfoBean();
						// When the protocol returns no bean, nothing is shown and the loading
						// layout stays on screen, because hideLoadingLayout is reached only inside
						// this block.
						if (mCounselorInfoBean != null) {
							Log.e("TAG", mCounselorInfoBean.communicativeNames
									.toString() + "11111111111");

							mBUserName = mCounselorInfoBean.getRealName();
							mBAddress = mCounselorInfoBean.getAddress();
							mBOrganization = mCounselorInfoBean
									.getOrganization();
							mBSpecialty = mCounselorInfoBean.getSpecialty();
							mBIcon = mCounselorInfoBean.iconUrl;
							// 动态的点击事件放在了onClick(View v)方法中
							ImageLoader.getInstance().displayImage(
									mCounselorInfoBean.iconUrl, mCounselorIcon,
									mOptions);
							mName.setText(mCounselorInfoBean.realName);
							mSpecialty.setText(mCounselorInfoBean.specialty);
							mAddress.setText(mCounselorInfoBean.address);
							mOrganization
									.setText(mCounselorInfoBean.organization);
							mCertificateNumber
									.setText(mCounselorInfoBean.certificateNumber);
							// 设置执业兼职段的数据
							List<String> practiceExperience = mCounselorInfoBean.practiceExperience;
							// 0 ：个人咨询，1：个人体验，2：专业督导，3：接受督导
							for (int i = 0; i < practiceExperience.size(); i++) {
								TextView tv = new TextView(mContext);
								if (i == 0) {
									if (practiceExperience.get(i).length() == 0)
										continue;
									tv.setText(practiceExperience.get(i)
											+ "小时个人咨询时长");
									tv.setTextColor(getResources().getColor(
											R.color.dark_grey));
									layoutPracticeExperience.addView(tv);
								}
								if (i == 1) {
									tv.setText(practiceExperience.get(i)
											+ "小时个人体验时长");
									tv.setTextColor(getResources().getColor(
											R.color.dark_grey));
									layoutPracticeExperience.addView(tv);
								}
								if (i == 2) {
									tv.setText(practiceExperience.get(i)
											+ "小时督导时长");
									tv.setTextColor(getResources().getColor(
											R.color.dark_grey));
									layoutPracticeExperience.addView(tv);
								}
								if (i == 3) {
									tv.setText(practiceExperience.get(i)
											+ "小时接收督导时长");
									tv.setTextColor(getResources().getColor(
											R.color.dark_grey));
									layoutPracticeExperience.addView(tv);
								}
								if (i == 4) {
									if (practiceExperience.get(i) == null
											|| practiceExperience.get(i).length() <= 0)
										continue;
									tv.setText(practiceExperience.get(i));
									tv.setTextColor(getResources().getColor(
											R.color.dark_grey));
									layoutPracticeExperience.addView(tv);
								}
							}
							// 咨询之所长
							List<String> skilledProblem = mCounselorInfoBean.skilledProblem;
							// One adapter class serves both grids, the problems the counselor
							// handles and the methods they use, each over its own string list.
							final SkilledProblemAdapter spa = new SkilledProblemAdapter(
									mContext, skilledProblem);
							gvSkilledProblem.setAdapter(spa);
							// Called after setAdapter so the helper can measure the adapter's
							// items; the same order is kept for the method grid and the
							// communication list.
							CommonHelper
									.setGridViewHeightBasedOnChildren(gvSkilledProblem);
							spa.notifyDataSetChanged();

							List<String> skilledMethod = mCounselorInfoBean.skilledMethod;
							final SkilledProblemAdapter sma = new SkilledProblemAdapter(
									mContext, skilledMethod);
							gvSkilledMethod.setAdapter(sma);
							CommonHelper
									.setGridViewHeightBasedOnChildren(gvSkilledMethod);
							sma.notifyDataSetChanged();
							// 教育经历
							List<JSONObject> educationExperience = mCounselorInfoBean.educationExperience;
							for (int i = 0; i < educationExperience.size(); i++) {
								TextView tv = new TextView(mContext);
								// optString returns an empty string when "certification_name" is
								// missing, so an entry without a name still adds an empty row
								// rather than throwing.
								tv.setText(educationExperience.get(i)
										.optString("certification_name")
										.toString());
								tv.setTextColor(getResources().getColor(
										R.color.dark_grey));
								layoutEducationExperience.addView(tv);
							}
							// 沟通方式
							mComAdapter = new CommunicativeWayAdapter(mContext,
									mCounselorInfoBean.communicativeNames,
									mCounselorInfoBean.communicativePays,
									mCounselorInfoBean.communicativeTimes);
							mCommunicativeWay.setAdapter(mComAdapter);
							CommonHelper
									.setListViewHeightBasedOnChildren(mCommunicativeWay);
							mComAdapter.notifyDataSetChanged();
							// 评价星
							rbZxtd.setRating((float) mCounselorInfoBean.userCommentPoints[0]);
							rbZyjs.setRating((float) mCounselorInfoBean.userCommentPoints[1]);
							rbZxxg.setRating((float) mCounselorInfoBean.userCommentPoints[2]);
							// 咨询之声
							// 根据文章图片或帖子是否存在决定布局显示
							String articleIcon = mCounselorInfoBean.articleIcon;// 文章图片地址
							String postMessage = mCounselorInfoBean.postMessage;
							// Priority is article, then post, then the friendly tip. A non-null
							// article icon shows the article even when a post exists, and "click
							// more" is shown with either item but hidden with the tip.
							if (articleIcon != null) {
								ImageLoader.getInstance().displayImage(
										articleIcon, mArticleIcon, mOptions1);
								mArticleTitle.setText(mCounselorInfoBean.articleTitle);
								layoutArticle.setVisibility(View.VISIBLE);
								layoutPost.setVisibility(View.GONE);
								mFriendlyTip.setVisibility(View.GONE);
								mClickMore.setVisibility(View.VISIBLE);
							} else if (postMessage != null) {
								mPostMessage.setText(postMessage);
								// getPostTime holds seconds as text and is scaled to milliseconds
								// before formatting; "60" becomes 60000. A non-numeric value makes
								// parseLong throw a NumberFormatException.
								mPostTime.setText(CommonHelper.formatReplyTime(Long
										.parseLong(mCounselorInfoBean
												.getPostTime()) * 1000));
								layoutArticle.setVisibility(View.GONE);
								layoutPost.setVisibility(View.VISIBLE);
								mFriendlyTip.setVisibility(View.GONE);
								mClickMore.setVisibility(View.VISIBLE);
							} else {
								layoutArticle.setVisibility(View.GONE);
								layoutPost.setVisibility(View.GONE);
								mFriendlyTip.setVisibility(View.VISIBLE);
								mClickMore.setVisibility(View.GONE);
							}
							// Done last, so the loading cover is lifted and chat enabled only
							// after every section has been filled.
							hideLoadingLayout();
							mChat.setClickable(true);
						}
					}

					public void onFailure(int state, String errMsg) {
						// Leaves the screen in its load-failed state; onLoadingFail below is the
						// override that retries.
						showLoadFail();
					}
				});

		mProtocolGetCounselorInfoData.postRequest();

	}

	/**
	 * Shows the loading view again and sends a fresh request; loadData builds a new protocol
	 * object on each call.
	 */
	@Override
	public void onLoadingFail() {
		super.onLoadingFail();
		showLoading();
		loadData(mContext);
	}

	@Override
	protected void initActionBarData() {
		setTitle(R.string.text_counselor_introduce);
	}

	@Override
	protected void onBackAction() {
		super.onBackAction();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the certificate screen only when the bean has a non-empty picture value; otherwise
		// a toast says there is no certificate.
		case R.id.certificate_number://点击执业证号
			if (mCounselorInfoBean.certificatePic != null
					&& !mCounselorInfoBean.certificatePic.equals("")) {
				ActivityUtils.startCertificateActivity(mContext,
						mCounselorInfoBean.certificatePic);
			} else {
				ToastUtils.showShortToast(mContext, R.string.toast_no_certificate);
			}
			break;
		// Checks run in order, and the first one that fails shows a toast and returns: signed in
		// (also opening login), user info present, not booking oneself, and at least one
		// communication way offered. Only then are the cached counselor fields and the three
		// parallel lists handed to the booking screen.
		case R.id.coun_appoint:// 预约咨询师
			mUserManager = UserManager.getInst(mContext);
			mUserInfo = mUserManager.getUserInfo();
			if (!mUserManager.isLogined()) { // 用户未登录
				ToastUtils.showShortToast(mContext, R.string.toast_unlogin);
				ActivityUtils.startLoginActivity(mContext);
				return;
			}
			if (mUserInfo == null) { // 用户信息为空
				ToastUtils.showShortToast(mContext,
						R.string.toast_user_info_is_null);
				return;
			}
			// getUserId is called on the current user's info, so that info must carry a non-null
			// id for this comparison.
			if(mUserInfo.getUserId().equals(mBUserId)) {
				ToastUtils.showShortToast(mContext,
						R.string.Cant_reservation_with_yourself);
				return;
			}
			if (mCounselorInfoBean.communicativeNames == null
					|| mCounselorInfoBean.communicativeNames.size() == 0) {
				ToastUtils.showShortToast(mContext, R.string.text_yyzlbq);
				return;
			}

			ActivityUtils.startOrderCounselor(mContext, mBUserId, mBIcon,
					mBUserName, mBSpecialty, mBAddress, mBOrganization,
					mCounselorInfoBean.communicativeNames,
					mCounselorInfoBean.communicativePays,
					mCounselorInfoBean.communicativeTimes);
			break;

		// Runs the same login, user-info and self checks as booking, but without the
		// communication-way check, since chat needs no price list.
		case R.id.tv_chat:// 点击聊天
			mUserManager = UserManager.getInst(mContext);
			mUserInfo = mUserManager.getUserInfo();
			if (!mUserManager.isLogined()) { // 用户未登录
				ToastUtils.showShortToast(mContext, R.string.toast_unlogin);
				ActivityUtils.startLoginActivity(mContext);
				return;
			}
			if (mUserInfo == null) { // 用户信息为空
				ToastUtils.showShortToast(mContext,
						R.string.toast_user_info_is_null);
				return;
			}
			

			if(mUserInfo.getUserId().equals(mBUserId)) {
				ToastUtils.showShortToast(mContext,
						R.string.Cant_chat_with_yourself);
				return;
			}

			// "To" extras describe the counselor from the cached fields and "From" extras describe
			// the signed-in user; the user's specialty and organization are sent as empty strings.
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("userId", mBUserId);
			intent.putExtra("userNameTo", mBUserName);
			intent.putExtra("userNameFrom",
					/* 我的姓名 */mUserInfo.getNickName());
			intent.putExtra("userSpecialtyTo", mBSpecialty);
			intent.putExtra("userSpecialtyFrom",
					/* 我的专长 */"");
			intent.putExtra("userOrganizationTo", mBOrganization);
			intent.putExtra("userOrganizationFrom",
					/* 我的机构 */"");
			intent.putExtra("userAddressTo", mBAddress);

			intent.putExtra("userAddressFrom", mUserInfo.getArea());
			intent.putExtra("userIconTo", mBIcon);
			intent.putExtra("userIconFrom", mUserInfo.getIconAddr());
			startActivity(intent);
			break;
		case R.id.article_layout:// 点击文章
			// The bean is null until onSuccess, so a tap that comes before the data arrives does
			// nothing here.
			if (mCounselorInfoBean != null) {
				ActivityUtils.startInformationDetail(mContext,
						mCounselorInfoBean.getArticleId(), null, null);
			}
			break;
		case R.id.post_layout:// 点击帖子
			if (mCounselorInfoBean != null) {
				ActivityUtils.startPostActivity(mContext,
						mCounselorInfoBean.getPostId(),"");
			}
			break;
		case R.id.tv_click_more:// 点击更多动态
			// Needs only the id from the intent, so it does not depend on the loaded bean.
			ActivityUtils.startCounselorDynamicActivity(mContext, mBUserId);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds one row per communication way, showing its name, price and time per session from
	 * three lists that share positions.
	 */
	private class CommunicativeWayAdapter extends BaseAdapter {

		private LayoutInflater mLayoutInflater;
		private Context mContext;
		private List<String> mNames;
		private List<String> mMoneys;
		private List<String> mTimes;

		public CommunicativeWayAdapter(Context context,
				List<String> communicativeNames,
				List<String> communicativePays, List<String> communicativeTimes) {
			mContext = context;
			mLayoutInflater = LayoutInflater.from(context);
			mNames = communicativeNames;
			mMoneys = communicativePays;
			mTimes = communicativeTimes;
		}

		@Override
		public int getCount() {
			// Reads mNames directly, so the bean must supply a non-null names list before the
			// adapter is set.
			return mNames.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder = null;

			// The row view is inflated only when no recycled view is given; its three TextViews
			// are then kept in the tag so a reused row skips the findViewById lookups.
			if (convertView == null) {
				viewHolder = new ViewHolder();

				convertView = mLayoutInflater.inflate(
						R.layout.item_com_way_no_checkbox, parent, false);
				viewHolder.money = (TextView) convertView
						.findViewById(R.id.tv_money_first);
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.tv_first_communicative);
				viewHolder.time = (TextView) convertView
						.findViewById(R.id.tv_per_time);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.name.setText(mNames.get(position));
			viewHolder.money.setText(mMoneys.get(position));

			// A leading slash makes the time read as a unit of the price; a time of "50分钟" shows
			// as "/50分钟" beside the amount.
			viewHolder.time.setText("/" + mTimes.get(position));
			return convertView;
		}

		private class ViewHolder {
			TextView name;
			TextView money;
			TextView time;
		}
	}

	/**
	 * 擅长咨询问题的适配器
	 */
	private class SkilledProblemAdapter extends BaseAdapter {
		/**
		 * Holds the inflater and the list of skill labels shown in one of the two grids.
		 */
		private LayoutInflater mLayoutInflater;
		private List<String> mDataList;

		public SkilledProblemAdapter(Context context, List<String> datalist) {
			mLayoutInflater = LayoutInflater.from(context);
			mDataList = datalist;
		}

		@Override
		public int getCount() {
			// A null list would throw here, so the bean's skilledProblem and skilledMethod lists
			// must be non-null.
			return mDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Recycles rows the same way as the communication-way adapter, keeping the single
			// label in the view's tag.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.item_skilled_problem, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.skilledProblem = (TextView) convertView
						.findViewById(R.id.tv_skilled_pm);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (mDataList.size() == 0) {
				viewHolder.skilledProblem.setText("尚未添加");
				viewHolder.skilledProblem
						.setBackgroundResource(R.color.white_grey);
			} else {
				// Both branches set the same grey background, so every cell looks the same whether
				// it shows a skill or the "尚未添加" text.
				viewHolder.skilledProblem.setText(mDataList.get(position));
				viewHolder.skilledProblem
				.setBackgroundResource(R.color.white_grey);
			}
			return convertView;
		}

		public class ViewHolder {
			TextView skilledProblem;
		}
	}
}
