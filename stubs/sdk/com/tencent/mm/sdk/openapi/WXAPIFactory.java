package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Stand-in for the old WeChat SDK's factory. There is no WeChat app to pay in, so a pay request
 * never pays: it starts the app's wxapi.WXPayEntryActivity with an unpaid result (-2, cancelled),
 * which handleIntent hands to the activity's handler.
 */
public class WXAPIFactory {
	private static final String TYPE = "wxstub_type", CODE = "wxstub_errcode", STR = "wxstub_errstr";

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!(req instanceof PayReq))
					return false;
				Intent i = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
						.putExtra(TYPE, ConstantsAPI.COMMAND_PAY_BY_WX).putExtra(CODE, -2)
						.putExtra(STR, "未安装微信，支付未完成");
				if (!(context instanceof Activity))
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(TYPE))
					return false;
				BaseResp resp = new BaseResp(intent.getIntExtra(TYPE, 0));
				resp.errCode = intent.getIntExtra(CODE, -1);
				resp.errStr = intent.getStringExtra(STR);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
