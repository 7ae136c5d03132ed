/*
 * Tests for the media tab's video list and VideoActivity. A video counts as playing once the
 * player screen shows the "now playing" text followed by the item's url field. The tests open a
 * video from the list, then follow a recommendation, check the empty-recommendation note, page
 * through the list without repeated rows, and retry after a failed load. Items are made to fail or
 * disappear by taking them out of the store, and MediaScreens restores the store after each test.
 */
package com.torretor.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torretor.R;
import com.torretor.activitys.MainActivity;
import com.torretor.activitys.media.VideoActivity;
import com.torretor.beans.MediaListBean;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

/** Videos: the media tab's "视频" list, then VideoActivity with its recommendations. */
public class VideoTest extends MediaScreens {

	/** The recommendations sit below the player and the details: a common phone height shows them. */
	@Before
	public void phoneScreen() {
		// The h640dp qualifier gives a screen 640 dp tall for every test in this class.
		RuntimeEnvironment.setQualifiers("h640dp");
	}

	private static MainActivity videoTab() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.media_video).performClick();
		waitFor(() -> findText(main.getWindow().getDecorView(), "亲子沟通中的倾听") != null);
		return main;
	}

	private static void waitForPlaying(View root, String mediaId) {
		// The url field of the stored item is what the player screen names, so it identifies the
		// video that is playing.
		String vid = server.store.media.get(mediaId).optString("url");
		waitFor(() -> findText(root, "正在播放：" + vid) != null);
	}

	@Test
	public void aVideoPlaysWithItsDetailsAndATappedRecommendationPlaysNext() {
		MainActivity main = videoTab();
		// The count is read before the video opens, so exactly one added play is expected.
		long count = server.store.media.get("403").optLong("play_count");
		tap(main.getWindow().getDecorView(), "亲子沟通中的倾听");
		VideoActivity video = next(main, VideoActivity.class);
		View root = video.getWindow().getDecorView();
		waitForPlaying(root, "403");
		assertNotNull(findText(root, "倾听是亲子沟通的第一步。"));
		// The tags of video 403 must be shown as well as its description.
		assertNotNull(findText(root, "亲子 沟通"));
		assertEquals(count + 1, server.store.media.get("403").optLong("play_count"));

		tap(root, "认识焦虑：情绪背后的信号");
		// Tapping a recommendation plays video 401 in the same activity, with 401's own
		// description.
		waitForPlaying(root, "401");
		assertNotNull(findText(root, "焦虑是身体发出的提醒，学会读懂它。"));
	}

	@Test
	public void aRecommendationWithNoRecommendationsOfItsOwnShowsTheEmptyNote() {
		MainActivity main = videoTab();
		tap(main.getWindow().getDecorView(), "亲子沟通中的倾听");
		VideoActivity video = next(main, VideoActivity.class);
		View root = video.getWindow().getDecorView();
		waitForPlaying(root, "403");
		assertNull(findText(root, "暂无推荐"));
		// Videos 402 and 403 are taken out after 403 is already playing, so loading 401's
		// recommendations finds neither of them.
		takeOut(server.store.media, "402");
		takeOut(server.store.media, "403");
		tap(root, "认识焦虑：情绪背后的信号");
		waitForPlaying(root, "401");
		idle(100);
		assertNotNull(findText(root, "暂无推荐"));
		// The note must stand alone, with no leftover rows from the previous video.
		assertEquals(0, ((ListView) video.findViewById(R.id.media_list_recommend)).getChildCount());
	}

	@Test
	public void pagingAppendsTheNextPageWithoutRepeatingRows() throws Exception {
		synchronized (server.store) {
			for (int i = 1; i <= 11; i++)
				server.store.media.put("t" + i, new JSONObject().put("media_id", "t" + i).put("type", "video")
						.put("user_id", "2").put("video_title", "分页视频" + i).put("time", 1700000000L - i));
		}
		MainActivity main = videoTab();
		PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.media_video_list);
		ListView rows = list.getRefreshableView();
		// The first page holds 10 rows.
		assertEquals(10, rows.getCount());
		// choosing the tab again asks the page to load again: it must not add a second copy
		main.findViewById(R.id.media_image).performClick();
		main.findViewById(R.id.media_video).performClick();
		list.pull(false);
		// After one pull up the list holds 14 rows, which the assertions below take to be every
		// video.
		waitFor(() -> rows.getCount() == 14);
		list.pull(false);
		// The second pull up has nothing more to load, and the test waits until the loading text
		// is gone.
		waitFor(() -> findText(list, "正在加载…") == null);
		Set<String> ids = new HashSet<>();
		for (int i = 0; i < rows.getCount(); i++)
			ids.add(((MediaListBean) rows.getItemAtPosition(i)).getMediaId());
		// 14 distinct ids over 14 rows means that no video appears twice.
		assertEquals(14, ids.size());
		assertEquals(14, rows.getCount());
	}

	@Test
	public void retryOnTheFailViewLoadsTheVideoThatFailed() {
		MainActivity main = videoTab();
		// Video 403 is taken out before it opens, so the first load fails.
		JSONObject opened = takeOut(server.store.media, "403");
		tap(main.getWindow().getDecorView(), "亲子沟通中的倾听");
		VideoActivity video = next(main, VideoActivity.class);
		View root = video.getWindow().getDecorView();
		waitFor(() -> findText(root, "加载失败，点击重试") != null);
		putBack(server.store.media, "403", opened);
		tap(root, "加载失败，点击重试");
		waitForPlaying(root, "403");

		// The second failure is on a recommended video, and the retry must load 401 rather than
		// reload 403, the video opened first.
		JSONObject recommended = takeOut(server.store.media, "401");
		tap(root, "认识焦虑：情绪背后的信号");
		waitFor(() -> findText(root, "加载失败，点击重试") != null);
		putBack(server.store.media, "401", recommended);
		tap(root, "加载失败，点击重试");
		waitForPlaying(root, "401");
		assertNotNull(findText(root, "焦虑是身体发出的提醒，学会读懂它。"));
	}
}
