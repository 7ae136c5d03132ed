/*
 * Requests a page of images from the media library and parses each reply element into an
 * ImageListBean. Only start and size are sent with "get_image_list", so the request carries no
 * user or group id. parseResult returns a KeyValuePair of state 200 and the list, or ERROR for a
 * malformed reply or any other state.
 */
package com.torretor.net.protocal;

import android.content.Context;

import com.torretor.beans.ImageListBean;
import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取媒体库图片
 */
public class ProtocolMediaImageList extends ProtocolBase {

	private static final String ACTION = "get_image_list";
	

	/**
	 * Paging values are sent as "start" and "size" exactly as given, with no range check.
	 */
	private int start;
	private int size;
	

	public ProtocolMediaImageList(Context context,int start,int size,IProtocolListener listener) {
		super(context, listener);
		this.start=start;
		this.size=size;
	}

	@Override
	public JSONArray generateParams() {
		JSONArray resArray = new JSONArray();

		try {
			JSONObject obj = new JSONObject();
			obj.put("action", ACTION);

			JSONObject params = new JSONObject();
			params.put("start", start);
			params.put("size", size);

			obj.put("params", params);

			resArray.put(obj);
		} catch (JSONException e) {
		}

		return resArray;
	}

	@Override
	public Object parseResult(JSONArray result) {
		// 请求出现异常
		if (result == null || result.length() != 1) {
			return ERROR;
		}

		
		try {

			JSONObject obj = result.getJSONObject(0);
			int state = obj.getInt("state");
			
			if (state == 200) {
				JSONArray array = obj.getJSONArray("data");
				if (array != null) {
					
					
					List<ImageListBean> resList=new ArrayList<ImageListBean>();
					JSONObject item;
					// Each array element becomes one bean in reply order; a non-object element
					// throws, and the whole page returns ERROR.
					for ( int i = 0; i < array.length(); i++) {
						item=array.getJSONObject(i);
						ImageListBean hBean=new ImageListBean(item);
						
						resList.add(hBean);
					}
					
					return new KeyValuePair<Integer, Object>(state, resList);

				} 
			}
		} catch (JSONException e) {
			Logger.v(e.getMessage());
		}
		
		// Only JSONException is caught, so other failures from ImageListBean reach the caller.
		return ERROR;
	}
}
