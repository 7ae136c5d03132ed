package com.torretor.media;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torretor.AppTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;

import java.util.LinkedHashMap;
import java.util.Map;

/** Helpers of the media tests; the media and image groups of the store are put back after each test. */
public abstract class MediaScreens extends AppTest {
	private Map<String, JSONObject> mMedia, mGroups;

	@Before
	public void keepStore() {
		synchronized (server.store) {
			mMedia = new LinkedHashMap<>(server.store.media);
			mGroups = new LinkedHashMap<>(server.store.imageGroups);
		}
	}

	@After
	public void restoreStore() {
		synchronized (server.store) {
			server.store.media.clear();
			server.store.media.putAll(mMedia);
			server.store.imageGroups.clear();
			server.store.imageGroups.putAll(mGroups);
		}
	}

	/** Takes an entry out of the store (it comes back with {@link #restoreStore()} or {@link #putBack}). */
	protected static JSONObject takeOut(Map<String, JSONObject> table, String id) {
		synchronized (server.store) {
			return table.remove(id);
		}
	}

	protected static void putBack(Map<String, JSONObject> table, String id, JSONObject entry) {
		synchronized (server.store) {
			table.put(id, entry);
		}
	}

	/** The shown TextView whose text contains the given text, or null. */
	protected static TextView findText(View view, String text) {
		if (!view.isShown())
			return null;
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text))
			return (TextView) view;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = findText(group.getChildAt(i), text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Taps the shown text as a user would: the nearest view holding it that reacts to a click. */
	protected static void tap(View root, String text) {
		View v = findText(root, text);
		Assert.assertNotNull("not shown: " + text, v);
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		v.performClick();
		idle(50);
	}
}
