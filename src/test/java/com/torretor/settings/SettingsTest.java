/*
 * Exercises the settings screen reached from the "me" page: cache clearing, update checks and
 * downloads, sharing, the switch that stops pictures off Wi-Fi, about and feedback. It also
 * supplies openMe and open, the navigation helpers other test classes import. Update tests change
 * the fake server's offered version and files through offer and the store. They put the usual
 * offer back in finally blocks so later tests start from it. checkUpdate returns once either a
 * toast or the update dialog appears, and installed waits for the install request and compares the
 * saved APK with the served bytes.
 */
package com.torretor.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torretor.AppTest;
import com.torretor.R;
import com.torretor.activitys.MainActivity;
import com.torretor.activitys.personcenter.AboutActivity;
import com.torretor.activitys.personcenter.FeedbackActivity;
import com.torretor.activitys.personcenter.SettingActivity;
import com.torretor.activitys.subscription.SubscriptionActivity;
import com.torretor.activitys.subscription.SubscriptionListActivity;
import com.torretor.beans.SubscriptionListBean;
import com.torretor.dialog.DlgShare;
import com.torretor.network.download.DownloadManager;
import com.torretor.widgets.SwitchButton;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

public class SettingsTest extends AppTest {

	@Before
	public void freshDownloads() throws Exception {
		// DownloadManager keeps the first context it was given, which belongs to an earlier test.
		Field inst = DownloadManager.class.getDeclaredField("mInst");
		// The field is static, so null is passed as the target, and setAccessible lets the write
		// through regardless of the field's access modifier.
		inst.setAccessible(true);
		inst.set(null, null);
	}

	/** MainActivity opened on its "me" page. */
	public static MainActivity openMe() {
		// Tab index 4 selects the me page; setup drives create, start and resume, and the short
		// idle lets posted work run before callers click.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab", 4);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		idle(50);
		return main;
	}

