/*
 * Tests for the media tab's image galleries, which start ImagePagerActivity by tapping a gallery
 * title and then check its page counter and swiping. A failed load is made by taking gallery 502
 * out of the store, and the test then checks that a tap on the fail view loads it again.
 */
package com.torretor.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.torretor.R;
import com.torretor.activitys.MainActivity;
import com.torretor.activitys.media.ImagePagerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Image galleries: the media tab's "图片" list, then a gallery's pictures in ImagePagerActivity. */
public class ImageTest extends MediaScreens {

	private static MainActivity imageTab() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.media_image).performClick();
		// Gallery titles load from the server, so the test waits for a seeded one before tapping.
		waitFor(() -> findText(main.getWindow().getDecorView(), "海边日落") != null);
		return main;
	}

	private static void swipeLeft(View pager) {
		// The swipe starts at 80% of the width, moves left in six steps of 10% to 20%, and lifts
		// there after 70 ms; this 60% drag past the middle makes the pager go to the next page.
		float y = pager.getHeight() / 2f, from = pager.getWidth() * 0.8f;
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 6; i++)
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, from - i * pager.getWidth() * 0.1f, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, from - pager.getWidth() * 0.6f, y, 0));
		// The idle lets the page settle before the tests read the current item.
		idle(300);
	}

	@Test
	public void aGalleryShowsItsPicturesInASwipeablePager() {
		MainActivity main = imageTab();
		tap(main.getWindow().getDecorView(), "海边日落");
		ImagePagerActivity gallery = next(main, ImagePagerActivity.class);
		View root = gallery.getWindow().getDecorView();
		// The counter shows the current picture over the total, so "1/3" means the first of three
		// pictures is showing.
		waitFor(() -> findText(root, "1/3") != null);
		ViewPager pager = (ViewPager) gallery.findViewById(R.id.image_pager);
		assertEquals(3, pager.getAdapter().getCount());
		swipeLeft(pager);
		// One swipe moves from item 0 to item 1, and the counter then reads "2/3".
		assertEquals(1, pager.getCurrentItem());
		assertNotNull(findText(root, "2/3"));
	}

	@Test
	public void aGalleryThatFailsToLoadLoadsAgainOnATap() {
		MainActivity main = imageTab();
		// Gallery 502 is taken out before the tap, so the gallery request fails and the fail view
		// appears.
		JSONObject group = takeOut(server.store.imageGroups, "502");
		tap(main.getWindow().getDecorView(), "海边日落");
		ImagePagerActivity gallery = next(main, ImagePagerActivity.class);
		View root = gallery.getWindow().getDecorView();
		waitFor(() -> findText(root, "加载失败，点击重试") != null);
		// With the gallery back in the store, the tap on the fail view must load it and show the
		// first picture.
		putBack(server.store.imageGroups, "502", group);
		tap(root, "加载失败，点击重试");
		waitFor(() -> findText(root, "1/3") != null);
	}
}
