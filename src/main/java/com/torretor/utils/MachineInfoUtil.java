/*
 * Collects a one-time snapshot of device, telephony, display, network and app-version details into
 * the public fields of one shared instance. The private constructor runs initInfo, which fills
 * each field in turn from system services, Build constants and helper classes. The values
 * therefore reflect the moment the first getInstance call ran and are never refreshed. Static
 * helpers separately report free storage and the app's version code, and getProp reads one system
 * property through a shell command.
 */
package com.torretor.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.util.List;

public class MachineInfoUtil {

	private static final String TAG = "MachineInfo";

	/**
	 * Created by the first getInstance call and kept afterwards; later calls return it whatever
	 * Context they pass.
	 */
	private static MachineInfoUtil mInst = null;

	public String IMEI = "0000000000000000";

	public String IMSI = "";

	public String macAddress;

	public String MANUFACTURER = "";

	public String MODEL = "";

	public String DEVICE_TYPE = "";

	public int SDK_VERSION = 3;

	public int DENSITY = 160;

	public String CONNECT_TYPE = "";

	public String ANDROID_ID = "";

	public String HARDWARE = "default";

	public String DISPLAY_ID = "unknown";

	public String SDK_VERSION_STR = "unknown";

	public String BUILD_BOARD = "unknown";

	public String RESOLUTION = "";
	
	public int APP_VERSION_CODE = 0;
	
	public String CPU_PLATFORM = "";
	
	private Context mContext;
	
	private MachineInfoUtil(Context context) {
		mContext = context;
		initInfo();
	}
	
	private void initInfo() {
		IMEI = getIMEI();
		IMSI = getIMSI();
		ANDROID_ID = getANDROID_ID();
		
		// Any connection type other than Wi-Fi that NetworkUtils returns is labelled 2g/3g.
		if (NetworkUtils.getConnectType(mContext) == ConnectivityManager.TYPE_WIFI) {
			CONNECT_TYPE = "wifi";
		} else {
			CONNECT_TYPE = "2g/3g";
		}
		APP_VERSION_CODE = getVersionCode(mContext);
		CPU_PLATFORM = Build.CPU_ABI;
		
		RESOLUTION = getResolution();
		
		getOtherInfo();
		
		macAddress = getMacAddress();

	}

	private void getOtherInfo() {
		// An exception stops the assignments at the failing step, so the remaining fields keep
		// their initial values.
		try {

			DENSITY = mContext.getResources().getDisplayMetrics().densityDpi;
			
			SDK_VERSION = Build.VERSION.SDK_INT;
			MANUFACTURER = Build.MANUFACTURER;
			MODEL = Build.MODEL;
			DEVICE_TYPE = Build.DEVICE;
			HARDWARE = Build.HARDWARE;
			DISPLAY_ID = Build.DISPLAY;
			SDK_VERSION_STR = Build.VERSION.RELEASE;
			BUILD_BOARD = Build.BOARD;

		} catch (Exception e) {

			e.printStackTrace();

		}
	}

	public String getProp(String name) {
		String value = "unknown";
		List<String> ret = StrUtils.splitStr(Utils.execCmd("getprop " + name),
				"\r\n", false);
		// Keeps the last line when the command output spans several lines, and stays unknown when
		// splitting yields null or no lines.
		if (ret != null) {
			if (ret.size() == 1) {
				value = ret.get(0);
			} else if (ret.size() > 1) {
				value = ret.get(ret.size() - 1);
			}
		}
		return value;
	}

	/**
	 * 获取到IMEI
	 */
	private String getIMEI() {
		// Uses the device ID, then the SIM serial number if that is empty, and finally the field's
		// initial constant, so the result is never empty.
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();

		if (StrUtils.isStringEmpty(imei)) {
			imei = tm.getSimSerialNumber();
		}
		if (StrUtils.isStringEmpty(imei)) {
			imei = "0000000000000000";
		}
		return imei;
	}

	/**
	 * 获取IMSI
	 */
	private String getIMSI() {
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = tm.getSubscriberId();
		// Returns an empty string whenever StrUtils.isStringEmpty reports the subscriber ID empty.
		if (StrUtils.isStringEmpty(imsi)) {
			return "";
		}
		return imsi;
	}

	public static MachineInfoUtil getInstance(Context context) {

		if (mInst == null) {
			mInst = new MachineInfoUtil(context);
		}
		return mInst;
	}

	private String getANDROID_ID() {
		return ReflectionUtils.getAndroidID();
	}
	
	private String getResolution() {
		DisplayMetrics dm = new DisplayMetrics();
		
        WindowManager mgr = (WindowManager) mContext
        			.getSystemService(Context.WINDOW_SERVICE);
        
        mgr.getDefaultDisplay().getMetrics(dm);
        
        // Puts height before width, e.g. a portrait screen 1080 pixels wide and 1920 tall gives
        // 1920x1080.
        return dm.heightPixels + "x" + dm.widthPixels;
	}
	

	public static boolean externalMemoryAvailable() {
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * 
	 * 获取sdcard的剩余空间
	 * 
	 */

	public static long getAvailableExternalMemorySize() {
		long size = 0;
		// Returns -1 when external storage is not mounted; otherwise free bytes are blocks times
		// block size in long arithmetic, e.g. 1000 available blocks of 4096 bytes give 4,096,000.
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			size = availableBlocks * blockSize;
		} else {
			size = -1;
		}
		return size;
	}

	/**
	 * 
	 * 获取手机内存剩余空间
	 * 
	 */

	public static long getAvailableInternalMemorySize() {

		File path = Environment.getDataDirectory();

		StatFs stat = new StatFs(path.getPath());

		long blockSize = stat.getBlockSize();

		long availableBlocks = stat.getAvailableBlocks();

		// Same block arithmetic as the external case, but on the data partition and with no
		// mounted check.
		return availableBlocks * blockSize;
	}
	
	public static int getVersionCode(Context context) {
		  PackageManager packageManager = context.getPackageManager();
		  PackageInfo packageInfo;
		  // Stays 0 when the package manager cannot find this package.
		  int versionCode = 0;
		  try {
		    packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
		    versionCode = packageInfo.versionCode;
		  } catch (PackageManager.NameNotFoundException e) {
		   
		  }
		  return versionCode;
	}
	
	private String getMacAddress() {
		WifiManager wifiManager = (WifiManager) mContext.getSystemService(
				Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// Returns null when no connection info is available, leaving macAddress null.
		if (wifiInfo != null) {
			return wifiInfo.getMacAddress();
		} else {
			return null;
		}
	}
}
