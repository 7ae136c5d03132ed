/*
 * Books counselor 2 through the booking form on the profile and pays, checking what reaches the
 * pay screen and what the server stores. Form rows open dialogs: type fills the text dialog and
 * confirms it, fillForm runs the name, sex, age and marriage dialogs and sets the question, and
 * tapWay picks a consulting way by list position. Later tests build PayModeActivity directly from
 * a stored reservation to test balance and WeChat payment. They also reopen an unpaid reservation
 * to check that paying again resends the form only when it changed.
 */
package com.torretor.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torretor.R;
import com.torretor.activitys.counselorcenter.CounselorInfoActivity;
import com.torretor.activitys.counselorcenter.OrderCounselorActivity;
import com.torretor.activitys.counselorcenter.PayModeActivity;
import com.torretor.activitys.personcenter.MyReservationActivity;
import com.torretor.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

public class ReserveTest extends ConsultBase {

	/** The booking form, opened from the counselor's profile. */
	private static OrderCounselorActivity bookingForm(String counselorId) {
		CounselorInfoActivity info = profile(counselorId);
		click(info.findViewById(R.id.coun_appoint));
		return next(info, OrderCounselorActivity.class);
	}

	private static void type(Activity form, int row, String text) {
		// Each form row opens a dialog whose text field has the id dialog_input_realname whatever
		// the row, and dialog_sure confirms it.
		click(form.findViewById(row));
		((EditText) dialog().findViewById(R.id.dialog_input_realname)).setText(text);
		click(dialog().findViewById(R.id.dialog_sure));
	}

	/** Fills the five fields through their dialogs (王小明, 女, 28, 已婚, 13912345678), and the question unless null. */
	private static void fillForm(Activity form, String question) {
		type(form, R.id.order_name_layout, "王小明");
		click(form.findViewById(R.id.order_sex_layout));
		click(dialog().findViewById(R.id.radioFemale));
		click(dialog().findViewById(R.id.dialog_sure));
		type(form, R.id.order_age_layout, "28");
		click(form.findViewById(R.id.order_ismarriage_layout));
		// The marriage dialog is confirmed with its preset choice, which the first test finds
		// stored as is_marray "1".
		click(dialog().findViewById(R.id.dialog_sure));
		// The mobile row is left empty here; callers fill it with type, except the empty-field
		// test, which relies on it staying empty.
		if (question != null)
			((EditText) form.findViewById(R.id.order_question)).setText(question);
	}

	private static void tapWay(Activity form, int position) {
		ListView ways = (ListView) form.findViewById(R.id.order_way);
		// The position is passed as the item id too, and idle lets the list's checkboxes update.
		ways.performItemClick(ways.getChildAt(position), position, position);
		idle(50);
	}

	private static JSONObject reservationOf(String userId) {
		synchronized (server.store) {
			// Returns the first reservation of the user found, or null when there is none, which
			// the refusal tests assert.
			for (JSONObject r : server.store.reservations.values())
				if (r.optString("user_id").equals(userId))
					return r;
			return null;
		}
	}

	@Test
	public void reserveACounselorWithTheChosenWay() throws Exception {
		String me = newUser("1", "王小明");
		login(me);
		OrderCounselorActivity form = bookingForm("2");
		fillForm(form, "最近总是失眠");
		type(form, R.id.order_mobile_layout, "13912345678");
		// Position 2 is 视频咨询 at ¥150/50分钟; position 1 is 语音咨询.
		tapWay(form, 2);
		click(form.findViewById(R.id.order_button));
		// The reservation is created by a request, so the test waits for the pay screen's Intent
		// instead of checking right after the click.
		waitFor(() -> Shadows.shadowOf(form).peekNextStartedActivity() != null);

		PayModeActivity pay = next(form, PayModeActivity.class);
		assertEquals("视频咨询", ((TextView) pay.findViewById(R.id.pay_way)).getText().toString());
		assertEquals("¥150/50分钟", ((TextView) pay.findViewById(R.id.pay_money)).getText().toString());
		JSONObject r = reservationOf(me);
		assertEquals(r.optString("reservation_id"), pay.getIntent().getStringExtra("reservationId"));
		assertEquals("待付款", r.optString("state"));
		assertEquals("视频咨询", r.optJSONObject("way").optString("name"));
		// sex "2" is the female choice, and is_marray "1" is the marriage dialog's preset.
		assertEquals("王小明|2|28|1|13912345678|最近总是失眠", r.optString("name") + "|" + r.optString("sex") + "|" + r.optString("age")
				+ "|" + r.optString("is_marray") + "|" + r.optString("mobile") + "|" + r.optString("problem"));
	}

