/*
 * Shows one community circle as three swipeable pages (all, newest, quintessence) under three
 * header tabs, with a post button and a back button. onCreate calls initTextView before
 * initViewPager, because the pager setup uses the circle extras and tab views that initTextView
 * assigns. The post button opens either login or publishing depending on whether a user id exists,
 * and both results come back through onActivityResult. A successful login notifies every static
 * LoginUpdate listener, and a successful publish rebuilds the pages. Back notifies the single
 * LoginUpdate1 listener only if the login state changed after the screen opened.
 */
package com.torretor.activitys.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.torretor.R;
import com.torretor.adacpter.MyFragmentPagerAdapter;
import com.torretor.fragments.community.AllFragment;
import com.torretor.fragments.community.NewestFragment;
import com.torretor.fragments.community.QuintessenceFragment;
import com.torretor.utils.ActivityUtils;
import com.torretor.utils.CommonHelper;
import com.torretor.utils.ToastUtils;
import com.torretor.utils.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子界面
 */
public class CircleActivity extends FragmentActivity {
    /**
     * Request codes passed to the login and publish screens and matched in onActivityResult.
     */
    public static final int LOGIN = 10;
    public static final int CIRCLE = 11;
    public static final int PUBLIC = 12;
    //实例化控件
    private ImageView mBack;
    private TextView view1, view2,view3;
    private ImageView mToPost;
    private ViewPager mPager;//页卡内容
    private ArrayList<Fragment> fragmentList;
    public static MyFragmentPagerAdapter myFragmentAdapter;
    //圈子id
    private String mId;
    private String mUrl;
    private String mName;
    private String mExplain;
    //判断是否登录
    private boolean isLogin;
    //所有状态的类型
    public static final int TYPE_All = 1;
    public static final int TYPE_NEW = 2;
    public static final int TYPE_QUI = 3;
    /**
     * 传递圈子id
     */
    public static final String CIRCLE_ID = "circle_id";
    private double mExperience;
    private String mGrade;
    /**
     * Static, so it is shared by every instance; setLoginUpdate appends to it without checking for
     * duplicates, and onDestroy empties it.
     */
    private static List<LoginUpdate> mLoginUpdate = new ArrayList<LoginUpdate>();
    /**
     * Holds only one listener; each call to setLoginUpdate1 replaces the previous one.
     */
    private static LoginUpdate1 mLoginUpdate1;

    /**
     * 返回时是否更新登录信息
     * @param loginUpdate
     */
    public static void setLoginUpdate(LoginUpdate loginUpdate) {
        mLoginUpdate.add(loginUpdate);
    }
    public static void setLoginUpdate1(LoginUpdate1 loginUpdate) {
        mLoginUpdate1 = loginUpdate;
    }

