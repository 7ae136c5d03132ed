package cn.sharesdk.wechat.friends;

/** Stand-in for ShareSDK's Wechat platform: only its name is used. */
public class Wechat {
	public static final String NAME = "Wechat";
}
