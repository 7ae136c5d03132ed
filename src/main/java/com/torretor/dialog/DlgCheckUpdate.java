/*
 * Builds and runs the app-update prompt from a CheckUpdateBean. A type of exactly "normal" gets a
 * dismissible dialog that starts a background download. Any other type gets a dialog that cannot
 * be cancelled and shows progress in place. Both layouts first ask DownloadManager for a record of
 * the download URL: a finished download whose byte count equals newSize is installed directly, and
 * otherwise a click starts a new task and registers mListener. mListener posts its UI work through
 * mHandler and, at the end, installs the apk from savePath and finishes the activity; callers use
 * createDlg and then show.
 */
package com.torretor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torretor.R;
import com.torretor.beans.CheckUpdateBean;
import com.torretor.beans.DownloadInfoBean;
import com.torretor.db.DBDownload;
import com.torretor.network.download.DownloadManager;
import com.torretor.utils.CommonHelper;
import com.torretor.utils.ToastUtils;

import java.io.File;

public class DlgCheckUpdate {
	
	private Activity mActivity ;
	private Dialog 	 mDlg ;
	private TextView mTextCheckUpdate ;
	private TextView mTextUpdateContent ;
	private TextView mTextUpdateNow ;
	private TextView mTextUpdateNext ;
	//========================================
	private LinearLayout mLayout;
	private TextView mTextGreatUpdate ;
	private ProgressBar mProgressBar ;
	private TextView mTextProgressValue ;
	
	/**
	 * Target file for a new download, set during initDialog and read again by onDownloadEnd to
	 * install.
	 */
	private String savePath ;
	private CheckUpdateBean mBean ;
	
