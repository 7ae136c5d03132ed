/*
 * Downloads one file over HTTP into a local path, resuming from the bytes already on disk, and
 * reports start, progress, pause, completion or failure to a listener. execute runs on a pool
 * worker thread: it loads or creates the DownloadInfoBean record for the URL, sends a ranged GET,
 * writes the response into the file and updates the bean as it goes. exit may be called from
 * another thread; it clears the running flag that the copy loop checks before each read. Callbacks
 * go through the Handler when one is given, otherwise they run on the downloading thread.
 */
package com.torretor.network.download;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.torretor.beans.DownloadInfoBean;
import com.torretor.db.DBDownload;
import com.torretor.net.IRequest;
import com.torretor.net.PRIORITY;
import com.torretor.utils.Logger;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRequest extends IRequest {
	
	private Context mContext;
	private String mUrl;
	private String mSavePath;
	private long mTotalSize;
	private String mApkName;
	private String mPkgName;	
	/**
	 * Set by exit; it is told of the pause only after the copy loop has stopped.
	 */
	private DownloadManager.IDownloadPause mPauseListener;
	/**
	 * Cleared by exit; the copy loop checks it before each read, so a pause takes effect once the
	 * read in progress returns.
	 */
	private boolean mIsRunning = true;
	private IDownloadInterProgress mListener;
	/**
	 * When non-null, every listener callback is posted to this Handler's thread instead of running
	 * on the downloading thread.
	 */
	private Handler mHandler;
	
	/**
	 * totalSize is the expected full length in bytes; it is used to tell a finished file from a
	 * partial one when choosing where to resume.
	 */
	public DownloadRequest(Context context, Handler handler, String apkName, String pkgName, String url, String path, long totalSize, IDownloadInterProgress listener) {
		mContext = context;
		mHandler = handler;
		mApkName = apkName;
		mPkgName = pkgName;
		mTotalSize = totalSize;
		mUrl = url;
		mSavePath = path;
		mListener = listener;
	}
	
	@Override
	public int getPriority() {
		return PRIORITY.PRIORITY_LOW;
	}
	
	/**
	 * Blocks until the stream ends, exit stops it, or an exception occurs; each outcome is
	 * reported through a listener rather than the return value, which is false on every path.
	 */
	public boolean execute() throws Exception {
		// A stored record keeps its url, savePath and state; only when none exists for this URL is
		// a fresh one built from the constructor arguments.
		DownloadInfoBean dib = DBDownload.queryDownloadInfo(mContext.getContentResolver(), mUrl);
		if(dib == null) {
			dib = new DownloadInfoBean();
			dib.apkName = mApkName;
			dib.pkgName = mPkgName;
			dib.startTime = System.currentTimeMillis() / 1000;
			dib.currentBytes = 0;
			dib.totalBytes = (int)mTotalSize;
			dib.url = mUrl;
			dib.savePath = mSavePath;
			dib.state = DBDownload.TO_DOWNLOAD;
		}
		
		if(!mSavePath.equals(dib.savePath)) { //changed save path, it's mean this is a new file, need re-calclute rang to download 
			dib.currentBytes = 0;
			dib.state = DBDownload.TO_DOWNLOAD;
			dib.savePath = mSavePath;
		}
		
		InputStream inStream = null;
		RandomAccessFile threadFile = null;
	    try{
			File file = new File(dib.savePath);
			// The file must exist so that its length can serve as the resume offset; a newly
			// created empty file gives offset 0.
			if(!file.exists())
				file.createNewFile();
			
			URL downUrl = new URL(dib.url);
			HttpURLConnection connection = (HttpURLConnection) downUrl.openConnection();
	        connection.setConnectTimeout(5 * 1000); //设置连接超时
	        connection.setRequestMethod("GET"); //采用setRequestMethod(String method)方法设置请求方式
	        connection.setRequestProperty("Accept", //方便服务器端对客户端进行识别
	                "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
	        connection.setRequestProperty("Accept-Language", "zh-CN"); //采用setRequestProperty(String field, String newValue)方法传入 Accept-Language 设置本次请求所使用的自然语言
	        connection.setRequestProperty("Referer", mUrl); //采用setRequestProperty(String field, String newValue)方法传入 Referer 设置当前请求页面的来源页面的地址，即当前请求页面的上一页面
	        connection.setRequestProperty("Charset", "UTF-8"); //采用setRequestProperty(String field, String newValue)方法传入 Charset 设置编码格式
	        // The resume offset is the number of bytes already on disk. For example, 400 bytes on
	        // disk with mTotalSize 1000 sends Range bytes=400-; with 1000 bytes on disk the offset
	        // drops to 0 and the whole file is fetched again.
	        int startPos = (int)file.length();
	        if(startPos >= mTotalSize)
	        	startPos = 0;

	        connection.setRequestProperty("Range", "bytes=" + startPos+ "-");//设置开始位置
	        connection.setRequestProperty("User-Agent", //客户机浏览器的名称和版本
	                "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
	        connection.setRequestProperty("Connection", "Keep-Alive"); //采用setRequestProperty(String field, String newValue)方法传入 Connection 设置是否使用 Keep-Alive 使客户端到服务器端的连接持续有效
	        inStream = connection.getInputStream();
	        // A server that ignores the Range header sends the whole file with 200.
	        if(connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL)
	        	startPos = 0;
	        // The bean's byte count follows the offset actually used rather than the stored value,
	        // so a record whose file shrank or was replaced still counts from the right place.
	        dib.currentBytes = startPos;

			//立刻显示断点的下载进度
	        notifyDownloadStart(dib);
					
	        byte[] buffer = new byte[1024 * 16];
			int offset = 0;
			// "rwd" writes each chunk's content to the storage device synchronously; seeking to
			// startPos overwrites from there, which is position 0 when the server sent the whole
			// file.
			threadFile = new RandomAccessFile(file, "rwd");
			threadFile.seek(startPos);
			dib.state = DBDownload.DOWNLOADING;
			// Each pass reads at most 1024 bytes even though the buffer holds 16 KB, and each
			// chunk sends one progress callback.
			while (mIsRunning && (offset = inStream.read(buffer, 0, 1024)) != -1) {
				threadFile.write(buffer, 0, offset);
				dib.currentBytes += offset;
				// The same bean object is passed every time; a posted callback reads its fields
				// when it runs, so it may see a later byte count than the one just written.
				notifyDownloadProgress(dib);
			}
			
			// A cleared flag means exit stopped the loop; otherwise the stream reached its end.
			if(!mIsRunning){
				dib.state = DBDownload.DOWNLOAD_PAUSE;
				// Only the pause path hands the record to DownloadManager here.
				DownloadManager.getInst(mContext).updateDownload(dib);
				notifyDownloadPause();
				Logger.v("file %s pause download", mUrl);
			}
			else{
				dib.completeTime = System.currentTimeMillis() / 1000;
				dib.state = DBDownload.DOWNLOADED;
				Logger.v("file %s complete download", mUrl);
				notifyDownloadDone(dib);
			}
			
			threadFile.close();
			inStream.close();
		} catch (Exception e) {
			Log.v("TAG", e.getMessage() +"");
			// Any failure, including a connection error, an HTTP error status thrown by
			// getInputStream, or a write error, marks the record as an error and notifies the
			// listener; the partial file stays on disk.
			dib.state = DBDownload.DOWNLOAD_ERROR;
			notifyDownloadFailed(dib);
		
			try {
				if(threadFile != null)
					threadFile.close();
			
				if(inStream != null)
					inStream.close();
			} catch (Exception e1) {
			}
		}
	
		return false;
	}
	
	/**
	 * Pause callbacks follow the same Handler-or-direct rule as the listener callbacks and are
	 * skipped when exit was given a null listener.
	 */
	private void notifyDownloadPause(){
		if(mPauseListener != null) {
			if(mHandler != null){
				Runnable r = new Runnable() {	
					@Override
					public void run() {
						mPauseListener.onPaused();
					}
				};	
				mHandler.post(r);
			}
			else
				mPauseListener.onPaused();
		}
	}
	
	/**
	 * Called from another thread to stop the download: onPauseing fires at once on the caller's
	 * thread, and onPaused fires later, after execute leaves its copy loop.
	 */
	public void exit(DownloadManager.IDownloadPause pause){	
		mPauseListener = pause;
		if(mPauseListener != null)
			mPauseListener.onPauseing();
		mIsRunning = false;
	}
	
	/**
	 * Posting defers the call to the Handler's thread; without a Handler the listener runs
	 * synchronously inside execute.
	 */
	private void notifyDownloadStart(final DownloadInfoBean dib){
		if(mListener != null) {
			if(mHandler != null){
				Runnable r = new Runnable() {	
					@Override
					public void run() {
						mListener.onDownloadStart(dib);
					}
				};	
				mHandler.post(r);
			}
			else
				mListener.onDownloadStart(dib);
		}
	}
	
	private void notifyDownloadProgress(final DownloadInfoBean dib){
		if(mListener != null) {
			if(mHandler != null) {
				Runnable r = new Runnable() {	
					@Override
					public void run() {
						mListener.onDownloadProgress(dib);
					}
				};	
				mHandler.post(r);
			}
			else
				mListener.onDownloadProgress(dib);
		}
	}
	
	private void notifyDownloadDone(final DownloadInfoBean dib){
		if(mListener != null) {
			if(mHandler != null){
				Runnable r = new Runnable() {	
					@Override
					public void run() {
						mListener.onDownloadEnd(dib);
					}
				};	
				mHandler.post(r);
			}
			else
				mListener.onDownloadEnd(dib);
		}
	}
	
	private void notifyDownloadFailed(final DownloadInfoBean dib){
		if(mListener != null) {
			if(mHandler != null){
				Runnable r = new Runnable() {
					@Override
					public void run() {
						mListener.onDownloadFailed(dib);
					}
				};
				mHandler.post(r);
			}
			else 
				mListener.onDownloadFailed(dib);
		}
	}
	
	/**
	 * Each method receives the same DownloadInfoBean instance that execute keeps updating.
	 */
	public interface IDownloadInterProgress{
		void onDownloadStart(DownloadInfoBean dib);
		void onDownloadProgress(DownloadInfoBean dib);
		void onDownloadEnd(DownloadInfoBean dib);
		void onDownloadFailed(DownloadInfoBean dib);
	}
}
