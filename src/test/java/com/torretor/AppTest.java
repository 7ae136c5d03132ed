package com.torretor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.TextView;

import com.torretor.net.ProtocolBase;
import com.torretor.net.ProtocolLogin;
import com.torretor.utils.MD5Util;
import com.torretor.utils.UserManager;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Base of the tests: one backend replacement per sandbox, the app pointed at it, and helpers that
 * drive screens as a user would (idle the main looper until a condition holds).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static final BackendServer server;

	static {
		try {
			server = BackendServer.start(0);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		System.setProperty("api.host", "http://127.0.0.1:" + server.getPort());
	}

	@Before
	public void resetUser() throws Exception {
		Field inst = UserManager.class.getDeclaredField("mInst");
		inst.setAccessible(true);
		inst.set(null, null);
	}

	/**
	 * Closes the windows the test leaves open: an answer or timer that arrives after the test could
	 * else lay them out while the next test starts, before its application exists.
	 */
	@After
	public void closeWindows() {
		WindowManagerGlobal.getInstance().closeAll(null, null, null);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs a seed user in (password 123456) through the app's own login protocol. */
	protected static void loginAs(String userName) {
		Context context = RuntimeEnvironment.getApplication();
		new ProtocolLogin(context, "normal", userName, MD5Util.string2MD5("123456"),
				new ProtocolBase.IProtocolListener() {
					@Override
					public void onSuccess(Object resultData) {
					}

					@Override
					public void onFailure(int statusCode, String chMsg) {
					}
				}).postRequest();
		waitFor(() -> UserManager.getInst(context).isLogined());
	}

	/** Idles the main looper until the condition holds; fails after the timeout. */
	protected static void waitFor(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				Assert.fail("condition not met in " + timeoutMs + " ms");
			idle(20);
		}
	}

	protected static void waitFor(BooleanSupplier condition) {
		waitFor(condition, 10000);
	}

	/** Lets the main looper and background work run for about the given time. */
	protected static void idle(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		} while (System.currentTimeMillis() < end);
	}

	/** Starts the activity the given one started last, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		Assert.assertNotNull("no activity started", intent);
		Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static boolean hasListRows(View view) {
		if (view instanceof AbsListView && view.isShown()) {
			AbsListView list = (AbsListView) view;
			if (list.getAdapter() != null && list.getCount() > (list instanceof android.widget.ListView
					? ((android.widget.ListView) list).getHeaderViewsCount() + ((android.widget.ListView) list).getFooterViewsCount() : 0))
				return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				if (hasListRows(group.getChildAt(i)))
					return true;
		}
		return false;
	}

	/** The texts of the shown TextViews, one per line. */
	protected static void collectTexts(View view, StringBuilder out) {
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				collectTexts(group.getChildAt(i), out);
		}
	}

	protected static String screen(Activity activity) {
		StringBuilder sb = new StringBuilder();
		collectTexts(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}
}