	/**
	 * Starts at -1 so the first progress callback always passes the time check.
	 */
	private long mTimePre = -1;
	/**
	 * Created with the object, so posted runnables run on the thread that built this dialog.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Every callback that touches views posts through mHandler instead of updating them directly.
	 */
	private DownloadManager.IDownloadProgress mListener = new DownloadManager.IDownloadProgress() {
		@Override
		public void onDownloadStart(String url, int total) {
			
		}

		@Override
		public void onDownloadProgress(String url, final int size, final int total) {
			long timeNow = System.currentTimeMillis();
			// Progress updates are drawn at most once every 750 ms and only for type "force"; for
			// example, with mTimePre at 1000 a callback at 1700 is dropped and one at 1751 is
			// drawn.
			if (timeNow - mTimePre > 3 * 250 && mBean.type != null && mBean.type.equals("force")) {
				mTimePre = timeNow;
				Log.v("TAG", "size:"+size + "total:"+total);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mProgressBar.setProgress(size);
						// Long arithmetic keeps size * 100 from overflowing int once size passes
						// about 21,474,836 bytes; size 5,000,000 of total 10,000,000 shows "50%".
						mTextProgressValue.setText(   size * 100L/total + "%");
					}
				});
			}
		}

		@Override
		public void onDownloadEnd(String url, int size) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// The listener unregisters before installing, and then the dialog closes and
					// the hosting activity finishes.
					removeDownloadProgressListener();
					CommonHelper.installApk(mActivity, savePath);
					mDlg.dismiss();
					mActivity.finish();
				}
			});
		}

		@Override
		public boolean contains(String url) {
			Log.v("TAG", "our url:" + mBean.downloadAddr);
			// Matches only the URL held in this bean's downloadAddr.
			return (mBean != null && mBean.downloadAddr.equals(url));
		}

		@Override
		public void onDownloadFailed(String url) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					removeDownloadProgressListener();
					// The normal dialog was already dismissed when the download began, so it only
					// shows a toast; the forced layout goes back to its button, relabelled as
					// retry, whose existing click handler starts the download again.
					if (mBean.type != null && mBean.type.equals("normal")) {
						ToastUtils.showShortToast(mActivity, R.string.toast_common_retry);
					} else {
						mTextGreatUpdate.setVisibility(View.VISIBLE);
						mLayout.setVisibility(View.GONE);
						mTextGreatUpdate.setText(R.string.dialog_retry);
						ToastUtils.showShortToast(mActivity, R.string.toast_retry);
					}
				}
			});
		}
	};
	//=============================================
	public static DlgCheckUpdate createDlg(Activity activity, CheckUpdateBean bean){
		// The constructor is private, so this is the only way to build one; the layout is fully
		// set up before show is called.
		return new DlgCheckUpdate(activity, bean);
	}
	//=============================================
	private DlgCheckUpdate(Activity activity, CheckUpdateBean bean){
		mActivity = activity;
		mBean 	  = bean;
		mDlg = new Dialog(activity, R.style.zhijian_dialog2);
		initDialog();
	}
	public void show(){
		if(mDlg != null)
			mDlg.show();
	}
	/**
	 * mListener stays registered until removeDownloadProgressListener runs, which the listener
	 * does itself on end or failure.
	 */
	public void addDownloadProgressListener() {
		DownloadManager.getInst(mActivity.getApplicationContext()).addListener(mListener);
	}

	public void removeDownloadProgressListener() {
		DownloadManager.getInst(mActivity.getApplicationContext()).removeListener(mListener);
	}
	//=============================================
	private void initDialog() {
		// Only the exact string "normal" selects the dismissible layout; a null or any other type
		// gets the forced one.
		if (mBean.type != null && mBean.type.equals("normal")){
			initNormalUpdateDlg();
		} else {
			initImportantUpdateDlg();
		}
	}
	
	private void initNormalUpdateDlg() {
		mDlg.setContentView(R.layout.dlg_check_update);
		mTextCheckUpdate = (TextView) mDlg.findViewById(R.id.check_update_content);
		mTextCheckUpdate.setText(mBean.updateContent);
		mTextUpdateNow = (TextView) mDlg.findViewById(R.id.update_now);
		// Gives a path of the form <avail path><package>_<newVersionCode>.apk, so each new version
		// code downloads to its own file.
		savePath = CommonHelper.getAvailPath(mActivity) + mActivity.getPackageName() + "_" + mBean.newVersionCode + ".apk";
		final DownloadInfoBean downloadInfo = DownloadManager.getInst(mActivity.getApplicationContext())
				.getDownloadState(mBean.downloadAddr);
		// An existing record counts as reusable only if it is DOWNLOADED and its byte count equals
		// newSize; a partial or size-mismatched record leads to a fresh download.
		if (downloadInfo != null
				&& downloadInfo.state == DBDownload.DOWNLOADED
				&& downloadInfo.currentBytes == mBean.newSize) {
			mTextUpdateNow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDlg.dismiss();
					// The stored record's savePath is used here, not the savePath just computed
					// above.
					File file = new File(downloadInfo.savePath);
					if (file.exists()) {
						CommonHelper.installApk(mActivity, downloadInfo.savePath);
					} else {
						// When the file has gone missing, the stale record is deleted so the next
						// click downloads again, and a toast tells the user.
						DownloadManager.getInst(mActivity.getApplicationContext()).deleteDownloadInfo(downloadInfo.url);
						Toast.makeText(mActivity, R.string.file_not_exist_and_reinstall, Toast.LENGTH_LONG).show();
					}
				}
			});
		} else {
			mTextUpdateNow.setText(R.string.update_now);
			mTextUpdateNow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DownloadManager.getInst(mActivity.getApplicationContext()).addDownloadTask(
							mActivity,
							mHandler,
							CommonHelper.getVersionCode(mActivity) + "",
							mActivity.getPackageName(),
							mBean.downloadAddr,
							savePath,
							mBean.newSize);
					// The listener is registered only after the task is queued.
					addDownloadProgressListener();
					// The download continues after dismissal; mListener still installs the apk and
					// finishes the activity when it ends.
					mDlg.dismiss();
					ToastUtils.showShortToast(mActivity, R.string.toast_back_update);
				}
			});
		}
		// The normal dialog can be closed by a touch outside it.
		mDlg.setCanceledOnTouchOutside(true);

		mTextUpdateNext = (TextView) mDlg.findViewById(R.id.update_next);
		mTextUpdateNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDlg.dismiss();
			}
		});
	}
	
	private void initImportantUpdateDlg() {
		mDlg.setContentView(R.layout.dlg_check_great_update);
		mLayout = (LinearLayout) mDlg.findViewById(R.id.show_progressbar);
		mTextGreatUpdate = (TextView) mDlg.findViewById(R.id.great_update);
		mProgressBar = (ProgressBar) mDlg.findViewById(R.id.check_update_progressbar);
		mTextProgressValue = (TextView) mDlg.findViewById(R.id.progress_value);
		mTextUpdateContent = (TextView) mDlg.findViewById(R.id.check_update_content);
		mTextUpdateContent.setText(mBean.updateContent);
		
		savePath = CommonHelper.getAvailPath(mActivity) + mActivity.getPackageName() + "_" + mBean.newVersionCode + ".apk";
		final DownloadInfoBean downloadInfo = DownloadManager.getInst(mActivity.getApplicationContext())
				.getDownloadState(mBean.downloadAddr);
		if (downloadInfo != null
				&& downloadInfo.state == DBDownload.DOWNLOADED
				&& downloadInfo.currentBytes == mBean.newSize) {
			mTextGreatUpdate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					File file = new File(downloadInfo.savePath);
					if (file.exists()) {
						CommonHelper.installApk(mActivity, downloadInfo.savePath);
					} else {
						DownloadManager.getInst(mActivity.getApplicationContext()).deleteDownloadInfo(downloadInfo.url);
						Toast.makeText(mActivity, R.string.file_not_exist_and_reinstall, Toast.LENGTH_LONG).show();
					}
				}
			});
		} else {
			mTextGreatUpdate.setText(R.string.just_update);
			mTextGreatUpdate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DownloadManager.getInst(mActivity.getApplicationContext()).addDownloadTask(
							mActivity,
							mHandler,
							CommonHelper.getVersionCode(mActivity) + "",
							mActivity.getPackageName(),
							mBean.downloadAddr,
							savePath,
							mBean.newSize);
					addDownloadProgressListener();
					mTextGreatUpdate.setVisibility(View.GONE);
					mLayout.setVisibility(View.VISIBLE);
					// The bar's maximum is newSize cast to int, matching the byte count passed as
					// size in onDownloadProgress.
					mProgressBar.setMax((int)mBean.newSize);
				}
			});
		}
		// The forced dialog ignores outside touches and cancel, so back presses reach only the key
		// listener below.
		mDlg.setCanceledOnTouchOutside(false);
		mDlg.setCancelable(false);
		mDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// On back key release, if the button is still visible (before downloading, or
				// after a failure) the whole process exits; while progress is showing, a toast is
				// shown and the dialog stays open.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					if (mTextGreatUpdate.getVisibility() == View.VISIBLE) {
						System.exit(0);
					}
					if (mLayout.getVisibility() == View.VISIBLE) {
						ToastUtils.showShortToast(mActivity, "正在更新，暂时不能退出，请稍后。");
					}
				} 
				return false;
			}
		});
	}
}
