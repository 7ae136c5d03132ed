/*
 * Collects the string entries of a JSON array into imageGroupId in array order. A JSONException
 * stops reading and keeps the entries already read.
 */
package com.torretor.beans;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ImageGroupBean {

	/** 图片的ID */
	public List<String> imageGroupId = new ArrayList<String>();

	/** 自定义构造函数 */
	public ImageGroupBean(JSONArray jsonArray) {

		try {
			if (jsonArray.length() == 0) {

				return;

			}
			for (int i = 0; i < jsonArray.length(); i++) {

				imageGroupId.add(jsonArray.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
