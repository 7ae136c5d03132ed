/*
 * Registers an account by phone number or email with a password typed twice, then logs the new
 * user into the chat server and finishes with RESULT_OK. regiest checks the inputs and posts
 * ProtocolRegister with the MD5 of the password. Its success callback passes the new user id to
 * loginHuanxin, which hashes the password again and logs in through EMChatManager. One loading
 * dialog, held in mDlgLoading, stays up across both network steps and is closed by whichever
 * callback ends the flow.
 */
package com.torretor.activitys.personcenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.torretor.R;
import com.torretor.activitys.BaseTitleActivity;
import com.torretor.application.ZhiJianApplication;
import com.torretor.dialog.DlgLoading;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.ProtocolRegister;
import com.torretor.utils.MD5Util;
import com.torretor.utils.MachineInfoUtil;
import com.torretor.utils.ToastUtils;
import com.torretor.utils.ViewUtils;

/**
 * 注册（账号 + 两次密码），成功后登录聊天服务器并返回 RESULT_OK
 */
public class RegisterActivity extends BaseTitleActivity {

	private EditText mInputAccount;
	private EditText mInputPassword;
	private EditText mInputPasswordAgain;
	private ProtocolRegister mProtocolRegister;
	private DlgLoading mDlgLoading;

	@Override
	protected void initView() {
		mInputAccount = (EditText) findViewById(R.id.et_account);
		mInputPassword = (EditText) findViewById(R.id.et_password);
		mInputPasswordAgain = (EditText) findViewById(R.id.et_confirm_password);
		ViewUtils.updateInputColor(mInputAccount, getResources().getColor(R.color.black));
		ViewUtils.updateInputColor(mInputPassword, getResources().getColor(R.color.black));
		ViewUtils.updateInputColor(mInputPasswordAgain, getResources().getColor(R.color.black));
		findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				regiest();
			}
		});
	}

	private void regiest() {
		String account = mInputAccount.getText().toString().trim();
		String password = mInputPassword.getText().toString().trim();
		// The account is accepted if it matches either the phone check or the email check; the
		// format toast appears only when both fail.
		if (!ViewUtils.matchingMobil(mInputAccount) && !ViewUtils.matchingEmail(mInputAccount)) {
			ToastUtils.showShortToast(this, "输入的电话号码或者邮箱格式错误");
		} else if (ViewUtils.matchingPassword(mInputPassword)) {
			// The confirmation is compared only after the password passes matchingPassword; both
			// sides are trimmed, so extra spaces at the ends never cause a mismatch.
			if (!password.equals(mInputPasswordAgain.getText().toString().trim())) {
				ToastUtils.showShortToast(mContext, R.string.toast_password_disagree);
				return;
			}
			mDlgLoading = DlgLoading.createDlg(mContext, getString(R.string.dialog_regiest));
			mDlgLoading.showDlg();
			// Only the MD5 of the password leaves the device here; the variable is final because
			// the listener reuses it for the chat login.
			final String md5Password = MD5Util.string2MD5(password);
			mProtocolRegister = new ProtocolRegister(mContext, account,
					MachineInfoUtil.getInstance(mContext).IMEI, md5Password,
					new ProtocolBase.IProtocolListener() {
						@Override
						public void onSuccess(Object resultData) {
							// The new user id is read from the protocol object, not from
							// resultData, and it becomes the chat account name.
							loginHuanxin(mProtocolRegister.getUserInfoBean().getUserId(), md5Password);
						}

						@Override
						public void onFailure(int state, String errMsg) {
							mDlgLoading.closeDlg();
							// Prefers the server's message stored in the protocol and falls back
							// to the transport error text when that message is empty.
							ToastUtils.showLongToast(mContext, TextUtils.isEmpty(mProtocolRegister
									.getMsg()) ? errMsg : mProtocolRegister.getMsg());
						}
					});
			mProtocolRegister.postRequest();
		}
	}

	/**
	 * 聊天服务器使用再次MD5后的密码，与登录一致
	 */
	private void loginHuanxin(final String userId, String md5Password) {
		final String huanxinPassword = MD5Util.string2MD5(md5Password);
		EMChatManager.getInstance().login(userId, huanxinPassword, new EMCallBack() {
			@Override
			public void onSuccess() {
				// The twice-hashed pair is saved in the application's chat account storage, so
				// later code can read it back through getUserName and getPassword.
				ZhiJianApplication.getApp().setUserName(userId);
				ZhiJianApplication.getApp().setPassword(huanxinPassword);
				// The dialog, toast and finish are posted through runOnUiThread because this
				// callback is not assumed to run on the main thread.
				runOnUiThread(new Runnable() {
					public void run() {
						mDlgLoading.closeDlg();
						ToastUtils.showLongToast(mContext, R.string.toast_regiest_success);
						// RESULT_OK is set only here, after both registration and the chat login
						// have succeeded.
						setResult(RESULT_OK);
						finish();
					}
				});
			}

			@Override
			public void onError(int code, final String message) {
				// A chat login failure after a successful registration only shows the message; the
				// activity stays open and sets no result.
				runOnUiThread(new Runnable() {
					public void run() {
						mDlgLoading.closeDlg();
						ToastUtils.showShortToast(mContext, getString(R.string.toast_login_fail) + message);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_register_old;
	}

	@Override
	protected void initActionBarData() {
		setTitle(R.string.register);
	}

	@Override
	protected void onBackAction() {
		onBackPressed();
	}
}
