/*
 * Registers a new account by mobile number or email and then signs the new user into the chat
 * server. regiest validates the trimmed input, hashes the password, shows a loading dialog and
 * posts the request with the device IMEI and the user type from the intent. On success,
 * loginHuanxin logs into the chat SDK with the returned user id, loads groups and conversations,
 * and seeds the contact list through initializeContacts. The loading dialog stays open across both
 * network steps and is closed when registration fails, when the chat login errors, or after chat
 * setup finishes.
 */
package com.torretor.activitys.personcenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.zhijian.chatuidemo.db.UserDao;
import com.torretor.R;
import com.torretor.activitys.BaseTitleActivity;
import com.torretor.activitys.chat.DemoHXSDKHelper;
import com.torretor.activitys.chat.HXSDKHelper;
import com.torretor.activitys.chat.User;
import com.torretor.application.ZhiJianApplication;
import com.torretor.dialog.DlgLoading;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.ProtocolSERegister;
import com.torretor.utils.ActivityUtils;
import com.torretor.utils.MD5Util;
import com.torretor.utils.MachineInfoUtil;
import com.torretor.utils.ToastUtils;
import com.torretor.utils.ViewUtils;
import com.torretor.widgets.LoginOtherType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 注册
 */
public class SERegisterActivity extends BaseTitleActivity {

	private EditText mInputAccount;
	private EditText mInputPassword;
	private View mUserPerMission;
	private ProtocolSERegister mProtocolSERegiest;
	private DlgLoading mDlgLoading;
	/**
	 * Taken from the "user_type" intent extra, 0 when absent, and sent unchanged with the
	 * registration.
	 */
	private int mUserType;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_register;
	}

	@Override
	protected void initActionBarData() {
		setTitle(R.string.register);
	}

	@Override
	protected void onBackAction() {
		onBackPressed();
	}

	@Override
	protected void initView() {
		mUserType = getIntent().getIntExtra("user_type", 0);
		mInputAccount = (EditText) findViewById(R.id.activity_regiest_layout_account);
		View clearAccountView = findViewById(R.id.activity_regiest_layout_account_clear);
		ViewUtils.setShowClearViewAction(clearAccountView, mInputAccount);
		ViewUtils.setClearInputAction(clearAccountView, mInputAccount);
		ViewUtils.updateInputColor(mInputAccount, getResources().getColor(R.color.black));

		mInputPassword = (EditText) findViewById(R.id.activity_regiest_layout_password);
		View eyesView = findViewById(R.id.activity_regiest_layout_show_password);
		ViewUtils.showPassword(eyesView, mInputPassword);
		ViewUtils.updateInputColor(mInputPassword, getResources().getColor(R.color.black));

		findViewById(R.id.activity_regiest_layout_regiest).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				regiest();
			}
		});
		mUserPerMission = findViewById(R.id.activity_regiest_layout_user_permission);
		mUserPerMission.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtils.startUserPermissionActivity(mContext);
			}
		});

		new LoginOtherType(this, findViewById(R.id.activity_login_layout_other_type), mHandler);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 注册
	 */
	private void regiest() {
		// Both fields are trimmed, so surrounding spaces are neither validated nor sent.
		String account = mInputAccount.getText().toString().trim();
		String password = mInputPassword.getText().toString().trim();

		String imei = MachineInfoUtil.getInstance(mContext).IMEI;
		// An account passes if it matches either the mobile or the email pattern; on failure,
		// focus is enabled on the offending field and nothing is sent.
		if (!ViewUtils.matchingMobil(mInputAccount) && !ViewUtils.matchingEmail(mInputAccount)) {
			mInputAccount.setFocusable(true);
			mInputAccount.setFocusableInTouchMode(true);
		} else if (!ViewUtils.matchingPassword(mInputPassword)) {
			mInputPassword.setFocusable(true);
			mInputPassword.setFocusableInTouchMode(true);
		} else {
			mDlgLoading = DlgLoading.createDlg(mContext, getString(R.string.dialog_regiest));
			mDlgLoading.showDlg();
			password = MD5Util.string2MD5(password);
			// Captures the hashed password for the callback, which passes it to loginHuanxin.
			final String finalPassword = password;
			mProtocolSERegiest = new ProtocolSERegister(mContext, account, imei, password, mUserType,
					new ProtocolBase.IProtocolListener() {
						@Override
						public void onSuccess(Object resultData) {
							// The new user's id from the registration reply becomes the chat user
							// name.
							String id = mProtocolSERegiest.getUserInfoBean().getUserId();
							loginHuanxin(id, finalPassword);
						}

						@Override
						public void onFailure(int state, String errMsg) {
							mDlgLoading.closeDlg();
							// Prefers the message parsed by the protocol and falls back to the
							// listener's errMsg when that is empty.
							if (!TextUtils.isEmpty(mProtocolSERegiest.getMsg())) {
								ToastUtils.showLongToast(mContext, mProtocolSERegiest.getMsg());
							} else {
								ToastUtils.showLongToast(mContext, errMsg);
							}
						}
					});
			mProtocolSERegiest.postRequest();
		}
	}

	/**
	 * 登陆环信
	 */
	private void loginHuanxin(final String currentUsername, final String currentPassword) {
		// loginHuanxin receives an already hashed password and hashes it again, so the chat
		// password is the MD5 of the MD5 of the typed text; this double hash is what the
		// application object keeps.
		final String md5Password = MD5Util.string2MD5(currentPassword);
		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(currentUsername, md5Password, new EMCallBack() {

			@Override
			public void onSuccess() {
				ZhiJianApplication.getApp().setUserName(currentUsername);
				ZhiJianApplication.getApp().setPassword(md5Password);

				// If loading groups, conversations or contacts throws, the chat session is logged
				// out and the method returns without setting a result or finishing, leaving the
				// user on this screen.
				try {
					// 加载所有本地群和会话
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
					// 初始化好友列表
					initializeContacts();
				} catch (Exception e) {
					e.printStackTrace();
					// 加载失败则登出
					runOnUiThread(new Runnable() {
						public void run() {
							DemoHXSDKHelper.getInstance().logout(true, null);
						}
					});
					return;
				}
				mDlgLoading.closeDlg();
				ToastUtils.showLongToast(mContext, R.string.toast_regiest_success);
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, final String message) {
				// The error text from the SDK is appended to the login-failure string in a short
				// toast.
				runOnUiThread(new Runnable() {
					public void run() {
						mDlgLoading.closeDlg();
						Toast.makeText(getApplicationContext(), getString(R.string.toast_login_fail) + message, Toast.LENGTH_SHORT)
								.show();
					}
				});
			}
		});
	}

	/**
	 * 设置好友user到内存中
	 */
	private void initializeContacts() {
		// Builds a contact map holding only the placeholder entry keyed "item_new_friends", whose
		// nick comes from a string resource; the same map is set on the helper in memory and its
		// values are saved through UserDao.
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
		UserDao dao = new UserDao(this);
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
	}

}
