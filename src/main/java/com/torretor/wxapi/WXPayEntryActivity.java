/*
 * Sends a pay request to WeChat and handles its answer. sendPayReq fills a PayReq from the order's
 * prepay id, nonce, time stamp and signature, plus the app and merchant constants. The WeChat app
 * then starts this activity with the result. onCreate and onNewIntent hand the intent to
 * handleIntent, which calls onResp. For pay responses, onResp shows a toast, sets the activity
 * result and passes the error code to the static DealResult; it then finishes.
 */
package com.torretor.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torretor.beans.WXOrderBean;
import com.torretor.utils.Constants;

/**
 * 微信支付结果：提示结果，交给登记的 DealResult，然后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	public interface DealResult {
		void showMyDialog(int resultCode);
	}

	/**
	 * Static, so a screen can register before the pay request leaves. It stays registered until
	 * setDealResult replaces it, including with null.
	 */
	private static DealResult sDealResult;
	private IWXAPI api;

	public static void setDealResult(DealResult dealResult) {
		sDealResult = dealResult;
	}

	/** Hands the order that wx_pay made to WeChat as a pay request. */
	public static void sendPayReq(Context context, WXOrderBean order) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, Constants.WEIXIN_APP_ID);
		// The app id is registered with the API before the request is sent.
		api.registerApp(Constants.WEIXIN_APP_ID);
		PayReq req = new PayReq();
		req.appId = Constants.WEIXIN_APP_ID;
		req.partnerId = Constants.MCH_ID;
		req.prepayId = order.getmPrepayId();
		req.packageValue = "Sign=WXPay";
		req.nonceStr = order.getmNoncestr();
		req.timeStamp = order.getmTimeStamp();
		req.sign = order.getmSign();
		api.sendReq(req);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, Constants.WEIXIN_APP_ID);
		// An intent the API does not handle closes the screen at once.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored so that later getIntent calls see the newest result.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// errCode 0 is shown as success, -2 as cancelled and any other code as failure. Only 0
			// gives RESULT_OK.
			String text = resp.errCode == 0 ? "支付成功" : resp.errCode == -2 ? "支付取消" : "支付失败";
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
			setResult(resp.errCode == 0 ? RESULT_OK : RESULT_CANCELED);
			if (sDealResult != null) {
				sDealResult.showMyDialog(resp.errCode);
			}
		}
		// Every response closes the screen, whether it is a pay response or not.
		finish();
	}
}