	/** Opens the activity the given one started last, as the system would, and keeps its controller. */
	public static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
		// getNextStartedActivity takes the intent off the shadow's queue, so each started activity
		// is opened once; the same intent is reused so its extras reach the new activity.
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		// Fails at once when the click started some other activity.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	private static SettingActivity openSettings() {
		MainActivity main = openMe();
		main.findViewById(R.id.pc_setting).performClick();
		return open(main, SettingActivity.class).get();
	}

	private static void confirm() {
		// Presses the positive button of the newest alert dialog, which several settings actions
		// ask for before acting.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(50);
	}

	private static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Makes the shadow connectivity manager report a connected network of the given type, such
		// as TYPE_MOBILE or TYPE_WIFI.
		Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void clearingTheCacheShowsItsSizeThenNothing() throws Exception {
		// Writing 3000 bytes under the cache's pictures folder gives a known size: 3000 / 1000 =
		// 3.00, so the screen is expected to count 1000 bytes to the kilobyte.
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pictures");
		dir.mkdirs();
		File file = new File(dir, "a.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[3000]);
		}
		SettingActivity s = openSettings();
		assertEquals("3.00 kB", text(s.getWindow().getDecorView(), R.id.cache_data));
		s.findViewById(R.id.layout_clear_cache).performClick();
		confirm();
		// After confirming, the size must read 0 B and the file itself must be gone.
		assertEquals("0 B", text(s.getWindow().getDecorView(), R.id.cache_data));
		assertFalse(file.exists());
	}

	private static void offer(int versionCode, String type) throws Exception {
		synchronized (server.store) {
			// Changes what the update check answers: the version code offered and whether the
			// update is normal or forced.
			server.store.version.put("new_version_code", versionCode).put("type", type);
		}
	}

	private static Dialog checkUpdate(SettingActivity s) {
		// Clears old dialogs so one left by an earlier check cannot satisfy the wait.
		ShadowDialog.reset();
		s.findViewById(R.id.layout_update_version).performClick();
		confirm();
		// && binds tighter than ||, so this waits for a toast, or for a showing dialog that is not
		// an AlertDialog like the confirm prompt; the value returned may be null when only a toast
		// appeared.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null || ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing() && !(ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog));
		return ShadowDialog.getLatestDialog();
	}

	private static File installed(SettingActivity s) throws Exception {
		// peekNextStartedActivity waits without consuming the intent, which the next line then
		// takes.
		waitFor(() -> Shadows.shadowOf(s).peekNextStartedActivity() != null);
		Intent install = Shadows.shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The install request must view the downloaded file as an Android package archive, and its
		// bytes must equal what the server serves under the offered file name.
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		synchronized (server.store) {
			assertArrayEquals(server.store.files.get(apkName()), Files.readAllBytes(apk.toPath()));
		}
		return apk;
	}

	@Test
	public void upToDateShowsTheServersMessage() throws Exception {
		try {
			// Offering code 1, the same code the about page shows, makes the check answer that no
			// update is needed.
			offer(1, "normal");
			SettingActivity s = openSettings();
			ShadowToast.reset();
			checkUpdate(s);
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
		} finally {
			// Puts back the offer that tests without an offer call run against.
			offer(2, "normal");
		}
	}

	@Test
	public void aNewerVersionIsDownloadedThenOfferedForInstall() throws Exception {
		SettingActivity s = openSettings();
		Dialog d = checkUpdate(s);
		// The dialog shows the server's update notes; starting the download closes it and toasts
		// that it continues in the background.
		assertEquals(server.store.version.getString("update_content"), text(d.getWindow().getDecorView(), R.id.check_update_content));
		d.findViewById(R.id.update_now).performClick();
		assertEquals("已转入后台下载", ShadowToast.getTextOfLatestToast());
		assertFalse(d.isShowing());
		File apk = installed(s);

		ShadowToast.reset();
		// A second check with the APK already on disk must point the install at the same file
		// without toasting a new download.
		SettingActivity again = openSettings();
		checkUpdate(again).findViewById(R.id.update_now).performClick();
		assertEquals(apk, installed(again));
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aLaterVersionAtTheSameAddressIsSavedAsItsOwnFile() throws Exception {
		byte[] apk;
		synchronized (server.store) {
			apk = server.store.files.get(apkName());
		}
		try {
			SettingActivity s = openSettings();
			checkUpdate(s).findViewById(R.id.update_now).performClick();
			File first = installed(s);
			// Different content under the same name: 5000 bytes longer and filled with 7, then
			// offered as version 3.
			byte[] later = new byte[apk.length + 5000];
			Arrays.fill(later, (byte) 7);
			synchronized (server.store) {
				server.store.files.put(apkName(), later);
			}
			offer(3, "normal");
			ShadowToast.reset();
			SettingActivity again = openSettings();
			checkUpdate(again).findViewById(R.id.update_now).performClick();
			// The later version must land in a new file while the first download keeps its
			// original bytes.
			assertFalse(first.equals(installed(again)));
			assertArrayEquals(apk, Files.readAllBytes(first.toPath()));
		} finally {
			synchronized (server.store) {
				server.store.files.put(apkName(), apk);
			}
			offer(2, "normal");
		}
	}

	@Test
	public void aFailedDownloadCanBeRetried() throws Exception {
		byte[] apk;
		synchronized (server.store) {
			apk = server.store.files.get(apkName());
		}
		try {
			offer(2, "force");
			SettingActivity s = openSettings();
			Dialog d = checkUpdate(s);
			// Removing the file after the dialog appears makes the download itself fail.
			synchronized (server.store) {
				server.store.files.remove(apkName());
			}
			View button = d.findViewById(R.id.great_update);
			button.performClick();
			// The button is waited on until shown again after the failure, then must carry the
			// retry text alongside a failure toast.
			waitFor(button::isShown);
			assertEquals("下载失败，点击重试", ((TextView) button).getText().toString());
			assertEquals("下载失败，请重试", ShadowToast.getTextOfLatestToast());
			synchronized (server.store) {
				server.store.files.put(apkName(), apk);
			}
			// With the file back, the same button retries and the install must follow.
			button.performClick();
			installed(s);
		} finally {
			synchronized (server.store) {
				server.store.files.put(apkName(), apk);
			}
			offer(2, "normal");
		}
	}

	@Test
	public void aForcedUpdateCannotBeLeftWhileItDownloads() throws Exception {
		try {
			offer(2, "force");
			SettingActivity s = openSettings();
			Dialog d = checkUpdate(s);
			// A forced update dialog cannot be cancelled, and back pressed during the download
			// only toasts, leaving the dialog showing.
			assertFalse(Shadows.shadowOf(d).isCancelable());
			d.findViewById(R.id.great_update).performClick();
			assertTrue(d.findViewById(R.id.show_progressbar).isShown());
			d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertEquals("正在更新，暂时不能退出，请稍后。", ShadowToast.getTextOfLatestToast());
			assertTrue(d.isShowing());
			installed(s);
			ProgressBar bar = (ProgressBar) d.findViewById(R.id.check_update_progressbar);
			// The bar's maximum is the file size in bytes, and the progress label ends in a
			// percent sign.
			assertTrue(bar.getProgress() > 0 && bar.getMax() == server.store.files.get(apkName()).length);
			assertTrue(text(d.getWindow().getDecorView(), R.id.progress_value).endsWith("%"));
		} finally {
			offer(2, "normal");
		}
	}

	private static String apkName() throws Exception {
		// The file name the server offers for download; it is also the key of the store's files.
		return server.store.version.getString("file");
	}

	@Test
	public void shareSendsTheServersDownloadAddress() throws Exception {
		SettingActivity s = openSettings();
		ShadowDialog.reset();
		s.findViewById(R.id.layout_share_to_friends).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof DlgShare);
		Dialog d = ShadowDialog.getLatestDialog();
		// The static share address must equal the server's address for the offered file.
		assertEquals(server.store.url(apkName()), SettingActivity.SHAREAPK);
		// The friend-circle target is hidden; the friend target below must share, toast success
		// and close the dialog.
		assertEquals(View.GONE, d.findViewById(R.id.image_weixin_friend_circle).getVisibility());
		d.findViewById(R.id.image_weixin_friend).performClick();
		waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(d.isShowing());
	}

	/**
	 * Opens me, subscriptions and the full list, then returns the first author's icon address,
	 * which the switch test expects to be empty when pictures are not to be fetched.
	 */
	private static String firstIcon() {
		MainActivity main = openMe();
		main.findViewById(R.id.pc_subscription).performClick();
		SubscriptionActivity sub = open(main, SubscriptionActivity.class).get();
		sub.findViewById(R.id.iv_sub_list).performClick();
		SubscriptionListActivity list = open(sub, SubscriptionListActivity.class).get();
		ListView lv = (ListView) list.findViewById(R.id.lv_subscription);
		waitFor(() -> lv.getCount() > 0);
		return ((SubscriptionListBean) lv.getItemAtPosition(0)).geticonUrl();
	}

	@Test
	public void picturesAreNotFetchedOffWifiWhenTheSwitchIsOn() {
		loginAs("13800000001");
		network(ConnectivityManager.TYPE_MOBILE);
		SettingActivity s = openSettings();
		SwitchButton sw = (SwitchButton) s.findViewById(R.id.switch_nowifi_not_download_picture);
		assertFalse(sw.isOn());
		sw.performClick();
		// On mobile data with the switch on the icon address is empty, on Wi-Fi it is an http
		// address, and with the switch off again it is one on mobile too.
		assertEquals("", firstIcon());
		network(ConnectivityManager.TYPE_WIFI);
		assertTrue(firstIcon().startsWith("http"));
		network(ConnectivityManager.TYPE_MOBILE);
		// A new settings screen must show the switch still on, so the choice is stored.
		sw = (SwitchButton) openSettings().findViewById(R.id.switch_nowifi_not_download_picture);
		assertTrue(sw.isOn());
		sw.performClick();
		assertTrue(firstIcon().startsWith("http"));
	}

	@Test
	public void aboutShowsTheAppAndItsVersion() {
		SettingActivity s = openSettings();
		s.findViewById(R.id.layout_about).performClick();
		AboutActivity a = open(s, AboutActivity.class).get();
		String shown = screen(a);
		// The screen must show the title, the app name and version 1.0 with code 1.
		assertTrue(shown, shown.contains("关于我们") && shown.contains("Torretor") && shown.contains("版本 1.0（1）"));
	}

	@Test
	public void feedbackIsRefusedEmptyAndStoredWhenSent() throws Exception {
		SettingActivity s = openSettings();
		s.findViewById(R.id.layout_feedback).performClick();
		FeedbackActivity f = open(s, FeedbackActivity.class).get();
		int before;
		synchronized (server.store) {
			before = server.store.feedback.size();
		}
		((EditText) f.findViewById(R.id.edit_content)).setText("   ");
		// Three spaces count as empty: the screen toasts and stays open.
		f.findViewById(R.id.btn_commit).performClick();
		idle(300);
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		assertFalse(f.isFinishing());
		// nanoTime makes the text unique, so the stored entry is told apart from earlier runs.
		String content = "希望增加夜间模式 " + System.nanoTime();
		((EditText) f.findViewById(R.id.edit_content)).setText(content);
		((EditText) f.findViewById(R.id.edit_connect)).setText("13900000000");
		f.findViewById(R.id.btn_commit).performClick();
		waitFor(f::isFinishing);
		assertEquals("反馈已提交，谢谢！", ShadowToast.getTextOfLatestToast());
		synchronized (server.store) {
			assertEquals(before + 1, server.store.feedback.size());
			// New feedback is appended, so it sits at the old size as index; content and contact
			// number are checked together in one comparison.
			JSONObject last = server.store.feedback.get(before);
			assertEquals(content + "/13900000000", last.getString("feedback_content") + "/" + last.getString("mobile"));
		}
	}
}
