/*
 * Lets the user set a new password after verification. It reads the mobile number and verification
 * code from the launching intent, checks the two password fields, and posts the MD5 hash of the
 * new password with them through ProtocolResetPassword. The click listener built in initView
 * drives the whole flow. A successful reply returns RESULT_OK to the caller and closes the screen.
 */
package com.torretor.activitys.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.torretor.R;
import com.torretor.activitys.BaseTitleActivity;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.ProtocolResetPassword;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.MD5Util;
import com.torretor.utils.ToastUtils;
import com.torretor.utils.ViewUtils;

/**
 * 重置密码
 */
public class ResetPasswordActivity extends BaseTitleActivity {
	private EditText mETPassword;
	private EditText mETPasswordAgain;
	private Button mButton;
	/**
	 * initView replaces these with the intent extras; getStringExtra yields null when an extra is
	 * missing, so they can end up null rather than empty.
	 */
	String mMobile = "";
	String mVerificationCode = "";
	/**
	 * Holds the raw text until validation passes, then is overwritten with its MD5 hash before
	 * sending; each click rereads the field, so a hash is never hashed again.
	 */
	String mPassword = "";
	String mPasswordAgain = "";
	private ProtocolResetPassword mProtocolResetPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		mETPassword = (EditText) findViewById(R.id.et_password);
		View eyesView = findViewById(R.id.reset_password_layout_show_password);
		ViewUtils.showPassword(eyesView, mETPassword);
		ViewUtils.updateInputColor(mETPassword, getResources().getColor(R.color.black));
		mETPasswordAgain = (EditText) findViewById(R.id.et_confirm_password);
		View eyesViewAgain = findViewById(R.id.reset_password_layout_show_password1);
		ViewUtils.showPassword(eyesViewAgain, mETPasswordAgain);
		ViewUtils.updateInputColor(mETPasswordAgain, getResources().getColor(R.color.black));
		mButton = (Button) findViewById(R.id.btn_resetpassword_commit);
		Intent intent = getIntent();
		mMobile = intent.getStringExtra("mobile");
		mVerificationCode = intent.getStringExtra("verificationCode");
		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPassword = mETPassword.getText().toString();
				mPasswordAgain = mETPasswordAgain.getText().toString();
				// Checks run in order and stop at the first failure: the first field's format,
				// then the confirm field's format, then an exact, untrimmed match, so two entries
				// that differ only by a trailing space count as a mismatch.
				if (!ViewUtils.matchingPassword(mETPassword)) {
					mETPassword.setFocusable(true);
					mETPassword.setFocusableInTouchMode(true);
				} else if (!ViewUtils.matchingPassword(mETPasswordAgain)) {
					mETPasswordAgain.setFocusable(true);
					mETPasswordAgain.setFocusableInTouchMode(true);
				} else if (!mPassword.equals(mPasswordAgain)) {
					ToastUtils.showShortToast(mContext, R.string.toast_password_disagree);
				} else {
					mPassword = MD5Util.string2MD5(mPassword);
					mProtocolResetPassword = new ProtocolResetPassword(mContext, mMobile, mVerificationCode,
							mPassword, new ProtocolBase.IProtocolListener() {

								@Override
								public void onSuccess(Object resultData) {
									// The reply is expected to be a KeyValuePair whose second item
									// is the server's message, which is shown before the result is
									// set.
									KeyValuePair<Integer, String> kv = (KeyValuePair<Integer, String>) resultData;
									ToastUtils.showShortToast(mContext, kv.second);
									setResult(RESULT_OK);
									finish();
								}

								@Override
								public void onFailure(int state, String errMsg) {
									ToastUtils.showShortToast(mContext, errMsg);
								}
							});
					mProtocolResetPassword.postRequest();
				}
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_resetpassword;
	}

	@Override
	protected void initActionBarData() {
		setTitle(R.string.text_user_resetpassword);
	}

	@Override
	public void onBackAction() {
		finish();
	}
}
