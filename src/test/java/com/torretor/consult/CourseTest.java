/*
 * Walks reservations through their states, with the client and the counselor taking turns; each
 * opens the reservation from My reservations and presses the button that state offers. Results
 * from the rating and refund screens are handed back by hand: the started Intent is peeked before
 * next opens the screen, and receiveResult passes it to the order screen together with the child's
 * result code and data. Server state is then read back from the reservation, the counselor's
 * profile ratings and the wallet log.
 */
package com.torretor.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torretor.R;
import com.torretor.activitys.counselorcenter.ApplyRufundActivity;
import com.torretor.activitys.counselorcenter.CompleteReservationActivity;
import com.torretor.activitys.counselorcenter.CounselorInfoActivity;
import com.torretor.activitys.counselorcenter.OrderCounselorActivity;
import com.torretor.activitys.personcenter.MyReservationActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

public class CourseTest extends ConsultBase {

	private static String state(Activity order) {
		return ((TextView) order.findViewById(R.id.order_state)).getText().toString();
	}

	/** Opens the reservation from My reservations after checking its row's state and button. */
	private static OrderCounselorActivity openRow(String id, String state, String button) {
		MyReservationActivity list = myReservations();
		android.view.View row = row(text(list, id));
		assertEquals(state, ((TextView) row.findViewById(R.id.reservation_state)).getText().toString());
		// Its result is not used; the call stands for the button check.
		text(row, button);
		return open(list, id);
	}

