/*
 * Tests the wallet screens: balance, history paging, withdrawal and top-up. Each test registers a
 * fresh user with newUser so balance and history start empty, then seeds the fake server's store
 * with credit or log before opening the wallet through openWallet. A return to a covered screen is
 * simulated with comeBack, which reruns the lifecycle so the wallet asks for its balance again.
 * Checks read screen texts and toasts, and some read the store back to see what the server
 * recorded.
 */
package com.torretor.wallet;

import static com.torretor.settings.SettingsTest.open;
import static com.torretor.settings.SettingsTest.openMe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torretor.AppTest;
import com.torretor.R;
import com.torretor.activitys.MainActivity;
import com.torretor.activitys.personcenter.MyWalletActivity;
import com.torretor.activitys.personcenter.RechargeActivity;
import com.torretor.activitys.personcenter.WalletDetailActivity;
import com.torretor.activitys.personcenter.WithdrawDepositActivity;
import com.torretor.beans.WalletDetailListBean;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.ProtocolSERegister;
import com.torretor.utils.MD5Util;
import com.torretor.utils.UserManager;
import com.torretor.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class WalletTest extends AppTest {
	/** Registers a fresh ordinary user through the app's protocol (logged in) and returns its id. */
	private static String newUser() {
		Context c = RuntimeEnvironment.getApplication();
		// Builds an 11-digit account from the clock: a nanoTime of 1234567890123000 gives
		// 1234567890123, % 100000000 gives 67890123, so the account is 13967890123.
		String account = String.format("139%08d", System.nanoTime() / 1000 % 100000000);
		// The listener ignores the answer; the wait below on the login state decides when
		// registration is done.
		new ProtocolSERegister(c, account, "test", MD5Util.string2MD5("123456"), 10, new ProtocolBase.IProtocolListener() {
			@Override
			public void onSuccess(Object resultData) {
			}

			@Override
			public void onFailure(int statusCode, String chMsg) {
			}
		}).postRequest();
		waitFor(() -> UserManager.getInst(c).isLogined());
		return UserManager.getInst(c).getUserId();
	}

	/**
	 * Sets the balance outright rather than adding to it.
	 */
	private static void credit(String userId, double money) {
		synchronized (server.store) {
			server.store.balance.put(userId, money);
		}
	}

	private static double balance(String userId) {
		synchronized (server.store) {
			Double b = server.store.balance.get(userId);
			// A user without an entry counts as a balance of 0.
			return b == null ? 0 : b;
		}
	}

	/** The wallet, reached from MainActivity's "me" page. */
	private static ActivityController<MyWalletActivity> openWallet() {
		MainActivity main = openMe();
		main.findViewById(R.id.pc_wallet).performClick();
		ActivityController<MyWalletActivity> wallet = open(main, MyWalletActivity.class);
		// The balance text contains a decimal point only once a formatted amount has arrived.
		waitFor(() -> shown(wallet.get(), R.id.tv_money).contains("."));
		// The screen asks for the balance at create and again at resume; both answers land first.
		idle(300);
		return wallet;
	}

	private static String shown(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void clickText(View root, String text) {
		// Fails with the missing text in the message instead of a null pointer.
		View v = find(root, text);
		assertTrue("no view with " + text, v != null);
		v.performClick();
	}

	private static View find(View v, String text) {
		// Depth-first search in child order; returns the first view whose whole text equals the
		// given one, or null when none does.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = find(g.getChildAt(i), text);
				if (f != null)
					return f;
			}
		}
		return null;
	}

	/** Comes back to the screen after another one covered it. */
	private static void comeBack(ActivityController<?> c) {
		// Runs the covered-then-uncovered lifecycle in order, so the activity's resume work, such
		// as reloading the balance, runs again.
		c.pause().stop().restart().start().resume();
	}

	private static void log(String userId, String item, String money, String state, long ago) throws Exception {
		synchronized (server.store) {
			server.store.walletLog.add(new JSONObject().put("user_id", userId).put("item", item).put("money", money)
					.put("time", System.currentTimeMillis() / 1000 - ago).put("state", state));
		}
	}

	@Test
	public void walletShowsTheBalanceAndReloadsItOnReturn() {
		String id = newUser();
		credit(id, 88.5);
		ActivityController<MyWalletActivity> wallet = openWallet();
		// 88.5 must be shown with two decimals; after crediting 120 the return must refresh it to
		// 120.00.
		assertEquals("当前余额：¥88.50", shown(wallet.get(), R.id.tv_money));
		credit(id, 120);
		comeBack(wallet);
		waitFor(() -> shown(wallet.get(), R.id.tv_money).equals("当前余额：¥120.00"));
	}

	@Test
	public void historyShowsPagesOfFiveWithMore() throws Exception {
		String id = newUser();
		// Six entries, newest first: the first page takes five, and more fetches the sixth, the
		// -2.00 entry logged 60 seconds ago, then hides itself.
		log(id, "咨询收入", "+80.00", "待结算", 10);
		log(id, "申请退款", "+50.00", "退款受理中", 20);
		log(id, "提现", "-20.00", "处理中", 30);
		log(id, "预约咨询付款", "-50.00", "已支付", 40);
		log(id, "提现", "-1.00", "处理中", 50);
		log(id, "提现", "-2.00", "处理中", 60);
		MyWalletActivity wallet = openWallet().get();
		clickText(wallet.getWindow().getDecorView(), "收支明细");
		WalletDetailActivity detail = open(wallet, WalletDetailActivity.class).get();
		ListView list = (ListView) detail.findViewById(R.id.lv_wallet_detail);
		waitFor(() -> list.getCount() == 5);
		String page = screen(detail);
		assertTrue(page, page.contains("咨询收入\n+80.00") && page.contains("退款受理中") && page.contains("预约咨询付款"));
		View more = detail.findViewById(R.id.tv_click_more);
		assertTrue(more.isShown());
		more.performClick();
		waitFor(() -> list.getCount() == 6);
		assertEquals(View.GONE, more.getVisibility());
		assertEquals("-2.00", ((WalletDetailListBean) list.getItemAtPosition(5)).getMoney());
	}

	@Test
	public void retryAfterAFailedPageShowsEachRowOnce() throws Exception {
		String id = newUser();
		for (int i = 1; i <= 6; i++)
			log(id, "提现", "-" + i + ".00", "处理中", 10 * i);
		MyWalletActivity wallet = openWallet().get();
		clickText(wallet.getWindow().getDecorView(), "收支明细");
		WalletDetailActivity detail = open(wallet, WalletDetailActivity.class).get();
		ListView list = (ListView) detail.findViewById(R.id.lv_wallet_detail);
		waitFor(() -> list.getCount() == 5);
		JSONObject me;
		synchronized (server.store) {
			// Removing the user makes the next page request fail, which shows the failure view;
			// the user is put back before retrying.
			me = server.store.users.remove(id);
		}
		detail.findViewById(R.id.tv_click_more).performClick();
		View fail = detail.findViewById(R.id.loading_layout_fail);
		waitFor(fail::isShown);
		synchronized (server.store) {
			server.store.users.put(id, me);
		}
		fail.performClick();
		// After the retry the list must still hold five rows, none repeated, and more then adds
		// the oldest entry, -6.00, as row six.
		waitFor(() -> !detail.findViewById(R.id.loading_layout_loading).isShown());
		idle(100);
		assertEquals(5, list.getCount());
		detail.findViewById(R.id.tv_click_more).performClick();
		waitFor(() -> list.getCount() == 6);
		assertEquals("-6.00", ((WalletDetailListBean) list.getItemAtPosition(5)).getMoney());
	}

	@Test
	public void historyEndsOnAnEmptyPageAndShowsNoDataWhenEmpty() throws Exception {
		String id = newUser();
		// Exactly five entries fill the first page, so more is still offered; the next page comes
		// back empty, which hides more and toasts the end.
		for (int i = 0; i < 5; i++)
			log(id, "提现", "-1.00", "处理中", 10 + i);
		MyWalletActivity wallet = openWallet().get();
		clickText(wallet.getWindow().getDecorView(), "收支明细");
		WalletDetailActivity detail = open(wallet, WalletDetailActivity.class).get();
		ListView list = (ListView) detail.findViewById(R.id.lv_wallet_detail);
		waitFor(() -> list.getCount() == 5);
		View more = detail.findViewById(R.id.tv_click_more);
		more.performClick();
		waitFor(() -> more.getVisibility() == View.GONE);
		assertEquals("已经到底了", ShadowToast.getTextOfLatestToast());
		assertEquals(5, list.getCount());

		// A second fresh user with no history must get the no-data view instead of a list.
		newUser();
		wallet = openWallet().get();
		clickText(wallet.getWindow().getDecorView(), "收支明细");
		WalletDetailActivity empty = open(wallet, WalletDetailActivity.class).get();
		waitFor(() -> empty.findViewById(R.id.loading_layout_nodata).isShown());
	}

	private static void fill(Activity a, String name, String phone, String card, String bank, String money) {
		((EditText) a.findViewById(R.id.et_name)).setText(name);
		((EditText) a.findViewById(R.id.et_telephone)).setText(phone);
		((EditText) a.findViewById(R.id.et_bank)).setText(card);
		((EditText) a.findViewById(R.id.et_bank_name)).setText(bank);
		((EditText) a.findViewById(R.id.et_money)).setText(money);
	}

	@Test
	public void withdrawLowersTheBalanceAndShowsInTheHistory() {
		String id = newUser();
		credit(id, 100);
		ActivityController<MyWalletActivity> wallet = openWallet();
		wallet.get().findViewById(R.id.tv_withdraw_deposit).performClick();
		WithdrawDepositActivity w = open(wallet.get(), WithdrawDepositActivity.class).get();
		assertEquals("当前余额100.00元", ((EditText) w.findViewById(R.id.et_money)).getHint().toString());
		// Withdrawing 30 from a balance of 100 must leave 70.00.
		fill(w, "王小明", "13912345678", "4111111111111111", "招商银行", "30");
		View sure = w.findViewById(R.id.btn_sure);
		sure.performClick();
		// a second tap before the answer
		long t = SystemClock.uptimeMillis();
		// The second tap is sent as raw touch events before the server answers; a final balance of
		// 70.00 rather than 40.00 shows only one withdrawal was made.
		sure.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		sure.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		waitFor(w::isFinishing);
		idle(300);
		// Returning to the wallet must reload the balance, and the history must then list the
		// withdrawal.
		comeBack(wallet);
		waitFor(() -> shown(wallet.get(), R.id.tv_money).equals("当前余额：¥70.00"));
		clickText(wallet.get().getWindow().getDecorView(), "收支明细");
		WalletDetailActivity detail = open(wallet.get(), WalletDetailActivity.class).get();
		waitFor(() -> screen(detail).contains("提现\n-30.00"));
	}

	@Test
	public void withdrawRefusesBadInputOnTheScreenAndTooMuchOnTheServer() {
		String id = newUser();
		credit(id, 100);
		ActivityController<MyWalletActivity> wallet = openWallet();
		wallet.get().findViewById(R.id.tv_withdraw_deposit).performClick();
		WithdrawDepositActivity w = open(wallet.get(), WithdrawDepositActivity.class).get();
		View sure = w.findViewById(R.id.btn_sure);
		// Each row holds the five fields and the expected toast, and differs from the valid input
		// in one field only. The card rows try 15 and 20 digits against the accepted 16, then a
		// 16-digit number that differs from the valid one only in its last digit, for the check
		// failure; 100.01 is just over the balance.
		String[][] cases = {
				{ "王", "13912345678", "4111111111111111", "招商银行", "30", "姓名长度不够" },
				{ "Wang", "13912345678", "4111111111111111", "招商银行", "30", "姓名格式不合法" },
				{ "王小明", "12912345678", "4111111111111111", "招商银行", "30", "请输入有效手机号" },
				{ "王小明", "13912345678", "411111111111111", "招商银行", "30", "卡号位数无效" },
				{ "王小明", "13912345678", "41111111111111111111", "招商银行", "30", "卡号位数无效" },
				{ "王小明", "13912345678", "4111111111111112", "招商银行", "30", "卡号校验失败" },
				{ "王小明", "13912345678", "4111111111111111", "", "30", "请填写开户银行" },
				{ "王小明", "13912345678", "4111111111111111", "招商银行", "", "请填写提现金额" },
				{ "王小明", "13912345678", "4111111111111111", "招商银行", "100.01", "提现金额超过余额" },
				{ "王小明", "13912345678", "4111111111111111", "招商银行", "abc", "请输入正确的提现金额" } };
		for (String[] c : cases) {
			ShadowToast.reset();
			fill(w, c[0], c[1], c[2], c[3], c[4]);
			sure.performClick();
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			// The assertion message names the case, and the screen must stay open after each
			// refusal.
			assertEquals(c[0] + "/" + c[2] + "/" + c[4], c[5], ShadowToast.getTextOfLatestToast());
			assertFalse(w.isFinishing());
		}
		// No refused case may change the stored balance.
		assertEquals(100, balance(id), 0);
	}

	@Test
	public void topUpGoesThroughWeChatAndComesBackUnpaid() throws Exception {
		String id = newUser();
		credit(id, 10);
		ActivityController<MyWalletActivity> wallet = openWallet();
		wallet.get().findViewById(R.id.tv_top_up).performClick();
		RechargeActivity r = open(wallet.get(), RechargeActivity.class).get();
		((EditText) r.findViewById(R.id.et_recharge_money)).setText("50");
		r.findViewById(R.id.btn_recharge).performClick();
		waitFor(r::isFinishing);
		ShadowAlertDialog.reset();
		// The recharge screen hands over to the payment entry screen, which here finishes at once
		// and shows a cancel alert.
		WXPayEntryActivity pay = open(r, WXPayEntryActivity.class).get();
		assertTrue(pay.isFinishing());
		assertEquals("支付取消", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		comeBack(wallet);
		// The balance stays 10.00, and the store must hold exactly one order for this user: 50, a
		// recharge, unpaid.
		waitFor(() -> shown(wallet.get(), R.id.tv_money).equals("当前余额：¥10.00"));
		assertEquals(10, balance(id), 0);
		StringBuilder orders = new StringBuilder();
		synchronized (server.store) {
			for (JSONObject o : server.store.orders)
				if (o.getString("user_id").equals(id))
					orders.append(o.getString("money") + "/" + o.getString("pay_item") + "/" + o.getString("state"));
		}
		assertEquals("50/recharge/未支付", orders.toString());
	}
}
