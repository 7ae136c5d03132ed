/*
 * Runs the first step of advisory-body registration: it collects phone number, SMS code, password
 * entered twice, email and nickname, checks them in order, and forwards them to
 * AdvisoryBodyRegisterSecondActivity with the password MD5-hashed. Requesting a code starts a
 * 60-second countdown through mHandler and consumeMessage. Each WAIT_GET_CODE message shows the
 * remaining seconds and re-posts itself one second later with one less; a failed request resets
 * the countdown to 0. When the second step returns RESULT_OK, this screen also returns RESULT_OK
 * and finishes. onDestroy drops any pending countdown message.
 */
package com.torretor.activitys.counselorcenter;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torretor.R;
import com.torretor.activitys.BaseTitleActivity;
import com.torretor.dialog.DlgLoading;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.ProtocolGetSecurityCode;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.MD5Util;
import com.torretor.utils.ToastUtils;
import com.torretor.utils.ViewUtils;

public class AdvisoryBodyRegisterFirstActivity extends BaseTitleActivity {
	private EditText mInputAccount;
	private EditText mInputCode;
	private EditText mInputPassword;
	private EditText mInputPasswordAgain;
	private EditText mInputEmail;
	private EditText mInputNickName;

	private TextView mGetCodeTv;

	/**
	 * Message "what" for the countdown; arg1 carries the seconds left, and 0 means the countdown
	 * has finished.
	 */
	private static final int WAIT_GET_CODE = 1;
	/** 获取验证码接口 */
	private ProtocolGetSecurityCode mGetSecurityCode;
	private DlgLoading mDlgLoading;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_advisory_body_register_first;
	}

	@Override
	protected void initActionBarData() {
		setTitle(R.string.counselor_register);
	}

	@Override
	protected void onBackAction() {
		onBackPressed();
	}

	@Override
	protected void initView() {
		mInputAccount = (EditText) findViewById(R.id.advisory_body_register_layout_account);
		View clearAccountView = findViewById(R.id.advisory_body_register_layout_account_clear);
		ViewUtils.setShowClearViewAction(clearAccountView, mInputAccount);
		ViewUtils.setClearInputAction(clearAccountView, mInputAccount);
		ViewUtils.updateInputColor(mInputAccount,
				getResources().getColor(R.color.black));

		mInputCode = (EditText) findViewById(R.id.advisory_body_register_layout_code);
		View clearCodeView = findViewById(R.id.advisory_body_register_layout_code_clear);
		ViewUtils.setShowClearViewAction(clearCodeView, mInputCode);
		ViewUtils.setClearInputAction(clearCodeView, mInputCode);
		ViewUtils.updateInputColor(mInputCode,
				getResources().getColor(R.color.black));

		mInputPassword = (EditText) findViewById(R.id.advisory_body_register_layout_password);
		View eyesView = findViewById(R.id.advisory_body_register_layout_show_password);
		ViewUtils.showPassword(eyesView, mInputPassword);
		ViewUtils.updateInputColor(mInputPassword,
				getResources().getColor(R.color.black));

		mInputPasswordAgain = (EditText) findViewById(R.id.advisory_body_register_layout_password_again);
		View eyesViewAgain = findViewById(R.id.advisory_body_register_layout_show_password_again);
		ViewUtils.showPassword(eyesViewAgain, mInputPasswordAgain);
		ViewUtils.updateInputColor(mInputPasswordAgain,
				getResources().getColor(R.color.black));

		mInputEmail = (EditText) findViewById(R.id.advisory_body_register_layout_email);
		View clearEmailView = findViewById(R.id.advisory_body_register_layout_email_clear);
		ViewUtils.setShowClearViewAction(clearEmailView, mInputEmail);
		ViewUtils.setClearInputAction(clearEmailView, mInputEmail);
		ViewUtils.updateInputColor(mInputEmail,
				getResources().getColor(R.color.black));

		mInputNickName = (EditText) findViewById(R.id.advisory_body_register_layout_nickname);
		View clearNNView = findViewById(R.id.advisory_body_register_layout_nickname_clear);
		ViewUtils.setShowClearViewAction(clearNNView, mInputNickName);
		ViewUtils.setClearInputAction(clearNNView, mInputNickName);
		ViewUtils.updateInputColor(mInputNickName,
				getResources().getColor(R.color.black));

		mGetCodeTv = (TextView) findViewById(R.id.advisory_body_register_layout_get_code);

		mGetCodeTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The code request and the 60-second countdown start together, without waiting for
				// the server reply. If the number fails the mobile check, nothing is sent.
				if (ViewUtils.matchingMobil(mInputAccount)) {
					getSecurityCode(mInputAccount.getText().toString());
					mHandler.sendMessage(mHandler.obtainMessage(
							WAIT_GET_CODE, 60, 0));
				}
			}
		});

		findViewById(R.id.advisory_body_register_layout_next).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nextStep();
			}
		});
	}

	public void nextStep(){
		// Values are trimmed before use, so the password comparison and the extras ignore
		// surrounding spaces.
		final String username = mInputAccount.getText().toString().trim();
		final String nickname = mInputNickName.getText().toString().trim();
		String password = mInputPassword.getText().toString().trim();
		String passwordAgain = mInputPasswordAgain.getText().toString().trim();
		final String checkcode = mInputCode.getText().toString().trim();
		final String email = mInputEmail.getText().toString().trim();

		// Checks run in order and stop at the first failure: phone, code, password, password
		// match, nickname, email. A failing field is only made focusable, and a mismatch shows a
		// toast.
		if (!ViewUtils.matchingMobil(mInputAccount)) {
			//提示输入正确的手机号码
			mInputAccount.setFocusable(true);
			mInputAccount.setFocusableInTouchMode(true);
		} else if (!ViewUtils
				.matchingSecurity(mInputCode)) {
			//提示输入正确的验证码
			mInputCode.setFocusable(true);
			mInputCode.setFocusableInTouchMode(true);
		} else if (!ViewUtils
				.matchingPassword(mInputPassword)) {
			//提示输入正确的密码
			mInputPassword.setFocusable(true);
			mInputPassword.setFocusableInTouchMode(true);
		} else if (!password.equals(passwordAgain)) {
			//提示两个密码不一致
			ToastUtils.showShortToast(mContext, "密码输入不一致");
		} else if (!ViewUtils
				.matchingNickName(mInputNickName)) {
			//提示输入正确的昵称
			mInputNickName.setFocusable(true);
			mInputNickName.setFocusableInTouchMode(true);
		} else if (!ViewUtils.matchingEmail(mInputEmail)) {
			//提示输入正确的邮箱
			mInputEmail.setFocusable(true);
			mInputEmail.setFocusableInTouchMode(true);
		} else {
			// Hashing happens only after every check has passed, so the MD5 value, not the typed
			// text, goes into the extra.
			password = MD5Util.string2MD5(password);
			Intent intentSecond = new Intent();
			intentSecond.setClass(this, AdvisoryBodyRegisterSecondActivity.class);
			intentSecond.putExtra("username", username);
			intentSecond.putExtra("nickname", nickname);
			intentSecond.putExtra("password", password);
			intentSecond.putExtra("checkcode", checkcode);
			intentSecond.putExtra("email", email);
			// Request code 1 is the one matched in onActivityResult.
			startActivityForResult(intentSecond, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes success back up: once the second step finishes with RESULT_OK, this screen closes
		// too, with the same result.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void initData() {
	}

	@Override
	protected boolean consumeMessage(Message msg) {
		switch (msg.what) {
		case WAIT_GET_CODE:
			// 验证码获取之后开始进入倒计时
			if (msg.arg1 == 0) {
				// 倒计时结束后，重新获取验证码
				mGetCodeTv.setClickable(true);
				mGetCodeTv.setText(R.string.text_get_code);
			} else {
				// 点击获取验证码后，此时再次点击，提示稍后获取
				mGetCodeTv.setClickable(false);
				mGetCodeTv.setText(getString(R.string.text_get_code_later,
						msg.arg1));
				mHandler.sendMessageDelayed(
						mHandler.obtainMessage(WAIT_GET_CODE, msg.arg1 - 1, 0),
						1000);
			}
			break;
		}
		// The message is still passed to the base class after this screen's own handling.
		return super.consumeMessage(msg);
	}

	private void getSecurityCode(final String mobile) {
		mGetSecurityCode = new ProtocolGetSecurityCode(
				mContext, mobile, "register",
				new ProtocolBase.IProtocolListener() {

					@Override
					public void onSuccess(Object resultData) {
						@SuppressWarnings("unchecked")
						KeyValuePair<Integer, String> kv = (KeyValuePair<Integer, String>) resultData;
						ToastUtils.showLongToast(mContext, kv.second);
					}

					@Override
					public void onFailure(int state, String errMsg) {
						// Pending ticks are removed first, so a queued countdown step cannot
						// overwrite the reset. arg1=0 then re-enables the button at once.
						mHandler.removeMessages(WAIT_GET_CODE);
						mHandler.sendMessage(mHandler.obtainMessage(
								WAIT_GET_CODE, 0, 0));
						ToastUtils.showShortToast(mContext, errMsg);
					}
				});
		mGetSecurityCode.postRequest();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops delayed countdown ticks from reaching the views after the activity is destroyed.
		mHandler.removeMessages(WAIT_GET_CODE);
	}
}
