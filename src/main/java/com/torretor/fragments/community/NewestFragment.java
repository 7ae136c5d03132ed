/*
 * Shows one circle's posts in a pull-to-refresh scroll view: a list of pinned posts above a paged
 * list of normal posts, under a header with the circle's icon, name, description, follow button,
 * grade, experience bar and sign-in label. loadData builds both adapters over the fragment's own
 * lists, checks follow state if a user is logged in, then fetches the first page; pull down
 * refetches from offset 0 and pull up fetches from the current count of normal posts. Follow and
 * sign-in requests each report a grade and experience value. Their success handlers write it into
 * this fragment's header and into the static header views of AllFragment and QuintessenceFragment.
 * Login callbacks from CircleActivity, PostDetailActivity and the login screen all lead back to
 * careCheck.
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

public class NewestFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ScrollView>, View.OnClickListener, CircleActivity.LoginUpdate {
    private PullToRefreshScrollView mPullToRefreshScrollView;
    private PostListAdapter mPostListAdapter;
    private ListView mPostListViewTop;
    private ListView mPostListViewNormal;
    /**
     * The adapters are built over these same list instances, so loadFromTop edits them in place
     * and then calls notifyDataSetChanged instead of handing over new lists.
     */
    private List<PostListBean> mPostListBeans;
    private List<TopPostListBean> mTopPostListBeans;
    private ProtocolPostListData mProtocolPostListData;
    /**
     * Page size, sent as the request count and also passed to ListUtils.addAll when a page is
     * merged.
     */
    private int mSize = 20;
    private String mCircleId;
    private String mCircleUrl;
    private String mCircleName;
    private String mCircleGrade;
    private String mCircleExplain;
    private double mCircleExperience;
    private CircleShaderImageView mCircleIcon;
    private TextView mTVCircleName;
    private TextView mTVCircleExplain;
    /**
     * These header views are public static, so every initViews call overwrites them and they end
     * up holding the most recently created instance's views.
     */
    public static TextView mTVCircleCare;
    public static RelativeLayout rl;
    public static TextView mTVCircleGrade;
    public static ProgressBar mTVCircleExperience;
    public static TextView mTVSignIn;
    private TopPostListAdapter mTopPostListAdapter;
    DisplayImageOptions mOptions;
    ProtocolCareCircle mProtocolCareCircle;
    ProtocolCircleSignIn mProtocolCircleSignIn;
    @Override
    public void loadData(Context context) {
        // Fresh lists and adapters are made on each call, which includes every retry from
        // onLoadingFailClick, so earlier contents are dropped.
        mTopPostListBeans = new ArrayList<TopPostListBean>();
        mPostListBeans = new ArrayList<PostListBean>();
        mTopPostListAdapter = new TopPostListAdapter(context, mTopPostListBeans,mCircleId);
        mPostListAdapter = new PostListAdapter(context, mPostListBeans,mCircleId);
        mPostListViewTop.setAdapter(mTopPostListAdapter);
        mPostListViewNormal.setAdapter(mPostListAdapter);
        mPostListViewNormal.setFocusable(false);
        // Logged out, the follow button is shown and the grade and sign-in row is hidden. Logged
        // in, careCheck sets both from the server's answer.
        if (UserManager.getInst(mParentActivity).isLogined()) {
            careCheck();
        }else {
            mTVCircleCare.setVisibility(View.VISIBLE);
            rl.setVisibility(View.GONE);
        }
        loadFromTop(0, true);
    }

    /**
     * start is the offset into the normal posts. isFromTop says whether the new page replaces what
     * is shown or is appended to it.
     */
    private void loadFromTop(int start,final boolean isFromTop){
        mProtocolPostListData = new ProtocolPostListData(mParentActivity, mCircleId, 2, start, mSize,new ProtocolBase.IProtocolListener() {
            @Override
            public void onSuccess(Object resultData) {
                // Clearing before measuring startSize means a refresh starts from 0, so the
                // end-of-list branch below never runs for it. For example, a refresh that returns
                // 20 posts goes 0 to 20 and reaches notifyListAndPager.
                if(isFromTop){
                    mPostListBeans.clear();
                }
                mPullToRefreshScrollView.onRefreshComplete();
                // The pinned list is replaced on every response, whether the request came from a
                // refresh or from loading more.
                mTopPostListBeans.clear();
                List<PostListBean> srcList = mProtocolPostListData.getPostList();
                mTopPostListBeans.addAll(mProtocolPostListData.getTopPostList());
                if(srcList!=null){
                    int startSize = mPostListBeans.size();
                    ListUtils.addAll(mPostListBeans, srcList ,mSize);
                    int endSize = mPostListBeans.size();
                    // A page that adds nothing after posts are already shown counts as the end of
                    // the list. Only the replaced pinned list is notified and resized before it
                    // returns. Checking endSize > 0 adds nothing once startSize equals it.
                    if(startSize == endSize && startSize>0 && endSize>0){
                        ToastUtils.showShortToast(mParentActivity, R.string.toast_end);
                        mTopPostListAdapter.notifyDataSetChanged();
                        CommonHelper.setListViewHeightBasedOnChildren(mPostListViewTop);
                        return;
                    }
                    // Appending shows how many posts came in. For example, 20 shown plus a page of
                    // 7 gives endSize 27 and a toast showing 7.
                    if(!isFromTop){
                        ToastUtils.showShortToast(mParentActivity,  getString(R.string.toast_add_size, endSize-startSize));
                    }
                }
                // A null normal page skips straight here, so the replaced pinned list is still
                // shown.
                notifyListAndPager();
                CommonHelper.setListViewHeightBasedOnChildren(mPostListViewTop);
                CommonHelper.setListViewHeightBasedOnChildren(mPostListViewNormal);
            }

            @Override
            public void onFailure(int state, String errMsg) {
                ToastUtils.showShortToast(mParentActivity, errMsg);
                // The refresh indicator is stopped on failure as well, so the view does not stay
                // in its refreshing state.
                mPullToRefreshScrollView.onRefreshComplete();
            }
        });
        mProtocolPostListData.postRequest();
    }

    /**
     * Refreshes both adapters and hides the loading layout. When neither list has any posts, it
     * shows the no-data view.
     */
    private void notifyListAndPager() {
        if (mPostListBeans != null) {
            mPostListAdapter.notifyDataSetChanged();
            if (mTopPostListBeans != null) {
                mTopPostListAdapter.notifyDataSetChanged();
                hideLoadingLayout();
                if(mPostListBeans.size()==0 && mTopPostListBeans.size()==0){
                    showNodata();
                }
            }
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_circle_newest;
    }

    @Override
    public void initViews(View convertView) {
        addLoadingView(convertView, R.id.load_listview);
        mPullToRefreshScrollView=(PullToRefreshScrollView)convertView.findViewById(R.id.sv_pulltorefresh);
        // BOTH enables pull-down (refresh) and pull-up (load more), which arrive in
        // onPullDownToRefresh and onPullUpToRefresh.
        mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshScrollView.setOnRefreshListener(this);
        lazyLoadData(mParentActivity);
        mCircleIcon= (CircleShaderImageView) convertView.findViewById(R.id.fragment_circle_icon);
        mTVCircleName=(TextView)convertView.findViewById(R.id.tv_group_name);
        mTVCircleExplain=(TextView)convertView.findViewById(R.id.tv_group_explain);
        mTVCircleCare =(TextView) convertView.findViewById(R.id.tv_care);
        rl =(RelativeLayout) convertView.findViewById(R.id.rl_enter_info);
        mTVCircleGrade=(TextView)convertView.findViewById(R.id.tv_grade);
        mTVCircleExperience=(ProgressBar) convertView.findViewById(R.id.pb_grade);
        // Experience values from GradeBean are cast to int and set as progress on this 0–100
        // scale.
        mTVCircleExperience.setMax(100);
        mTVSignIn =(TextView)convertView.findViewById(R.id.tv_sign_in);
        mPostListViewTop = (ListView)convertView.findViewById(R.id.lv_post_top);
        mPostListViewNormal = (ListView)convertView.findViewById(R.id.lv_post_normal);
        // The circle id read here is later sent with every post, follow and sign-in request and
        // given to both adapters.
        Bundle bundle = getArguments();
        mCircleId = bundle.getString("circle_id");
        mCircleUrl = bundle.getString("circle_url");
        mCircleName = bundle.getString("circle_name");
        mCircleExplain = bundle.getString("circle_explain");
        mOptions=DisplayImageOptionsUtils.getInstance(R.drawable.noavatar_small);
        // Without a URL the icon keeps whatever the layout gives it, and no load is started.
        if(mCircleUrl!=null) {
            ImageLoader.getInstance().displayImage(mCircleUrl, mCircleIcon,mOptions);
        }
        mTVCircleName.setText(mCircleName);
        mTVCircleExplain.setText(mCircleExplain);
        mTVCircleCare.setOnClickListener(this);
        mTVSignIn.setOnClickListener(this);
        // Registers this instance through static setters, so the most recent fragment is the one
        // that receives loginUpdate.
        CircleActivity.setLoginUpdate(this);
        PostDetailActivity.setLoginUpdate(this);
    }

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

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        loadFromTop(0, true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // The offset counts only normal posts. Pinned posts are replaced on every page, so they
        // are not counted.
        loadFromTop(mPostListBeans.size(), false);
    }
    /**
     * Static callbacks shared across instances and set from outside through the setters below.
     * gradeChange is told the circle id after a successful sign-in.
     */
    private  static AllFragment.GradeChange gradeChange;
    /**
     * onClick calls this on every tap of the follow button, before the login check, so it has to
     * be set before then.
     */
    private static AllFragment.GenXin mGenXin;
    public static void setGradeChange(AllFragment.GradeChange gradechange){
        gradeChange = gradechange;
    }
    public static void setGenXin(AllFragment.GenXin genxin){
        mGenXin = genxin;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case AllFragment.LOGIN:
                    // returned from login
                    careCheck();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_care:
                // The follow view is only visible while not following, so a tap here asks to
                // follow. The "click" action sends the request, while careCheck uses "check" to
                // query.
                mGenXin.genXin(true);
                if (UserManager.getInst(mParentActivity).isLogined()) {
                    mProtocolCareCircle = new ProtocolCareCircle(mParentActivity,UserManager.getInst(mParentActivity).getUserId(),mCircleId, "click",new ProtocolBase.IProtocolListener() {
                        @Override
                        public void onSuccess(Object resultData) {
                            // Only the GradeBean half of the pair is read. Its grade and
                            // experience update this fragment and AllFragment through
                            // setAttention, and QuintessenceFragment directly.
                            KeyValuePair<Integer, GradeBean> pair = (KeyValuePair<Integer, GradeBean>) resultData;
                            setAttention(pair.second.circleGrade, (int) pair.second.gradeExperience);
                            QuintessenceFragment.mTVCircleGrade.setText(pair.second.circleGrade);
                            QuintessenceFragment.mTVCircleExperience.setProgress((int) pair.second.gradeExperience);
                            QuintessenceFragment.mTVCircleCare.setVisibility(View.GONE);
                            QuintessenceFragment.rl.setVisibility(View.VISIBLE);
                        }
                        @Override
                        public void onFailure(int state, String errMsg) {
                            ToastUtils.showShortToast(mParentActivity, errMsg);
                        }
                    });
                    mProtocolCareCircle.postRequest();
                    // Breaking here skips the login launch below, which runs only when no user is
                    // logged in. Its result comes back through onActivityResult with
                    // AllFragment.LOGIN.
                    break;
                }
                ActivityUtils.startLoginActivity(this, AllFragment.LOGIN);
                break;
            case R.id.tv_sign_in:
                // Sign-in has no login check of its own here and uses whatever user id UserManager
                // currently returns.
                mProtocolCircleSignIn = new ProtocolCircleSignIn(mParentActivity,UserManager.getInst(mParentActivity).getUserId(),mCircleId, "click",new ProtocolBase.IProtocolListener() {
                    @Override
                    public void onSuccess(Object resultData) {
                        KeyValuePair<Integer, GradeBean> pair = (KeyValuePair<Integer, GradeBean>) resultData;
                        setSignIn(pair.second.circleGrade,(int)pair.second.gradeExperience);
                        QuintessenceFragment.mTVCircleGrade.setText(pair.second.circleGrade);
                        QuintessenceFragment.mTVCircleExperience.setProgress((int)pair.second.gradeExperience);
                        // After success the sign-in label is changed and made unclickable in all
                        // three fragments, so it cannot be sent twice from these views.
                        QuintessenceFragment.mTVSignIn.setText(R.string.have_sign_in);
                        QuintessenceFragment.mTVSignIn.setClickable(false);
                        gradeChange.update(mCircleId);
                    }
                    @Override
                    public void onFailure(int state, String errMsg) {
                        ToastUtils.showShortToast(mParentActivity, errMsg);
                    }
                });
                mProtocolCircleSignIn.postRequest();
                break;
        }
    }

    /**
     * Switches AllFragment's header and this one from the follow button to the grade row, showing
     * the grade and experience given.
     */
    private void setAttention(String circleGrade,int circleExperience){
        AllFragment.mTVCircleGrade.setText(circleGrade);
        AllFragment.mTVCircleExperience.setProgress(circleExperience);
        AllFragment.mTVCircleCare.setVisibility(View.GONE);
        AllFragment.rl.setVisibility(View.VISIBLE);
        mTVCircleGrade.setText(circleGrade);
        mTVCircleExperience.setProgress(circleExperience);
        mTVCircleCare.setVisibility(View.GONE);
        rl.setVisibility(View.VISIBLE);
    }

    /**
     * Marks sign-in as done in AllFragment's header and this one: it sets the grade and
     * experience, swaps the label text and stops clicks.
     */
    private void setSignIn(String circleGrade,int circleExperience){
        AllFragment.mTVCircleGrade.setText(circleGrade);
        AllFragment.mTVCircleExperience.setProgress(circleExperience);
        AllFragment.mTVSignIn.setText(R.string.have_sign_in);
        AllFragment.mTVSignIn.setClickable(false);
        mTVCircleGrade.setText(circleGrade);
        mTVCircleExperience.setProgress(circleExperience);
        mTVSignIn.setText(R.string.have_sign_in);
        mTVSignIn.setClickable(false);
    }

    /**
     * Asks the server whether the current user follows the circle. The grade and sign-in views are
     * filled in only when the answer is 1.
     */
    private void careCheck(){
        mProtocolCareCircle = new ProtocolCareCircle(mParentActivity,UserManager.getInst(mParentActivity).getUserId(),mCircleId, "check",new ProtocolBase.IProtocolListener() {
            @Override
            public void onSuccess(Object resultData) {
                KeyValuePair<Integer, GradeBean> pair = (KeyValuePair<Integer, GradeBean>) resultData;
                if(pair.second.getIsAttention()==1) {
                    setAttention(pair.second.circleGrade,(int)pair.second.gradeExperience);
                    // Sign-in state is queried only once following is confirmed, so the two
                    // requests run one after the other, not in parallel.
                    signInCheck();
                }else{
                    // Any value other than 1 counts as not following.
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

    private void signInCheck(){
        mProtocolCircleSignIn = new ProtocolCircleSignIn(mParentActivity,UserManager.getInst(mParentActivity).getUserId(),mCircleId, "check",new ProtocolBase.IProtocolListener() {
            @Override
            public void onSuccess(Object resultData) {
                KeyValuePair<Integer, GradeBean> pair = (KeyValuePair<Integer, GradeBean>) resultData;
                // When isSignIn is not 1, the label is reset to a fixed literal instead of a
                // string resource, and the row stays clickable.
                if(pair.second.isSignIn==1) {
                    setSignIn(pair.second.circleGrade, (int)pair.second.gradeExperience);
                }else{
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
    public void loginUpdate() {
        careCheck();
    }
    @Override
    public void onResume() {
        super.onResume();
    }
}
