/*
 * Tests for the FM list and FmActivity that replace real audio with Robolectric's
 * ShadowMediaPlayer. Before each test the shared stream URL is given a 4000 ms fake media, and a
 * create listener records every MediaPlayer the app makes, so the player in use is the last one
 * recorded. Each test opens the FM tab, taps an item to start FmActivity, and then checks the
 * title, notification, seek bar, pause, the previous and next limits, or a failed load and its
 * retry. Items taken out of the store are put back by MediaScreens after the test.
 */
package com.torretor.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torretor.R;
import com.torretor.activitys.MainActivity;
import com.torretor.activitys.media.FmActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** FM radio: the "电台" tab's list, then FmActivity playing an item. */
public class FmTest extends MediaScreens {
	/**
	 * Players are kept in creation order, so the last one is the latest stream that the app
	 * started.
	 */
	private final List<MediaPlayer> players = new ArrayList<>();
	private String url;

	@Before
	public void audio() {
		// every seed item streams the same 4 s file
		url = server.store.media.get("411").optString("fm_url");
		// MediaInfo(4000, 0) gives a duration of 4000 ms and no preparation delay, so playback can
		// start as soon as the app asks.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new MediaInfo(4000, 0));
		// The listener sees every player the app creates, including ones that replace a previous
		// stream.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	private static MainActivity fmTab() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.main_tab_fm).performClick();
		// The list loads from the server, so the test waits until a seeded title is shown before
		// tapping.
		waitFor(() -> findText(main.getWindow().getDecorView(), "周末心灵时光") != null);
		return main;
	}

	private static String title(FmActivity fm) {
		return ((TextView) fm.findViewById(R.id.title)).getText().toString();
	}

	private static void waitForTitle(FmActivity fm, String title) {
		waitFor(() -> title.equals(title(fm)));
		// The extra idle lets the playback start, which is posted after the title is set, run
		// before the caller reads the player.
		idle(50);
	}

	private MediaPlayer playing() {
		// This fails with an exception when no player was created, and the assertion fails when
		// the latest player is not playing.
		MediaPlayer last = players.get(players.size() - 1);
		assertTrue(last.isPlaying());
		return last;
	}

	private static void drag(SeekBar bar, float fraction) {
		// The touch point lies on the track inside the padding; for example, a width of 100 with
		// no padding and a fraction of 0.75 gives x = 75.
		float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
		float y = bar.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// A down and an up at the same point 50 ms apart make the bar jump to that position, as a
		// tap would.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void tappingAnItemPlaysItWithSeekBarPauseAndNotification() {
		MainActivity main = fmTab();
		tap(main.getWindow().getDecorView(), "情绪急救箱");
		FmActivity fm = next(main, FmActivity.class);
		waitForTitle(fm, "情绪急救箱");
		MediaPlayer player = playing();
		assertEquals(DataSource.toDataSource(url), Shadows.shadowOf(player).getDataSource());
		// The shown play count must match the store's current value for item 413.
		assertEquals(server.store.media.get("413").optString("play_count"),
				((TextView) fm.findViewById(R.id.play_count)).getText().toString());
		Notification n = Shadows.shadowOf(fm.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		assertEquals("情绪急救箱", n.tickerText.toString());

		SeekBar bar = (SeekBar) fm.findViewById(R.id.fm_seekbar);
		// Two of the four seconds pass on the main looper, so the bar should sit at half of its
		// maximum, for example 50 of 100.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(bar.getMax() / 2, bar.getProgress());
		drag(bar, 0.75f);
		idle(50);
		// The player must seek in proportion to the bar; with a maximum of 100 and progress 75
		// this gives 4000 * 75 / 100 = 3000 ms. Multiplying first keeps the integer result from
		// losing precision.
		assertEquals(player.getDuration() * bar.getProgress() / bar.getMax(), player.getCurrentPosition());

		View button = fm.findViewById(R.id.fm_play_button);
		button.performClick();
		assertFalse(player.isPlaying());
		int paused = bar.getProgress();
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The bar does not move while paused, even though time passes.
		assertEquals(paused, bar.getProgress());
		button.performClick();
		assertTrue(player.isPlaying());
	}

	@Test
	public void previousAndNextStepThroughTheItemsAndStopAtEitherEnd() {
		MainActivity main = fmTab();
		tap(main.getWindow().getDecorView(), "情绪急救箱");
		FmActivity fm = next(main, FmActivity.class);
		waitForTitle(fm, "情绪急救箱");
		MediaPlayer first = playing();

		fm.findViewById(R.id.fm_play_pre).performClick();
		// On the first item, previous leaves the title and the player unchanged and shows only the
		// first-item toast.
		waitFor(() -> "已经是第一个节目了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("情绪急救箱", title(fm));
		assertEquals(first, playing());

		fm.findViewById(R.id.fm_play_next).performClick();
		waitForTitle(fm, "周末心灵时光");
		assertTrue(playing() != first);
		// Moving to another item creates a new player, and the old one must really stop.
		assertFalse("the replaced stream stops", Shadows.shadowOf(first).isReallyPlaying());
		fm.findViewById(R.id.fm_play_next).performClick();
		waitForTitle(fm, "晚安电台：给疲惫的自己");
		MediaPlayer last = playing();

		fm.findViewById(R.id.fm_play_next).performClick();
		// On the last item, next shows only the last-item toast and keeps the same player.
		waitFor(() -> "已经是最后一个节目了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("晚安电台：给疲惫的自己", title(fm));
		assertEquals(last, playing());
		fm.findViewById(R.id.fm_play_pre).performClick();
		waitForTitle(fm, "周末心灵时光");
	}

	@Test
	public void aFailedLoadShowsTheFailViewAndTappingItLoadsAgainWhileTheControlsWait() {
		MainActivity main = fmTab();
		// Item 412 is taken out before the tap, so FmActivity's request for it fails.
		JSONObject item = takeOut(server.store.media, "412");
		tap(main.getWindow().getDecorView(), "周末心灵时光");
		FmActivity fm = next(main, FmActivity.class);
		View root = fm.getWindow().getDecorView();
		waitFor(() -> findText(root, "加载失败，点击重试") != null);
		// The loading spinner must be gone once the fail view is up.
		assertFalse("no spinner left over the fail view", ShadowDialog.getLatestDialog().isShowing());
		assertNull(findText(root, "周末心灵时光"));
		// a screen reader still reaches the controls under the fail view: with nothing loaded they do nothing
		fm.findViewById(R.id.fm_play_button).performClick();
		fm.findViewById(R.id.fm_seekbar).performAccessibilityAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, null);
		// Neither control created a player while nothing was loaded.
		assertTrue(players.isEmpty());

		// With the item back in the store, the retry can load it.
		putBack(server.store.media, "412", item);
		tap(root, "加载失败，点击重试");
		waitForTitle(fm, "周末心灵时光");
		assertNotNull(playing());
		// The fail view is hidden once the item plays.
		assertNull(findText(root, "加载失败，点击重试"));
	}
}
