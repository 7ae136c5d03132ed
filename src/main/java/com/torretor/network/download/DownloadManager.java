/*
 * Tracks running downloads by URL, queues them on a shared thread pool, mirrors their state into
 * the download table through DBDownload, and fans events out to registered listeners.
 * addDownloadTask creates a DownloadRequest wired to mInternalListener; that callback writes the
 * database, drops finished or failed requests from mDownloadingList, and notifies each listener
 * whose contains(url) is true. One instance is shared through getInst, and the map of running
 * requests lets a URL start only once until it ends, fails, is paused or is removed.
 */
package com.torretor.network.download;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.torretor.beans.DownloadInfoBean;
import com.torretor.db.DBDownload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadManager {

	private Context mContext;
	/**
	 * One request per URL; this key is what dedups addDownloadTask and lets a URL be started again
	 * after its entry is removed.
	 */
	private HashMap<String, DownloadRequest> mDownloadingList = new HashMap<String, DownloadRequest>();
	/**
	 * Each event is filtered by the listener's own contains(url), so one listener may watch
	 * several URLs.
	 */
	private List<IDownloadProgress> mListeners = new ArrayList<IDownloadProgress>();
	/**
	 * Last database-write time in milliseconds per URL, used only to throttle progress writes.
	 */
	private HashMap<String, Long> freqCtrlMap = new HashMap<String, Long>();

	private static DownloadManager mInst = null;
	private static Object mLock = new Object();

	public static interface IDownloadProgress {
		boolean contains(String url);

		void onDownloadStart(String url, int totalSize);

		void onDownloadProgress(String url, int downloadedSize, int totalSize);

		void onDownloadEnd(String url, int totalSize);

		void onDownloadFailed(String url);
	}

	public static interface IDownloadPause {
		void onPauseing();

		void onPaused();
	}

	/**
	 * Receives every DownloadRequest callback; each method writes the database first and then
	 * notifies matching listeners in registration order.
	 */
	private DownloadRequest.IDownloadInterProgress mInternalListener = new DownloadRequest.IDownloadInterProgress() {
		@Override
		public void onDownloadStart(DownloadInfoBean d) {
			// insertDownload adds a row only when none exists for the URL, so restarting a known
			// download keeps its stored row.
			insertDownload(d);
			for (int idx = 0; idx < mListeners.size(); idx++) {
				IDownloadProgress listener = mListeners.get(idx);
				if (listener.contains(d.url)) {
					listener.onDownloadStart(d.url, d.totalBytes);
				}
			}

		}

		@Override
		public void onDownloadProgress(DownloadInfoBean d) {

			// Throttle database writes to at most one per 750 ms per url
			Long pre = freqCtrlMap.get(d.url);
			long now = System.currentTimeMillis();
			// Example: a write at t=0, t=500 is skipped, t=800 writes because 800 > 750 and resets
			// the mark, t=1400 is skipped; listeners below still get every progress event.
			if (null == pre || (now - pre) > 750) {
				updateDownload(d);
				freqCtrlMap.put(d.url, now);
			}

			for (int idx = 0; idx < mListeners.size(); idx++) {
				IDownloadProgress listener = mListeners.get(idx);
				if (listener.contains(d.url)) {
					listener.onDownloadProgress(d.url, d.currentBytes, d.totalBytes);
				}
			}

		}

		@Override
		public void onDownloadEnd(DownloadInfoBean d) {
			// End is written without throttling, so the final bytes and state reach the table even
			// if the last progress write was skipped.
			updateDownload(d);
			// Dropping the entry lets addDownloadTask start this URL again later.
			mDownloadingList.remove(d.url);
			for (int idx = 0; idx < mListeners.size(); idx++) {
				IDownloadProgress listener = mListeners.get(idx);
				if (listener.contains(d.url)) {
					listener.onDownloadEnd(d.url, d.totalBytes);
				}
			}
		}

		@Override
		public void onDownloadFailed(DownloadInfoBean d) {

			// Failure is also written unthrottled and the entry dropped, so the stored state
			// matches and a retry can be queued.
			updateDownload(d);
			mDownloadingList.remove(d.url);
			for (int idx = 0; idx < mListeners.size(); idx++) {
				IDownloadProgress listener = mListeners.get(idx);
				if (listener.contains(d.url)) {
					listener.onDownloadFailed(d.url);
				}
			}
		}
	};

	private DownloadManager(Context context) {
		mContext = context;
	}

	/**
	 * Double-checked creation under mLock; only the first caller's context is kept, and the
	 * download table is adjusted once at creation.
	 */
	public static DownloadManager getInst(Context context) {
		if (null == mInst) {
			synchronized (mLock) {
				if (null == mInst) {
					mInst = new DownloadManager(context);
					DBDownload.adjustDownloadDb(context.getContentResolver());
				}
			}
		}

		return mInst;
	}

	/**
	 * Reads the database, not mDownloadingList, so it also answers for finished, failed or paused
	 * downloads, and gives null for a URL with no row.
	 */
	public DownloadInfoBean getDownloadState(String url) {
		return DBDownload.queryDownloadInfo(mContext.getContentResolver(), url);
	}

	public void addListener(IDownloadProgress l) {
		if (null != mListeners) {
			// Duplicates are ignored so a listener is not called twice per event.
			if (!mListeners.contains(l)) {
				mListeners.add(l);
			}
		}
	}

	public void removeListener(IDownloadProgress l) {
		mListeners.remove(l);
	}

	public synchronized void addDownloadTask(Context context,
			final Handler handler, String apkName, String pkgName, String url,
			String dPath, final long len) {
		// A URL already running is ignored; its existing request keeps going and the new arguments
		// are dropped.
		if (!mDownloadingList.containsKey(url)) {
			DownloadRequest request = new DownloadRequest(context, handler,
					apkName, pkgName, url, dPath, len, mInternalListener);
			// Queuing and recording happen in the same synchronized call, so two threads cannot
			// both add the same URL.
			DownloadThreadPool.getInstance().addTask(request);
			mDownloadingList.put(url, request);
			Log.v("TAG", "addDownloadTask");
		}
	}

	/**
	 * Only forgets the request; exit is not called on it.
	 */
	public synchronized void removeDownloadTask(String url) {
		if (mDownloadingList.containsKey(url)) {
			mDownloadingList.remove(url);
		}
	}

	public synchronized void pauseDownloadTask(String url,
			IDownloadPause pauseListener) {
		DownloadRequest dr = mDownloadingList.get(url);
		if (null != dr) {
			// exit receives the pause listener; the entry is dropped right after, so a later
			// addDownloadTask for this URL creates a new request.
			dr.exit(pauseListener);
		}
		if (mDownloadingList.containsKey(url)) {
			mDownloadingList.remove(url);
		}
	}

	/**
	 * Writes a new row with completed_time -1 only when none exists for the URL; an existing row
	 * is left as is.
	 */
	private void insertDownload(DownloadInfoBean info) {
		DownloadInfoBean stored = DBDownload.queryDownloadInfo(
				mContext.getContentResolver(), info.url);
		if (null == stored) {
			ContentValues content = new ContentValues();

			content.put("apk_name", info.apkName);
			content.put("current_bytes",
					info.currentBytes);
			content.put("destination_path",
					info.savePath);
			content.put("package_name",
					info.pkgName);
			content.put("start_time",
					info.startTime);
			content.put("state", info.state);
			content.put("total_bytes",
					info.totalBytes);
			content.put("download_url", info.url);
			content.put("reserve", "");
			content.put("completed_time", -1);
			DBDownload.insertDownload(mContext.getContentResolver(), content);
		}
	}

	/**
	 * Upserts the full row for the URL, including completeTime, inserting when the lookup finds
	 * nothing and updating otherwise; reserve is reset to an empty string each time.
	 */
	void updateDownload(DownloadInfoBean info) {
		ContentValues content = new ContentValues();

		content.put("apk_name", info.apkName);
		content.put("current_bytes",
				info.currentBytes);
		content.put("destination_path",
				info.savePath);
		content.put("package_name", info.pkgName);
		content.put("start_time", info.startTime);
		content.put("state", info.state);
		content.put("total_bytes", info.totalBytes);
		content.put("download_url", info.url);
		content.put("reserve", "");
		content.put("completed_time",
				info.completeTime);

		if (null == DBDownload.queryDownloadInfo(mContext.getContentResolver(),
				info.url)) {
			DBDownload.insertDownload(mContext.getContentResolver(), content);
		} else {
			DBDownload.updateDownload(mContext.getContentResolver(), content,
					info.url);
		}

	}

	/**
	 * Deletes only the stored row; a running request for the URL stays in mDownloadingList.
	 */
	public void deleteDownloadInfo(String url) {
		DBDownload.deleteDownload(mContext.getContentResolver(), url);
	}
}
