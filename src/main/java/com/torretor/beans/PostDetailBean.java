/*
 * Builds a topic detail from a JSON object: the head from "post_info" and one comment bean per
 * entry of "comments". Both are read with throwing getters inside one try. A missing "post_info"
 * therefore leaves topBean null and no comments, and a failure midway keeps the comments already
 * added.
 */
package com.torretor.beans;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 自定义话题详情对象 */
public class PostDetailBean {

	/** 话题头信息 */
	public PostDetailTopBean topBean;
	/** 评论列表 */
	public List<PostDetailCommentListBean> commentListBean = new ArrayList<PostDetailCommentListBean>();

	/** 自定义构造函数 */
	public PostDetailBean(JSONObject jsonObject) {

		try {
			topBean = new PostDetailTopBean(jsonObject.getJSONObject("post_info"));

			JSONArray commentArray = jsonObject.getJSONArray("comments");
			for (int i = 0; i < commentArray.length(); i++) {
				PostDetailCommentListBean commentListArrayBean = new PostDetailCommentListBean(commentArray.getJSONObject(i));
				commentListBean.add(commentListArrayBean);
			}
		} catch (JSONException e) {

		}
	}
}
