/*
 * Shows the user's wallet balance and leads to top-up, withdrawal and the wallet detail screen.
 * loadData posts a ProtocolMyWallet request for the current user. Its result fills the balance
 * label and is also kept in money, which the withdraw button passes on. onResume calls loadData on
 * every return, so the balance is fetched again after recharging or withdrawing. The activity
 * registers itself with WXPayEntryActivity so that payment results are shown as a dialog here.
 */
package com.torretor.activitys.personcenter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torretor.R;
import com.torretor.activitys.BaseTitleActivity;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.ProtocolMyWallet;
import com.torretor.utils.ActivityUtils;
import com.torretor.utils.CommonHelper;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.ToastUtils;
import com.torretor.utils.UserManager;
import com.torretor.wxapi.WXPayEntryActivity;

/**
 * 我的钱包
 *
 */
public class MyWalletActivity extends BaseTitleActivity implements WXPayEntryActivity.DealResult{

	private TextView mMoney;
	private ProtocolMyWallet mProtocolMyWallet;
	private TextView mRecharge;
	private TextView mWithdrawMoney;
	/**
	 * Balance text from the last successful load; it stays empty until then, so withdrawing before
	 * a load passes "".
	 */
	private String money= "";
	private int mDealResult;
	
	
	@Override
	protected void initView() {
		// Registers this activity to receive payment results through showMyDialog.
		WXPayEntryActivity.setDealResult(this);
		mMoney = (TextView) findViewById(R.id.tv_money);
		
		mRecharge = (TextView) findViewById(R.id.tv_top_up);
		mRecharge.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Network is checked before opening recharge; without it only a toast appears.
				if(CommonHelper.isNetworkAvailable(mContext)){
					ActivityUtils.startRechargeActivity(mContext);
				}else{
					ToastUtils.showShortToast(mContext, R.string.toast_check_network);
				}
			}
		});
		
		mWithdrawMoney = (TextView) findViewById(R.id.tv_withdraw_deposit);
		mWithdrawMoney.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(CommonHelper.isNetworkAvailable(mContext)){
					// Hands the last loaded balance to the withdrawal screen.
					ActivityUtils.startWithdrawDepositActivity(mContext,money);
				}else{
					ToastUtils.showShortToast(mContext, R.string.toast_check_network);
				}
			}
		});
	}
	
	@Override
	protected void loadData(Context context) {
		mProtocolMyWallet = new ProtocolMyWallet(context, UserManager.getInst(context).getUserId(), new ProtocolBase.IProtocolListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object resultData) {
				// The result is cast to a KeyValuePair whose second value is the balance text; any
				// other type throws ClassCastException here.
				KeyValuePair<Integer, String> kp = (KeyValuePair<Integer, String>) resultData;
				mMoney.setText("当前余额：¥"+kp.second);
				money = kp.second;
			}
			
			@Override
			public void onFailure(int state, String errMsg) {
				ToastUtils.showShortToast(mContext, errMsg);
			}
		});
		mProtocolMyWallet.postRequest();
	}

    
	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_wallet;
	}

	@Override
	protected void initActionBarData() {
		/* 设置标题 */
		this.setTitle(R.string.text_user_mywallet);
		/* 添加按钮：钱包明细 */
		this.addMenuItem(R.string.text_wallet_detail, R.id.action_menu_comment);
		
	}

	@Override
	public void onBackAction() {
		this.onBackPressed();
	}
	
	@Override
	protected void actionMenuOnClick(int menuId) {
		super.actionMenuOnClick(menuId);
		switch (menuId) {
		case R.id.action_menu_comment:
			ActivityUtils.startWalletDetailActivity(mContext);
			break;
		default:
			break;
		}
	}

	@Override
	public void showMyDialog(int resultCode) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.app_tip);
		// -1 shows a failure message and -2 a cancel message; any other code shows no dialog.
		if (resultCode == -1) {
			builder.setMessage("支付失败");
			builder.show();
		}
		if (resultCode == -2) {
			builder.setMessage("支付取消");
			builder.show();
		}
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    loadData(mContext);
	}

}
