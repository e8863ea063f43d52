/*
 * Collects device, network and app values as strings for request fields, and also offers directory
 * helpers and a loading-dialog builder. Each request getter catches failures and maps null to ""
 * through nn, so callers can concatenate the results without checks. getImei alone falls through
 * three sources and never returns empty. Phone-state values are read only when READ_PHONE_STATE is
 * granted. The static getWindowsHeight and getNetExtra depend on MyApplication.appContext:
 * getWindowsHeight falls back to system resources when it is null, while getNetExtra catches the
 * failure and returns "".
 */
package com.lorvano.sexapp.common;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvano.sexapp.MyApplication;
import com.lorvano.sexapp.R;
import com.lorvano.sexapp.util.LgUtil;

import java.io.File;
import java.util.UUID;

/**
 * 设备与应用信息（请求字段）及通用界面工具。
 * 请求字段的取值不会为 null，取不到时为 ""。
 */
public class CCommon {

	/**
	 * Returned by getAppid whatever context is passed in.
	 */
	private static final String APPID = "3a5f0c19e7d24b8a96f1c0e2d4b7a583";

	public CCommon() {
	}

	/** 32 位应用 id */
	public String getAppid(Context context) {
		return APPID;
	}

	public String getUsername(Context context) {
		return "";
	}

