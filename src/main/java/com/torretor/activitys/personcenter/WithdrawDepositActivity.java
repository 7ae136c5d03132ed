/*
 * Collects name, phone, bank card number, bank name and amount, and submits a withdrawal request.
 * The amount hint embeds the "money" extra passed in the starting intent. On tap the checks run in
 * a fixed order and stop at the first failure, most with a toast; only when all pass is the
 * request sent. Success closes the screen; failure re-enables the button and toasts the server's
 * message.
 */
package com.torretor.activitys.personcenter;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.torretor.R;
import com.torretor.activitys.BaseTitleActivity;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.ProtocolWithdrawDeposit;
import com.torretor.utils.CheckBankCard;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.ToastUtils;
import com.torretor.utils.UserManager;
import com.torretor.utils.ViewUtils;

/**
 * 提现页面
 */
public class WithdrawDepositActivity extends BaseTitleActivity {

	private Button mOk; // 点击确定按钮
	private EditText mEtName; // 姓名
	private EditText mEtPhone; // 手机号
	private EditText mEtBankNum; // 银行卡卡号
	private EditText mEtBankName; // 银行卡开户银行
	private EditText mEtMoney; // 提现金额
	private ProtocolWithdrawDeposit mProtocolWithdrawDeposit; // 提现协议

	@Override
	protected void initView() {

		Intent intent = getIntent();
		mEtName = (EditText) findViewById(R.id.et_name);
		mEtPhone = (EditText) findViewById(R.id.et_telephone);
		mEtBankNum = (EditText) findViewById(R.id.et_bank);
		mEtBankName = (EditText) findViewById(R.id.et_bank_name);
		mEtMoney = (EditText) findViewById(R.id.et_money);
		// The extra is inserted as given; this screen does not format or check it.
		mEtMoney.setHint("\u5f53\u524d\u4f59\u989d" + intent.getStringExtra("money") + "\u5143");
		mOk = (Button) findViewById(R.id.btn_sure);
		mOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = mEtName.getText().toString();
				String phone = mEtPhone.getText().toString();
				String bankCard = mEtBankNum.getText().toString();
				String bankName = mEtBankName.getText().toString();
				String money = mEtMoney.getText().toString();

				// 验证输入姓名
				if (!ViewUtils.matchingRealName(mEtName)) {
					// This branch only makes the name field focusable again and shows no toast of
					// its own.
					mEtName.setFocusable(true);
					mEtName.setFocusableInTouchMode(true);
				}
				// 验证手机号
				else if (!ViewUtils.matchingMobil(mEtPhone)) {
					mEtPhone.setFocusable(true);
					mEtPhone.setFocusableInTouchMode(true);
					ToastUtils.showShortToast(mContext, "\u8bf7\u8f93\u5165\u6709\u6548\u624b\u673a\u53f7");
					// 验证卡号 长度
				} else if (bankCard.length() < 16 || bankCard.length() > 19) {
					// Allowed length is 16 to 19 characters inclusive: 15 is rejected, 16 and 19
					// pass on to CheckBankCard.
					ToastUtils.showShortToast(mContext, "\u5361\u53f7\u4f4d\u6570\u65e0\u6548");
				} else if (!CheckBankCard.checkBankCard(bankCard)) {
					// Reached only for numbers of valid length that CheckBankCard rejects.
					ToastUtils.showShortToast(mContext, "\u5361\u53f7\u6821\u9a8c\u5931\u8d25");
				}
				// 验证开户银行
				else if (mEtBankName.getText().toString() == null || mEtBankName.getText().toString().equals("")) {
					ToastUtils.showShortToast(mContext, "\u8bf7\u586b\u5199\u5f00\u6237\u94f6\u884c");
				}
				// 验证提现金额
				else if (money == null || money.equals("")) {
					// The amount is only checked for being non-empty; its format and its relation
					// to the balance are not checked here.
					ToastUtils.showShortToast(mContext, "\u8bf7\u586b\u5199\u63d0\u73b0\u91d1\u989d");
				}

				else {
					// All fields are sent as raw text from the inputs. The button stays disabled
					// until the answer, so one tap sends one request.
					mOk.setEnabled(false);
					// Arguments are the user id, card number, name, phone, bank name and amount,
					// all as entered.
					mProtocolWithdrawDeposit = new ProtocolWithdrawDeposit(mContext,
							UserManager.getInst(mContext).getUserId(), bankCard, name, phone, bankName, money,
							new ProtocolBase.IProtocolListener() {

								@Override
								public void onSuccess(Object resultData) {
									KeyValuePair kp = (KeyValuePair) resultData;

									// Success closes the screen with no message shown here.
									finish();
								}

								@Override
								public void onFailure(int state, String errMsg) {
									// Re-enabling lets the user correct the inputs and submit
									// again.
									mOk.setEnabled(true);
									ToastUtils.showShortToast(mContext, errMsg);

								}
							});
					mProtocolWithdrawDeposit.postRequest();
				}

			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_withdraw_deposit;
	}

	@Override
	protected void initActionBarData() {
		setTitle(R.string.text_withdraw_deposit);

	}

	@Override
	protected void onBackAction() {
		onBackPressed();
	}
}
