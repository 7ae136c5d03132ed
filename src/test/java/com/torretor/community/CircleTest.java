/*
 * Robolectric tests cover the circle list on the main screen and the circle screen with its three
 * post pages, against the test server. The helpers from CommunityBase create users and followed
 * circles and move between screens. The tests then wait for views to show and compare grade
 * labels, progress values and shown texts. Grades in these tests step every 100 experience: 130
 * shows Lv2 with progress 30, and 95 shows Lv1 with progress 95. Tests that add their own circle
 * to server.store remove it in a finally block under the store's lock, so other tests see only the
 * seeded circles.
 */
package com.torretor.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torretor.R;
import com.torretor.activitys.MainActivity;
import com.torretor.activitys.community.CircleActivity;
import com.torretor.activitys.community.PublishedActivity;
import com.torretor.activitys.personcenter.LoginActivity;
import com.torretor.adacpter.CircleListAdapter;
import com.torretor.beans.CircleListBean;
import com.torretor.beans.GradeBean;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Circles: browse, follow, open with its tabs, sign in, publish. */
public class CircleTest extends CommunityBase {

	/**
	 * The progress bar shows the experience inside the current level, such as 30 for 130.
	 */
	private static int progress(View row, int id) {
		return ((ProgressBar) row.findViewById(id)).getProgress();
	}

	@Test
	public void circleListShowsCarouselAndTheUsersGrades() throws Exception {
		// The new user follows circle "2", the one named in the row below, with 130 experience.
		// The other row keeps its follow button and hides the grade block.
		follow(newUser(), "2", 130);
		MainActivity main = community();
		View list = main.findViewById(R.id.lv_group);
		waitFor(() -> shown(list, "亲子成长", R.id.rl_care_info));
		View followed = row(list, "亲子成长"), other = row(list, "情感驿站");
		assertEquals("Lv2", text(followed, R.id.tv_grade));
		assertEquals(30, progress(followed, R.id.pb_circle_grade));
		assertFalse(followed.findViewById(R.id.iv_care).isShown());
		assertTrue(other.findViewById(R.id.iv_care).isShown());
		assertFalse(other.findViewById(R.id.rl_care_info).isShown());
		assertTrue(screen(main).contains("走出失恋的阴影"));
	}

	@Test
	public void followFromARowShowsTheGrade() {
		// After following from a row, the row shows Lv1 and hides its button.
		newUser();
		MainActivity main = community();
		View row = row(main.findViewById(R.id.lv_group), "情感驿站");
		row.findViewById(R.id.iv_care).performClick();
		waitFor(() -> row.findViewById(R.id.rl_care_info).isShown());
		assertEquals("Lv1", text(row, R.id.tv_grade));
		assertFalse(row.findViewById(R.id.iv_care).isShown());
	}

	@Test
	public void followFromTheHeaderShowsTheGradeThereAndInTheList() {
		newUser();
		MainActivity main = community();
		CircleActivity circle = openCircle(main, "亲子成长");
		View head = page(circle, 0);
		waitFor(() -> head.findViewById(R.id.tv_care).isShown() && texts(head).contains("孩子上小学后写作业总是拖拉"));
		head.findViewById(R.id.tv_care).performClick();
		waitFor(() -> head.findViewById(R.id.rl_enter_info).isShown());
		assertEquals("Lv1", text(head, R.id.tv_grade));
		assertFalse(head.findViewById(R.id.tv_care).isShown());
		// Going back hands the circle screen's result to the main screen through the recorded
		// start. The list must then show the grade for this circle.
		circle.onBackPressed();
		giveBack(main, circleStart, circle);
		View list = main.findViewById(R.id.lv_group);
		waitFor(() -> shown(list, "亲子成长", R.id.rl_care_info));
	}

