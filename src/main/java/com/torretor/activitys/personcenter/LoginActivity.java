package com.torretor.activitys.personcenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.umeng.message.PushAgent;
import com.zhijian.chatuidemo.db.UserDao;
import com.torretor.R;
import com.torretor.activitys.BaseTitleActivity;
import com.torretor.activitys.chat.DemoHXSDKHelper;
import com.torretor.activitys.chat.HXSDKHelper;
import com.torretor.activitys.chat.User;
import com.torretor.application.ZhiJianApplication;
import com.torretor.dialog.DlgLoading;
import com.torretor.dialog.RegisterSelectorDialog;
import com.torretor.net.ProtocolBase;
import com.torretor.net.ProtocolLogin;
import com.torretor.utils.IMMUtils;
import com.torretor.utils.MD5Util;
import com.torretor.utils.ToastUtils;
import com.torretor.utils.UserManager;
import com.torretor.utils.ViewUtils;
import com.torretor.widgets.LoginOtherType;
import com.torretor.widgets.NoMarginCheckBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登陆
 * 
 */
public class LoginActivity extends BaseTitleActivity implements View.OnClickListener {
    static String name;
    static String password;
    static String YES = "yes";
    static String NO = "no";
    private ProtocolLogin mProtocolLogin;

    /** 推送 **/
    private PushAgent mPushAgent;
    private DlgLoading mDlgLoading;

    // xml display item 登录登陆操作
    private EditText mUser_et;
    private EditText mPassword_et;
    private Button mLogin;
    private TextView mFindpassword;
    private NoMarginCheckBox mRememberPassword;

    private String isMemory = "";
    private String FILE = "saveUserNamePwd";
    private SharedPreferences sp = null;


    private final String ISRMEMBERPASSWORD = "isrmemberpassword";


    /**
     * 构造函数
     */
    public LoginActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 友盟消息推送注册
        mPushAgent = PushAgent.getInstance(this);

        // 设置初始值
        setViews();