	@Test
	public void theCourseAsClientAndCounselor() throws Exception {
		String client = newUser("1", "郑好"), counselor = newCounselor("陈晨");
		// A voice reservation at 100, the amount the wallet entry checked below carries, paid
		// before the counselor sees it.
		String id = reserve(client, counselor, "语音咨询");
		pay(client, id);

		login(counselor);
		OrderCounselorActivity order = openRow(id, "待确认", "接受咨询");
		// On a reservation awaiting confirmation, button1 is the counselor's accept button; in the
		// later states, button is the only button used.
		click(order.findViewById(R.id.button1));
		waitFor(() -> "等待用户开始咨询.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("待咨询", state(order));

		login(client);
		order = openRow(id, "待咨询", "开始咨询");
		click(order.findViewById(R.id.button));
		waitFor(() -> "咨询开始".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("咨询中", state(order));

		login(counselor);
		order = openRow(id, "咨询中", app().getString(R.string.text_end_zx));
		click(order.findViewById(R.id.button));
		// Ending needs confirming in an AlertDialog, and its positive button sends the request.
		click(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		waitFor(() -> "咨询结束".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("待完成", state(order));

		login(client);
		order = openRow(id, "待完成", "确认完成");
		click(order.findViewById(R.id.button));
		// Peeked before next(...) so the same Intent is at hand for receiveResult once the rating
		// screen finishes.
		Intent completeIntent = Shadows.shadowOf(order).peekNextStartedActivity();
		CompleteReservationActivity complete = next(order, CompleteReservationActivity.class);
		((RatingBar) complete.findViewById(R.id.ratingBarZxtd)).setRating(5);
		((RatingBar) complete.findViewById(R.id.ratingBarZyjs)).setRating(4);
		((RatingBar) complete.findViewById(R.id.ratingBarZxxg)).setRating(3);
		((EditText) complete.findViewById(R.id.advice)).setText("很有帮助");
		click(complete.findViewById(R.id.submit_button));
		waitFor(complete::isFinishing);
		// The rating screen's result is delivered by hand, and idle then lets the order screen
		// refresh its state.
		Shadows.shadowOf(order).receiveResult(completeIntent, Shadows.shadowOf(complete).getResultCode(),
				Shadows.shadowOf(complete).getResultIntent());
		idle(50);
		assertEquals("已完成", state(order));
		assertTrue(((TextView) order.findViewById(R.id.button)).getText().toString().startsWith("申请退款"));

		JSONObject r = reservation(id);
		// State and comment are joined so that one assertion shows both on failure.
		assertEquals("已完成|很有帮助", r.optString("state") + "|" + r.optString("evaluate"));
		CounselorInfoActivity info = profile(counselor);
		// The profile shows the ratings just given, 5, 4 and 3, the only ratings this new
		// counselor has.
		assertEquals(5, ((RatingBar) info.findViewById(R.id.ratingBarZxtd)).getRating(), 0.01);
		assertEquals(4, ((RatingBar) info.findViewById(R.id.ratingBarZyjs)).getRating(), 0.01);
		assertEquals(3, ((RatingBar) info.findViewById(R.id.ratingBarZxxg)).getRating(), 0.01);
		synchronized (server.store) {
			// The counselor's wallet log gets +100.00, the voice price, with state 待结算.
			assertTrue(server.store.walletLog.stream().anyMatch(x -> x.optString("user_id").equals(counselor)
					&& x.optString("money").equals("+100.00") && x.optString("state").equals("待结算")));
		}

		click(order.findViewById(R.id.button));
		Intent refundIntent = Shadows.shadowOf(order).peekNextStartedActivity();
		ApplyRufundActivity refund = next(order, ApplyRufundActivity.class);
		((EditText) refund.findViewById(R.id.advice)).setText("时间不合适");
		click(refund.findViewById(R.id.submit_button));
		waitFor(refund::isFinishing);
		// A null result Intent is passed; the order screen closes on the refund result, and the
		// reservation becomes 退款受理中.
		Shadows.shadowOf(order).receiveResult(refundIntent, Shadows.shadowOf(refund).getResultCode(), null);
		assertTrue(order.isFinishing());
		assertEquals("退款受理中", reservation(id).optString("state"));
	}

	@Test
	public void bothSidesMayCancelWhileAwaitingConfirmation() throws Exception {
		String client = newUser("1", "冯程"), other = newUser("1", "蒋欣"), counselor = newCounselor("褚卫");
		String mine = reserve(client, counselor, "文字咨询"), theirs = reserve(other, counselor, "文字咨询");
		// Both reservations are paid, so both sit in 待确认; the client cancels with button, the
		// counselor with button2, next to the accept button.
		pay(client, mine);
		pay(other, theirs);

		login(client);
		OrderCounselorActivity order = openRow(mine, "待确认", "取消咨询");
		click(order.findViewById(R.id.button));
		waitFor(order::isFinishing);
		assertEquals("已取消", reservation(mine).optString("state"));

		login(counselor);
		order = openRow(theirs, "待确认", "取消咨询");
		click(order.findViewById(R.id.button2));
		waitFor(order::isFinishing);
		assertEquals("已取消", reservation(theirs).optString("state"));
		// A cancelled reservation leaves the counselor's list.
		assertFalse(screen(myReservations()).contains(theirs));
	}

	@Test
	public void completingNeedsACommentAndARefusalIsShown() throws Exception {
		String client = newUser("1", "沈括"), counselor = newCounselor("韩愈");
		String id = reserve(client, counselor, "文字咨询");
		pay(client, id);
		// The reservation is moved straight to 待完成 so that completion can be tested on its own.
		advance(id, "待完成");
		login(client);
		OrderCounselorActivity order = openRow(id, "待完成", "确认完成");
		click(order.findViewById(R.id.button));
		CompleteReservationActivity complete = next(order, CompleteReservationActivity.class);
		click(complete.findViewById(R.id.submit_button));
		// The comment is required and checked on the screen, so the toast is there right after the
		// click and nothing reaches the server.
		assertEquals("请填写评语", ShadowToast.getTextOfLatestToast());
		// idle gives any late request time to finish the screen or change the state before both
		// are checked.
		idle(300);
		assertFalse(complete.isFinishing());
		assertEquals("待完成", reservation(id).optString("state"));

		// the server refuses (the reservation moved on meanwhile): the user is told and stays
		synchronized (server.store) {
			reservation(id).put("state", "已取消");
		}
		((EditText) complete.findViewById(R.id.advice)).setText("很好");
		click(complete.findViewById(R.id.submit_button));
		waitFor(() -> "评价失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(complete.isFinishing());
	}

	@Test
	public void aRefundIsRefusedThirtyMinutesAfterCompletion() throws Exception {
		String client = newUser("1", "杨过"), counselor = newCounselor("柳宗元");
		String id = reserve(client, counselor, "文字咨询");
		pay(client, id);
		advance(id, "已完成");
		synchronized (server.store) {
			// complete_time is in seconds; 31 minutes back is 1860 seconds, one minute past the
			// 30-minute refund window.
			reservation(id).put("complete_time", System.currentTimeMillis() / 1000 - 31 * 60);
		}
		login(client);
		MyReservationActivity list = myReservations();
		OrderCounselorActivity order = open(list, id);
		idle(100);
		assertFalse(order.findViewById(R.id.button).isShown());
		// a month ago: the time left is far below what an int holds
		synchronized (server.store) {
			// 30 * 24 * 3600 = 2,592,000 seconds; in milliseconds that is 2,592,000,000, above
			// Integer.MAX_VALUE of 2,147,483,647.
			reservation(id).put("complete_time", System.currentTimeMillis() / 1000 - 30 * 24 * 3600);
		}
		OrderCounselorActivity monthOld = open(myReservations(), id);
		idle(100);
		assertFalse(monthOld.findViewById(R.id.button).isShown());

		// The refund screen is built straight from an Intent, bypassing the hidden button, to
		// check that the server refuses too.
		Intent i = new Intent(app(), ApplyRufundActivity.class).putExtra("reservationId", id).putExtra("reservationState", "已完成");
		ApplyRufundActivity refund = Robolectric.buildActivity(ApplyRufundActivity.class, i).setup().get();
		((EditText) refund.findViewById(R.id.advice)).setText("想退款");
		click(refund.findViewById(R.id.submit_button));
		waitFor(() -> "退款失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(refund.isFinishing());
		assertEquals("已完成", reservation(id).optString("state"));
	}
}
