/*
 * Holds shared string keys, file and folder names, platform app IDs and one notice ID as public
 * static final fields, with no behavior of its own. Each String and int here is a compile-time
 * constant that Java copies into every class using it, so a changed value takes effect only after
 * those classes are rebuilt.
 */
package com.torretor.utils;

/**
 * 常量
 */
public class Constants {
    /**
     * 正确的API Key
     **/
	
	public static final String API_KEY = "YOUR_API_KEY";
	public static final String USER_INFO = "user_info"; //存放用户信息
	/**
	 * Each key's text, not the field name, is what gets stored or looked up; USER_LOGIN_TYPE, for
	 * one, has the value login_type without the user_ prefix.
	 */
	public static final String USER_ID = "user_id";
	public static final String USER_NAME = "user_name";
	public static final String USER_NICK_NAME = "user_nick_name";
	public static final String USER_PWD = "user_pwd";
	public static final String USER_LOGIN_TYPE = "login_type";
	public static final String USER_ICON_ADDR = "user_icon_addr";
	public static final String USER_SEX = "user_sex";
	public static final String USER_BIRTHDAY = "user_birthday";
	public static final String USER_AREA = "user_area";
	public static final String USER_SESSION = "user_session";
	
    public static final String SYSTEM_MSG_NAME = "system_msg";//消息管理
    public static final String SYSTEM_MSG_KEY = "system_msg_key_";
    public static final String USER_BIND_PUSH = "user_bind_push";
    
	public static final String ACCOUNT_REMOVED = "account_removed";//账号移除常量
	public static final String USER_AUTO_LOGIN = "user_auto_login";//自动登录
	/**
	 * The time range is split over four keys: hour and minute of its start, then hour and minute
	 * of its end.
	 */
	public static final String TIME_FROM_HOUR = "time_from_hour"; //时间
	public static final String TIME_FROM_MINUTE = "time_from_minute";
	public static final String TIME_TO_HOUR = "time_to_hour";
	public static final String TIME_TO_MINUTE = "time_to_minute";
	public static final String NEW_PUSH = "new_push";	
	public static final String NO_WIFI_NO_DOWNLOAD = "no_wifi_no_download";
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";//新好友申请
	public static final String GROUP_USERNAME = "item_groups";//群申请
	public static final String CHAT_ROOM = "item_chatroom";//聊天室
	public static final String CHAT_ROBOT = "item_robots";//机器人（小助手）
	/**
	 * EMOJI_TYPE keeps its leading dot, so it can be appended straight to a file name, while
	 * EMOJI_PATH is a bare folder name.
	 */
	public static final String EMOJI_TXT = "emoji.txt";
	public static final String EMOJI_ZIP = "emoji.zip";
	public static final String EMOJI_TYPE = ".gif";
	public static final String EMOJI_PATH = "emoji";
	public static final String TEAM_CACHE_IMAGE = "cache_image";//缓存图片
	
    public static final String  MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    public static final String  MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
    public static final String NEW_PUSH_TROUBLE_FREE = "new_push_trouble_free";
    public static final String WIFI_AUTO_OFFLINE = "wifi_auto_offline";
    
    /**
     * A static nested class, so its keys are read as Constants.ShowMsgActivity.STitle and so on
     * without any instance; all three values start with showmsg_.
     */
    public static class ShowMsgActivity {
		public static final String STitle = "showmsg_title";
		public static final String SMessage = "showmsg_message";
		public static final String BAThumbData = "showmsg_thumb_data";
	}
    
    public final static String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";  //微信开放平台中申请应用得到的AppID

    public final static String QQ_APP_ID  = "YOUR_QQ_APP_ID";
    
    public static final String MCH_ID = "YOUR_MCH_ID";  //微信开放平台中申请得到的商户号
    
    public static final int SYSTEM_MSG_NOTICE_ID = 137; //系统消息推送NOTICE ID
    
    public static final String WEIBO_APP_ID = "YOUR_WEIBO_APP_ID";
    
    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
}