        // 设置监听
        setListeners();

    }

    @Override
    protected void initView() {
        // 设置底部的高度
        setBottonHeight(this);

        mFindpassword = (TextView) findViewById(R.id.tv_findpassword);
        mFindpassword.setOnClickListener(this);

        mLogin = (Button) findViewById(R.id.btn_login);
        mLogin.setOnClickListener(this);

        // EditText 带"x"退出背景
        mUser_et = (EditText) findViewById(R.id.et_account);
        View clearAccountView = findViewById(R.id.activity_login_layout_account_clear);
        ViewUtils.setShowClearViewAction(clearAccountView, mUser_et);
        ViewUtils.setClearInputAction(clearAccountView, mUser_et);
        // 设置输入文字的颜色、背景、高度一系列操作
        ViewUtils.updateInputColor(mUser_et, getResources().getColor(R.color.black));

        mPassword_et = (EditText) findViewById(R.id.et_password);
        // 密码显示隐藏
        View eyesView = findViewById(R.id.activity_login_layout_show_password);
        ViewUtils.showPassword(eyesView, mPassword_et);
        // 设置输入文字的颜色、背景、高度一系列操作
        ViewUtils.updateInputColor(mPassword_et, getResources().getColor(R.color.black));

        mRememberPassword = (NoMarginCheckBox) findViewById(R.id.remember_password);

        new LoginOtherType(this, findViewById(R.id.activity_login_layout_other_type), mHandler);
    }

    /**
     * 设置控件显示内容
     */
    private void setViews() {
        // 设置下划线
        mFindpassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // 获取到XML文件
        sp = getSharedPreferences(FILE, Activity.MODE_PRIVATE);
        // 获取到isMemory是否被点击
        isMemory = sp.getString("isMemory", NO);
        // 是否被点击
        if (isMemory.equals(YES)) {
            name = sp.getString("name", "");
            password = sp.getString("password", "");
            mUser_et.setText(name);
            mPassword_et.setText(password);
            mRememberPassword.setChecked(true);
        }
        // 存储名字的信息
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("name", mUser_et.getText().toString());
        edit.putString("password", mPassword_et.getText().toString());
        edit.commit();
    }

    /**
     * 设置监听
     */
    private void setListeners() {
        mRememberPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_login:
            remenber();
            loginClick();
            break;
        case R.id.tv_findpassword:
            Intent intent1 = new Intent();
            intent1.setClass(this, FindPasswordActivity.class);
            startActivity(intent1);
            break;
        default:
            break;
        }
    }

    /**
     * 登录操作
     */
    public void loginClick() {
        final String account = mUser_et.getText().toString().trim();
        String password = mPassword_et.getText().toString().trim();
        if (!ViewUtils.matchingMobil(mUser_et) && !ViewUtils.matchingEmail(mUser_et)) {
            mUser_et.setFocusable(true);
            mUser_et.setFocusableInTouchMode(true);
            ToastUtils.showShortToast(this, "输入的电话号码或者邮箱格式错误");
        } else if (!ViewUtils.matchingPassword(mPassword_et)) {
            // 密码长度获取失败时已经提示过了
            mPassword_et.setFocusable(true);
            mPassword_et.setFocusableInTouchMode(true);
        } else {
            password = MD5Util.string2MD5(password);
            IMMUtils.hideSoftInput(this);
            login("normal", account, password);
            mDlgLoading = DlgLoading.createDlg(mContext, getString(R.string.dialog_login));
            mDlgLoading.showDlg();
        }
    }

    /**
     * 自动登录标志判断
     */
    public void remenber() {
        if (mRememberPassword.isChecked()) {
            if (sp == null) {
                sp = getSharedPreferences(FILE, Activity.MODE_PRIVATE);
            }
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("name", mUser_et.getText().toString());
            edit.putString("password", mPassword_et.getText().toString());
            edit.putString("isMemory", YES);
            edit.commit();
        } else if (!mRememberPassword.isChecked()) {
            if (sp == null) {
                sp = getSharedPreferences(FILE, Activity.MODE_PRIVATE);
            }
            SharedPreferences.Editor edit = sp.edit();

            edit.putString("isMemory", NO);
            edit.commit();
        }
    }

    /**
     * 登陆网络请求
     */
    private void login(String type, final String account, final String password) {
        mProtocolLogin = new ProtocolLogin(mContext, type, account, password, new ProtocolBase.IProtocolListener() {
            @Override
            public void onSuccess(Object resultData) {
                // 登陆聊天服务器
                String id = mProtocolLogin.getUserInfoBean().getUserId();
                loginHuanxin(id, password);
            }

            @Override
            public void onFailure(int state, String errMsg) {
                mDlgLoading.closeDlg();
                UserManager.getInst(mContext).setLogining(false);
                ToastUtils.showLongToast(mContext, errMsg);
            }

        });
        mProtocolLogin.postRequest();
    }

    /***********************************************************************/
    /** BaseActivity **/
    @Override
    protected int getLayoutId() {
        return R.layout.activity_accountlogin;
    }

    @Override
    protected void addMenuItem(int title, int itemId) {
        super.addMenuItem(title, itemId);
    }

    @Override
    protected void initActionBarData() {
        setTitle(R.string.login);
        addMenuItem(R.string.register, R.id.action_menu_comment);
    }

    @Override
    protected void actionMenuOnClick(int id) {
        super.actionMenuOnClick(id);
        switch (id) {
        case R.id.action_menu_comment:
            RegisterSelectorDialog rSD = new RegisterSelectorDialog(this);
            rSD.requestWindowFeature(Window.FEATURE_NO_TITLE);
            rSD.show();
            break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case RegisterSelectorDialog.GOTO_COUNSELOR_REGIST:
                setResult(RESULT_OK);
                finish();
                break;
            case RegisterSelectorDialog.GOTO_REGIEST:
                setResult(RESULT_OK);
                finish();
                break;
            case RegisterSelectorDialog.GOTO_ADVISORY_BODY_REGIST:
                setResult(RESULT_OK);
                finish();
                break;

            default:
                break;
            }
        }

    }

    @Override
    public void onBackAction() {
        setResult(RESULT_OK);
        finish();
    }

    /***********************************************************************/
    /** 环信登陆 **/


    private void loginHuanxin(final String currentUsername, String currentPassword) {
        // 聊天服务器使用再次MD5后的密码
        final String huanxinPassword = MD5Util.string2MD5(currentPassword);

        // 调用sdk登陆方法登陆聊天服务器
        EMChatManager.getInstance().login(currentUsername, huanxinPassword, new EMCallBack() {

            @Override
            public void onSuccess() {
                // 设置用户名
                ZhiJianApplication.getApp().setUserName(currentUsername);
                ZhiJianApplication.getApp().setPassword(huanxinPassword);
                mDlgLoading.closeDlg();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(final int code, final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDlgLoading.closeDlg();
                        Toast.makeText(getApplicationContext(), getString(R.string.toast_login_fail) + message, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    /**
     * 初始化Contact
     * 
     */
    private void initializeContacts() {
        Map<String, User> userlist = new HashMap<String, User>();
        // 添加user"申请与通知"
        User newFriends = new User();
        newFriends.setUsername("item_new_friends");
        String strChat = getResources().getString(R.string.Application_and_notify);
        newFriends.setNick(strChat);

        userlist.put("item_new_friends", newFriends);
        // 存入内存
        ((DemoHXSDKHelper) HXSDKHelper.getInstance()).setContactList(userlist);
        // 存入db
        UserDao dao = new UserDao(LoginActivity.this);
        List<User> users = new ArrayList<User>(userlist.values());
        dao.saveContactList(users);
    }

}
