/*
 * Checks the My reservations list from both sides: each row's state, role label, other party's
 * name and visible buttons, plus paging, reloading on return and the row's cancel button. describe
 * joins those texts with "|" and leaves hidden buttons out, so one string compare covers a whole
 * row.
 */
package com.torretor.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torretor.R;
import com.torretor.activitys.MainActivity;
import com.torretor.activitys.personcenter.MyReservationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MyReservationsTest extends ConsultBase {

	private static String shown(View row, int id) {
		TextView t = (TextView) row.findViewById(id);
		// A hidden view gives "", so buttons that are not shown add nothing to the string.
		return t.isShown() ? t.getText().toString() : "";
	}

	/** State, label, name and the shown buttons of a reservation's row. */
	private static String describe(MyReservationActivity list, String id) {
		View row = row(text(list, id));
		// Buttons are joined without a separator, so a counselor's row awaiting confirmation reads
		// 接受咨询取消咨询.
		return shown(row, R.id.reservation_state) + "|" + shown(row, R.id.reservation_yyzxs) + "|" + shown(row, R.id.name) + "|"
				+ shown(row, R.id.button) + shown(row, R.id.button1) + shown(row, R.id.button2);
	}

	@Test
	public void myReservationsFromTheMePageForBothRoles() throws Exception {
		String client = newUser("1", "林一"), b1 = newCounselor("叶青"), b2 = newCounselor("顾城");
		String unpaid = reserve(client, b1, "文字咨询"), paid = reserve(client, b2, "语音咨询");
		pay(client, paid);
		login(client);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main.findViewById(R.id.main_tab_me));
		click(main.findViewById(R.id.pc_reservation));
		MyReservationActivity list = next(main, MyReservationActivity.class);
		waitFor(() -> screen(list).contains(paid));
		// The row label differs by role: text_appoint_counselor for the client, text_yyyh for the
		// counselor.
		String client0 = app().getString(R.string.text_appoint_counselor), counselor1 = app().getString(R.string.text_yyyh);
		assertEquals("待付款|" + client0 + "|叶青|确认付款", describe(list, unpaid));
		assertEquals("待确认|" + client0 + "|顾城|取消咨询", describe(list, paid));

		login(b2);
		assertEquals("待确认|" + counselor1 + "|林一|接受咨询取消咨询", describe(myReservations(), paid));
		login(b1);
		// An unpaid reservation gives the counselor no button, so the string ends at the last "|".
		assertEquals("待付款|" + counselor1 + "|林一|", describe(myReservations(), unpaid));
	}

	@Test
	public void pagesOfTenMoreOnPullUpAndTheFirstPageOnPullDown() throws Exception {
		String counselor = newCounselor("许仙");
		// Eleven reservations, one more than a page of 10.
		for (int i = 0; i < 11; i++)
			reserve(newUser("1", "客户"), counselor, "文字咨询");
		login(counselor);
		MyReservationActivity list = myReservations();
		PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.reservation_list);
		ListView rows = pull.getRefreshableView();
		assertEquals(10, rows(rows));
		pull.pull(false);
		waitFor(() -> rows(rows) == 11);
		// Pulling down reloads only the first page, so 11 rows drop back to 10.
		pull.pull(true);
		waitFor(() -> rows(rows) == 10);
	}

	@Test
	public void theListIsRefreshedOnReturn() throws Exception {
		String client = newUser("1", "白素"), counselor = newCounselor("青青");
		String id = reserve(client, counselor, "文字咨询");
		pay(client, id);
		login(client);
		ActivityController<MyReservationActivity> screen = Robolectric.buildActivity(MyReservationActivity.class).setup();
		MyReservationActivity list = screen.get();
		waitFor(() -> screen(list).contains(id));
		open(list, id);
		// The list is stopped while the server state changes, as when the detail screen covers it;
		// restart and resume must reload it.
		screen.pause().stop();
		advance(id, "待咨询");
		screen.restart().resume();
		waitFor(() -> describe(list, id).startsWith("待咨询"));
		assertTrue(describe(list, id).endsWith("|开始咨询"));
	}

	@Test
	public void theRowsCancelButtonCancelsOnlyWhileAwaitingConfirmation() throws Exception {
		String client = newUser("1", "许宣"), b1 = newCounselor("法海"), b2 = newCounselor("小青");
		String first = reserve(client, b1, "文字咨询"), second = reserve(client, b2, "文字咨询");
		pay(client, first);
		login(client);
		MyReservationActivity list = myReservations();
		click(row(text(list, first)).findViewById(R.id.button));
		waitFor(() -> !screen(list).contains(first));
		assertEquals("已取消", reservation(first).optString("state"));
		// The second reservation is unpaid, so its row button is the pay button, and the state
		// stays 待付款.
		click(row(text(list, second)).findViewById(R.id.button));
		idle(300);
		assertEquals("待付款", reservation(second).optString("state"));

		String late = newUser("1", "许仙");
		String started = reserve(late, b1, "文字咨询");
		pay(late, started);
		login(late);
		MyReservationActivity stale = myReservations();
		// The list was loaded while the reservation was 待确认; moving it to 咨询中 on the server only
		// leaves the row's cancel button in place.
		advance(started, "咨询中");
		click(row(text(stale, started)).findViewById(R.id.button));
		// The cancel request runs under a dialog; once the dialog closes, the server has refused,
		// and the state and the row both stay.
		waitFor(() -> !dialog().isShowing());
		assertEquals("咨询中", reservation(started).optString("state"));
		assertTrue(screen(stale).contains(started));
	}
}
