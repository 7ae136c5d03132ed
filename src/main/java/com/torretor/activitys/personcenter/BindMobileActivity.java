/*
 * Binds a phone number to the signed-in user in two steps. Tapping "get code" checks the number
 * format, requests a verification code, and starts a 60-second countdown that keeps the button
 * disabled. The countdown runs by posting WAIT_GET_CODE messages to the activity handler;
 * consumeMessage lowers the count once a second and re-enables the button at zero. Binding asks
 * for confirmation, then sends the user id, number and code, and closes the screen on success.
 */
package com.torretor.activitys.personcenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torretor.R;
import com.torretor.activitys.BaseTitleActivity;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.ProtocolBindMobile;
import com.torretor.net.protocal.ProtocolGetSecurityCode;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.ToastUtils;
import com.torretor.utils.UserManager;
import com.torretor.utils.ViewUtils;

/**
 * 绑定手机的界面
 * 
 */
public class BindMobileActivity extends BaseTitleActivity {
	/**
	 * For this message type, arg1 holds the seconds left before a new code may be requested.
	 */
	private static final int WAIT_GET_CODE = 1;

	private Button mBtnBindMobile;
	private TextView mGetCode;
	private EditText mInputMobile;
	private EditText mInputVerificationCode;

	private ProtocolGetSecurityCode mGetSecurityCode;
	private ProtocolBindMobile mProtocolBindMobile;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_bindmobile;
	}

	@Override
	protected void initActionBarData() {
		setTitle(R.string.text_user_bindmobile);
	}

	@Override
	protected void initView() {

		// 手机
		mInputMobile = (EditText) findViewById(R.id.activity_bindmobile_mobile);
		View clearview = findViewById(R.id.activity_bind_layout_account_clear);
		ViewUtils.setShowClearViewAction(clearview, mInputMobile);
		ViewUtils.setClearInputAction(clearview, mInputMobile);
		ViewUtils.updateInputColor(mInputMobile, getResources().getColor(R.color.black));

		// 验证码
		mInputVerificationCode = (EditText) findViewById(R.id.et_VerificationCode);
		View clearcode = findViewById(R.id.bind_mobile_layout_code_clear);
		ViewUtils.setShowClearViewAction(clearcode, mInputVerificationCode);
		ViewUtils.setClearInputAction(clearcode, mInputVerificationCode);
		ViewUtils.updateInputColor(mInputVerificationCode,
				getResources().getColor(R.color.black));
		mGetCode = (TextView) findViewById(R.id.activity_bindmobile_getcode);

		mGetCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The request is sent and the countdown starts at the same moment, without waiting
				// for the server's reply.
				if (ViewUtils.matchingMobil(mInputMobile)) { // 判断输入的手机号
					getSecurityCode(mInputMobile.getText().toString()); // 获取验证码
					mHandler.sendMessage(mHandler.obtainMessage(WAIT_GET_CODE,
							60, 0)); // 60秒后才能重新获取验证码的显示
				}
			}
		});

		mBtnBindMobile = (Button) findViewById(R.id.btn_bind_mobile);
		mBtnBindMobile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				new AlertDialog.Builder(mContext)
						.setTitle("是否要绑定此手机号？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Both fields are read when the dialog is confirmed, so
										// edits made while it is open are included.
										String mobile = mInputMobile.getText()
												.toString();
										String checkCode = mInputVerificationCode
												.getText().toString();
										bindMobile(mobile, checkCode);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
			}
		});
	}

	@Override
	protected boolean consumeMessage(Message msg) {
		switch (msg.what) {
		case WAIT_GET_CODE:
			// Example: a message with arg1 60 shows 60 and schedules 59 one second later. This
			// repeats down to 1, which schedules 0; the 0 message makes the button clickable again
			// about 60 seconds after the tap.
			if (msg.arg1 == 0) {
				mGetCode.setClickable(true);
				mGetCode.setText(R.string.text_get_code);
			} else {
				mGetCode.setClickable(false);
				mGetCode.setText(getString(R.string.text_get_code_later,
						msg.arg1));
				mHandler.sendMessageDelayed(
						mHandler.obtainMessage(WAIT_GET_CODE, msg.arg1 - 1, 0),
						1000);
			}
			break;
		}
		// Every message, this one included, is also passed to the base class, and its result is
		// returned.
		return super.consumeMessage(msg);
	}

	private void getSecurityCode(String userName) {
		// The "bind_mobile" argument marks the code as meant for binding a phone number.
		mGetSecurityCode = new ProtocolGetSecurityCode(mContext, userName,
				"bind_mobile", new ProtocolBase.IProtocolListener() {
					@Override
					public void onSuccess(Object resultData) {
						ToastUtils.showShortToast(mContext,
								mGetSecurityCode.getMsg());
					}

					@Override
					public void onFailure(int state, String errMsg) {
						// Pending countdown messages are removed first; otherwise the queued tick
						// would disable the button again right after the 0 message re-enables it.
						mHandler.removeMessages(WAIT_GET_CODE);
						mHandler.sendMessage(mHandler.obtainMessage(
								WAIT_GET_CODE, 0, 0));
						ToastUtils.showShortToast(mContext,
								R.string.toast_get_security_code_fail);
					}
				});
		mGetSecurityCode.postRequest();
	}

	private void bindMobile(String mobile, String checkCode) {
		// The binding goes to the user id held by UserManager for this context.
		mProtocolBindMobile = new ProtocolBindMobile(mContext,
				UserManager.getInst(mContext).getUserId(), mobile, checkCode,
				new ProtocolBase.IProtocolListener() {

					@Override
					public void onSuccess(Object resultData) {
						// On success the result is read as a pair whose second value is the
						// message shown to the user before the screen closes.
						KeyValuePair<Integer, String> kv = (KeyValuePair<Integer, String>) resultData;

						ToastUtils.showShortToast(mContext, kv.second);
						finish();
					}

					@Override
					public void onFailure(int state, String errMsg) {
						ToastUtils.showShortToast(mContext, errMsg);
					}

				});
		mProtocolBindMobile.postRequest();
	}

	@Override
	public void onBackAction() {
		finish();
	}

}
