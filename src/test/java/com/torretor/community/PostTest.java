/*
 * Exercises the post detail screen against posts, comments and replies put into the test server's
 * store by the helpers. It covers nested replies with their "view all" link, comment paging on
 * scroll, the load-failure view and its retry, replying to the post, to a comment or to a reply,
 * the login and blank-text rules, a refused reply, and single likes. To make the server fail one
 * request and answer the next, a test removes a record from the store and later puts it back.
 * Every read or write of the store holds its lock.
 */
package com.torretor.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torretor.R;
import com.torretor.activitys.MainActivity;
import com.torretor.activitys.community.CircleActivity;
import com.torretor.activitys.community.PostDetailActivity;
import com.torretor.activitys.personcenter.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Posts: read with comments and replies, reply, like. */
public class PostTest extends CommunityBase {

	/**
	 * Sending is answered asynchronously, so callers wait for a toast or for text on screen before
	 * they check the result.
	 */
	private static void reply(PostDetailActivity post, String text) {
		type(post.findViewById(R.id.reply_content), text);
		post.findViewById(R.id.reply_send).performClick();
	}

	/**
	 * Replies are stored as comments that carry the post id too, so this count includes them.
	 */
	private static int comments(String postId) {
		synchronized (server.store) {
			int n = 0;
			for (JSONObject c : server.store.comments.values())
				n += c.optString("post_id").equals(postId) ? 1 : 0;
			return n;
		}
	}

	/**
	 * Relies on the seeded account, the seeded circle 情感驿站 and its post 分手三个月, which has two
	 * pictures and a first comment with three replies.
	 */
	@Test
	public void postFromACircleShowsPicturesCommentsAndMoreReplies() {
		loginAs("13800000001");
		MainActivity main = community();
		CircleActivity circle = openCircle(main, "情感驿站");
		View all = page(circle, 0);
		waitFor(() -> texts(all).contains("分手三个月"));
		row(all.findViewById(R.id.lv_post_normal), "分手三个月").performClick();
		PostDetailActivity post = launch(started(circle, PostDetailActivity.class), PostDetailActivity.class);
		waitFor(() -> screen(post).contains("每天都会想起以前的事情"));
		assertEquals(2, ((ViewGroup) post.findViewById(R.id.post_detail_image)).getChildCount());
		ListView list = (ListView) post.findViewById(R.id.comment_list);
		// Scrolling to position 1 makes the list build the first comment's row.
		list.setSelection(1);
		waitFor(() -> texts(list).contains("1楼"));
		View first = row(list, "1楼");
		String shown = texts(first);
		// Only part of the first comment's replies is shown (一起加油 is held back), with a link that
		// names all 3.
		assertTrue(shown, shown.contains("可以试着把感受写下来") && shown.contains("谢谢老师，我会试试的。")
				&& shown.contains("不客气") && !shown.contains("一起加油") && shown.contains("查看全部3条回复"));
		// ListView.getCount includes header and footer views, so this pins the whole list for the
		// seeded post.
		assertEquals(5, list.getCount());
		// Tapping the link fills the same row with the rest of the replies and hides the link.
		first.findViewById(R.id.post_child_size).performClick();
		waitFor(() -> texts(first).contains("一起加油！"));
		assertFalse(first.findViewById(R.id.post_child_size).isShown());
	}

