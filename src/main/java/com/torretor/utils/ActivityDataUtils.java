/*
 * Stores small flags in preferences: whether an info item, post or comment has been praised, and
 * the last cached network type. Each call builds its own PreferencesWrapper, so calls share
 * nothing beyond what is stored.
 */
package com.torretor.utils;

import android.content.Context;

public class ActivityDataUtils {

	public static final String INFO_PRAISE = "info_praise";
	public static final String POST_PRAISE = "post_praise";
	public static final String COMMENT_PRAISE = "comment_praise";
	public static final String GIFT_SERIAL_NUM = "gift_serial_num";
	public static final String NET_WORK_STATE = "new_work_state_";
	
	/**
	 * The key is the prefix joined to the id, e.g. infoId "42" gives "info_praise42"; the three
	 * prefixes keep equal ids of different kinds apart. Only true is written here, then committed.
	 */
	public static void setInfoPraise(Context context,String infoId){
		PreferencesWrapper prefs = new PreferencesWrapper(context);
		prefs.setBooleanValue((INFO_PRAISE+infoId), true);
		prefs.commit();
	}
	
	/**
	 * Returns false for an id never marked.
	 */
	public static boolean isInfoPraise(Context context,String infoId){
		PreferencesWrapper prefs = new PreferencesWrapper(context);
		return prefs.getBooleanValue(INFO_PRAISE+infoId, false);
	}
	
	public static void setPostPraise(Context context,String psotId){
		PreferencesWrapper prefs = new PreferencesWrapper(context);
		prefs.setBooleanValue((POST_PRAISE+psotId), true);
		prefs.commit();
	}
	
	public static boolean isPostPraise(Context context,String psotId){
		PreferencesWrapper prefs = new PreferencesWrapper(context);
		return prefs.getBooleanValue(POST_PRAISE+psotId, false);
	}
	
	public static void setCommentPraise(Context context,String commentId){
		PreferencesWrapper prefs = new PreferencesWrapper(context);
		prefs.setBooleanValue((COMMENT_PRAISE+commentId), true);
		prefs.commit();
	}
	
	public static boolean isCommentPraise(Context context,String commentId){
		PreferencesWrapper prefs = new PreferencesWrapper(context);
		return prefs.getBooleanValue(COMMENT_PRAISE+commentId, false);
	}
	
	/**
	 * 缓存网络状态值
	 */
	public static void setNetWorkState(Context context,int type){
		PreferencesWrapper prefs = new PreferencesWrapper(context);
		// The key is used as-is with no suffix, so only one network state is kept and each call
		// replaces it.
		prefs.setIntValue(NET_WORK_STATE, type);
		prefs.commit();
	}
	
	public static int getNetWorkState(Context context){
		PreferencesWrapper prefs = new PreferencesWrapper(context);
		// 0 is returned when nothing has been stored yet.
		return prefs.getIntValue(NET_WORK_STATE, 0);
	}
	
	
}
