package com.torretor.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.File;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * 网络操作
 */
public class HttpClientInst {
	public final static String TEST_API=System.getProperty("api.host", "http://app.example")+"/api.php?op=api&sign=%s&timestamp=%d&code=%d";
	// Requests run at once on the client's pool. Each one keeps its connection in a context of its
	// own over the shared one, so a request never picks up another's, already released, connection.
	private static AsyncHttpClient client = new AsyncHttpClient() {
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
				HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
			return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
					responseHandler, context);
		}
	};

	/**
	 * get请求
	 * @param url
	 * @param rp
	 * @param responseHandler
	 */
	public static void get(String url, RequestParams rp, AsyncHttpResponseHandler responseHandler){
		client.get(url, rp, responseHandler);
	}

	/**
	 * post请求
	 * @param context
	 * @param url
	 * @param httpEntity
	 * @param responseHandler
	 */
	public static void post(Context context, String url, HttpEntity httpEntity, AsyncHttpResponseHandler responseHandler){
		client.post(context, url, httpEntity, "application/x-www-form-urlencoded",responseHandler);
	}

	/**
	 * 上传文件
	 * @param context
	 * @param url
	 * @param filePath 文件路径
	 * @param isVideo true:视频文件 false:图片文件
	 * @param responseHandler
	 * @throws Exception
	 */
	public static void uploadFile(Context context, String url, String filePath, boolean isVideo, AsyncHttpResponseHandler responseHandler) throws Exception{
		File file = new File(filePath);
		RequestParams params = new RequestParams();
		if(isVideo){
			params.put("video", file,"application/octet-stream");
		}else{
			params.put("image", file,"application/octet-stream");
		}
		client.post(context, url, params, responseHandler);
	}

}