	/**
	 * Not logged in, a row's follow button leads to login; back on the list, it shows the user's circles,
	 * and the reloaded carousel has one view per page.
	 */
	@Test
	public void followFromARowNeedsLoginFirst() throws Exception {
		// The account is made and given a followed circle ("1", 40 experience) but is not logged
		// in. Tapping a row's follow button leads to login.
		String account = newAccount();
		follow(userId(account), "1", 40);
		MainActivity main = community();
		View list = main.findViewById(R.id.lv_group);
		row(list, "亲子成长").findViewById(R.id.iv_care).performClick();
		logInOn(main, account);
		// After login the list shows the account's followed circle with progress 40. The tapped
		// circle still shows its follow button, so tapping while logged out did not follow it.
		waitFor(() -> shown(list, "情感驿站", R.id.rl_care_info));
		assertEquals(40, progress(row(list, "情感驿站"), R.id.pb_circle_grade));
		assertTrue(shown(list, "亲子成长", R.id.iv_care));
		assertTrue(((ViewGroup) list.findViewById(R.id.fragment_information_top_viewpager)).getChildCount() <= 3);
	}

	/**
	 * Not logged in, the header's follow button leads to login and back to the header's state. The
	 * circle screen returns RESULT_OK to the list's request 11 (in the same task), so the list reloads.
	 */
	@Test
	public void followFromTheHeaderNeedsLoginFirstAndTheListReloadsOnReturn() throws Exception {
		String account = newAccount();
		follow(userId(account), "2", 40);
		MainActivity main = community();
		CircleActivity circle = openCircle(main, "亲子成长");
		// Keeps only the low 16 bits, because a request started from a support fragment carries
		// the fragment's index above them. No new-task flag means the result comes back to the
		// list.
		assertEquals(11, circleStart.requestCode & 0xffff);
		assertEquals(0, circleStart.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		View head = page(circle, 0);
		waitFor(() -> texts(head).contains("孩子上小学后写作业总是拖拉"));
		head.findViewById(R.id.tv_care).performClick();
		logInOn(circle, account);
		waitFor(() -> head.findViewById(R.id.rl_enter_info).isShown());
		// After login, the header shows the account's earlier follow of this circle, progress 40.
		assertEquals(40, progress(head, R.id.pb_grade));

		circle.onBackPressed();
		giveBack(main, circleStart, circle);
		View list = main.findViewById(R.id.lv_group);
		waitFor(() -> shown(list, "亲子成长", R.id.rl_care_info));
	}

	/** A row's follow reply replaces that circle's grade entry, whatever rows were checked before. */
	@Test
	public void followFromARowKeepsOneGradePerCircle() throws Exception {
		// Builds three bare circles and asks the adapter directly for the view of the third. Waits
		// until the shared grade list holds one entry for circle "3".
		newUser();
		List<CircleListBean> beans = new ArrayList<CircleListBean>();
		for (int i = 1; i <= 3; i++)
			beans.add(new CircleListBean(new JSONObject().put("circle_id", "" + i)));
		android.content.Context app = RuntimeEnvironment.getApplication();
		View third = new CircleListAdapter(app, null, beans).getView(2, null, new ListView(app));
		waitFor(() -> grades("3").size() == 1);
		third.findViewById(R.id.iv_care).performClick();
		waitFor(() -> third.findViewById(R.id.rl_care_info).getVisibility() == View.VISIBLE);
		// Still one entry after the follow reply, now marked as followed: the reply replaced the
		// entry rather than adding a second one.
		assertEquals(1, grades("3").size());
		assertEquals(1, grades("3").get(0).getIsAttention());
	}

	/**
	 * Filters the adapter's static gradeBeans, so entries made by every adapter instance are
	 * counted.
	 */
	private static List<GradeBean> grades(String circleId) {
		List<GradeBean> l = new ArrayList<GradeBean>();
		for (GradeBean g : CircleListAdapter.gradeBeans)
			if (circleId.equals(g.getCircleId()))
				l.add(g);
		return l;
	}

	@Test
	public void circleTabsListPinnedAllNewestAndQuintessencePosts() {
		MainActivity main = community();
		CircleActivity circle = openCircle(main, "情感驿站");
		waitFor(() -> texts(page(circle, 0)).contains("异地恋坚持了两年"));
		String all = texts(page(circle, 0));
		assertTrue(all.contains("【置顶】情感驿站圈子公约"));
		// All puts the post with the latest comment first; Newest the latest post.
		assertTrue(all.indexOf("如何在亲密关系中") < all.indexOf("分手三个月") && all.indexOf("分手三个月") < all.indexOf("异地恋"));
		circle.findViewById(R.id.tv_newest).performClick();
		waitFor(() -> texts(page(circle, 1)).contains("分手三个月"));
		String newest = texts(page(circle, 1));
		assertTrue(newest.indexOf("异地恋") < newest.indexOf("如何在亲密关系中") && newest.indexOf("如何在亲密关系中") < newest.indexOf("分手三个月"));
		circle.findViewById(R.id.tv_quintessence).performClick();
		// The third page may not exist until its tab is clicked, hence the null check.
		waitFor(() -> page(circle, 2) != null && texts(page(circle, 2)).contains("分手三个月"));
		String elite = texts(page(circle, 2));
		assertTrue(elite.contains("如何在亲密关系中") && !elite.contains("异地恋"));
	}

	@Test
	public void pullingUpAddsTheNextPageThenSaysItIsTheEnd() throws Exception {
		// A new circle with 25 posts. The first page loads 20, one pull-up adds the remaining 5
		// with a toast, and a second pull-up only reports the end, leaving 25.
		String id = put(server.store.circles, "circle_id", "circle_name", "分页圈", "circle_icon", "", "circle_explain", "");
		try {
			for (int i = 0; i < 25; i++)
				post(id, "1", "分页帖" + i);
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleActivity.class).putExtra("circle_id", id)
					.putExtra("circle_name", "分页圈");
			CircleActivity circle = Robolectric.buildActivity(CircleActivity.class, intent).setup().get();
			ListView posts = (ListView) page(circle, 0).findViewById(R.id.lv_post_normal);
			waitFor(() -> posts.getCount() == 20);
			PullToRefreshScrollView pull = (PullToRefreshScrollView) page(circle, 0).findViewById(R.id.sv_pulltorefresh);
			pull.pull(false);
			waitFor(() -> posts.getCount() == 25);
			assertEquals("新增5条内容", ShadowToast.getTextOfLatestToast());
			pull.pull(false);
			waitFor(() -> "已经到底了".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(25, posts.getCount());
		} finally {
			synchronized (server.store) {
				server.store.circles.remove(id);
			}
		}
	}

	/** A page with no new posts still shows the pinned posts the server gives now. */
	@Test
	public void pullingUpAtTheEndShowsNewlyPinnedPosts() throws Exception {
		String id = put(server.store.circles, "circle_id", "circle_name", "置顶圈", "circle_icon", "", "circle_explain", "");
		try {
			synchronized (server.store) {
				// post returns the new post's id, which is marked pinned in the store under the
				// lock.
				server.store.posts.get(post(id, "1", "旧置顶帖")).put("is_top", 1);
			}
			post(id, "1", "普通帖");
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleActivity.class).putExtra("circle_id", id)
					.putExtra("circle_name", "置顶圈");
			CircleActivity circle = Robolectric.buildActivity(CircleActivity.class, intent).setup().get();
			circle.findViewById(R.id.tv_newest).performClick();
			waitFor(() -> page(circle, 1) != null && texts(page(circle, 1)).contains("普通帖"));
			// A second pinned post is added only after the Newest page has loaded. The end-of-list
			// pull must still bring it in.
			synchronized (server.store) {
				server.store.posts.get(post(id, "1", "新置顶帖")).put("is_top", 1);
			}
			((PullToRefreshScrollView) page(circle, 1).findViewById(R.id.sv_pulltorefresh)).pull(false);
			waitFor(() -> "已经到底了".equals(ShadowToast.getTextOfLatestToast()));
			// Gives the list time to redraw after the end toast before its text is read.
			idle(100);
			String shown = texts(page(circle, 1));
			assertTrue(shown, shown.contains("旧置顶帖") && shown.contains("新置顶帖"));
		} finally {
			synchronized (server.store) {
				server.store.circles.remove(id);
			}
		}
	}