    /**
     * The window feature is requested before setContentView, since Android rejects feature
     * requests after content has been added.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //友盟推送
        PushAgent.getInstance(this).onAppStart();
        setContentView(R.layout.fragment_circle);
        // 返回时让圈子列表刷新（CommunityFragment 请求码 11）
        setResult(RESULT_OK);

        // From API 19, the root view is padded by the status bar height so the layout starts below
        // it.
        if (Build.VERSION.SDK_INT >= 19)
            findViewById(R.id.root).setPadding(0, CommonHelper.getStatusHeight(this),0,0);
        //底部留出导航栏高度
        getWindow().getDecorView().setPadding(0,0,0,CommonHelper.getBottonHeight(this));
        //实例化控件
        mPager = (ViewPager) findViewById(R.id.viewpager);
        //初始化头标
        initTextView();
        //初始化ViewPager
        initViewPager();
    }

    /**
     * Also records the login state at open time, which the back button compares against later.
     */
    public void initTextView() {
        //获取是否登录
        isLogin = UserManager.getInst(this).isLogined();
        //获取圈子id
        Intent intent = getIntent();
        // These extras may be absent, in which case they stay null and are passed on to the
        // fragments as null.
        mId  = intent.getStringExtra("circle_id");
        mUrl  = intent.getStringExtra("circle_url");
        mName  = intent.getStringExtra("circle_name");
        mExplain = intent.getStringExtra("circle_explain");

        //找到控件
        mBack = (ImageView) findViewById(R.id.iv_back);
        view1 = (TextView) findViewById(R.id.tv_all);
        view2 = (TextView) findViewById(R.id.tv_newest);
        view3 = (TextView) findViewById(R.id.tv_quintessence);
        mToPost = (ImageView) findViewById(R.id.iv_to_post);
        //点击事件
        //我要发表
        mToPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取登录信息
                String userId = UserManager.getInst(CircleActivity.this).getUserId();
                // TextUtils.isEmpty is true for both null and "", so a missing user id goes to
                // login with request code LOGIN.
                if(TextUtils.isEmpty(userId)){
                    ActivityUtils.startLoginActivity(CircleActivity.this,LOGIN);
                } else if(userId == null) {
                    //信息为空
                    ToastUtils.showShortToast(CircleActivity.this, R.string.toast_user_info_is_null);
                } else {
                    //启动发表界面
                    ActivityUtils.startPublished(CircleActivity.this,mId,PUBLIC);
                }
            }
        });
        //点击后退
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断登录状态是否改变
                if(isLogin != UserManager.getInst(CircleActivity.this).isLogined()) {
                    mLoginUpdate1.loginUpdate();
                }
                finish();
            }
        });

        //             全部
        view1.setOnClickListener(new txListener(0));
        //             最新
        view2.setOnClickListener(new txListener(1));
        //             精华
        view3.setOnClickListener(new txListener(2));
    }

    /**
     * Index 0, 1 and 2 match the order in which initViewPager adds the fragments.
     */
    public class txListener implements View.OnClickListener {
        private int index = 0;

        public txListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // The page change comes first and the backgrounds are reset after it, so this
            // listener's column_background is the last highlight applied to the tapped tab.
            mPager.setCurrentItem(index);
            view1.setBackgroundResource(R.color.green);
            view2.setBackgroundResource(R.color.green);
            view3.setBackgroundResource(R.color.green);
            if (index == 0) {
                view1.setBackgroundResource(R.drawable.column_background);
            }
            if (index == 1) {
                view2.setBackgroundResource(R.drawable.column_background);
            }
            if (index == 2) {
                view3.setBackgroundResource(R.drawable.column_background);
            }
        }
    }

    /**
     * Also runs again after a successful publish, replacing the static adapter and the fragment
     * list with fresh instances.
     */
    public void initViewPager() {
        fragmentList = new ArrayList<Fragment>();
        //对应的类实例化
        AllFragment allFragment = new AllFragment();
        //        最新
        NewestFragment newestFragment = new NewestFragment();
        //        精华
        QuintessenceFragment qFragment = new QuintessenceFragment();
        // One Bundle is shared by all three fragments, so each one receives the same four circle
        // values.
        Bundle bundle = new Bundle();


        bundle.putString("circle_id",mId);
        bundle.putString("circle_url",mUrl);
        bundle.putString("circle_name",mName);
        bundle.putString("circle_explain",mExplain);
        allFragment.setArguments(bundle);
        newestFragment.setArguments(bundle);
        qFragment.setArguments(bundle);

        fragmentList.add(allFragment);
        fragmentList.add(newestFragment);
        fragmentList.add(qFragment);

        myFragmentAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);

        mPager.setAdapter(myFragmentAdapter);
        // The page listener is attached only afterwards, so the first tab's highlight is set
        // directly here instead of through onPageSelected.
        mPager.setCurrentItem(0);
        view1.setBackgroundResource(R.drawable.column_background);
        view2.setBackgroundResource(R.color.green);
        view3.setBackgroundResource(R.color.green);
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Reselects the page that is already current, so it changes nothing; only the tab
            // colours below do any work.
            mPager.setCurrentItem(position);
            view1.setBackgroundResource(R.color.green);
            view2.setBackgroundResource(R.color.green);
            view3.setBackgroundResource(R.color.green);
            // Swiping marks the tab deep_green, while tapping ends on column_background. For
            // example, swiping to page 1 leaves view2 deep_green and the other two tabs green.
            if (position == 0) {
                view1.setBackgroundResource(R.color.deep_green);
            }
            if (position == 1) {
                view2.setBackgroundResource(R.color.deep_green);
            }
            if (position == 2) {
                view3.setBackgroundResource(R.color.deep_green);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call so the analytics library sees the start and end of each
        // visit to this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 接收返回值
         */
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case LOGIN:
                    // Calls every registered listener in the order it was added; an empty list
                    // does nothing.
                    if (mLoginUpdate.size() != 0) {
                        for (int i = 0; i < mLoginUpdate.size(); i ++) {
                            mLoginUpdate.get(i).loginUpdate();
                        }
                    }
                    break;
                case PUBLIC:
                    // Falls through to default, which only breaks.
                    initViewPager();
                default:
                    break;
            }
        }
    }

    /**
     * 删除清空mLoginUpdate
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the shared static list so listeners added during this screen's lifetime are not
        // called by a later instance.
        mLoginUpdate.clear();
    }

    /**
     * 返回时是否更新登录信息
     */
    public interface LoginUpdate {
        void loginUpdate();
    }

    /**
     * 返回时是否更新登录信息
     */
    public interface LoginUpdate1 {
        void loginUpdate();
    }
}
