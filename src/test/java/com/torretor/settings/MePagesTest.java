/*
 * Drives the app's "me" page through Robolectric and checks the screens it opens: push settings,
 * subscriptions and the tests page. Each test starts MainActivity on that page with openMe, clicks
 * an entry, then calls open to build the activity that click started, so the click must come
 * before open. The push test reads back the shared preferences the screen writes. The subscription
 * tests read the texts of the pager's fragments, and one of them seeds the fake server's store and
 * removes its additions afterwards.
 */
package com.torretor.settings;

import static com.torretor.settings.SettingsTest.openMe;
import static com.torretor.settings.SettingsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.torretor.AppTest;
import com.torretor.R;
import com.torretor.activitys.MainActivity;
import com.torretor.activitys.personcenter.NewsSettingActivity;
import com.torretor.activitys.personcenter.TestInfoActivity;
import com.torretor.activitys.subscription.SubscriptionActivity;
import com.torretor.activitys.subscription.SubscriptionListActivity;
import com.torretor.widgets.SwitchButton;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MePagesTest extends AppTest {

	/**
	 * Reaches the push settings the way a user would; each call builds a fresh activity, which the
	 * push test uses to check that settings survive reopening.
	 */
	private static NewsSettingActivity openPushSettings() {
		MainActivity main = openMe();
		main.findViewById(R.id.pc_news_setting).performClick();
		return open(main, NewsSettingActivity.class).get();
	}

	/**
	 * The preferences file the push screen is expected to write; reading it directly checks what
	 * was stored rather than what the switches show.
	 */
	private static SharedPreferences push() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
	}

	@Test
	public void pushCanBeTurnedOffAndQuietHoursSet() {
		NewsSettingActivity n = openPushSettings();
		SwitchButton on = (SwitchButton) n.findViewById(R.id.switch_push);
		SwitchButton quiet = (SwitchButton) n.findViewById(R.id.switch_push_trouble_free);
		TextView from = (TextView) n.findViewById(R.id.news_time_from);
		assertTrue(on.isOn());
		// Each read uses the opposite of the expected value as its default, so the check passes
		// only if a value was actually written: off must store false, on must store true.
		on.performClick();
		assertFalse(push().getBoolean("enabled", true));
		on.performClick();
		assertTrue(push().getBoolean("enabled", false));

		assertFalse(quiet.isOn());
		// Quiet hours start switched off, showing a 23:00 start that cannot be tapped until the
		// switch is on.
		assertEquals("23:00", from.getText().toString());
		assertFalse(from.isClickable());
		quiet.performClick();
		// Stored as start-end with unpadded minutes, so 23:00 to 8:00 becomes 23:0-8:0.
		assertEquals("23:0-8:0", push().getString("no_disturb", ""));
		// Tapping the start time opens a time picker dialog; choosing 22:30 and confirming must
		// update both the label and the stored range, which becomes 22:30-8:0.
		from.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		TimePicker picker = (TimePicker) d.findViewById(R.id.news_timepicker);
		picker.setCurrentHour(22);
		picker.setCurrentMinute(30);
		d.findViewById(R.id.dialog_sure).performClick();
		assertEquals("22:30", from.getText().toString());
		assertEquals("22:30-8:0", push().getString("no_disturb", ""));

		// A second screen must restore push on, quiet hours on and the 22:30 start from storage.
		n = openPushSettings();
		assertTrue(((SwitchButton) n.findViewById(R.id.switch_push)).isOn());
		quiet = (SwitchButton) n.findViewById(R.id.switch_push_trouble_free);
		assertTrue(quiet.isOn());
		assertEquals("22:30", ((TextView) n.findViewById(R.id.news_time_from)).getText().toString());
		quiet.performClick();
		// Turning quiet hours off stores a zero range and makes the start time untappable again.
		assertEquals("0:0-0:0", push().getString("no_disturb", ""));
		assertFalse(n.findViewById(R.id.news_time_from).isClickable());
	}

	/** The texts of the pager's page at the index. */
	private static String page(SubscriptionActivity sub, int index) {
		// The index is into the fragment manager's list; a fragment whose view is not created yet
		// yields an empty string, so a waiting caller keeps polling instead of failing.
		View v = sub.getSupportFragmentManager().getFragments().get(index).getView();
		StringBuilder sb = new StringBuilder();
		if (v != null)
			collectTexts(v, sb);
		return sb.toString();
	}

	@Test
	public void subscriptionsShowRecommendedMineAndAll() {
		loginAs("13800000001");
		MainActivity main = openMe();
		main.findViewById(R.id.pc_subscription).performClick();
		SubscriptionActivity sub = open(main, SubscriptionActivity.class).get();
		// Page 0 holds the recommended authors and page 1 my subscriptions; the next assertion
		// checks that neither author also appears on the other page.
		waitFor(() -> page(sub, 0).contains("王安然") && page(sub, 1).contains("李心怡"));
		assertFalse(page(sub, 0).contains("李心怡") || page(sub, 1).contains("王安然"));
		sub.findViewById(R.id.tv_subscription_my).performClick();
		// The my-subscriptions tab must switch the pager to page 1.
		assertEquals(1, ((ViewPager) sub.findViewById(R.id.viewpager)).getCurrentItem());
		sub.findViewById(R.id.iv_sub_list).performClick();
		SubscriptionListActivity all = open(sub, SubscriptionListActivity.class).get();
		// The full list shows each author's name with its subscription count on the following
		// line.
		waitFor(() -> screen(all).contains("李心怡\n2订阅量") && screen(all).contains("王安然\n1订阅量"));
	}

	/** An author with a single article is listed among my subscriptions like the others. */
	@Test
	public void mySubscriptionToAnAuthorWithOneArticle() throws Exception {
		String id;
		JSONObject follow;
		// Clones user 3 and article 102 through toString, so the templates stay unchanged, gives
		// the copies a fresh id, and makes user 1 follow the new author.
		synchronized (server.store) {
			id = server.store.nextId();
			server.store.users.put(id, new JSONObject(server.store.users.get("3").toString()).put("user_id", id)
					.put("user_name", "author" + id).put("real_name", "周一篇"));
			server.store.articles.put(id, new JSONObject(server.store.articles.get("102").toString()).put("info_id", id)
					.put("author_id", id).put("info_title", "唯一的一篇"));
			server.store.subscriptions.add(follow = new JSONObject().put("user_id", "1").put("b_user_id", id));
		}
		try {
			loginAs("13800000001");
			MainActivity main = openMe();
			main.findViewById(R.id.pc_subscription).performClick();
			SubscriptionActivity sub = open(main, SubscriptionActivity.class).get();
			// Waits for the new author, then requires its only article and an existing
			// subscription on the same page.
			waitFor(() -> page(sub, 1).contains("周一篇"));
			assertTrue(page(sub, 1).contains("唯一的一篇") && page(sub, 1).contains("李心怡"));
		} finally {
			// Removes exactly the three entries added above, so later tests see the store as
			// before.
			synchronized (server.store) {
				server.store.subscriptions.remove(follow);
				server.store.articles.remove(id);
				server.store.users.remove(id);
			}
		}
	}

	@Test
	public void recommendedSubscriptionsShowTheirSubscriberCount() {
		loginAs("13800000001");
		MainActivity main = openMe();
		main.findViewById(R.id.pc_subscription).performClick();
		SubscriptionActivity sub = open(main, SubscriptionActivity.class).get();
		waitFor(() -> page(sub, 0).contains("王安然"));
		// The page text is passed as the failure message, so a missing count shows what was
		// actually rendered.
		assertTrue(page(sub, 0), page(sub, 0).contains("王安然\n1订阅量"));
	}

	@Test
	public void myTestsOpenFromTheMePage() {
		MainActivity main = openMe();
		main.findViewById(R.id.pc_test).performClick();
		// The test screen must show its title and the text for having no records.
		String shown = screen(open(main, TestInfoActivity.class).get());
		assertTrue(shown, shown.contains("我的测试") && shown.contains("暂无测试记录"));
	}
}
