/*
 * Static helpers used across the app: time and duration formatting, package and screen queries,
 * installing a downloaded APK, sizing a list or grid to all its rows for use inside a scroll view,
 * and sharing to QQ and WeChat through ShareSDK. Both sizing helpers measure each adapter view
 * through measure and write the total into the view's layout height. The three share methods only
 * pick a platform name and hand off to share, whose results come back as toasts on the main
 * thread.
 */
package com.torretor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class CommonHelper {

	private static String format(String pattern, long millis) {
		// A new formatter on each call, in the device's default time zone with the Chinese locale.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}

	/** "刚刚", "n分钟前", "n小时前", "n天前" (under a week), else the date. */
	public static String formatReplyTime(long millis) {
		// Example: a time 7200 seconds ago is under 86400, so it shows 2小时前; a time in the future
		// gives a negative age and shows 刚刚.
		long ago = (System.currentTimeMillis() - millis) / 1000;
		if (ago < 60)
			return "刚刚";
		if (ago < 3600)
			return ago / 60 + "分钟前";
		if (ago < 86400)
			return ago / 3600 + "小时前";
		if (ago < 7 * 86400)
			return ago / 86400 + "天前";
		return format("yyyy-MM-dd", millis);
	}

	/** The date, with the hour and minute when withTime. */
	public static String formatTime(long millis, boolean withTime) {
		return format(withTime ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd", millis);
	}

	/** seconds: a server time in seconds. */
	public static String formatYYYYMMDDHHMM(long seconds) {
		// Multiplied by 1000 because Date takes milliseconds.
		return format("yyyy-MM-dd HH:mm", seconds * 1000);
	}

	/** seconds: a server time in seconds. */
	public static String formatMMDDHHmm(long seconds) {
		return format("MM-dd HH:mm", seconds * 1000);
	}

	public static String formatmmss(int millis) {
		int s = millis / 1000;
		// Example: 125000 ms gives 125 s and 02:05; minutes are not capped at 59.
		return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
	}

	/** A duration in seconds as "m:ss", or "h:mm:ss" from an hour on. */
	public static String formatPlayTime(long seconds) {
		long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
		// Example: 3725 s gives 1:02:05, and 65 s gives 1:05.
		return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
				: String.format(Locale.US, "%d:%02d", m, s);
	}

	/** Lowercase 32-digit hex MD5. */
	public static String getMD5(String text) {
		return MD5Util.string2MD5(text);
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			// 0 when the package info cannot be read.
			return 0;
		}
	}

	/** An existing download directory of the app, ending with "/". */
	public static String getAvailPath(Activity activity) {
		File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		// getExternalFilesDir returns null when shared storage is unavailable, in which case
		// internal storage is used.
		if (dir == null)
			dir = activity.getFilesDir();
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}

	public static void installApk(Activity activity, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivity(intent);
	}

	public static int getStatusHeight(Context context) {
		Resources res = context.getResources();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		// 0 when the system has no such dimension.
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	/** Height of the navigation bar: the part of the real screen the window does not get. */
	public static int getBottonHeight(Activity activity) {
		DisplayMetrics real = new DisplayMetrics(), shown = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
		activity.getWindowManager().getDefaultDisplay().getMetrics(shown);
		// Clamped at 0 in case the window reports more height than the real display.
		return Math.max(0, real.heightPixels - shown.heightPixels);
	}

	public static boolean isNetworkAvailable(Context context) {
		return NetworkUtils.getConnectType(context) != -1;
	}

	/** text escaped for use inside a JSON string literal. */
	public static String parseLittleQuotes(String text) {
		String q = JSONObject.quote(text);
		// quote wraps the escaped text in double quotes; dropping the first and last character
		// leaves only the escaped body, so a"b becomes a\"b.
		return q.substring(1, q.length() - 1);
	}

	/** Makes the list as tall as all its rows, for a list inside a scroll view. */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null)
			return;
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++)
			height += measure(adapter.getView(i, null, listView), listView.getWidth());
		ViewGroup.LayoutParams lp = listView.getLayoutParams();
		// Example: three rows of 100 px with a 2 px divider give 300 + 2 * 2 plus the padding;
		// dividers sit only between rows.
		lp.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1)
				+ listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(lp);
	}

	/** Makes the grid as tall as all its rows, for a grid inside a scroll view. */
	public static void setGridViewHeightBasedOnChildren(GridView gridView) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null)
			return;
		if (gridView.getNumColumns() < 1)
			gridView.measure(0, 0); // AUTO_FIT until measured: measuring sets the requested count
		int columns = Math.max(1, gridView.getNumColumns());
		int rows = 0, height = 0;
		// Steps one row of columns at a time, and each row is as tall as its tallest item. With 7
		// items in 3 columns, rows start at 0, 3 and 6, and the last row holds one item.
		for (int i = 0; i < adapter.getCount(); i += columns, rows++) {
			int rowHeight = 0;
			for (int j = i; j < Math.min(i + columns, adapter.getCount()); j++)
				rowHeight = Math.max(rowHeight, measure(adapter.getView(j, null, gridView), gridView.getWidth() / columns));
			height += rowHeight;
		}
		ViewGroup.LayoutParams lp = gridView.getLayoutParams();
		lp.height = height + gridView.getVerticalSpacing() * Math.max(0, rows - 1)
				+ gridView.getPaddingTop() + gridView.getPaddingBottom();
		gridView.setLayoutParams(lp);
	}

	private static int measure(View item, int width) {
		// Before layout the width is 0, so the item is then measured without a width limit.
		int widthSpec = width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		// Items inflated without a parent have no layout params; they get a match-parent width and
		// wrap-content height before measuring.
		if (item.getLayoutParams() == null)
			item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		// An unspecified height lets the item take its full natural height.
		item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return item.getMeasuredHeight();
	}

	public static void sdkShareQQFriend(Context context, String shareUrl, String imageUrl, String title,
			String description) {
		share(context, QQ.NAME, shareUrl, imageUrl, title, description);
	}

	public static void sdkShareWeiXin(Context context, String shareUrl, String imageUrl, String title,
			String description, String type) {
		share(context, Wechat.NAME, shareUrl, imageUrl, title, description);
	}

	public static void sdkShareWeiXinFriendCircle(Context context, String shareUrl, String imageUrl,
			String title, String description, String type) {
		share(context, WechatMoments.NAME, shareUrl, imageUrl, title, description);
	}

	private static void share(final Context context, String platformName, String shareUrl, String imageUrl,
			String title, String description) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		// The same link is set as the title link and as the content link.
		sp.setTitleUrl(shareUrl);
		sp.setText(description);
		sp.setImageUrl(imageUrl);
		sp.setUrl(shareUrl);
		Platform platform = ShareSDK.getPlatform(platformName);
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform p, int action, HashMap<String, Object> res) {
				toast(context, "分享成功");
			}

			@Override
			public void onError(Platform p, int action, Throwable t) {
				toast(context, "分享失败");
			}

			@Override
			public void onCancel(Platform p, int action) {
				toast(context, "取消分享");
			}
		});
		platform.share(sp);
	}

	private static void toast(final Context context, final String msg) {
		// Posting to the main looper lets the share callbacks toast from whatever thread they run
		// on.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ToastUtils.showShortToast(context, msg);
			}
		});
	}
}
