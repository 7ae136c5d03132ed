/*
 * Requests one page of the media list. generateParams puts start, size and type under params, next
 * to the action name, in a one-element array. parseResult turns the data array of a state-200
 * reply into MediaListBean items and returns them paired with 200. Any other reply shape, a
 * non-200 state or a JSON error yields ERROR.
 */
package com.torretor.net.protocal;

import android.content.Context;

import com.torretor.beans.MediaListBean;
import com.torretor.net.ProtocolBase;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolMediaVideoList extends ProtocolBase {
	private final static String ACTION = "get_media_list";
	
	/**
	 * Offset of the first item and the number of items to request; both are sent exactly as
	 * passed, with no range check here.
	 */
	private int mStart;
	private int mSize;
	private String mType;
	
	public ProtocolMediaVideoList(Context context,String type, int start, int size, IProtocolListener listener) {
		super(context, listener);
		mStart = start;
		mSize = size;
		mType = type;
	}

	@Override
	public JSONArray generateParams() {
		JSONArray resArray = new JSONArray();
		JSONObject obj = new JSONObject();
		try {
			obj.put("action", ACTION);
			JSONObject paramObject = new JSONObject();
			paramObject.put("start", mStart);
			paramObject.put("size", mSize);
			paramObject.put("type", mType);
			obj.put("params", paramObject);
			
		} catch (JSONException e) {
			
		}
		resArray.put(obj);
		return resArray;
	}

	@Override
	public Object parseResult(JSONArray resultArray) {
		Object result;
		// The reply must hold exactly one object; a null, empty or multi-object array is treated
		// as failure.
		if ((resultArray == null) || (!(resultArray.length() == 1))) {
			result = ERROR;
		} else {
			try {
				JSONObject object = resultArray.getJSONObject(0);
				int state = object.getInt("state");
				if (state == 200) {
					// getJSONArray throws when data is missing or not an array, so that case
					// leaves through the catch as ERROR; an empty array gives an empty list with
					// 200.
					JSONArray array = object.getJSONArray("data");
					if(array != null){
						List<MediaListBean> resList = new ArrayList<MediaListBean>();
						for (int idx = 0; idx < array.length(); idx++) {
							JSONObject item = array.getJSONObject(idx);
							MediaListBean hBean = new MediaListBean(item);
							resList.add(hBean);
						}
						result = new KeyValuePair<Integer, Object>(200, resList);
					}else{
						result = ERROR;
					}
				}else{
					result = ERROR;
				}
			} catch (JSONException e) {
				Logger.v(e.getMessage());
				result = ERROR;
			}
		}
		return result;
	}

}
