package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for ShareSDK's entry point: no network, each platform answers on this device (see Platform). */
public class ShareSDK {
	static Context sContext;
	private static final Map<String, Platform> PLATFORMS = new HashMap<String, Platform>();

	public static void initSDK(Context context) {
		sContext = context.getApplicationContext();
	}

	public static synchronized Platform getPlatform(String name) {
		Platform p = PLATFORMS.get(name);
		if (p == null) {
			PLATFORMS.put(name, p = new Platform(name));
		}
		return p;
	}
}