	/** Signing in raises grade and experience once a day; the header still shows it when opened again. */
	@Test
	public void signInOnceADay() throws Exception {
		// Starts at 95 experience, Lv1. One sign-in must give Lv2 with progress 5, that is 105,
		// and leave the button unclickable.
		follow(newUser(), "2", 95);
		MainActivity main = community();
		CircleActivity circle = openCircle(main, "亲子成长");
		View head = page(circle, 0);
		waitFor(() -> head.findViewById(R.id.rl_enter_info).isShown());
		assertEquals("Lv1", text(head, R.id.tv_grade));
		assertEquals(95, progress(head, R.id.pb_grade));
		head.findViewById(R.id.tv_sign_in).performClick();
		waitFor(() -> "已签到".equals(text(head, R.id.tv_sign_in)));
		assertEquals("Lv2", text(head, R.id.tv_grade));
		assertEquals(5, progress(head, R.id.pb_grade));
		assertFalse(head.findViewById(R.id.tv_sign_in).isClickable());

		// After going back, the list row shows Lv2. Opening the circle again still shows it as
		// signed in for the day.
		circle.onBackPressed();
		giveBack(main, circleStart, circle);
		View list = main.findViewById(R.id.lv_group);
		waitFor(() -> shown(list, "亲子成长", R.id.rl_care_info));
		assertEquals("Lv2", text(row(list, "亲子成长"), R.id.tv_grade));
		CircleActivity again = openCircle(main, "亲子成长");
		View head2 = page(again, 0);
		waitFor(() -> "已签到".equals(text(head2, R.id.tv_sign_in)));
		assertEquals("Lv2", text(head2, R.id.tv_grade));
		assertFalse(head2.findViewById(R.id.tv_sign_in).isClickable());
	}

