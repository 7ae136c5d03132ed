/*
 * Shows a counselor's details next to a booking form, and either creates a new booking or drives
 * an existing one through its states. initView reads everything from the Intent extras: the
 * counselor's details, the list of consultation modes with the preselected index and, when
 * present, the user's saved answers. When there is no "reservationState" extra, the form is a new
 * booking, and the next button posts a ProtocolReservationCounselor request and then opens the pay
 * screen. When the extra is present, the role and state strings decide which rows stay editable
 * and which button appears, and each button posts one of the accept, cancel, start, end or update
 * protocols and redraws the state on success. initData builds mBean and the mode adapter from
 * fields that initView fills, so initView must run first. After a booking is completed, a refund
 * countdown is driven by WAIT_GET_CODE messages that consumeMessage reschedules once per second.
 */
package com.torretor.activitys.counselorcenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torretor.R;
import com.torretor.activitys.BaseLoadingActivity;
import com.torretor.adacpter.CommunicativeWayAdapter;
import com.torretor.beans.CommunitiveWayBean;
import com.torretor.beans.ReservationCounselorBean;
import com.torretor.dialog.DlgLoading;
import com.torretor.dialog.UpdateCommonDialog;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.ProtocolAcceptReservation;
import com.torretor.net.protocal.ProtocolCancelReservation;
import com.torretor.net.protocal.ProtocolEndReservation;
import com.torretor.net.protocal.ProtocolReservationCounselor;
import com.torretor.net.protocal.ProtocolStartReservation;
import com.torretor.net.protocal.ProtocolUpdateReservation;
import com.torretor.utils.ActivityUtils;
import com.torretor.utils.CommonHelper;
import com.torretor.utils.DisplayImageOptionsUtils;
import com.torretor.utils.IMMUtils;
import com.torretor.utils.ToastUtils;
import com.torretor.utils.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderCounselorActivity extends BaseLoadingActivity {
    /**
     * 倒计时时间.
     */
    private static final int WAIT_GET_CODE = 1;
    /**
     * 支付页面.
     */
    public static final int ORDER_PAY = 1;
    /**
     * 订单完成.
     */
    private final int ORDER_FINAL = 0;
    /**
     * 跳转到申请退款页面.
     */
    private final int ORDER_APPLY_REFUND = 2;
    /**
     * The five editable info rows; each gets a tag whose first character is the edit type and
     * whose rest is the id of the TextView inside it, which CommonLayoutListener parses.
     */
    private RelativeLayout mNameLayout;
    private RelativeLayout mSexLayout;
    private RelativeLayout mAgeLayout;
    private RelativeLayout mIsMarriaged;
    private RelativeLayout mTel;

    /**
     * Current values of the user's info; both submit paths read these, not the m* strings, when
     * filling mBean.
     */
    private TextView mTextName;
    private TextView mTextSex;
    private TextView mTextAge;
    private TextView mTextMarriage;
    private TextView mTextMobile;

    private TextView mTextBName;
    private TextView mTextBSpecialty;
    private TextView mTextBAddress;
    private TextView mTextBOrg;
    /**
     * Shows the reservation id; mTextState shows the state string, which is rewritten after
     * accept, start, end and evaluation.
     */
    private TextView mTextYybh;
    private TextView mTextState;
    /**
     * Heading for the other party, switched to the counselor or user label by role.
     */
    private TextView mTextYyzxs;
    private EditText mQuestion;
    private EditText mAdviceText;
    private ListView mZxfsListView;
    private TextView mButton;

    private ImageView mImageBIcon;
    private DisplayImageOptions mOptions;
    /**
     * Original values from the extras, used by the pay-button check to detect edits; mSex and
     * mMarried hold "1" or another code, not display text.
     */
    private String mName;
    private String mSex;
    private String mAge;
    private String mMarried;
    private String mNumber;
    private String mQuesDesc;
    private String mBName;
    private String mBSpecialty;
    private String mBAddress;
    private String mBOrg;
    private String mBIcon;
    private String mBUserId;
    /**
     * Filled from UserManager in initData and copied into mBean at submit time.
     */
    private String mUserId;
    /**
     * Kept as a field so its onSuccess callback can read the new reservation id from the same
     * protocol object.
     */
    private ProtocolReservationCounselor mProtocol;
    /**
     * Display string for the booking state; it is compared against fixed Chinese labels to pick
     * the UI and replaced with the server's value after accept, start or end.
     */
    private String mReservationState;
    /**
     * Held in a field so the success callback can read the state from the response via this
     * object.
     */
    private ProtocolAcceptReservation mAcceptPro;
    private LinearLayout buttonLayout2;
    private String mReservationId;
    private RelativeLayout buttonLayout1;
    private TextView tv_button;
    private TextView tv_begin_time;
    private TextView tv_end_time;
    private TextView tv_etime;
    private TextView tv_time;
    private ProtocolStartReservation mStartPro;
    /**
     * Boxed Long because it takes the value returned by the start and end protocols before being
     * formatted.
     */
    private Long mStartTime;
    private ProtocolEndReservation mEndPro;
    private long mEndTime;
    /**
     * Evaluation panel (comment text and three rating bars), shown only once the state is
     * completed.
     */
    private LinearLayout doneVisiable;
    /**
     * "0" for a user and "1" for a counselor; it stays null for a new booking, where no role-based
     * branch runs.
     */
    private String role;
    private RatingBar mRatingZxtd;
    private RatingBar mRatingZyjs;
    private RatingBar mRatingZxxg;
    /**
     * Row holding the start and end times; view and view2 are separators shown alongside.
     */
    private RelativeLayout timeLayout;
    private View view2;
    private ScrollView mScrool;

    public int getLoadingViewParentId() {
        return R.id.order_loading;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_counselor;
    }

    @Override
    protected void initView() {
        // Hides the loading view right away, since all content comes from the Intent and loadData
        // fetches nothing.
        hideLoadingLayout();
        // getExtras() is called with no null check, so the activity must be started with extras or
        // each of these lines throws.
        mBName = getIntent().getExtras().getString("bName");
        mBSpecialty = getIntent().getExtras().getString("bSpecialty");
        mBAddress = getIntent().getExtras().getString("bAddress");
        mBOrg = getIntent().getExtras().getString("bOrg");
        mBIcon = getIntent().getExtras().getString("bIcon");
        mBUserId = getIntent().getExtras().getString("bId");
        //选中的咨询方式位置
        position = getIntent().getExtras().getInt("position");

        // The three lists are parallel: bListPay and bListTime must be at least as long as
        // bListName, and position must be a valid index, or get() throws.
        if (getIntent().getStringArrayListExtra("bListName") != null) {
            itemName = getIntent().getStringArrayListExtra("bListName");
            itemPay = getIntent().getStringArrayListExtra("bListPay");
            itemTime = getIntent().getStringArrayListExtra("bListTime");
            // selectName tracks the mode chosen now and sName keeps the one passed in; the pay
            // button compares them to see whether the mode changed.
            selectName = itemName.get(position);
            sName = itemName.get(position);
            selectPay = itemPay.get(position);
            selectTime = itemTime.get(position);

        }
        mOptions = DisplayImageOptionsUtils.getInstance(R.drawable.noavatar_small);
        // The state and id block is hidden for a new booking and made visible again below when a
        // reservation state is passed.
        findViewById(R.id.order_states).setVisibility(View.GONE);
        mNameLayout = (RelativeLayout) findViewById(R.id.order_name_layout);
        mSexLayout = (RelativeLayout) findViewById(R.id.order_sex_layout);
        mAgeLayout = (RelativeLayout) findViewById(R.id.order_age_layout);
        mIsMarriaged = (RelativeLayout) findViewById(R.id.order_ismarriage_layout);
        mTel = (RelativeLayout) findViewById(R.id.order_mobile_layout);

        mTextBName = (TextView) findViewById(R.id.order_b_name);
        mTextBSpecialty = (TextView) findViewById(R.id.order_b_specialty);
        mTextBAddress = (TextView) findViewById(R.id.order_b_address);
        mTextBOrg = (TextView) findViewById(R.id.order_b_org);
        mZxfsListView = (ListView) findViewById(R.id.order_way);
        mTextYybh = (TextView) findViewById(R.id.re_id);
        mTextState = (TextView) findViewById(R.id.order_state);
        mScrool = (ScrollView) findViewById(R.id.scroll);
        mTextName = (TextView) findViewById(R.id.order_name);
        mTextSex = (TextView) findViewById(R.id.order_sex);
        mTextAge = (TextView) findViewById(R.id.order_age);
        mTextMarriage = (TextView) findViewById(R.id.order_ismarriage);
        mTextMobile = (TextView) findViewById(R.id.order_mobile);
        mQuestion = (EditText) findViewById(R.id.order_question);
        mTextYyzxs = (TextView) findViewById(R.id.appoint_counselor);
        LinearLayout layoutNext = (LinearLayout) findViewById(R.id.layout_next);
        mButton = (TextView) findViewById(R.id.order_button);
        mImageBIcon = (ImageView) findViewById(R.id.counselor_icon);
        buttonLayout1 = (RelativeLayout) findViewById(R.id.layout_button);
        buttonLayout2 = (LinearLayout) findViewById(R.id.layout_button2);
        timeLayout = (RelativeLayout) findViewById(R.id.layout_time);
        tv_button = (TextView) findViewById(R.id.button);
        tv_begin_time = (TextView) findViewById(R.id.begin_time);
        tv_end_time = (TextView) findViewById(R.id.end_time);
        tv_etime = (TextView) findViewById(R.id.etime);
        tv_time = (TextView) findViewById(R.id.time);
        doneVisiable = (LinearLayout) findViewById(R.id.done_visiable);
        mRatingZxtd = (RatingBar) findViewById(R.id.ratingBarZxtd);
        mRatingZyjs = (RatingBar) findViewById(R.id.ratingBarZyjs);
        mRatingZxxg = (RatingBar) findViewById(R.id.ratingBarZxxg);
        mAdviceText = (EditText) findViewById(R.id.pjzxs);
        TextView button1 = (TextView) findViewById(R.id.button1);
        TextView button2 = (TextView) findViewById(R.id.button2);
        View view = findViewById(R.id.view);


        view2 = findViewById(R.id.view2);
        //为编辑布局赋值
        if (getIntent().getExtras().getString("nameInfo") != null && !getIntent().getExtras().getString("nameInfo").equals("")) {
            mName = getIntent().getExtras().getString("nameInfo");
            mSex = getIntent().getExtras().getString("sexInfo");
            mAge = getIntent().getExtras().getString("ageInfo");
            mMarried = getIntent().getExtras().getString("isMarriedInfo");
            mNumber = getIntent().getExtras().getString("telNumInfo");
            mQuesDesc = getIntent().getExtras().getString("problemInfo");
            mTextName.setText(mName);
            // Sex code "1" is shown as male and any other code as female; marriage "1" is shown as
            // yes and anything else as no.
            if (mSex.equals("1")) {
                mTextSex.setText("男");
            } else {
                mTextSex.setText("女");
            }
            mTextAge.setText(mAge);
            if (mMarried.equals("1")) {
                mTextMarriage.setText("是");
            } else {
                mTextMarriage.setText("否");
            }
            mTextMobile.setText(mNumber);
            mQuestion.setText(mQuesDesc);
        }

        // Every row uses the same listener class; which dialog type and which TextView it edits
        // come from the row's tag set further down.
        mNameLayout.setOnClickListener(new CommonLayoutListener());
        mSexLayout.setOnClickListener(new CommonLayoutListener());
        mAgeLayout.setOnClickListener(new CommonLayoutListener());
        mIsMarriaged.setOnClickListener(new CommonLayoutListener());
        mTel.setOnClickListener(new CommonLayoutListener());
        // button2 always cancels; it only becomes visible in the counselor's awaiting-confirmation
        // branch, where it is labelled as cancel.
        button2.setOnClickListener(new CancelOnClickListener());
        if (mQuestion != null) {
            // Tapping the question field gives it focus again, because the scroll view and the row
            // clicks turn its focusability off; returning false lets the EditText still handle the
            // touch itself.
            mQuestion.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    IMMUtils.showSoftInput(mContext, mQuestion);
                    mQuestion.setFocusable(true);
                    mQuestion.setFocusableInTouchMode(true);
                    mQuestion.requestFocus();
                    mQuestion.requestFocusFromTouch();
                    return false;
                }
            });
        }
        //来自预约列表
        if (getIntent().getExtras().getString("reservationState") != null) {

            // An existing booking hides the next-button area, so only the state-specific buttons
            // below can submit.
            layoutNext.setVisibility(View.GONE);
            findViewById(R.id.order_states).setVisibility(View.VISIBLE);
            role = getIntent().getExtras().getString("role");
            mReservationState = getIntent().getExtras().getString("reservationState");
            mReservationId = getIntent().getExtras().getString("reservationId");
            mTextYybh.setText(getIntent().getExtras().getString("reservationId"));
            mTextState.setText(mReservationState);

            //0:用户，1:咨询师
            if (!role.equals("0") || !mReservationState.equals("待付款")) {

                //不能进入到编辑页面
                flag = false;
                mNameLayout.setClickable(false);
                mSexLayout.setClickable(false);
                mAgeLayout.setClickable(false);
                mIsMarriaged.setClickable(false);
                mQuestion.setEnabled(false);
                mTel.setClickable(false);

            }

            if (role.equals("1")) {
                mTextYyzxs.setText(mContext.getString(R.string.text_yyyh));
                setTitle(R.string.text_yyyh);
            } else {
                mTextYyzxs.setText(mContext.getString(R.string.text_appoint_counselor));
                setTitle(R.string.text_appoint_counselor);

            }
            // A user awaiting payment pays from here; the handler checks the fields first, then
            // either pays directly or saves the edits before paying.
            if (role.equals("0") && mReservationState.equals("待付款")) {
                tv_button.setText("确认付款");
                timeLayout.setVisibility(View.GONE);
                buttonLayout1.setVisibility(View.VISIBLE);
                tv_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isEmptyAll() || TextUtils.isEmpty(mQuestion.getText())) {
                            ToastUtils.showShortToast(mContext, R.string.toast_is_empty);
                            return;
                        }

                        //没有做任何修改
                        if (mName.equals(mTextName.getText().toString()) && mSex.equals(mTextSex.getText().toString().equals("男") ? "1" : "2") && mAge.equals(mTextAge.getText().toString()) && mMarried.equals(mTextMarriage.getText().toString().equals("是") ? "1" : "0") && mNumber.equals(mTextMobile.getText().toString()) && mQuesDesc.equals(mQuestion.getText().toString()) && selectName.equals(sName)) {
                            // Nothing changed, so the existing reservation id goes straight to the
                            // pay screen without a server call.
                            ActivityUtils.startPayModeActivity(OrderCounselorActivity.this, selectName, selectPay, selectTime, mBName, mBSpecialty, mBAddress, mBOrg, mBIcon, mReservationId);
                        } else {

                            // Something changed: mBean is rebuilt from the current views and the
                            // update is posted, and the pay screen opens only after the server
                            // accepts it.
                            mBean.setName(mTextName.getText().toString());
                            mBean.setSex(mTextSex.getText().toString().equals("男") ? "1" : "2");
                            mBean.setAge(mTextAge.getText().toString());
                            mBean.setIsMarray(mTextMarriage.getText().toString().equals("是") ? "1" : "0");
                            mBean.setMobile(mTextMobile.getText().toString());
                            mBean.setUserId(mUserId);
                            mBean.setbUserId(mBUserId);
                            mBean.setProblem(mQuestion.getText().toString());

                            // Only the chosen mode is sent, replacing the full mode list that
                            // initData put into mBean.
                            ArrayList<CommunitiveWayBean> communicativeWay = new ArrayList<>();
                            CommunitiveWayBean bean = new CommunitiveWayBean();
                            bean.setTitle(selectName);
                            bean.setTime(selectTime);
                            bean.setPay(selectPay);
                            communicativeWay.add(bean);

                            mBean.setCommunicativeWay(communicativeWay);

                            final DlgLoading dlg = DlgLoading.createDlg(mContext, "正在接受咨询。。。");
                            dlg.showDlg();
                            //更新预约记录
                            ProtocolUpdateReservation pro = new ProtocolUpdateReservation(mContext, mBean, mReservationId, new ProtocolBase.IProtocolListener() {
                                @Override
                                public void onSuccess(Object resultData) {

                                    dlg.closeDlg();
                                    ActivityUtils.startPayModeActivity(OrderCounselorActivity.this, selectName, selectPay, selectTime, mBName, mBSpecialty, mBAddress, mBOrg, mBIcon, mReservationId);
                                }

                                @Override
                                public void onFailure(int state, String errMsg) {
                                    dlg.closeDlg();
                                    ToastUtils.showShortToast(mContext, errMsg);

                                }
                            });
                            pro.postRequest();

                        }
                    }
                });
            }

            // A user awaiting confirmation ("待确认") can only cancel; a successful cancel closes the
            // screen.
            if (role.equals("0") && mReservationState.equals("待确认")) {
                tv_button.setText("取消咨询");
                timeLayout.setVisibility(View.GONE);
                buttonLayout1.setVisibility(View.VISIBLE);
                tv_button.setOnClickListener(new CancelOnClickListener());
            }
            // A user awaiting consultation ("待咨询") starts the session; StartOnClickListener then
            // shows the start time returned by the server.
            if (role.equals("0") && mReservationState.equals("待咨询")) {
                tv_button.setText("开始咨询");
                timeLayout.setVisibility(View.GONE);
                buttonLayout1.setVisibility(View.VISIBLE);
                tv_button.setOnClickListener(new StartOnClickListener());
            }
            // During a session ("咨询中") the user gets no buttons, only the start time.
            // Bundle.getLong gives 0 when "startTime" is missing.
            if (role.equals("0") && mReservationState.equals("咨询中")) {
                timeLayout.setVisibility(View.VISIBLE);
                tv_button.setVisibility(View.GONE);
                buttonLayout1.setVisibility(View.GONE);
                buttonLayout2.setVisibility(View.GONE);
                tv_begin_time.setVisibility(View.VISIBLE);
                tv_time.setText(CommonHelper.formatYYYYMMDDHHMM(getIntent().getExtras().getLong("startTime")));
                view2.setVisibility(View.VISIBLE);
                tv_time.setVisibility(View.VISIBLE);
            }
            // A user awaiting completion ("待完成") confirms it through CompleteReservationActivity;
            // the evaluation comes back in onActivityResult under ORDER_FINAL.
            if (role.equals("0") && mReservationState.equals("待完成")) {
                buttonLayout1.setVisibility(View.VISIBLE);
                buttonLayout2.setVisibility(View.GONE);
                tv_begin_time.setVisibility(View.VISIBLE);
                timeLayout.setVisibility(View.VISIBLE);
                tv_end_time.setVisibility(View.VISIBLE);
                tv_time.setText(CommonHelper.formatYYYYMMDDHHMM(getIntent().getExtras().getLong("startTime")));
                tv_etime.setText(CommonHelper.formatYYYYMMDDHHMM(getIntent().getExtras().getLong("endTime")));
                tv_time.setVisibility(View.VISIBLE);
                tv_etime.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
                tv_button.setText("确认完成");
                tv_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(OrderCounselorActivity.this, CompleteReservationActivity.class);
                        intent.putExtra("reservationId", mReservationId);
                        intent.putExtra("reservationState", mReservationState);
                        //咨询师信息
                        intent.putExtra("bIcon", mBIcon);
                        intent.putExtra("bName", mBName);
                        intent.putExtra("bSpecialty", mBSpecialty);
                        intent.putExtra("bAddress", mBAddress);
                        intent.putExtra("bOrg", mBOrg);
                        startActivityForResult(intent, ORDER_FINAL);

                    }
                });
            }
            //此处为咨询师身份
            if (role.equals("1")) {
                // A counselor viewing the booking sees no specialty or organisation line.
                mTextBSpecialty.setVisibility(View.GONE);
                mTextBOrg.setVisibility(View.GONE);
                // In the counselor's awaiting-payment and awaiting-consultation states all buttons
                // are hidden, since the next step is up to the user.
                if (mReservationState.equals("待付款")) {
                    buttonLayout1.setVisibility(View.GONE);
                    buttonLayout2.setVisibility(View.GONE);
                    timeLayout.setVisibility(View.GONE);

                }

                // The counselor accepts or cancels; button2's cancel listener was already attached
                // before these role branches.
                if (mReservationState.equals("待确认")) {
                    buttonLayout1.setVisibility(View.GONE);
                    buttonLayout2.setVisibility(View.VISIBLE);
                    timeLayout.setVisibility(View.GONE);
                    button1.setText("接受咨询");
                    button2.setText("取消咨询");
                    button1.setOnClickListener(new AcceptOnClickListener());
                }
                if (mReservationState.equals("待咨询")) {
                    buttonLayout1.setVisibility(View.GONE);
                    buttonLayout2.setVisibility(View.GONE);
                    timeLayout.setVisibility(View.GONE);
                }
                // Only a counselor can end a session in progress; EndOnClickListener asks for
                // confirmation before posting.
                if (mReservationState.equals("咨询中")) {

                    buttonLayout1.setVisibility(View.VISIBLE);
                    buttonLayout2.setVisibility(View.GONE);
                    timeLayout.setVisibility(View.VISIBLE);
                    tv_begin_time.setVisibility(View.VISIBLE);
                    tv_time.setText(CommonHelper.formatYYYYMMDDHHMM(getIntent().getExtras().getLong("startTime")));
                    view.setVisibility(View.VISIBLE);
                    tv_time.setVisibility(View.VISIBLE);
                    tv_button.setText(mContext.getString(R.string.text_end_zx));
                    view2.setVisibility(View.VISIBLE);
                    tv_button.setOnClickListener(new EndOnClickListener());
                }
                if (mReservationState.equals("待完成")) {
                    buttonLayout1.setVisibility(View.GONE);
                    tv_begin_time.setVisibility(View.VISIBLE);
                    tv_end_time.setVisibility(View.VISIBLE);
                    tv_time.setText(CommonHelper.formatYYYYMMDDHHMM(getIntent().getExtras().getLong("startTime")));
                    tv_etime.setText(CommonHelper.formatYYYYMMDDHHMM(getIntent().getExtras().getLong("endTime")));
                    tv_time.setVisibility(View.VISIBLE);
                    tv_etime.setVisibility(View.VISIBLE);
                    view.setVisibility(View.VISIBLE);

                }
            }
            //已经评价
            if (mReservationState.equals("已完成")) {
                String advice = getIntent().getExtras().getString("evaluate");
                double zxtd = getIntent().getExtras().getDouble("attitude");
                double zyjs = getIntent().getExtras().getDouble("skill");
                double zxxg = getIntent().getExtras().getDouble("advisory");
                // downCount is treated as seconds by the calculation below and falls back to 5
                // when the extra is missing.
                long downCount = getIntent().getExtras().getLong("downCount", 5);
                // The null check also covers the rating bars, which are filled only together with
                // the comment field.
                if (mAdviceText != null) {
                    mAdviceText.setText(advice);
                    mRatingZxtd.setRating((float) zxtd);
                    mRatingZyjs.setRating((float) zyjs);
                    mRatingZxxg.setRating((float) zxxg);
                    mAdviceText.setEnabled(false);
                }
                doneVisiable.setVisibility(View.VISIBLE);
                buttonLayout1.setVisibility(View.GONE);
                buttonLayout2.setVisibility(View.GONE);
                tv_begin_time.setVisibility(View.VISIBLE);
                timeLayout.setVisibility(View.VISIBLE);
                tv_end_time.setVisibility(View.VISIBLE);
                tv_time.setText(CommonHelper.formatYYYYMMDDHHMM(getIntent().getExtras().getLong("startTime")));
                tv_etime.setText(CommonHelper.formatYYYYMMDDHHMM(getIntent().getExtras().getLong("endTime")));
                tv_time.setVisibility(View.VISIBLE);
                tv_etime.setVisibility(View.VISIBLE);
                // Example: if downCount * 1000 is 10 minutes before now, this gives 1,800,000 -
                // 600,000 = 1,200,000 ms, so the countdown shows 20:00. The value is carried in
                // the message's int arg1; a window long closed is carried as 0, as it may not fit.
                long milliseconds = downCount * 1000 + 30 * 60 * 1000 - System.currentTimeMillis();
                mHandler.sendMessage(mHandler.obtainMessage(WAIT_GET_CODE, (int) Math.max(milliseconds, 0), 0));
            }
        }
        //标签: 首位为编辑类型, 其余为对应TextView的id
        mNameLayout.setTag("0" + R.id.order_name);
        mSexLayout.setTag("1" + R.id.order_sex);
        mAgeLayout.setTag("2" + R.id.order_age);
        mIsMarriaged.setTag("3" + R.id.order_ismarriage);
        mTel.setTag("4" + R.id.order_mobile);

        //next
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEmptyAll() && (!TextUtils.isEmpty(mQuestion.getText()))) {
                    mBean.setName(mTextName.getText().toString());
                    mBean.setSex(mTextSex.getText().toString().equals("男") ? "1" : "2");
                    mBean.setAge(mTextAge.getText().toString());
                    mBean.setIsMarray(mTextMarriage.getText().toString().equals("是") ? "1" : "0");
                    mBean.setMobile(mTextMobile.getText().toString());
                    mBean.setUserId(mUserId);
                    mBean.setbUserId(mBUserId);
                    mBean.setProblem(mQuestion.getText().toString());

                    ArrayList<CommunitiveWayBean> communicativeWay = new ArrayList<>();
                    CommunitiveWayBean bean = new CommunitiveWayBean();
                    bean.setTitle(selectName);
                    bean.setTime(selectTime);
                    bean.setPay(selectPay);
                    communicativeWay.add(bean);

                    mBean.setCommunicativeWay(communicativeWay);
                    // The reservation id is read from the protocol after success and passed to the
                    // pay screen together with the chosen mode and counselor details.
                    mProtocol = new ProtocolReservationCounselor(mContext, mBean, new ProtocolBase.IProtocolListener() {
                        @Override
                        public void onSuccess(Object resultData) {

                            String reservation_id = mProtocol.getReservation_id();

                            ActivityUtils.startPayModeActivity(OrderCounselorActivity.this, selectName, selectPay, selectTime, mBName, mBSpecialty, mBAddress, mBOrg, mBIcon, reservation_id);


                        }

                        @Override
                        public void onFailure(int state, String errMsg) {
                            // Every failure shows the same "already booked this counselor"
                            // message, whatever errMsg the server sends.
                            ToastUtils.showShortToast(mContext, "你已经预约过该咨询师了");
                        }
                    });
                    mProtocol.postRequest();


                } else {
                    ToastUtils.showShortToast(mContext, R.string.toast_is_empty);
                }
            }
        });
        mButton.setText(R.string.text_next);

        //取消键盘
        mScrool.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mQuestion.isFocusable()) {
                    IMMUtils.hideSoftInput(mContext, mQuestion);
                    mQuestion.clearFocus();
                    mQuestion.setFocusable(false);
                }
                return false;
            }
        });
    }

    /**
     * Created in initData and filled only when a submit or pay button is pressed, so those
     * handlers depend on initData having run.
     */
    private ReservationCounselorBean mBean;
    /**
     * Adapter rows, one map per mode with the keys "name", "pay" and "time", built from the three
     * parallel lists.
     */
    private List<Map<String, String>> list;
    private CommunicativeWayAdapter mAdapter;
    private UserManager mUserManager;
    /**
     * Start empty so that, without the list extras, initData builds no rows and no modes.
     */
    private ArrayList<String> itemName = new ArrayList<>();
    private ArrayList<String> itemPay = new ArrayList<>();
    private ArrayList<String> itemTime = new ArrayList<>();
    private String selectName;
    private String selectPay;
    private String selectTime;
    private int position;
    /**
     * true allows choosing a mode and editing; initView sets it false for locked bookings before
     * initData hands it to the adapter.
     */
    private boolean flag = true;
    private String sName;

    @Override
    protected void initData() {

        mBean = new ReservationCounselorBean();
        list = new ArrayList<>();
        ArrayList<CommunitiveWayBean> communicativeWay = new ArrayList<>();
        // One row and one bean per name; the pay and time lists are indexed with the same i, so
        // they must be at least as long.
        for (int i = 0; i < itemName.size(); i++) {
            Map<String, String> map = new HashMap<>();
            map.put("name", itemName.get(i));
            map.put("pay", itemPay.get(i));
            map.put("time", itemTime.get(i));
            list.add(map);

            CommunitiveWayBean bean = new CommunitiveWayBean();
            bean.setTitle(itemName.get(i));
            bean.setPay(itemPay.get(i));
            bean.setTime(itemTime.get(i));
            communicativeWay.add(bean);

        }
        mBean.setCommunicativeWay(communicativeWay);
        ImageLoader.getInstance().displayImage(mBIcon, mImageBIcon, mOptions);
        mTextBName.setText(mBName);
        mTextBSpecialty.setText(mBSpecialty);
        mTextBAddress.setText(mBAddress);
        mTextBOrg.setText(mBOrg);
        // The current user's id is fetched here rather than at submit time.
        mUserManager = UserManager.getInst(mContext);
        mUserId = mUserManager.getUserId();
        mAdapter = new CommunicativeWayAdapter(mContext, list, flag);
        // Highlights the mode passed in from the extras.
        mAdapter.setSelectID(position);
        mZxfsListView.setAdapter(mAdapter);
        // The list sits inside a ScrollView, so its height is set from its children to keep every
        // mode visible.
        CommonHelper.setListViewHeightBasedOnChildren(mZxfsListView);

        // This handler only moves the adapter's highlight and drops focus from the question; the
        // select* fields are written in the callback registered below.
        mZxfsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //取消输入框焦点
                if (mQuestion.isFocusable()) {
                    mQuestion.clearFocus();
                    mQuestion.setFocusable(false);
                }
                mAdapter.setSelectID(position);
                mAdapter.notifyDataSetChanged();
            }
        });

        mAdapter.setOncheckChanged(new CommunicativeWayAdapter.OnMyCheckChangedListener() {
            @Override
            public void setSelectID(int selectID) {

                // selectID indexes the same parallel lists, so the adapter must report positions
                // that match their order.
                selectName = itemName.get(selectID);
                selectPay = itemPay.get(selectID);
                selectTime = itemTime.get(selectID);
                mAdapter.setSelectID(selectID);
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    protected void loadData(Context context) {

    }

    @Override
    public void onLoadingFail() {
        super.onLoadingFail();
    }

    @Override
    protected void initActionBarData() {
        setTitle(R.string.text_appoint_counselor);
    }

    @Override
    protected void onBackAction() {
        super.onBackAction();
        onBackPressed();
    }


    //判断是否为空
    private boolean isEmptyAll() {

        return isEmptyView(mTextName) || isEmptyView(mTextSex)
                || isEmptyView(mTextAge) || isEmptyView(mTextMarriage)
                || isEmptyView(mTextMobile);
    }

    //判断View
    private boolean isEmptyView(TextView view) {
        return TextUtils.isEmpty(view.getText());
    }


    //处理评价、支付和申请退款页面的返回结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                // The evaluation screen returned: missing ratings default to 5 and a missing time
                // to 0. With time 0 the remaining window is negative and clamped to 0, so the
                // first tick hides the refund button.
                case ORDER_FINAL:
                    if (data != null) {
                        String advice = data.getStringExtra("advice");
                        float zxtd = data.getFloatExtra("zxtd", 5);
                        float zyjs = data.getFloatExtra("zyjs", 5);
                        float zxxg = data.getFloatExtra("zxxg", 5);
                        long time = data.getLongExtra("time", 0);

                        if (mAdviceText != null) {

                            mAdviceText.setText(advice);
                            mRatingZxtd.setRating(zxtd);
                            mRatingZyjs.setRating(zyjs);
                            mRatingZxxg.setRating(zxxg);
                            mAdviceText.setEnabled(false);
                        }
                        long milliseconds = time * 1000 + 30 * 60 * 1000 - System.currentTimeMillis();
                        mHandler.sendMessage(mHandler.obtainMessage(WAIT_GET_CODE, (int) Math.max(milliseconds, 0), 0));
                        mTextState.setText("已完成");
                        doneVisiable.setVisibility(View.VISIBLE);
                    }
                    break;
                // On a successful payment result the reservation list opens and this screen
                // closes.
                case ORDER_PAY:
                    ActivityUtils.startMyReservationActivity(mContext);
                    finish();
                    break;
                case ORDER_APPLY_REFUND://申请退款
                    finish();
                    break;

                default:
                    break;
            }

        }
    }

    @Override
    protected boolean consumeMessage(Message msg) {
        // Countdown tick: arg1 is the milliseconds left; at 0 or below the button row is hidden
        // and the chain stops because no further message is sent.
        switch (msg.what) {
            case WAIT_GET_CODE:
                if (msg.arg1 <= 0) {
                    buttonLayout1.setVisibility(View.GONE);

                    break;
                }
                // Only users see the refund countdown; for a counselor the tick does nothing and
                // is not rescheduled.
                if (!role.equals("1")) {
                    buttonLayout1.setVisibility(View.VISIBLE);
                    tv_button.setText(getString(R.string.text_apply_refund, CommonHelper.formatmmss(msg.arg1)));
                    tv_button.setClickable(false);
                    // Schedules the next tick one second later with 1000 ms less; for example,
                    // 1,200,000 reaches 0 after 1,200 ticks, which is 20 minutes. The listener
                    // below is attached again on every tick.
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(WAIT_GET_CODE, msg.arg1 - 1000, 0), 1000);
                    tv_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(OrderCounselorActivity.this, ApplyRufundActivity.class);
                            intent.putExtra("reservationId", mReservationId);
                            intent.putExtra("reservationState", mReservationState);
                            //咨询师信息
                            intent.putExtra("bIcon", mBIcon);
                            intent.putExtra("bName", mBName);
                            intent.putExtra("bSpecialty", mBSpecialty);
                            intent.putExtra("bAddress", mBAddress);
                            intent.putExtra("bOrg", mBOrg);
                            startActivityForResult(intent, ORDER_APPLY_REFUND);
                        }
                    });

                }

                break;
        }

        // Falls through to the base class after handling, whatever the message code.
        return super.consumeMessage(msg);
    }

    /**
     * Counselor accepts a pending booking; on success the state text comes from the server's
     * response and both button rows are hidden.
     */
    private class AcceptOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            final DlgLoading dlg = DlgLoading.createDlg(mContext, "正在接受咨询。。。");
            dlg.showDlg();
            mAcceptPro = new ProtocolAcceptReservation(mContext, mReservationId, new ProtocolBase.IProtocolListener() {
                @Override
                public void onSuccess(Object resultData) {
                    dlg.closeDlg();
                    mReservationState = mAcceptPro.getmReservationState();
                    mTextState.setText(mReservationState);
                    buttonLayout1.setVisibility(View.GONE);
                    buttonLayout2.setVisibility(View.GONE);
                    ToastUtils.showShortToast(mContext, "等待用户开始咨询.");
                }

                @Override
                public void onFailure(int state, String errMsg) {
                    ToastUtils.showShortToast(mContext, errMsg);
                    dlg.closeDlg();
                }
            });
            mAcceptPro.postRequest();
        }
    }

    /**
     * Used by the user's cancel button and by the counselor's button2; success closes the screen,
     * while failure only closes the dialog and shows no message.
     */
    private class CancelOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            final DlgLoading dlg = DlgLoading.createDlg(mContext, "正在取消咨询。。。");
            dlg.showDlg();
            ProtocolCancelReservation pro = new ProtocolCancelReservation(mContext, mReservationId, new ProtocolBase.IProtocolListener() {
                @Override
                public void onSuccess(Object resultData) {
                    dlg.closeDlg();
                    finish();
                }

                @Override
                public void onFailure(int state, String errMsg) {
                    dlg.closeDlg();
                }
            });
            pro.postRequest();
        }
    }

    /**
     * User starts the session; the new state and start time come from the server's response, not
     * from the device clock.
     */
    private class StartOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            final DlgLoading dlg = DlgLoading.createDlg(mContext, "请稍候。。。");
            dlg.showDlg();
            mStartPro = new ProtocolStartReservation(mContext, mReservationId, new ProtocolBase.IProtocolListener() {
                @Override
                public void onSuccess(Object resultData) {
                    dlg.closeDlg();
                    mReservationState = mStartPro.getmReservationState();
                    mStartTime = mStartPro.getmStartTime();
                    mTextState.setText(mReservationState);
                    buttonLayout1.setVisibility(View.GONE);
                    buttonLayout2.setVisibility(View.GONE);
                    timeLayout.setVisibility(View.VISIBLE);
                    tv_begin_time.setVisibility(View.VISIBLE);

                    tv_time.setText(CommonHelper.formatYYYYMMDDHHMM(mStartTime));
                    view2.setVisibility(View.VISIBLE);
                    tv_time.setVisibility(View.VISIBLE);
                    ToastUtils.showShortToast(mContext, "咨询开始");

                }

                @Override
                public void onFailure(int state, String errMsg) {
                    ToastUtils.showShortToast(mContext, "请重试。。。");
                    dlg.closeDlg();
                }
            });
            mStartPro.postRequest();
        }
    }

    /**
     * Counselor ends the session; the end request is posted only after the dialog's positive
     * button is pressed.
     */
    private class EndOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            new AlertDialog.Builder(mContext).setTitle("确定结束咨询？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    final DlgLoading dlg = DlgLoading.createDlg(mContext, "请稍候。。。");
                    dlg.showDlg();
                    mEndPro = new ProtocolEndReservation(mContext, mReservationId, new ProtocolBase.IProtocolListener() {
                        @Override
                        public void onSuccess(Object resultData) {

                            // State and both times are taken from the end response, so the time
                            // row shows server values.
                            mReservationState = mEndPro.getmReservationState();
                            mStartTime = mEndPro.getmStartTime();
                            mEndTime = mEndPro.getmEndTime();
                            mTextState.setText(mReservationState);
                            buttonLayout1.setVisibility(View.GONE);
                            buttonLayout2.setVisibility(View.GONE);
                            timeLayout.setVisibility(View.VISIBLE);
                            tv_begin_time.setVisibility(View.VISIBLE);
                            tv_end_time.setVisibility(View.VISIBLE);
                            view2.setVisibility(View.VISIBLE);
                            tv_time.setVisibility(View.VISIBLE);
                            tv_etime.setVisibility(View.VISIBLE);

                            tv_time.setText(CommonHelper.formatYYYYMMDDHHMM(mStartTime));
                            tv_etime.setText(CommonHelper.formatYYYYMMDDHHMM(mEndTime));
                            ToastUtils.showShortToast(mContext, "咨询结束");

                            // The loading dialog closes only after the views are updated, which is
                            // later than in the other handlers.
                            dlg.closeDlg();
                        }

                        @Override
                        public void onFailure(int state, String errMsg) {
                            ToastUtils.showShortToast(mContext, "请重试。。。");
                            dlg.closeDlg();
                        }
                    });
                    mEndPro.postRequest();

                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * 单击事件
     *
     */
    private class CommonLayoutListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Drops focus from the question field so the keyboard does not stay up behind the
            // dialog.
            if (mQuestion.isFocusable()) {
                mQuestion.clearFocus();
                mQuestion.setFocusable(false);
            }

            RelativeLayout rlayout = (RelativeLayout) v;
            // The first character of the tag is the edit type and the rest is parsed as the
            // TextView id; a tag without a numeric rest would make parseInt throw.
            String type = rlayout.getTag().toString().substring(0, 1);
            String r = rlayout.getTag().toString().substring(1);
            // The TextView is looked up inside the clicked row, so each tagged id must belong to a
            // child of its own row.
            final TextView tView = (TextView) rlayout.findViewById(Integer.parseInt(r));

            UpdateCommonDialog dialog = new UpdateCommonDialog(mContext, type, tView.getText().toString(), new UpdateCommonDialog.OnUpdateRealNameAction() {
                @Override
                public void updateRealName(String realName) {
                    tView.setText(realName);
                }
            });
            dialog.show();
        }
    }
}
