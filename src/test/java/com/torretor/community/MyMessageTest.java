/*
 * Seeds an unread reply to the logged-in user's post straight into the test server's store, then
 * walks the path a user takes: the "me" tab, then the messages screen, then the news tab, then the
 * post. The news record is tied to both the post and the comment, so each step can be checked
 * against the same data. The test checks that the badge counts the one unread item, that the row
 * starts the post screen with that post id, and that the badge hides once the messages screen
 * pauses and resumes after the item was opened.
 */
package com.torretor.community;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torretor.R;
import com.torretor.activitys.MainActivity;
import com.torretor.activitys.community.PostDetailActivity;
import com.torretor.activitys.personcenter.MyMessageActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import backend.Store;

/** My messages, news tab: replies to my posts, the unread badge, opening one. */
public class MyMessageTest extends CommunityBase {

	@Test
	public void newsTabListsRepliesToMyPostsAndOpensThem() throws Exception {
		// newUser leaves the new account logged in, so the news record below belongs to the
		// current user.
		String me = newUser();
		String id = post("1", me, "我的求助帖");
		// User "2" answers on floor 1; the detail screen is expected to show this text once the
		// news row is opened.
		String comment = comment(id, "2", "别担心，慢慢来", 1, null, null);
		synchronized (server.store) {
			// is_read "0" makes this the only unread item, so the badge must read exactly 1.
			server.store.news.add(new JSONObject().put("user_id", me).put("type", "post_to_me").put("post_id", id)
					.put("title", "我的求助帖").put("time", String.valueOf(Store.now())).put("is_read", "0").put("comment_id", comment));
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_me).performClick();
		idle(100);
		main.findViewById(R.id.pc_message).performClick();
		IntentForResult start = started(main, MyMessageActivity.class);
		// The controller is kept so the same messages screen can be paused and resumed at the end.
		ActivityController<MyMessageActivity> controller = Robolectric.buildActivity(MyMessageActivity.class, start.intent).setup();
		MyMessageActivity messages = controller.get();
		TextView badge = (TextView) messages.findViewById(R.id.unread_msg_number2);
		waitFor(() -> badge.isShown() && "1".equals(badge.getText().toString()));

		messages.findViewById(R.id.layout_reply_other).performClick();
		waitFor(() -> screen(messages).contains("有人在\"我的求助帖\"帖子中回复了你"));
		View list = ((PullToRefreshListView) messages.findViewById(R.id.fragment_news_listview)).getRefreshableView();
		row(list, "我的求助帖").performClick();
		// The row click starts the post screen only after queued work runs, so the test waits for
		// a pending start before started() takes it.
		waitFor(() -> shadowOf(messages).peekNextStartedActivityForResult() != null);
		IntentForResult open = started(messages, PostDetailActivity.class);
		assertEquals(id, open.intent.getStringExtra("post_id"));
		PostDetailActivity post = launch(open, PostDetailActivity.class);
		waitFor(() -> screen(post).contains("别担心，慢慢来"));

		// Pausing and resuming makes the screen load the unread count again; the opened item must
		// no longer count.
		controller.pause().resume();
		waitFor(() -> !badge.isShown());
	}
}