	@Test
	public void moreCommentsLoadWhenScrolledToTheEndAlsoAfterAFailedPage() throws Exception {
		String id = post("1", "2", "热帖");
		for (int i = 1; i <= 25; i++)
			comment(id, "5", "评论" + i, i, null, null);
		PostDetailActivity post = openPost(id);
		ListView list = (ListView) post.findViewById(R.id.comment_list);
		// The first page brings the list count to 22 while the store holds 25 comments.
		waitFor(() -> list.getCount() == 22);
		JSONObject record;
		synchronized (server.store) {
			// With the post gone, the next page request fails.
			record = server.store.posts.remove(id);
		}
		// Jumping to the last row asks for the next page while the post is missing.
		list.setSelection(21);
		idle(300);
		synchronized (server.store) {
			// Restoring the post alone must not fetch again; the assertion below keeps the count
			// at 22.
			server.store.posts.put(id, record);
		}
		idle(300);
		assertEquals("no new request until the user scrolls", 22, list.getCount());
		list.setSelection(0);
		idle(50);
		// A real scroll back to the end must ask again; the main looper is run forward two seconds
		// so the smooth scroll completes, and the count then grows by the last 5 comments.
		list.smoothScrollToPosition(21);
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> list.getCount() == 27);
	}

	/** Loading all replies of one comment while a reply to another is being picked keeps each comment's replies. */
	@Test
	public void allRepliesOfACommentStayWithItWhenAnotherCommentIsPickedMeanwhile() throws Exception {
		// A taller screen keeps both comment rows laid out at once.
		RuntimeEnvironment.setQualifiers("h1000dp"); // both comments on screen
		newUser();
		String id = post("1", "2", "两条评论的帖");
		String first = comment(id, "2", "第一条评论", 1, null, null);
		// Three replies on the first comment make its "view all" link appear; the second comment
		// gets a single reply by user "2".
		for (int i = 1; i <= 3; i++)
			comment(id, "5", "小红的回复" + i, 0, first, "2");
		String second = comment(id, "5", "第二条评论", 2, null, null);
		comment(id, "2", "老师的回复", 0, second, "5");
		PostDetailActivity post = openPost(id);
		ListView list = (ListView) post.findViewById(R.id.comment_list);
		waitFor(() -> texts(list).contains("老师的回复"));
		// Floor 1's replies are requested, and floor 2's reply icon is tapped before they arrive.
		row(list, "1楼").findViewById(R.id.post_child_size).performClick();
		row(list, "2楼").findViewById(R.id.post_comment_icon).performClick();
		waitFor(() -> texts(row(list, "1楼")).contains("小红的回复3"));
		// Lets any later answers land before the reply under floor 2 is tapped.
		idle(200);
		row(row(list, "2楼").findViewById(R.id.post_child_comment), "老师的回复").performClick();
		// The hint must name user "2", who wrote the reply under floor 2, not anyone from floor 1.
		assertEquals("回复心怡老师", ((EditText) post.findViewById(R.id.reply_content)).getHint().toString());
	}

	/**
	 * The post is missing when the screen opens, so the first load fails; once it is back, tapping
	 * the fail view must load it.
	 */
	@Test
	public void postThatFailsToLoadShowsTheFailViewAndRetries() throws Exception {
		String id = post("1", "2", "稍后出现的帖");
		JSONObject record;
		synchronized (server.store) {
			record = server.store.posts.remove(id);
		}
		PostDetailActivity post = openPost(id);
		waitFor(() -> post.findViewById(R.id.loading_layout_fail).isShown());
		synchronized (server.store) {
			server.store.posts.put(id, record);
		}
		post.findViewById(R.id.loading_layout_fail).performClick();
		// post() stores the content as the title plus 的内容.
		waitFor(() -> screen(post).contains("稍后出现的帖的内容"));
	}

	@Test
	public void replyToThePostToACommentAndToAReply() throws Exception {
		newUser();
		String id = post("1", "2", "回复测试帖");
		String first = comment(id, "2", "第一条评论", 1, null, null);
		comment(id, "5", "小红的回复", 0, first, "2");
		PostDetailActivity post = openPost(id);
		ListView list = (ListView) post.findViewById(R.id.comment_list);
		EditText input = (EditText) post.findViewById(R.id.reply_content);
		waitFor(() -> screen(post).contains("小红的回复"));
		// With nothing picked, a reply goes to the post itself.
		assertEquals("回复楼主", input.getHint().toString());

		reply(post, "楼主说得好");
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		// Scrolls to the end so the new comment's row is built; it lands on floor 2 because floor
		// 1 is taken.
		list.setSelection(list.getCount() - 1);
		waitFor(() -> texts(list).contains("楼主说得好"));
		assertTrue(texts(row(list, "楼主说得好")).contains("2楼"));
		// The input is cleared once the comment is accepted.
		assertEquals("", input.getText().toString());

		row(list, "1楼").findViewById(R.id.post_comment_icon).performClick();
		assertEquals("回复1楼", input.getHint().toString());
		reply(post, "回复第一条");
		waitFor(() -> texts(row(list, "1楼")).contains("回复第一条"));
		// After a reply to a comment is sent, the target falls back to the post.
		assertEquals("回复楼主", input.getHint().toString());

		row(row(list, "1楼").findViewById(R.id.post_child_comment), "小红的回复").performClick();
		assertEquals("回复小红", input.getHint().toString());
		reply(post, "也回复你");
		// A reply to a reply is shown with the name of the user it answers.
		waitFor(() -> texts(row(list, "1楼")).contains(":回复小红: 也回复你"));
	}

	/** "More" tapped on two comments at once: each row shows, and answers to, its own replies. */
	@Test
	public void moreRepliesOfTwoCommentsAtOnce() throws Exception {
		newUser();
		String id = post("1", "2", "两条评论的帖");
		// Each of the two floors gets three replies by user "5", so both rows show a "view all"
		// link.
		for (int floor = 1; floor <= 2; floor++) {
			String c = comment(id, "2", "评论" + floor, floor, null, null);
			for (int r = 1; r <= 3; r++)
				comment(id, "5", floor + "楼的回复" + r, 0, c, "2");
		}
		PostDetailActivity post = openPost(id);
		ListView list = (ListView) post.findViewById(R.id.comment_list);
		list.setSelection(1);
		waitFor(() -> texts(list).contains("2楼"));
		View first = row(list, "1楼"), second = row(list, "2楼");
		first.findViewById(R.id.post_child_size).performClick();
		second.findViewById(R.id.post_child_size).performClick();
		waitFor(() -> texts(first).contains("1楼的回复3") && texts(second).contains("2楼的回复3"));
		idle(200); // the screen's own requests for the same replies land too
		// Floor 1 must not have picked up the replies loaded for floor 2.
		assertFalse(texts(first).contains("2楼的回复"));
		row(first.findViewById(R.id.post_child_comment), "1楼的回复3").performClick();
		// Tapping one of floor 1's replies must target its author, user "5".
		assertEquals("回复小红", ((EditText) post.findViewById(R.id.reply_content)).getHint().toString());
	}

	/** Logged out, a reply leads to login; a blank reply is not sent. */
	@Test
	public void replyNeedsLoginAndText() throws Exception {
		// No account is logged in here, so the first send only toasts 请先登录.
		String id = post("1", "2", "规则帖");
		PostDetailActivity post = openPost(id);
		View list = post.findViewById(R.id.comment_list);
		waitFor(() -> screen(post).contains("规则帖的内容"));
		reply(post, "没登录的回复");
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// logInOn drives the login screen the post screen started and hands its result back.
		logInOn(post, newAccount());
		reply(post, "   ");
		idle(300);
		// Text that is only spaces sends nothing; the store still holds no comment.
		assertEquals(0, comments(id));
		reply(post, "登录后的回复");
		waitFor(() -> texts(list).contains("登录后的回复"));
		assertEquals(1, comments(id));
	}

	/** A reply the server refuses (the post was deleted meanwhile) keeps the text and shows why. */
	@Test
	public void refusedReplyKeepsTheText() throws Exception {
		newUser();
		String id = post("1", "2", "将被删除的帖");
		PostDetailActivity post = openPost(id);
		waitFor(() -> screen(post).contains("将被删除的帖的内容"));
		// Deleting the post after it loaded makes the server refuse the reply.
		synchronized (server.store) {
			server.store.posts.remove(id);
		}
		reply(post, "还在吗");
		waitFor(() -> "话题不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("还在吗", ((EditText) post.findViewById(R.id.reply_content)).getText().toString());
		// No dialog is left showing after the refusal.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** A post and a comment are liked once; the app remembers it when the post is opened again. */
	@Test
	public void likeThePostAndACommentOnce() throws Exception {
		newUser();
		String id = post("1", "2", "点赞测试帖");
		comment(id, "5", "值得一赞", 1, null, null);
		PostDetailActivity post = openPost(id);
		waitFor(() -> screen(post).contains("值得一赞"));
		TextView ups = (TextView) post.findViewById(R.id.post_detail_ups);
		// post() seeds every post with 3 ups.
		assertEquals("赞（3）", ups.getText().toString());
		ups.performClick();
		waitFor(() -> "赞（4）".equals(ups.getText().toString()));
		ups.performClick();
		// The second tap only toasts; the store check below shows the server counted one like.
		assertEquals("已经赞过了", ShadowToast.getTextOfLatestToast());
		TextView commentUps = (TextView) row(post.findViewById(R.id.comment_list), "1楼").findViewById(R.id.post_comment_ups);
		// comment() seeds each comment with support 1.
		assertEquals("1", commentUps.getText().toString());
		commentUps.performClick();
		waitFor(() -> "2".equals(commentUps.getText().toString()));
		assertFalse(commentUps.isClickable());
		synchronized (server.store) {
			assertEquals(4, server.store.posts.get(id).getInt("ups"));
		}

		// Opening the post again must show both likes as already given.
		PostDetailActivity again = openPost(id);
		waitFor(() -> screen(again).contains("值得一赞"));
		assertFalse(again.findViewById(R.id.post_detail_ups).isClickable());
		assertFalse(row(again.findViewById(R.id.comment_list), "1楼").findViewById(R.id.post_comment_ups).isClickable());
	}
}
