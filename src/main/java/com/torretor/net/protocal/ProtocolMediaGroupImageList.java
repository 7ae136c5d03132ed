/*
 * Fetches one image group by id and keeps the parsed ImageGroupBean on the instance as well as
 * returning it. parseResult builds the bean from the whole data array, stores it in mImageGroup,
 * and returns a KeyValuePair of state 200 and the bean. getImageBean returns that same object
 * afterwards.
 */
package com.torretor.net.protocal;

import android.content.Context;

import com.torretor.beans.ImageGroupBean;
import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取媒体库中某个图片组
 */
public class ProtocolMediaGroupImageList extends ProtocolBase {

	private static final String ACTION = "get_image_group";

	private String mGroupId;
	/**
	 * Set only by a successful parseResult; it stays null before any reply and after a call that
	 * returns ERROR.
	 */
	private ImageGroupBean mImageGroup;

	public ProtocolMediaGroupImageList(Context context,String imageGroupId,IProtocolListener listener) {
		super(context, listener);
		this.mGroupId = imageGroupId;
	}

	@Override
	public JSONArray generateParams() {
		JSONArray resArray = new JSONArray();

		try {
			JSONObject obj = new JSONObject();
			obj.put("action", ACTION);

			JSONObject params = new JSONObject();
			params.put("image_group_id", mGroupId);
			

			obj.put("params", params);

			resArray.put(obj);
		} catch (JSONException e) {
		}

		return resArray;
	}

	public ImageGroupBean getImageBean(){
		
		return mImageGroup;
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
					// The whole data array goes to one bean rather than one bean per element.
					mImageGroup = new ImageGroupBean(array);

					return new KeyValuePair<Integer, Object>(state, mImageGroup);

				} 
			}
		} catch (JSONException e) {
			Logger.v(e.getMessage());
		}
		
		// Reached for a non-200 state or a logged JSONException; mImageGroup keeps whatever it
		// held before.
		return ERROR;
	}
}
