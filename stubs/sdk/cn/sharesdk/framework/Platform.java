package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Stand-in for a ShareSDK platform. Nothing leaves the device: showUser signs in with this
 * device's identity for the platform, share reports success; answers come on the main thread.
 */
public class Platform {
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final String mName;
	private final PlatformDb mDb;
	private PlatformActionListener mListener;

	Platform(String name) {
		mName = name;
		mDb = new PlatformDb(name);
	}

	public String getName() {
		return mName;
	}

	public PlatformDb getDb() {
		return mDb;
	}

	/** No client app to sign in through here, so there is no SSO to switch. */
	public void SSOSetting(boolean disabled) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	public void showUser(String account) {
		mDb.authorize();
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", mDb.getUserId());
		answer(ACTION_USER_INFOR, res);
	}

	public void share(ShareParams sp) {
		answer(ACTION_SHARE, new HashMap<String, Object>(sp));
	}

	public void removeAccount(boolean removeCookie) {
		mDb.removeToken();
	}

	private void answer(final int action, final HashMap<String, Object> res) {
		final PlatformActionListener l = mListener;
		if (l != null)
			new Handler(Looper.getMainLooper()).post(() -> l.onComplete(this, action, res));
	}

	public static class ShareParams extends HashMap<String, Object> {
		public void setTitle(String v) {
			put("title", v);
		}

		public void setTitleUrl(String v) {
			put("titleUrl", v);
		}

		public void setText(String v) {
			put("text", v);
		}

		public void setImageUrl(String v) {
			put("imageUrl", v);
		}

		public void setUrl(String v) {
			put("url", v);
		}
	}
}
