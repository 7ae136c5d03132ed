/*
 * Mutable record of one download: URL, state, save path, byte progress, package details and
 * timestamps.
 */
package com.torretor.beans;

public class DownloadInfoBean {
	public int id;
	public String url;
	public int state; // 下载状态
	public String savePath;
	public int currentBytes;
	public int totalBytes;
	public String apkName;
	public String pkgName;
	public long startTime = -1; // 开始下载时间
	public long completeTime = -1;// 下载完成时间
}
