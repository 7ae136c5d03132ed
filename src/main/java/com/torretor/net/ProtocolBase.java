/*
 * Sends one signed JSON request and turns the server's JSON reply into a listener callback. A
 * subclass supplies generateParams and parseResult; postRequest serializes the params, signs them
 * with the current time, posts them, and hands the parsed reply back. parseResult must return a
 * KeyValuePair whose first is 200 to reach onSuccess; anything else reaches onFailure.
 */
package com.torretor.net;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.torretor.utils.CommonHelper;
import com.torretor.utils.KeyValuePair;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;

public abstract class ProtocolBase {
	/**
	 * Shared failure result whose first, -1, sends postRequest down the onFailure path.
	 */
	public static final KeyValuePair<Integer, Object> ERROR = new KeyValuePair<>(-1, "Error");

	public static final String NAME_ACTION = "action";
	public static final String NAME_PARAMS = "params";
	public static final String NAME_STATE = "state";
	public static final String NAME_MSG = "msg";
	public static final String NAME_DATA = "data";

	protected Context mContext = null;
	/**
	 * The listener is optional: every callback checks it for null, so with no listener the result
	 * is dropped.
	 */
	protected IProtocolListener mListener = null;

	public interface IProtocolListener {
		void onSuccess(Object resultData);
		void onFailure(int statusCode, String chMsg);
	}

	public ProtocolBase(Context context, IProtocolListener listener) {
		mContext = context;
		mListener = listener;
	}

	/**
	 * 生成json格式的请求参数
	 * 子类实现生成参数逻辑
	 * @return json格式请求参数
	 */
	public abstract JSONArray generateParams();

	/**
	 * 子类实现解析返回参数逻辑
	 * @param resultArray 服务器返回json参数
	 * @return 解析返回参数成功 fist:200 second:返回数据
	 * 		   解析返回参数失败 first:-1,second:"Error" 可以使用ERROR
	 */
	public abstract Object parseResult(JSONArray resultArray);

	/**
	 * Hashes the params string, then hashes that digest joined with the decimal text of timestamp
	 * plus a fixed offset, and keeps the characters from index 16 on; with timestamp 1000 the
	 * second input ends in 20142209.
	 */
	public String getSignature(String jsonArray, long timestamp){
		String glubStr = CommonHelper.getMD5(jsonArray);
		String signature = CommonHelper.getMD5(glubStr+(timestamp + 20141209));
		return signature.substring(16);
	}

	public void postRequest() {
		String strArray = (generateParams().toString());
		// The timestamp is in seconds, and the same value goes into both the signature and the
		// URL.
		long lTimestamp = System.currentTimeMillis() / 1000;
		String signature = getSignature(strArray.toString(), lTimestamp);
		String realUrl = String.format(HttpClientInst.TEST_API, signature ,lTimestamp, CommonHelper.getVersionCode(mContext));

		ByteArrayEntity reqEntity = null;

		try {
			reqEntity = new ByteArrayEntity(strArray.getBytes("utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.i("TAG", "realUrl:"+realUrl);
		HttpClientInst.post(mContext, realUrl, reqEntity, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int state, Header[] headers, byte[] response) {
				if(state == 200) {
					try {
						// Decodes with the charset the response handler reports, and expects the
						// whole body to be a JSON array.
						String str = new String(response, getCharset());
						JSONArray responseArray = new JSONArray(str);
						Log.d("TAG", "Success............................."+responseArray.toString());
						Object resultData = parseResult(responseArray);
						if (resultData == null) {
							if (mListener != null) {
								mListener.onFailure(-1, "数据解析出错");
							}
						} else {
							// A result that is not a KeyValuePair throws here and lands in the
							// catch below, which reports it with the HTTP status.
							KeyValuePair<Integer, Object> kv = (KeyValuePair<Integer, Object>) resultData;
							if (kv != null && kv.first == 200) {
								if (mListener != null) {
									mListener.onSuccess(resultData);
								}
							} else {
								if (mListener != null) {
									// A String second is passed on as the server's message;
									// otherwise a generic parse-error text is sent.
									if (kv.second != null && (kv.second instanceof String)) {
										mListener.onFailure(kv.first, (String) kv.second);
									} else {
										mListener.onFailure(kv.first, "数据解析出错");
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (mListener != null) {
							mListener.onFailure(state, "数据解析出错");
						}
					}
				} else {
					// A success status other than 200 is still reported as a failure.
					if (mListener != null) {
						mListener.onFailure(state, "数据解析出错");
					}
				}
			}

			@Override
			public void onFailure(int state, Header[] header, byte[] data, Throwable throwable) {
				Log.d("TAG", "Failure.............................");
				if (mListener != null) {
					mListener.onFailure(state, "网络请求错误！");
				}
			}
		});
	}
}