	@Test
	public void publishedPostShowsInTheCircleOnReturn() throws Exception {
		newUser();
		MainActivity main = community();
		CircleActivity circle = openCircle(main, "情感驿站");
		waitFor(() -> texts(page(circle, 0)).contains("异地恋"));
		circle.findViewById(R.id.iv_to_post).performClick();
		// The publish screen is started with request code 12 and launched from that start.
		IntentForResult start = started(circle, PublishedActivity.class);
		assertEquals(12, start.requestCode);
		PublishedActivity pub = launch(start, PublishedActivity.class);
		pub.findViewById(R.id.published_send).performClick();
		// Sending with an empty title and content only warns.
		assertEquals("标题和内容不能为空", ShadowToast.getTextOfLatestToast());
		// The nanoTime suffix keeps the title unique across runs against the shared store.
		String title = "第一次发帖" + System.nanoTime();
		type(pub.findViewById(R.id.published_title), title);
		type(pub.findViewById(R.id.published_content), "大家好");
		pub.findViewById(R.id.published_add_image).performClick();
		// Answers the image picker that the add-image button started with a local file, as if a
		// picture had been chosen.
		shadowOf(pub).receiveResult(shadowOf(pub).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File("stubs/server/files/red.png"))));
		pub.findViewById(R.id.published_send).performClick();
		waitFor(pub::isFinishing);
		// Hands the finished publish screen's result back to the circle. The new post must appear
		// on the first two pages, and on the first page it must show the picture icon.
		giveBack(circle, start, pub);
		waitFor(() -> texts(page(circle, 0)).contains(title) && texts(page(circle, 1)).contains(title));
		assertTrue(row(page(circle, 0).findViewById(R.id.lv_post_normal), title).findViewById(R.id.iv_have_pic).isShown());
	}

	@Test
	public void publishingNeedsLogin() {
		// With no login, the post button starts the login screen with the circle screen's LOGIN
		// request code.
		MainActivity main = community();
		CircleActivity circle = openCircle(main, "情感驿站");
		circle.findViewById(R.id.iv_to_post).performClick();
		assertEquals(CircleActivity.LOGIN, started(circle, LoginActivity.class).requestCode);
	}
}
