/*
 * Runs the first step of password recovery: the user enters a mobile number, requests an SMS code,
 * and moves on to ResetPasswordActivity with both values. Requesting a code starts a 60-second
 * countdown driven by messages to mHandler and handled in consumeMessage, which keeps the code
 * button unclickable until it reaches zero. A failed request cancels the countdown at once. When
 * the reset screen reports RESULT_OK, this screen finishes as well.
 */
package com.torretor.activitys.personcenter;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torretor.R;
import com.torretor.activitys.BaseTitleActivity;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.ProtocolGetSecurityCode;
import com.torretor.utils.ToastUtils;
import com.torretor.utils.ViewUtils;

/**
 * 找回密码界面
 * 
 */
public class FindPasswordActivity extends BaseTitleActivity implements View.OnClickListener {

	private EditText mEtMobile, mEtVerificationCode;
	private TextView mGetVerificationCode;
	private Button mNext;

	private ProtocolGetSecurityCode mGetSecurityCode;

	/**
	 * Used as a Handler message code, while RESET_PASSWORD below is an activity request code, so
	 * sharing the value 0x01 does not mix them up.
	 */
	private final static int WAIT_GET_CODE = 0x01;
	String result_code_id = "";
	private static final int RESET_PASSWORD = 0x01;
	@Override
	protected void initView() {

		mGetVerificationCode = (TextView) findViewById(R.id.find_password_layout_get_code);
		mEtMobile = (EditText) findViewById(R.id.et_Mobile);
		View clearAccountView = findViewById(R.id.find_password_layout_mobile_clear);
		// Both clear-button helpers are given the same view and field pair, once for the mobile
		// field and once for the code field below.
		ViewUtils.setShowClearViewAction(clearAccountView, mEtMobile);
		ViewUtils.setClearInputAction(clearAccountView, mEtMobile);
		ViewUtils.updateInputColor(mEtMobile,getResources().getColor(R.color.black));
		mEtVerificationCode = (EditText) findViewById(R.id.et_VerificationCode);
		View clearCodeView = findViewById(R.id.find_password_layout_code_clear);
		ViewUtils.setShowClearViewAction(clearCodeView, mEtVerificationCode);
		ViewUtils.setClearInputAction(clearCodeView, mEtVerificationCode);
		ViewUtils.updateInputColor(mEtVerificationCode, getResources().getColor(R.color.black));
		mNext = (Button) findViewById(R.id.btn_next);
		mGetVerificationCode.setOnClickListener(this);
		mNext.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_password_layout_get_code:
			if (ViewUtils.matchingMobil(mEtMobile)) {
				getSecurityCode(mEtMobile.getText().toString());
				// arg1 carries the seconds left; the countdown starts at 60 at once, without
				// waiting for the request to answer.
				mHandler.sendMessage(mHandler.obtainMessage(WAIT_GET_CODE, 60, 0));
			}
			
			break;
		case R.id.btn_next:
			if (ViewUtils.matchingMobil(mEtMobile)) {
				// An invalid code leaves focus-related settings on the code field and stops here
				// instead of opening the reset screen.
				if (!ViewUtils.matchingSecurity(mEtVerificationCode)) {
					mEtVerificationCode.setFocusable(true);
					mEtVerificationCode.setFocusableInTouchMode(true);
					break;
				}
				Intent intent = new Intent(this, ResetPasswordActivity.class);
				intent.putExtra("mobile", mEtMobile.getText().toString());
				intent.putExtra("verificationCode", mEtVerificationCode.getText().toString());
				// Started for a result so a successful reset can close this screen too, in
				// onActivityResult.
				startActivityForResult(intent, RESET_PASSWORD);
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected boolean consumeMessage(Message msg) {
		switch (msg.what) {
		case WAIT_GET_CODE:
			// Each message shows arg1 and reposts itself one second later with arg1 - 1, so 60
			// counts down through 59, 58 and so on; at 0 the button is clickable again and shows
			// its normal label.
			if (msg.arg1 == 0) {
				mGetVerificationCode.setClickable(true);
				mGetVerificationCode.setText(R.string.text_get_code);
			} else {
				mGetVerificationCode.setClickable(false);
				mGetVerificationCode.setText(getString(R.string.text_get_code_later, msg.arg1));

				mHandler.sendMessageDelayed(
						mHandler.obtainMessage(WAIT_GET_CODE, msg.arg1 - 1, 0), 1000);
			}
			break;

		default:
			break;
		}
		// The base class still receives every message, including WAIT_GET_CODE.
		return super.consumeMessage(msg);
	}

	private void getSecurityCode(String mobile) {

		mGetSecurityCode = new ProtocolGetSecurityCode(mContext, mobile,
				"get_back_password", new ProtocolBase.IProtocolListener() {
					@Override
					public void onSuccess(Object resultData) {
					}

					@Override
					public void onFailure(int state, String errMsg) {
						// Pending countdown messages are dropped first so that the reset to 0 is
						// not overwritten by one still queued.
						mHandler.removeMessages(WAIT_GET_CODE);
						mHandler.sendMessage(mHandler.obtainMessage(WAIT_GET_CODE, 0, 0));
						ToastUtils.showShortToast(mContext, R.string.toast_get_security_code_fail);
					}
				});
		mGetSecurityCode.postRequest();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any queued tick, since each tick would otherwise keep posting the next one after
		// the screen is gone.
		mHandler.removeMessages(WAIT_GET_CODE);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case RESET_PASSWORD:
				finish();
				break;
			default:
				break;
			}
		}
	}
	@Override
	protected int getLayoutId() {
		return R.layout.activity_findpassword;
	}

	@Override
	protected void initActionBarData() {
		setTitle(R.string.text_user_findpassword);
	}

	@Override
	public void onBackAction() {
		finish();
	}

}
