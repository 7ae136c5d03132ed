/*
 * Drives the counselor tab, a counselor's profile and the dynamics screen through Robolectric,
 * using the data in server.store, and checks the rows, texts and Intent extras each screen
 * produces. Several tests change that store under its lock before opening a screen, so the screen
 * loads the changed data. Users added in varying numbers are removed in finally. Live Timer
 * threads are counted around repeated tab switches to check that showing the list again starts
 * none and that destroying MainActivity ends one.
 */
package com.torretor.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torretor.R;
import com.torretor.activitys.personcenter.LoginActivity;
import com.torretor.activitys.MainActivity;
import com.torretor.activitys.community.PostDetailActivity;
import com.torretor.activitys.counselorcenter.CertificatePictureActivity;
import com.torretor.activitys.counselorcenter.CounselorDynamicActivity;
import com.torretor.activitys.counselorcenter.CounselorInfoActivity;
import com.torretor.activitys.information.InformationDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class CounselorsTest extends ConsultBase {

	@Test
	public void browseCounselorsAndOpenOne() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main.findViewById(R.id.main_tab_counselor));
		waitFor(() -> screen(main).contains("王安然"));
		View online = row(text(main, "李心怡")).findViewById(R.id.tv_online_state);
		// Waiting for one row's online badge and then idling 200 ms gives a late online result
		// time to reach the other row before that row's badge is asserted hidden.
		waitFor(online::isShown);
		idle(200);
		assertFalse(row(text(main, "王安然")).findViewById(R.id.tv_online_state).isShown());

		click(row(text(main, "李心怡")));
		CounselorInfoActivity info = next(main, CounselorInfoActivity.class);
		waitFor(() -> screen(info).contains("心晴心理咨询中心"));
		assertEquals("2", info.getIntent().getStringExtra("counselor_id"));
	}

	/** Rows bound again, each time the list is shown again, keep one timer for the online checks; it ends with the screen. */
	@Test
	public void onlineChecksKeepOneTimerThatEndsWithTheScreen() {
		ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mc.get();
		click(main.findViewById(R.id.main_tab_counselor));
		waitFor(() -> screen(main).contains("王安然"));
		idle(200);
		// Baseline taken after the first load: if it is 3 here, it must still be 3 after three tab
		// round trips and be 2 after destroy.
		long timers = timers();
		for (int i = 0; i < 3; i++) {
			click(main.findViewById(R.id.main_tab_me));
			click(main.findViewById(R.id.main_tab_counselor));
			idle(300);
		}
		assertEquals(timers, timers());
		// The whole lifecycle is torn down, and idle gives the timer thread time to exit before
		// the threads are counted.
		mc.pause().stop().destroy();
		idle(200);
		assertEquals(timers - 1, timers());
	}

	private static long timers() {
		// Counts live threads named with the "Timer-" prefix that java.util.Timer gives its
		// threads, so a timer from any code in the process is counted.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive() && t.getName().startsWith("Timer-")).count();
	}

	@Test
	public void counselorListPagesByTenAndReloadsWhenShownAgain() throws Exception {
		// Ids of the users added here, kept so finally can remove them even when an assertion
		// fails.
		List<String> added = new ArrayList<>();
		try {
			// Adds users with newUser("2", …) until at least 12 have user_type 9, so the list
			// needs more than one page of 10.
			while (counselorCount() < 12)
				added.add(newUser("2", "分页咨询师"));
			int total = counselorCount();
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			click(main.findViewById(R.id.main_tab_counselor));
			PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.lv_counselor);
			ListView list = pull.getRefreshableView();
			waitFor(() -> rows(list) > 0);
			assertEquals(10, rows(list));

			while (rows(list) < total) {
				// Each pull up expects ten more rows, capped at total: with total 12, the first
				// pull goes from 10 to 12 and the loop ends.
				int more = Math.min(total, rows(list) + 10);
				pull.pull(false);
				waitFor(() -> rows(list) == more);
			}
			// One more pull past the last row gives the toast_end message and no new rows.
			pull.pull(false);
			waitFor(() -> app().getString(R.string.toast_end).equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(total, rows(list));

			click(main.findViewById(R.id.main_tab_me));
			click(main.findViewById(R.id.main_tab_counselor));
			// Showing the tab again reloads only the first page, so the count falls back to 10.
			waitFor(() -> rows(list) == 10);
		} finally {
			synchronized (server.store) {
				server.store.users.keySet().removeAll(added);
			}
		}
	}

	private static int counselorCount() {
		synchronized (server.store) {
			// A user counts as a counselor when user_type is 9; optInt gives 0 for a missing
			// field, so such users are not counted.
			return (int) server.store.users.values().stream().filter(u -> u.optInt("user_type") == 9).count();
		}
	}

	@Test
	public void profileShowsTheCounselorAndOpensArticleAndCertificate() {
		CounselorInfoActivity info = profile("2");
		String shown = screen(info);
		for (String s : new String[] { "李心怡", "1200小时个人咨询时长", "沙盘治疗专项培训", "婚恋情感", "认知行为疗法",
				"北京师范大学 心理学硕士", "语音咨询", "100", "/50分钟", "PSY-2016-0321", "分手之后，如何照顾好自己" })
			assertTrue(s + " in\n" + shown, shown.contains(s));
		// 面对面咨询 is not among this counselor's ways, and the friendly tip stays hidden because an
		// article is shown.
		assertFalse(shown.contains("面对面咨询"));
		assertFalse(info.findViewById(R.id.friendly_tip).isShown());
		// three skills in three columns take one row
		GridView grid = (GridView) info.findViewById(R.id.gv_skilled_problem);
		// A second row would make the grid at least two child heights tall.
		assertTrue(grid.getHeight() < 2 * grid.getChildAt(0).getHeight());

		click(info.findViewById(R.id.article_layout));
		Intent article = nextIntent(InformationDetailActivity.class);
		assertEquals("107", article.getStringExtra("info_id"));

		click(info.findViewById(R.id.certificate_number));
		CertificatePictureActivity pic = next(info, CertificatePictureActivity.class);
		assertTrue(pic.getIntent().getStringExtra("certificate_pic").endsWith("/files/blue.png"));
		click(pic.findViewById(R.id.iv_certificate));
		assertTrue(pic.isFinishing());
	}

	@Test
	public void profileWithoutArticleShowsThePostOrATip() throws Exception {
		String id = newCounselor("周静");
		synchronized (server.store) {
			// With an empty certificate_pic, tapping the certificate number shows
			// toast_no_certificate instead of opening the picture screen.
			server.store.users.get(id).put("certificate_pic", "");
		}
		CounselorInfoActivity info = profile(id);
		assertTrue(info.findViewById(R.id.friendly_tip).isShown());
		assertFalse(info.findViewById(R.id.tv_click_more).isShown());
		click(info.findViewById(R.id.certificate_number));
		assertEquals(app().getString(R.string.toast_no_certificate), ShadowToast.getTextOfLatestToast());

		String postId;
		synchronized (server.store) {
			postId = server.store.nextId();
			// Copying through toString and a new JSONObject leaves post 203 unchanged; the copy
			// gets a new id, this counselor as its author and no circle.
			server.store.posts.put(postId, new JSONObject(server.store.posts.get("203").toString())
					.put("post_id", postId).put("user_id", id).put("circle_id", "").put("post_title", "周老师的话题"));
		}
		// A new profile screen loads the store as it is now, new post included.
		CounselorInfoActivity again = profile(id);
		assertTrue(again.findViewById(R.id.post_layout).isShown());
		assertTrue(screen(again).contains("周老师的话题"));
		click(again.findViewById(R.id.post_layout));
		assertEquals(postId, nextIntent(PostDetailActivity.class).getStringExtra("post_id"));
	}

	@Test
	public void profileWithoutEducationOrPracticeStillShows() throws Exception {
		String id = newCounselor("郑雨");
		synchronized (server.store) {
			server.store.users.get(id).remove("education_experience");
			server.store.users.get(id).remove("practice_experience");
		}
		CounselorInfoActivity info = profile(id);
		assertTrue(screen(info), screen(info).contains("郑雨") && screen(info).contains("心晴心理咨询中心"));
	}

	@Test
	public void reserveAndChatNeedALoginAndAnotherUserWithWays() throws Exception {
		CounselorInfoActivity info = profile("2");
		// Logged out, both buttons lead to LoginActivity, and the reserve button also shows the
		// toast_unlogin message.
		click(info.findViewById(R.id.coun_appoint));
		assertEquals(app().getString(R.string.toast_unlogin), ShadowToast.getTextOfLatestToast());
		nextIntent(LoginActivity.class);
		click(info.findViewById(R.id.tv_chat));
		nextIntent(LoginActivity.class);

		// Logged in as counselor 2 itself, both actions are refused with their "yourself"
		// messages.
		login("2");
		click(info.findViewById(R.id.coun_appoint));
		assertEquals(app().getString(R.string.Cant_reservation_with_yourself), ShadowToast.getTextOfLatestToast());
		click(info.findViewById(R.id.tv_chat));
		assertEquals(app().getString(R.string.Cant_chat_with_yourself), ShadowToast.getTextOfLatestToast());

		String noWays = newCounselor("吴桐");
		synchronized (server.store) {
			// Replacing this counselor's ways with defaultWays makes the reserve tap show
			// text_yyzlbq and start no screen.
			server.store.users.get(noWays).put("communicative_way", server.store.defaultWays);
		}
		CounselorInfoActivity other = profile(noWays);
		click(other.findViewById(R.id.coun_appoint));
		assertEquals(app().getString(R.string.text_yyzlbq), ShadowToast.getTextOfLatestToast());
		assertNull(Shadows.shadowOf(other).getNextStartedActivity());
	}

	@Test
	public void dynamicsListArticlesAndPostsThatOpen() {
		CounselorInfoActivity info = profile("2");
		click(info.findViewById(R.id.tv_click_more));
		CounselorDynamicActivity dyn = next(info, CounselorDynamicActivity.class);
		waitFor(() -> screen(dyn).contains("分手之后，如何照顾好自己"));
		// The article list is reached through one of its rows, found by its shown title.
		ListView articles = (ListView) row(text(dyn, "写给正在失眠的你")).getParent();
		assertEquals(4, rows(articles));
		click(row(text(dyn, "写给正在失眠的你")));
		assertEquals("103", nextIntent(InformationDetailActivity.class).getStringExtra("info_id"));

		// The tv_post tab switches the screen to the counselor's posts, which load later, hence
		// the wait.
		click(dyn.findViewById(R.id.tv_post));
		waitFor(() -> screen(dyn).contains("如何在亲密关系中表达自己的需要"));
		click(row(text(dyn, "如何在亲密关系中表达自己的需要")));
		assertEquals("203", nextIntent(PostDetailActivity.class).getStringExtra("post_id"));
	}
}
