/*
 * Shows the counselor and price passed in as extras, then pays for the reservation either from the
 * user's balance or through a WeChat order, depending on the pay_balance radio button. Balance
 * payment finishes on the server's response. WeChat payment first asks the server for an order,
 * registers this activity to receive the result and hands the order to WXPayEntryActivity. The
 * screen closes only when showMyDialog gets result code 0.
 */
package com.torretor.activitys.counselorcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torretor.R;
import com.torretor.activitys.BaseTitleActivity;
import com.torretor.beans.WXOrderBean;
import com.torretor.dialog.DlgLoading;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.ProtocolBalancePay;
import com.torretor.net.protocal.ProtocolWXPay;
import com.torretor.utils.DisplayImageOptionsUtils;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.ToastUtils;
import com.torretor.utils.UserManager;
import com.torretor.wxapi.WXPayEntryActivity;

/**
 * 支付预约: 余额支付或微信支付. 支付成功后返回 RESULT_OK.
 */
public class PayModeActivity extends BaseTitleActivity implements WXPayEntryActivity.DealResult {
	/**
	 * These are read once from the extras in initView and used by both payment requests; mName is
	 * also shown as the payment method.
	 */
	private String mName, mPay, mBName, mReservationId;
	private RadioButton mBalance;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_pay_mode;
	}

	@Override
	protected void initActionBarData() {
		setTitle("选择支付方式");
	}

	@Override
	protected void onBackAction() {
		onBackPressed();
	}

	@Override
	protected void initView() {
		// Every value is read from the extras, so the activity must be started with extras; a
		// missing key gives null.
		Bundle b = getIntent().getExtras();
		mName = b.getString("name");
		mPay = b.getString("pay");
		mBName = b.getString("bName");
		mReservationId = b.getString("reservationId");
		ImageLoader.getInstance().displayImage(b.getString("bIcon"), (ImageView) findViewById(R.id.counselor_icon),
				DisplayImageOptionsUtils.getInstance(R.drawable.noavatar_small));
		((TextView) findViewById(R.id.order_b_name)).setText(mBName);
		((TextView) findViewById(R.id.order_b_specialty)).setText(b.getString("bSpecialty"));
		((TextView) findViewById(R.id.order_b_address)).setText(b.getString("bAddress"));
		((TextView) findViewById(R.id.order_b_org)).setText(b.getString("bOrg"));
		((TextView) findViewById(R.id.pay_way)).setText(mName);
		((TextView) findViewById(R.id.pay_money)).setText("¥" + mPay + "/" + b.getString("time"));
		mBalance = (RadioButton) findViewById(R.id.pay_balance);
		findViewById(R.id.pay_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the balance button is not checked, WeChat pay is used.
				if (mBalance.isChecked()) {
					balancePay();
				} else {
					wxPay();
				}
			}
		});
	}

	private void balancePay() {
		final DlgLoading dlg = DlgLoading.createDlg(mContext, "正在支付。。。");
		dlg.showDlg();
		// The server is asked to charge mPay for reservation mReservationId; on failure the
		// server's error text is shown and the screen stays open.
		new ProtocolBalancePay(mContext, mReservationId, mPay, new ProtocolBase.IProtocolListener() {
			@Override
			public void onSuccess(Object resultData) {
				dlg.closeDlg();
				ToastUtils.showShortToast(mContext, "支付成功");
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onFailure(int state, String errMsg) {
				dlg.closeDlg();
				ToastUtils.showShortToast(mContext, errMsg);
			}
		}).postRequest();
	}

	private void wxPay() {
		final DlgLoading dlg = DlgLoading.createDlg(mContext, "正在生成订单。。。");
		dlg.showDlg();
		new ProtocolWXPay(mContext, UserManager.getInst(mContext).getUserId(), mName, mBName, mPay,
				mReservationId, "reservation", "127.0.0.1", new ProtocolBase.IProtocolListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object resultData) {
				dlg.closeDlg();
				// The result is a KeyValuePair whose second value is the WXOrderBean; a result of
				// any other shape would throw ClassCastException here.
				WXOrderBean order = (WXOrderBean) ((KeyValuePair<Integer, Object>) resultData).second;
				// This activity is registered before the request is sent, so that the WeChat
				// payment result can reach showMyDialog.
				WXPayEntryActivity.setDealResult(PayModeActivity.this);
				WXPayEntryActivity.sendPayReq(mContext, order);
			}

			@Override
			public void onFailure(int state, String errMsg) {
				dlg.closeDlg();
				ToastUtils.showShortToast(mContext, "生成订单失败，请重试");
			}
		}).postRequest();
	}

	@Override
	public void showMyDialog(int resultCode) {
		// 0: 微信支付成功; 失败或取消时由 WXPayEntryActivity 提示, 本页保持打开.
		if (resultCode == 0) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