	@Test
	public void theWayLastTappedByRowOrCheckIsTheOneShownAndSent() throws Exception {
		String me = newUser("1", "李雷");
		login(me);
		OrderCounselorActivity form = bookingForm("2");
		ListView ways = (ListView) form.findViewById(R.id.order_way);
		tapWay(form, 2);
		// After tapping one row and then the checkbox of another row, only the last one must be
		// checked, and the request below must carry it.
		click(ways.getChildAt(1).findViewById(R.id.cb_first));
		idle(100);
		for (int i = 0; i < 3; i++)
			assertEquals(i == 1, ((CheckBox) ways.getChildAt(i).findViewById(R.id.cb_first)).isChecked());
		fillForm(form, "工作压力大");
		type(form, R.id.order_mobile_layout, "13912345678");
		click(form.findViewById(R.id.order_button));
		waitFor(() -> Shadows.shadowOf(form).peekNextStartedActivity() != null);
		assertEquals("语音咨询", next(form, PayModeActivity.class).getIntent().getStringExtra("name"));
		assertEquals("语音咨询", reservationOf(me).optJSONObject("way").optString("name"));
	}

	@Test
	public void anEmptyFieldOrQuestionIsRefusedOnTheScreen() throws Exception {
		String me = newUser("1", "韩梅梅");
		login(me);
		OrderCounselorActivity form = bookingForm("2");
		fillForm(form, "想聊聊");
		click(form.findViewById(R.id.order_button));
		assertEquals(app().getString(R.string.toast_is_empty), ShadowToast.getTextOfLatestToast());

		type(form, R.id.order_mobile_layout, "13912345678");
		((EditText) form.findViewById(R.id.order_question)).setText("");
		// Cleared so the next assertion sees a toast from this click and not the earlier one.
		ShadowToast.reset();
		click(form.findViewById(R.id.order_button));
		assertEquals(app().getString(R.string.toast_is_empty), ShadowToast.getTextOfLatestToast());
		// idle lets any stray request land before the test checks that no reservation exists and
		// nothing was started.
		idle(300);
		assertNull(reservationOf(me));
		assertNull(Shadows.shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void aSecondReservationOfTheSameCounselorIsRefused() throws Exception {
		String me = newUser("1", "赵敏");
		login(me);
		// An unpaid reservation of the same counselor already exists, so the server refuses the
		// form.
		reserve(me, "2", "文字咨询");
		OrderCounselorActivity form = bookingForm("2");
		fillForm(form, "再约一次");
		type(form, R.id.order_mobile_layout, "13912345678");
		click(form.findViewById(R.id.order_button));
		waitFor(() -> "你已经预约过该咨询师了".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(Shadows.shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void payByBalanceThenMyReservationsOpen() throws Exception {
		String me = newUser("1", "周杰");
		login(me);
		OrderCounselorActivity form = bookingForm("2");
		fillForm(form, "焦虑");
		type(form, R.id.order_mobile_layout, "13912345678");
		click(form.findViewById(R.id.order_button));
		waitFor(() -> Shadows.shadowOf(form).peekNextStartedActivity() != null);
		Intent payIntent = Shadows.shadowOf(form).peekNextStartedActivity();
		PayModeActivity pay = next(form, PayModeActivity.class);
		// A credit of 60 covers the 50 charge and leaves 10, as asserted below.
		credit(me, 60);

		click(pay.findViewById(R.id.pay_button));
		waitFor(pay::isFinishing);
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(pay).getResultCode());
		assertEquals("待确认", reservationOf(me).optString("state"));
		synchronized (server.store) {
			assertEquals(10.0, server.store.balance.get(me), 0.001);
		}

		// The pay result is handed back by hand; the form then closes and opens My reservations.
		Shadows.shadowOf(form).receiveResult(payIntent, Activity.RESULT_OK, null);
		assertTrue(form.isFinishing());
		MyReservationActivity list = next(form, MyReservationActivity.class);
		waitFor(() -> screen(list).contains("待确认"));
		assertTrue(screen(list).contains("取消咨询"));
	}

	private static PayModeActivity payScreen(String reservationId) {
		JSONObject way = reservation(reservationId).optJSONObject("way");
		// The extras are the stored way's name, pay and time, a display name and the reservation
		// id.
		Intent i = new Intent(app(), PayModeActivity.class).putExtra("name", way.optString("name")).putExtra("pay", way.optString("pay"))
				.putExtra("time", way.optString("time")).putExtra("bName", "李心怡").putExtra("reservationId", reservationId);
		return Robolectric.buildActivity(PayModeActivity.class, i).setup().get();
	}

	@Test
	public void aShortBalanceIsRefusedWithTheServersReason() throws Exception {
		String me = newUser("1", "钱多多");
		login(me);
		String id = reserve(me, "2", "语音咨询");
		// 99 is one short of the voice price of 100, so the server refuses and the balance stays
		// 99.
		credit(me, 99);
		PayModeActivity pay = payScreen(id);
		click(pay.findViewById(R.id.pay_button));
		waitFor(() -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pay.isFinishing());
		assertEquals("待付款", reservation(id).optString("state"));
		synchronized (server.store) {
			assertEquals(99.0, server.store.balance.get(me), 0.001);
		}
	}

	@Test
	public void weChatPayAnswersUnpaidAndTheReservationStaysUnpaid() throws Exception {
		String me = newUser("1", "孙悟");
		login(me);
		String id = reserve(me, "2", "文字咨询");
		PayModeActivity pay = payScreen(id);
		// Choosing WeChat hands off to WXPayEntryActivity, which here reports 支付取消 and finishes;
		// the server keeps an 未支付 order of 50 for the text consultation.
		click(pay.findViewById(R.id.pay_weixin));
		click(pay.findViewById(R.id.pay_button));
		waitFor(() -> Shadows.shadowOf(pay).peekNextStartedActivity() != null);

		WXPayEntryActivity wx = next(pay, WXPayEntryActivity.class);
		assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
		assertTrue(wx.isFinishing());
		assertFalse(pay.isFinishing());
		assertEquals("待付款", reservation(id).optString("state"));
		synchronized (server.store) {
			assertTrue(server.store.orders.stream().anyMatch(o -> o.optString("reservation_order_id").equals(id)
					&& o.optString("money").equals("50") && o.optString("state").equals("未支付")));
		}
	}

	@Test
	public void resumingPaymentUpdatesTheReservationOnlyWhenTheFormChanged() throws Exception {
		String me = newUser("1", "刘备");
		login(me);
		String id = reserve(me, "2", "文字咨询");
		MyReservationActivity list = myReservations();
		assertTrue(screen(list).contains("待付款") && screen(list).contains("确认付款"));
		OrderCounselorActivity order = open(list, id);
		assertEquals("张三", ((TextView) order.findViewById(R.id.order_name)).getText().toString());

		// Nothing has changed, so the pay screen starts at once, without a request.
		click(order.findViewById(R.id.button));
		assertEquals("文字咨询", next(order, PayModeActivity.class).getIntent().getStringExtra("name"));

		tapWay(order, 1);
		type(order, R.id.order_age_layout, "31");
		// After the way and age change, the button first sends the update, so the test waits for
		// the pay screen; the stored way and age then show that the update went through.
		click(order.findViewById(R.id.button));
		waitFor(() -> Shadows.shadowOf(order).peekNextStartedActivity() != null);
		PayModeActivity pay = next(order, PayModeActivity.class);
		assertEquals("¥100/50分钟", ((TextView) pay.findViewById(R.id.pay_money)).getText().toString());
		assertEquals("语音咨询", reservation(id).optJSONObject("way").optString("name"));
		assertEquals("31", reservation(id).optString("age"));
	}
}