	/**
	 * 设备 id：有权限时取 TelephonyManager 的 device id，否则取 ANDROID_ID，
	 * 都取不到时取由设备指纹和包名算出的固定值。不会为空。
	 */
	public String getImei(Context context) {
		// Each step runs only if the previous one left id null or "". A telephony call that throws
		// or returns null therefore still falls through to ANDROID_ID.
		String id = null;
		if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
			try {
				id = getTelephony(context).getDeviceId();
			} catch (Exception e) {
				id = null;
			}
		}
		if (isEmpty(id)) {
			try {
				id = Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
				id = null;
			}
		}
		// As a last resort, builds a name-based UUID over the build fingerprint plus the package
		// name and removes its four dashes. The result is 32 hex characters that stay the same for
		// this build and package on every call.
		if (isEmpty(id)) {
			id = UUID.nameUUIDFromBytes(
					(Build.FINGERPRINT + context.getPackageName()).getBytes())
					.toString().replace("-", "");
		}
		return id;
	}

	public String getMac(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			// Any failure, such as a missing service or missing connection info, is caught and
			// becomes "".
			return nn(wm.getConnectionInfo().getMacAddress());
		} catch (Exception e) {
			return "";
		}
	}

	public String getImsi(Context context) {
		// Without the permission, the telephony call is skipped rather than attempted and caught.
		if (!hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
			return "";
		}
		try {
			return nn(getTelephony(context).getSubscriberId());
		} catch (Exception e) {
			return "";
		}
	}

	/** 机型 */
	public String getMobile(Context context) {
		return nn(Build.MODEL);
	}

	/** 本机号码 */
	public String getPhone(Context context) {
		if (!hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
			return "";
		}
		try {
			return nn(getTelephony(context).getLine1Number());
		} catch (Exception e) {
			return "";
		}
	}

	/** 运营商 */
	public String getCa(Context context) {
		// Unlike getImsi and getPhone, no permission check is made here. Failures are still caught
		// and mapped to "".
		try {
			return nn(getTelephony(context).getNetworkOperatorName());
		} catch (Exception e) {
			return "";
		}
	}

	/** 接入方式（网络类型） */
	public String getAc() {
		return nn(getNetExtra());
	}

	public String getOsv(Context context) {
		return nn(Build.VERSION.RELEASE);
	}

	public String getOsvSDK(Context context) {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	/** 渠道：manifest 中的 meta-data UMENG_CHANNEL */
	public String getChannelid(Context context) {
		// Passes the stored value through String.valueOf, so a numeric meta-data entry comes back
		// as its digits. A missing key or a lookup failure gives "".
		return getMetaData(context, "UMENG_CHANNEL");
	}

	public String getZBid(Context context) {
		return "";
	}

	public static String getThisAppVersion(Context context) {
		PackageInfo info = getPackageInfo(context);
		// versionName can itself be null in the package info, so it is also mapped to "". A failed
		// lookup gives "" too.
		return info == null ? "" : nn(info.versionName);
	}

	public String getThisAppCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : String.valueOf(info.versionCode);
	}

	public String getThisAppPackageName_Apk(Context context) {
		return context.getPackageName();
	}

	public String getWidthPixels(Context context) {
		return String.valueOf(context.getResources().getDisplayMetrics().widthPixels);
	}

	public String getHeightPixels(Context context) {
		return String.valueOf(context.getResources().getDisplayMetrics().heightPixels);
	}

	/** 屏幕高度乘以 ratio，单位 px */
	public static int getWindowsHeight(double ratio) {
		// Uses the application's resources when they exist, otherwise the system's. The cast
		// truncates: a height of 1920 with a ratio of 0.33 gives 633.6, which becomes 633.
		Resources res = MyApplication.appContext != null ? MyApplication.appContext
				.getResources() : Resources.getSystem();
		return (int) (res.getDisplayMetrics().heightPixels * ratio);
	}

	/** 当前网络类型名（如 WIFI、MOBILE），无网络时为 "" */
	public static String getNetExtra() {
		try {
			ConnectivityManager cm = (ConnectivityManager) MyApplication.appContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// A network that exists but is not connected counts as no network and yields "".
			if (info != null && info.isConnected()) {
				return nn(info.getTypeName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 图片缓存目录，与设置页“清除图片缓存”删除的目录一致：
	 * 有 SD 卡时为存储根目录 + imgDownload，否则为 cacheDir/image + imgDownload。
	 */
	public String getDirectoryImg(Context context) {
		String path;
		// Both branches append imgDownload, which starts with a separator, so the path has no
		// trailing separator. mkdirs creates any missing parent directories before the path is
		// returned.
		if (isHaveSdcardOn()) {
			path = Environment.getExternalStorageDirectory().toString()
					+ Constans.getInstance().imgDownload;
		} else {
			path = context.getCacheDir() + File.separator + "image"
					+ Constans.getInstance().imgDownload;
		}
		new File(path).mkdirs();
		return path;
	}

	/** 安装包下载目录，以分隔符结尾 */
	public String getDirectoryDownload() {
		// Ends with a separator, so callers can append a file name directly.
		String path = Environment.getExternalStorageDirectory().toString()
				+ File.separator + "lorvano" + File.separator + "download"
				+ File.separator;
		new File(path).mkdirs();
		return path;
	}

	public boolean isHaveSdcardOn() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/** 创建（不显示）加载对话框 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		// Sizes are given in dp and multiplied by density. At density 3 this gives 48 px padding,
		// a 360 px minimum width and a 24 px corner radius.
		float dp = context.getResources().getDisplayMetrics().density;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		int pad = (int) (16 * dp);
		layout.setPadding(pad, pad, pad, pad);
		layout.setMinimumWidth((int) (120 * dp));
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xCC000000);
		bg.setCornerRadius(8 * dp);
		layout.setBackgroundDrawable(bg);

		layout.addView(new ProgressBar(context));
		TextView tv = new TextView(context);
		tv.setTextColor(Color.WHITE);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, (int) (8 * dp), 0, 0);
		tv.setText(msg);
		layout.addView(tv);

		Dialog dialog = new Dialog(context, R.style.loading_dialog);
		// The back key can dismiss the dialog, but touches outside it cannot.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(layout);
		return dialog;
	}

	public void printLog(String tag, String type, String log) {
		LgUtil.printLog(tag, type, log);
	}

	private static TelephonyManager getTelephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static boolean hasPermission(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	private static String getMetaData(Context context, String name) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle md = ai.metaData;
			if (md != null && md.get(name) != null) {
				return String.valueOf(md.get(name));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	private static String nn(String s) {
		return s == null ? "" : s;
	}
}
