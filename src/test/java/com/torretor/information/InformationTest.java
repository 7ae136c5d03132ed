/*
 * Robolectric tests that drive the information screens against the test server's in-memory store,
 * which is reached as server.store from AppTest. Each test starts MainActivity, waits for seeded
 * article titles to load, and acts on views it finds by their shown text. It then checks both the
 * screen and the store's counters: read_count, ups and the collections rows. Tests that edit the
 * store synchronize on it, because the server thread reads it at the same time. After every test
 * the local column tables are emptied, so each test starts from the server's default columns.
 */
package com.torretor.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torretor.AppTest;
import com.torretor.R;
import com.torretor.activitys.MainActivity;
import com.torretor.activitys.information.ColumnActivity;
import com.torretor.activitys.information.DialogActivity;
import com.torretor.activitys.information.InformationDetailActivity;
import com.torretor.activitys.personcenter.LoginActivity;
import com.torretor.activitys.personcenter.MyCollectActivity;
import com.torretor.application.ZhiJianApplication;
import com.torretor.beans.ColumnBean;
import com.torretor.beans.ColumnManage;
import com.torretor.beans.InformationListBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import backend.Store;

/** The information jobs (issue 6): columns, articles, likes, collections, sharing, column management. */
public class InformationTest extends AppTest {

	@After
	public void defaultColumns() {
		manage().deleteAllColumn(); // the next read of the user columns puts the defaults back
	}

