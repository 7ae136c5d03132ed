package com.torretor.consult;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.torretor.AppTest;
import com.torretor.R;
import com.torretor.activitys.counselorcenter.CounselorInfoActivity;
import com.torretor.activitys.counselorcenter.OrderCounselorActivity;
import com.torretor.activitys.personcenter.MyReservationActivity;
import com.torretor.beans.CommunitiveWayBean;
import com.torretor.beans.ReservationCounselorBean;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.ProtocolAcceptReservation;
import com.torretor.net.protocal.ProtocolBalancePay;
import com.torretor.net.protocal.ProtocolCompleteReservation;
import com.torretor.net.protocal.ProtocolEndReservation;
import com.torretor.net.protocal.ProtocolReservationCounselor;
import com.torretor.net.protocal.ProtocolStartReservation;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.function.Function;

/** Helpers of the consult tests: fresh accounts, setup through the app's protocols, finding shown views. */
public abstract class ConsultBase extends AppTest {

	/** A new account copied from a seed user (1 ordinary, 2 counselor), password 123456; returns its id. */
	protected static String newUser(String seedId, String realName) throws Exception {
		synchronized (server.store) {
			String id = server.store.nextId();
			JSONObject u = new JSONObject(server.store.users.get(seedId).toString());
			String name = "1390" + String.format("%07d", Integer.parseInt(id));
			u.put("user_id", id).put("user_name", name).put("bind_mobile", name).put("real_name", realName).put("nick_name", realName);
			server.store.users.put(id, u);
			return id;
		}
	}

	/** Logs the given account in, in place of the current one. */
	protected void login(String userId) throws Exception {
		resetUser();
		loginAs(userName(userId));
	}

	protected static String userName(String userId) {
		synchronized (server.store) {
			return server.store.users.get(userId).optString("user_name");
		}
	}

	protected static JSONObject reservation(String id) {
		synchronized (server.store) {
			return server.store.reservations.get(id);
		}
	}

	protected static void credit(String userId, double money) {
		synchronized (server.store) {
			server.store.balance.put(userId, money);
		}
	}

	/** Runs a protocol built on the given listener and waits for its answer; fails on an error. */
	protected static void await(Function<ProtocolBase.IProtocolListener, ProtocolBase> make) {
		final String[] result = new String[2];
		make.apply(new ProtocolBase.IProtocolListener() {
			@Override
			public void onSuccess(Object resultData) {
				result[0] = "ok";
			}

			@Override
			public void onFailure(int statusCode, String chMsg) {
				result[0] = "failed";
				result[1] = chMsg;
			}
		}).postRequest();
		waitFor(() -> result[0] != null);
		assertNull(result[1], result[1]);
	}

	/** A reservation of the given way (name) made by the client; returns its id. */
	protected static String reserve(String clientId, String counselorId, String way) {
		ReservationCounselorBean bean = new ReservationCounselorBean();
		bean.setUserId(clientId);
		bean.setbUserId(counselorId);
		bean.setName("张三");
		bean.setSex("1");
		bean.setAge("30");
		bean.setIsMarray("0");
		bean.setMobile("13912345678");
		bean.setProblem("最近睡不好");
		CommunitiveWayBean w = new CommunitiveWayBean();
		w.setTitle(way);
		ArrayList<CommunitiveWayBean> ways = new ArrayList<>();
		ways.add(w);
		bean.setCommunicativeWay(ways);
		final ProtocolReservationCounselor[] p = new ProtocolReservationCounselor[1];
		await(l -> p[0] = new ProtocolReservationCounselor(app(), bean, l));
		return p[0].getReservation_id();
	}

	/** Credits the client with the price and pays by balance: the reservation becomes 待确认. */
	protected static void pay(String clientId, String reservationId) {
		credit(clientId, reservation(reservationId).optJSONObject("way").optDouble("pay"));
		await(l -> new ProtocolBalancePay(app(), reservationId, "", l));
	}

	/** Moves a paid reservation on through the server, as its two users would, up to the given state. */
	protected static void advance(String id, String state) {
		for (int i = 1; i <= 4 && !reservation(id).optString("state").equals(state); i++) {
			if (i == 1) await(l -> new ProtocolAcceptReservation(app(), id, l));
			if (i == 2) await(l -> new ProtocolStartReservation(app(), id, l));
			if (i == 3) await(l -> new ProtocolEndReservation(app(), id, l));
			if (i == 4) await(l -> new ProtocolCompleteReservation(app(), id, "不错", 4, 4, 4, l));
		}
	}

	/** A new counselor with the seed counselor's ways and profile, kept out of the counselors list. */
	protected static String newCounselor(String realName) throws Exception {
		String id = newUser("2", realName);
		synchronized (server.store) {
			server.store.users.get(id).put("user_type", 12);
		}
		return id;
	}

	/** A counselor's profile, opened as the app opens it, once loaded. */
	protected static CounselorInfoActivity profile(String counselorId) {
		Intent i = new Intent(app(), CounselorInfoActivity.class).putExtra("counselor_id", counselorId);
		CounselorInfoActivity a = Robolectric.buildActivity(CounselorInfoActivity.class, i).setup().get();
		waitFor(() -> !a.findViewById(R.id.loading_layout_loading).isShown());
		return a;
	}

	/** My reservations, opened as the "me" page opens it, with its rows loaded. */
	protected static MyReservationActivity myReservations() {
		MyReservationActivity list = Robolectric.buildActivity(MyReservationActivity.class).setup().get();
		waitFor(() -> !list.findViewById(R.id.loading_layout_loading).isShown());
		return list;
	}

	/** The reservation's screen, opened from its row in My reservations. */
	protected static OrderCounselorActivity open(MyReservationActivity list, String id) {
		click(row(text(list, id)));
		return next(list, OrderCounselorActivity.class);
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The first shown view under root whose text is exactly the given one. */
	protected static TextView text(View root, String text) {
		TextView found = find(root, text);
		assertNotNull("not shown: " + text, found);
		return found;
	}

	protected static TextView text(Activity activity, String text) {
		return text(activity.getWindow().getDecorView(), text);
	}

	private static TextView find(View view, String text) {
		if (!view.isShown())
			return null;
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return (TextView) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView t = find(((ViewGroup) view).getChildAt(i), text);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	/** The list row holding the given view. */
	protected static View row(View view) {
		while (!(view.getParent() instanceof AbsListView))
			view = (View) view.getParent();
		return view;
	}

	/** The rows a list holds, headers and footers left out. */
	protected static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The next started activity of the given class, skipping others started before it. */
	protected static Intent nextIntent(Class<?> type) {
		Intent i;
		do {
			i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertNotNull("not started: " + type.getSimpleName(), i);
		} while (!type.getName().equals(i.getComponent().getClassName()));
		return i;
	}

	protected static void click(View view) {
		view.performClick();
		idle(50);
	}

	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}
}
