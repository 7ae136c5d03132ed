/*
 * Keeps chat contacts as username-to-nickname pairs in a private preferences file.
 */
package com.zhijian.chatuidemo.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.torretor.activitys.chat.User;

import java.util.List;

/**
 * 聊天联系人本地保存（prefs 文件 chat_contacts：用户名 -> 昵称）
 */
public class UserDao {
	private final SharedPreferences mPrefs;

	public UserDao(Context context) {
		mPrefs = context.getSharedPreferences("chat_contacts", Context.MODE_PRIVATE);
	}

	public void saveContactList(List<User> contactList) {
		// Clearing first makes the file hold exactly the given list. A repeated username keeps its
		// last nickname.
		SharedPreferences.Editor editor = mPrefs.edit().clear();
		for (User user : contactList) {
			editor.putString(user.getUsername(), user.getNick());
		}
		editor.commit();
	}
}
