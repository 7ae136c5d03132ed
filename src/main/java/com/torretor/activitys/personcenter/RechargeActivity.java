/*
 * Reads an amount and places a WeChat Pay order for it through ProtocolWXPay. On success it hands
 * the returned order to WXPayEntryActivity and closes this screen; on failure it shows a toast.
 * The button handler validates the text, recharge builds and posts the request, and mProtocolWXPay
 * holds that request while it runs.
 */
package com.torretor.activitys.personcenter;

import android.view.View;
import android.widget.EditText;

import com.torretor.R;
import com.torretor.activitys.BaseTitleActivity;
import com.torretor.beans.WXOrderBean;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.ProtocolWXPay;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.ToastUtils;
import com.torretor.utils.UserManager;
import com.torretor.wxapi.WXPayEntryActivity;

/**
 * 钱包充值：wx_pay 下单后交给微信支付，支付结果经 WXPayEntryActivity 回到钱包页
 */
public class RechargeActivity extends BaseTitleActivity {

	private EditText mEtMoney;
	private ProtocolWXPay mProtocolWXPay;

	@Override
	protected void initView() {
		mEtMoney = (EditText) findViewById(R.id.et_recharge_money);
		findViewById(R.id.btn_recharge).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String money = mEtMoney.getText().toString().trim();
				// Text that does not parse keeps the value 0, so it is rejected below together
				// with zero and negative amounts: "abc", "" and "-5" all show the toast, while
				// "0.01" goes on.
				double value = 0;
				try {
					value = Double.parseDouble(money);
				} catch (NumberFormatException e) {
				}
				if (value <= 0) {
					ToastUtils.showShortToast(mContext, "请输入有效的充值金额");
				} else {
					// The trimmed text, not the parsed double, is what gets sent, so "10.50"
					// reaches the order request exactly as typed.
					recharge(money);
				}
			}
		});
	}

	private void recharge(String money) {
		mProtocolWXPay = new ProtocolWXPay(mContext, UserManager.getInst(mContext).getUserId(),
				"钱包充值", "钱包充值", money, "", "recharge", "127.0.0.1",
				new ProtocolBase.IProtocolListener() {

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Object resultData) {
						// The result is a KeyValuePair whose second element holds the order bean;
						// any other result type makes the cast throw.
						WXOrderBean order = (WXOrderBean) ((KeyValuePair<Integer, Object>) resultData).second;
						WXPayEntryActivity.sendPayReq(mContext, order);
						// The screen closes right after the payment request is handed over, so
						// this activity is gone when the payment finishes.
						finish();
					}

					@Override
					public void onFailure(int state, String errMsg) {
						ToastUtils.showShortToast(mContext, "充值下单失败，请稍后重试");
					}
				});
		mProtocolWXPay.postRequest();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_recharge;
	}

	@Override
	protected void initActionBarData() {
		setTitle("充值");
	}

	@Override
	protected void onBackAction() {
		onBackPressed();
	}
}
