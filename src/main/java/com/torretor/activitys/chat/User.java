/*
 * A plain contact with a username and a nickname, both null until set; it is the value type of
 * DemoHXSDKHelper's contact map.
 */
package com.torretor.activitys.chat;

/**
 * 聊天联系人
 */
public class User {
	private String username;
	private String nick;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}
}