	/** Job 1: each column's tab shows that column's articles. */
	@Test
	public void browseColumns() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// The list loads asynchronously from the server, so the test polls until the first
		// column's seeded article is on screen before it reads any view.
		waitFor(() -> screen(main).contains("写给正在失眠的你"));
		assertEquals("好好休息，也是一种能力", ((TextView) main.findViewById(R.id.fragment_information_desc)).getText().toString());
		// Tapping a tab title switches the pager to that column, and the wait below proves that
		// the new page loaded its own articles.
		tap(main, "两性");
		waitFor(() -> screen(main).contains("坦诚沟通，让关系更亲密"));
	}

	/** Job 1 rule: each column page shown is one page's view, not two. */
	@Test
	public void eachColumnPageIsOneView() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		waitFor(() -> screen(main).contains("写给正在失眠的你"));
		// With the first tab selected, the pager is expected to hold exactly 2 child views; a
		// column page added twice would raise this count.
		assertEquals(2, ((ViewGroup) main.findViewById(R.id.pager)).getChildCount());
	}

	/** Job 1 rule: local columns that are not the server's set give way to the server's shown columns. */
	@Test
	public void serverColumnsReplaceAStaleSet() {
		manage().deleteAllColumn();
		// Column 99 is not in the server's set, so this local set is stale and the main page must
		// replace it.
		manage().saveUserColumn(Arrays.asList(new ColumnBean("99", "旧栏目", 0, 1)));
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// tabs() puts a newline after each tab text, so the five server columns read as this
		// single string.
		waitFor(() -> tabs(main).equals("精选\n育儿\n情感\n两性\n职场\n"));
	}

	/** Job 1 rules: pull up adds the next page once, the end toast, offline the cached list, pull down reloads. */
	@Test
	public void pagingEndOfflineAndReload() throws Exception {
		synchronized (server.store) {
			// putIfAbsent leaves any existing p-entry untouched; times 1600000001 to 1600000012
			// make p12 the newest of the twelve.
			for (int i = 1; i <= 12; i++)
				server.store.articles.putIfAbsent("p" + i, article("p" + i, 1600000000 + i));
		}
		// Column 19 is hidden at first, so it is moved to the first tab to make its list the one
		// shown at start.
		showFirst("社会");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// list() returns null until a list containing p12 exists, and ids(null) is empty, so this
		// poll is safe to start before the page loads; 10 is the size of the first page.
		waitFor(() -> ids(list(main)).size() == 10);
		ListView list = list(main);
		// Pulling up loads the next page: 12 articles minus the 10 shown gives the 2 new rows that
		// the toast reports.
		pull(list, false);
		waitFor(() -> ids(list).size() == 12);
		assertEquals("新增2条内容", ShadowToast.getTextOfLatestToast());
		// The set has the same size as the list only when no article was appended twice.
		assertEquals(12, new HashSet<>(ids(list)).size());
		// A second pull up finds nothing left, so the end toast appears and the row count stays at
		// 12.
		pull(list, false);
		waitFor(() -> "已经到底了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, ids(list).size());

		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is kept so that it can be restored after the offline step.
		NetworkInfo online = cm.getActiveNetworkInfo();
		ShadowConnectivityManager net = Shadows.shadowOf(cm);
		// With no active network the app sees itself offline; the pull down must then keep the 12
		// cached rows and show the offline toast.
		net.setActiveNetworkInfo(null);
		pull(list, true);
		assertEquals("没有更多内容了", ShadowToast.getTextOfLatestToast());
		assertEquals(12, ids(list).size());

		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the offline refresh ends after 1 s
		net.setActiveNetworkInfo(online);
		synchronized (server.store) {
			// p13 is newer than p12 (1600000013 > 1600000012), so a reload must put it first.
			server.store.articles.put("p13", article("p13", 1600000013));
		}
		// The finally block removes p13 even when the wait fails, so other tests that share the
		// store never see it.
		try {
			pull(list, true);
			// A reload replaces the list with the first page, giving 10 rows headed by p13, rather
			// than adding to the 12 rows already shown.
			waitFor(() -> ids(list).size() == 10 && ids(list).get(0).equals("p13"));
		} finally {
			synchronized (server.store) {
				server.store.articles.remove("p13");
			}
		}
	}

	/** Job 2: the detail page shows the article, and the server counts the read. */
	@Test
	public void openArticle() {
		// The counter is read before the page opens, so the check below holds whatever earlier
		// tests did to article 103.
		long reads = num("103", "read_count");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		waitFor(() -> screen(main).contains("写给正在失眠的你"));
		InformationDetailActivity detail = openDetail(main, "写给正在失眠的你");
		waitFor(() -> screen(detail).contains("睡不着的时候，不必强迫自己入睡。"));
		// The server counts exactly one read for a single opening of the detail page.
		assertEquals(reads + 1, num("103", "read_count"));
		String shown = screen(detail), time = new SimpleDateFormat("MM-dd HH:mm").format(new Date(1717372800000L));
		// The title must be followed directly by the formatted time, and the page must show the
		// read count that includes this read.
		assertTrue(shown, shown.contains("写给正在失眠的你\n" + time) && shown.contains(String.valueOf(reads + 1)));
	}

	/** Job 3: a like from the detail page or the list counts once per device. */
	@Test
	public void likeOncePerDevice() {
		long ups = num("103", "ups");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		waitFor(() -> screen(main).contains("写给正在失眠的你"));
		InformationDetailActivity detail = openDetail(main, "写给正在失眠的你");
		TextView detailUps = (TextView) detail.findViewById(R.id.txt_ups);
		detailUps.performClick();
		// The like request is asynchronous, so the test waits for the shown count to become ups +
		// 1.
		waitFor(() -> detailUps.getText().toString().equals(String.valueOf(ups + 1)));
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
		assertEquals(ups + 1, num("103", "ups"));
		detailUps.performClick();
		// Nothing on screen is expected to change here, so the test idles for a fixed time instead
		// of waiting on a condition.
		idle(200);
		assertEquals("已经赞过了", ShadowToast.getTextOfLatestToast());
		// The list row's like button must see the same per-device like as the detail page and
		// refuse a second one.
		row(main, "写给正在失眠的你").findViewById(R.id.text_ups).performClick();
		idle(200);
		assertEquals("已经赞过了", ShadowToast.getTextOfLatestToast());
		// After three taps the server still holds only the single added like.
		assertEquals(ups + 1, num("103", "ups"));

		// Article 105 in another column checks the first like made from a list row, which updates
		// that row's count.
		long ups2 = num("105", "ups");
		tap(main, "育儿");
		TextView listUps = (TextView) row(main, "陪伴的质量比时长更重要").findViewById(R.id.text_ups);
		listUps.performClick();
		waitFor(() -> listUps.getText().toString().equals(String.valueOf(ups2 + 1)));
		assertEquals(ups2 + 1, num("105", "ups"));
	}

	/** Job 4: collect from the detail menu, then remove it from the detail opened in my collections. */
	@Test
	public void collectAndRemove() throws Exception {
		// A fresh account starts with no collections, so the counts below are exact.
		String uid = freshUser();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		waitFor(() -> screen(main).contains("写给正在失眠的你"));
		DialogActivity menu = menu(openDetail(main, "写给正在失眠的你"));
		tap(menu, "收藏");
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful collect closes the menu page.
		assertTrue(menu.isFinishing());
		assertEquals(1, collections(uid));

		MyCollectActivity mine = myCollections();
		waitFor(() -> screen(mine).contains("写给正在失眠的你"));
		InformationDetailActivity detail = openDetail(mine, "写给正在失眠的你");
		DialogActivity uncollect = menu(detail);
		tap(uncollect, "取消收藏");
		// Robolectric does not deliver the menu's result on its own, so the menu's result code is
		// handed to the detail page; the detail page must then finish.
		Shadows.shadowOf(detail).receiveResult(uncollect.getIntent(), Shadows.shadowOf(uncollect).getResultCode(), null);
		assertTrue(detail.isFinishing());
		// The removal request is asynchronous, so the test polls the store until this user's
		// collection rows reach 0.
		waitFor(() -> collections(uid) == 0);
	}

	/** Job 4 rule: collecting without a login leads to the login page. */
	@Test
	public void collectNeedsLogin() {
		// No login is made here, which is the case this test needs.
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		waitFor(() -> screen(main).contains("写给正在失眠的你"));
		DialogActivity menu = menu(openDetail(main, "写给正在失眠的你"));
		tap(menu, "收藏");
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// The menu is expected to start the login page next.
		next(menu, LoginActivity.class);
	}

	/** Job 5: my collections lists them, opens one, and a long press removes one. */
	@Test
	public void myCollectionsListOpenRemove() throws Exception {
		String uid = freshUser();
		synchronized (server.store) {
			// Collections are written straight into the store with fresh ids, so the list needs no
			// collecting through the UI.
			for (String info : new String[] { "101", "108" })
				server.store.collections.add(new JSONObject().put("collection_id", server.store.nextId()).put("user_id", uid)
						.put("info_id", info).put("time", Store.now()));
		}
		MyCollectActivity mine = myCollections();
		waitFor(() -> screen(mine).contains("坦诚沟通，让关系更亲密") && screen(mine).contains("焦虑来袭时，试试这三个呼吸练习"));
		InformationDetailActivity detail = openDetail(mine, "坦诚沟通，让关系更亲密");
		waitFor(() -> screen(detail).contains("用“我感到……”代替“你总是……”，沟通会顺畅很多。"));

		// A long press opens the confirm dialog, and its positive button confirms the removal.
		row(mine, "坦诚沟通，让关系更亲密").performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		String shown = screen(mine);
		// Only the long-pressed collection leaves the list; the other one stays.
		assertTrue(shown, !shown.contains("坦诚沟通，让关系更亲密") && shown.contains("焦虑来袭时，试试这三个呼吸练习"));
		assertEquals(1, collections(uid));
	}

	/** Job 6: share from the detail menu; the menu closes with the share dialog. */
	@Test
	public void shareArticle() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		waitFor(() -> screen(main).contains("写给正在失眠的你"));
		DialogActivity menu = menu(openDetail(main, "写给正在失眠的你"));
		tap(menu, "分享");
		// The share dialog is the latest dialog shown, and the friend target in it completes the
		// share.
		ShadowDialog.getLatestDialog().findViewById(R.id.image_weixin_friend).performClick();
		idle(100);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(menu.isFinishing());
	}

	/** Job 7: show one column, hide another and move one forward; back on the page the tabs follow. */
	@Test
	public void manageColumns() {
		// A controller is kept so that MainActivity can be paused and resumed around the column
		// page, as happens when a user leaves it and comes back.
		ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mc.get();
		waitFor(() -> screen(main).contains("写给正在失眠的你"));
		main.findViewById(R.id.txt_more).performClick();
		mc.pause();
		ColumnActivity columns = next(main, ColumnActivity.class);
		// From the five server tabs, showing the hidden column, hiding another and moving the
		// shown one a place forward ends with it just before the last tab, as the final assertion
		// expects.
		tap(columns, "社会");
		tap(columns, "两性");
		row(columns, "社会").performLongClick();
		columns.finish();
		// Resuming MainActivity makes it read the columns again, so the tabs follow the changes
		// made on the column page.
		mc.resume();
		idle(100);
		assertEquals("精选\n育儿\n情感\n社会\n职场\n", tabs(main));
	}

	// ---- helpers ----

	/** AppTest's wait, with room for a busy machine. */
	protected static void waitFor(BooleanSupplier condition) {
		// The helper passes 30000 as the limit to AppTest's two-argument waitFor, and it hides the
		// inherited one-argument version for every call in this class.
		waitFor(condition, 30000);
	}

	private static ColumnManage manage() {
		// Columns are kept locally in the application's SQL database and read and written through
		// ColumnManage.
		return ColumnManage.getManage(ZhiJianApplication.getApp().getSQLHelper());
	}

	/** Shows the named column as the first tab. */
	private static void showFirst(String name) {
		// Both lists are copied because they are edited below before being written back.
		List<ColumnBean> user = new ArrayList<>(manage().getUserColumn()), other = new ArrayList<>(manage().getOtherColumn());
		// Each matching column is inserted at the front; if several matched, the last match would
		// end up first.
		for (ColumnBean c : other)
			if (c.getColumnName().equals(name))
				user.add(0, c);
		// removeAll drops the moved column from the hidden list, so it is not stored twice.
		other.removeAll(user);
		// Both tables are emptied and then rewritten whole, which keeps the new order.
		manage().deleteAllColumn();
		manage().saveUserColumn(user);
		manage().saveOtherColumn(other);
	}

	/** An article of column 19 (社会, hidden at first and without seed articles). */
	private static JSONObject article(String id, long time) throws Exception {
		// The id goes into the title, description and content, so every added article is told
		// apart by its id.
		String title = "社会话题" + id;
		return new JSONObject().put("info_id", id).put("column_id", "19").put("author_id", "").put("info_title", title)
					.put("description", title).put("info_url", "/files/gray.png").put("carousel", "").put("content", "<p>" + title + "</p>")
					.put("copy_from", "").put("ups", 0).put("read_count", 0).put("update_time", time);
	}

	private static long num(String info, String key) {
		synchronized (server.store) {
			// optLong gives 0 for a missing key, but a missing article makes get return null and
			// the call fail.
			return server.store.articles.get(info).optLong(key);
		}
	}

	private static int collections(String uid) {
		synchronized (server.store) {
			// Only rows whose user_id equals uid are counted.
			return (int) server.store.collections.stream().filter(c -> c.optString("user_id").equals(uid)).count();
		}
	}

	/** A new ordinary account (password 123456), logged in. */
	private static String freshUser() throws Exception {
		String id;
		synchronized (server.store) {
			id = server.store.nextId();
			// Copying user 1 through toString gives the new user a separate JSON object; only the
			// id, the name and an empty mobile number differ.
			server.store.users.put(id, new JSONObject(server.store.users.get("1").toString()).put("user_id", id)
					.put("user_name", "info" + id).put("bind_mobile", ""));
		}
		// The account is logged in by its user name, which is "info" followed by the new id.
		loginAs("info" + id);
		return id;
	}

	private static View find(View v, Predicate<View> p) {
		// A view that is not shown hides its whole subtree from the search.
		if (!v.isShown())
			return null;
		// The search is depth-first, with each parent tested before its children, and it returns
		// the first match.
		if (p.test(v))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), p);
				if (f != null)
					return f;
			}
		return null;
	}

	/** The nearest clickable view around the shown text. */
	private static View row(Activity a, String text) {
		// Only text that has a clickable view at or above it counts, so a label with no tap target
		// is never chosen.
		Predicate<View> p = t -> t instanceof TextView && ((TextView) t).getText().toString().equals(text) && clickable(t) != null;
		// Rows load asynchronously, so the search is repeated until it succeeds; it then runs once
		// more because the wait returns only a boolean.
		waitFor(() -> find(a.getWindow().getDecorView(), p) != null);
		return clickable(find(a.getWindow().getDecorView(), p));
	}

	private static View clickable(View v) {
		// The loop climbs parents until it reaches one with a click listener, and it yields null
		// at the root when none has a listener.
		while (v != null && !v.hasOnClickListeners())
			v = v.getParent() instanceof View ? (View) v.getParent() : null;
		return v;
	}

	private static void tap(Activity a, String text) {
		row(a, text).performClick();
		// The short idle lets work posted by the click run before the caller looks at the screen.
		idle(50);
	}

	private static InformationDetailActivity openDetail(Activity from, String title) {
		tap(from, title);
		InformationDetailActivity detail = next(from, InformationDetailActivity.class);
		// The detail page counts as open once this text, which every detail page opened here
		// shows, is on screen.
		waitFor(() -> screen(detail).contains("心理健康周刊"));
		return detail;
	}

	/** Opens my collections from the "me" page. */
	private static MyCollectActivity myCollections() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// The "me" tab has to be selected first so that the collections entry is shown.
		main.findViewById(R.id.main_tab_me).performClick();
		idle(100);
		main.findViewById(R.id.pc_collect).performClick();
		return next(main, MyCollectActivity.class);
	}

	/** Taps the detail page's "more" menu item and starts the menu page it asks for. */
	private static DialogActivity menu(InformationDetailActivity detail) {
		((ViewGroup) detail.findViewById(R.id.actionbar_menu)).getChildAt(0).performClick();
		// The menu button is the first child of the action bar's menu container, and tapping it
		// starts DialogActivity.
		return next(detail, DialogActivity.class);
	}

	/** The shown article list of column 19. */
	private static ListView list(Activity a) {
		// The list is identified by holding p12, the newest of the added articles, so the search
		// gives null until the first page has loaded.
		return (ListView) find(a.getWindow().getDecorView(), x -> x instanceof ListView && ids((ListView) x).contains("p12"));
	}

	private static List<String> ids(ListView list) {
		List<String> ids = new ArrayList<>();
		// The list's adapter is expected to be a HeaderViewListAdapter, as happens when header or
		// footer views are present; any other adapter yields an empty list.
		if (list == null || !(list.getAdapter() instanceof HeaderViewListAdapter))
			return ids;
		HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
		// Items come from the wrapped adapter, so header and footer rows are never counted as
		// articles.
		for (int i = 0; i < a.getWrappedAdapter().getCount(); i++)
			ids.add(((InformationListBean) a.getWrappedAdapter().getItem(i)).getInfoId());
		return ids;
	}

	private static void pull(ListView list, boolean down) {
		((PullToRefreshBase<?>) list.getParent()).pull(down);
		idle(50);
	}

	private static String tabs(Activity a) {
		StringBuilder sb = new StringBuilder();
		// Each tab text is followed by a newline, as the expected strings in the tests show.
		collectTexts(a.findViewById(R.id.indicator), sb);
		return sb.toString();
	}
}
