package com.torretor.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torretor.AppTest;
import com.torretor.R;
import com.torretor.activitys.MainActivity;
import com.torretor.activitys.community.CircleActivity;
import com.torretor.activitys.community.PostDetailActivity;
import com.torretor.activitys.personcenter.LoginActivity;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.ProtocolRegister;
import com.torretor.utils.MD5Util;
import com.torretor.utils.UserManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Map;

/** Helpers of the community tests: fresh accounts and records, screens, rows by text, activity results. */
abstract class CommunityBase extends AppTest {
	private static int seq;
	/** The start of the circle opened last by openCircle. */
	static IntentForResult circleStart;

	/** Registers a fresh phone account (password 123456) through the app's protocol, which logs it in. */
	static String register() {
		String account = String.format("1397%07d", ++seq);
		boolean[] done = { false };
		new ProtocolRegister(RuntimeEnvironment.getApplication(), account, "imei", MD5Util.string2MD5("123456"),
				new ProtocolBase.IProtocolListener() {
					@Override
					public void onSuccess(Object resultData) {
						done[0] = true;
					}

					@Override
					public void onFailure(int statusCode, String chMsg) {
						throw new AssertionError(chMsg);
					}
				}).postRequest();
		waitFor(() -> done[0]);
		return account;
	}

	/** A fresh account, logged out. */
	static String newAccount() {
		String account = register();
		UserManager.getInst(RuntimeEnvironment.getApplication()).cancel(RuntimeEnvironment.getApplication());
		return account;
	}

	/** A fresh account, logged in; returns its user id. */
	static String newUser() {
		register();
		return UserManager.getInst(RuntimeEnvironment.getApplication()).getUserId();
	}

	static String userId(String account) {
		synchronized (server.store) {
			for (JSONObject u : server.store.users.values())
				if (account.equals(u.optString("user_name")))
					return u.optString("user_id");
		}
		throw new AssertionError(account);
	}

	/** Puts a record into a store table under a fresh id; returns the id. */
	static String put(Map<String, JSONObject> table, String key, Object... keyValues) throws Exception {
		synchronized (server.store) {
			String id = server.store.nextId();
			JSONObject o = new JSONObject().put(key, id);
			for (int i = 0; i < keyValues.length; i += 2)
				o.put((String) keyValues[i], keyValues[i + 1]);
			table.put(id, o);
			return id;
		}
	}

	static String post(String circleId, String userId, String title) throws Exception {
		return put(server.store.posts, "post_id", "circle_id", circleId, "user_id", userId, "post_title", title, "content",
				title + "的内容", "images", new JSONArray(), "add_time", 1700000000 + seq++, "is_elite", 0, "is_recommend", 0,
				"is_top", 0, "ups", 3);
	}

	/** A comment on a post (floor > 0) or a reply (parent comment and the user replied to). */
	static String comment(String postId, String userId, String content, int floor, String parent, String backUserId)
			throws Exception {
		String id = put(server.store.comments, "comment_id", "post_id", postId, "user_id", userId, "content", content,
				"time", 1700000000 + seq++, "support", 1);
		synchronized (server.store) {
			JSONObject c = server.store.comments.get(id);
			if (parent == null)
				c.put("floor", floor);
			else
				c.put("parent", parent).put("back_user_id", backUserId);
		}
		return id;
	}

	/** The user follows the circle with the given experience. */
	static void follow(String userId, String circleId, int exp) throws Exception {
		synchronized (server.store) {
			server.store.circleStates.put(userId + "|" + circleId,
					new JSONObject().put("attention", 1).put("exp", exp).put("sign_day", ""));
		}
	}

	static MainActivity community() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_community).performClick();
		waitFor(() -> screen(main).contains("情感驿站"));
		return main;
	}

	static CircleActivity openCircle(MainActivity main, String name) {
		waitFor(() -> texts(main.findViewById(R.id.lv_group)).contains(name));
		row(main.findViewById(R.id.lv_group), name).performClick();
		circleStart = started(main, CircleActivity.class);
		return launch(circleStart, CircleActivity.class);
	}

	/** Opens a post as a news item or a counselor's page does (no circle id). */
	static PostDetailActivity openPost(String postId) {
		return Robolectric.buildActivity(PostDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				PostDetailActivity.class).putExtra("post_id", postId).putExtra("circle_id", "")).setup().get();
	}

	/** The view of a circle's page: 0 all, 1 newest, 2 quintessence. */
	static View page(CircleActivity circle, int index) {
		return circle.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index).getView();
	}

	static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collectTexts(view, sb);
		return sb.toString();
	}

	/** The direct child of the given group (a list row) that shows the text. */
	static View row(View group, String text) {
		ViewGroup g = (ViewGroup) group;
		for (int i = 0; i < g.getChildCount(); i++) {
			if (texts(g.getChildAt(i)).contains(text))
				return g.getChildAt(i);
		}
		throw new AssertionError("no row shows " + text);
	}

	/** Whether the row showing the text is there and its view with the id is shown. */
	static boolean shown(View group, String text, int id) {
		try {
			return row(group, text).findViewById(id).isShown();
		} catch (AssertionError e) {
			return false;
		}
	}

	static void type(View edit, String text) {
		((EditText) edit).setText(text);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The activity the app started last, for a result or not. */
	static IntentForResult started(Activity from, Class<?> type) {
		IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
		assertNotNull("no activity started", r);
		assertEquals(type.getName(), r.intent.getComponent().getClassName());
		return r;
	}

	static <T extends Activity> T launch(IntentForResult r, Class<T> type) {
		return Robolectric.buildActivity(type, r.intent).setup().get();
	}

	/** Hands the result of a finished activity back to the one that started it. */
	static void giveBack(Activity to, IntentForResult r, Activity finished) {
		assertEquals(true, finished.isFinishing());
		shadowOf(to).receiveResult(r.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		idle(50);
	}

	/** Logs the account in on the login screen the given activity started last, and goes back. */
	static void logInOn(Activity from, String account) {
		IntentForResult r = started(from, LoginActivity.class);
		LoginActivity login = launch(r, LoginActivity.class);
		type(login.findViewById(R.id.et_account), account);
		type(login.findViewById(R.id.et_password), "123456");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(login::isFinishing);
		giveBack(from, r, login);
	}
}
