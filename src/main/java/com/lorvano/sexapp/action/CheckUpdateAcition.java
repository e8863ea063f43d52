/*
 * Checks the server for a newer app version, asks the user, downloads the APK with a progress
 * notification, checks its signature and opens the installer. checkVersion waits 200 ms and then
 * calls getUpdateInfo on a new thread. That method posts a result code to ppHandler, which may
 * call showDialog. Confirming the dialog calls doDownLoadApk. The download then runs on a Timer
 * thread and reports progress (3), success (2) or failure (-1) back to the same handler. State is
 * shared across threads through fields: the static versionJsonBean, manager and notif, plus
 * currSize, updateTotalSize and file. flag selects manual mode, which shows feedback toasts, or
 * automatic mode, which only prompts after a day interval or for a forced update.
 */
package com.lorvano.sexapp.action;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvano.sexapp.MyApplication;
import com.lorvano.sexapp.R;
import com.lorvano.sexapp.bean.VersionInfo;
import com.lorvano.sexapp.common.CCommon;
import com.lorvano.sexapp.net.GetDataFromService;
import com.lorvano.sexapp.util.CCheckForm;
import com.lorvano.sexapp.util.CDateTime;
import com.lorvano.sexapp.util.LgUtil;
import com.lorvano.sexapp.util.SPUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述： 检测更新的类
 * 类名：CheckUpdateAcition
 */
@SuppressLint("InflateParams")
public class CheckUpdateAcition {

	private double currSize = 0;
	private double updateTotalSize = 0;
	private boolean isComplate = true;
	private Dialog dialog;
	private Activity context;
	public File file;
	private CCommon common = new CCommon();
	private SharedPreferences sp;
	/** 升级框显示判断，true：手动升级 false：自动检测*/
	private boolean flag;
	/** 判断强制更新语句 */
	private String iscompel;
	/** 网络延时加载框 */
	private Dialog progressDialog;
	/** 判断在显示更新框点取消的时,是否关闭activity */
	private boolean ifCloseActivity = false;
	// 下载通知栏
	public static NotificationManager manager;
	/**
	 * A non-null manager and notif together mean a download notification is up, which the handler
	 * reports as already downloading; both are cleared when the download completes or fails.
	 */
	public static Notification notif;
	/**
	 * Static, so it is shared by all instances. getUpdateInfo must have set it before showDialog
	 * or the download run, since both read it without a null check.
	 */
	private static VersionInfo versionJsonBean;
	
	/**
	 * ppHandler is a field initializer that runs as part of this constructor and binds to the
	 * calling thread's Looper. The object must therefore be built on the UI thread.
	 */
	public CheckUpdateAcition(Activity context, boolean flag) {
		this.context = context;
		this.flag = flag;
		sp = SPUtil.sp;
	}

	/**
	 * 描述： 显示更新对话框
	 * 方法名：showDialog
	 * @param ifCloseActivity 点取消时是否关闭activity
	 * @return void
	 */
	public void showDialog(boolean ifCloseActivity) {
		this.ifCloseActivity = ifCloseActivity;
		String vName = versionJsonBean.getVersionName();
		String verCapacity = versionJsonBean.getCapacity();
		StringBuffer sb = new StringBuffer();
		String info = versionJsonBean.getDes();
		// Each ';'-separated segment goes on its own line, so "a;b" becomes "a\nb\n".
		String[] ary = info.split(";");
		for (int i = 0; i < ary.length; i++) {
			sb.append(ary[i] + "\n");
		}
		dialog = createUpdateDialog(context, sb.toString(),
				vName, verCapacity, "应用更新", "立即更新", "取消", new OnClickListener() {

					@Override
					public void onClick(View view) {
						MobclickAgent.onEvent(context, "event_039");
						dialog.dismiss();
						doDownLoadApk();
					}
				});
	}

	/**
	 * 描述：下载安装包
	 * 方法名：doDownLoadApk
	 * @return void
	 */
	private void doDownLoadApk() {
		if (ifCloseActivity) {
			context.finish();
		}
		if (common.isHaveSdcardOn()) {
			// The download thread starts before the notification exists. Its progress messages are
			// handled on this UI thread, which cannot run them until this method returns, and by
			// then sendNotification has set notif.
			new DownLoadThread().start();// 执行线程
			sendNotification(context.getResources().getString(
					R.string.app_name) + "  V" + versionJsonBean.getVersionName()); // 通知栏内容
			Toast.makeText(context, "正在更新……", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, "下载失败，无SD卡", Toast.LENGTH_SHORT).show();
		}
	}

	/** 发送通知栏 */
	@SuppressWarnings("deprecation")
	public void sendNotification(String tit) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		// The intent carries no data. Tapping the notification therefore points at nothing in
		// particular.
		PendingIntent pi = PendingIntent.getActivity(context, 0, i, 0);
		manager = (NotificationManager) context
				.getSystemService(Activity.NOTIFICATION_SERVICE);
		notif = new Notification();
		notif.icon = R.drawable.gengxin;
		notif.tickerText = tit;
		notif.when = System.currentTimeMillis();
		// FLAG_ONGOING_EVENT keeps the notification from being swiped away until it is cancelled
		// with id 291; FLAG_ONLY_ALERT_ONCE keeps the progress updates silent.
		notif.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_ONLY_ALERT_ONCE;
		notif.contentView = new RemoteViews(context.getPackageName(),
				R.layout.download_progress);
		notif.contentIntent = pi;
		// 提示音, on the progress notification itself: another one under id 291 would replace it
		notif.defaults = Notification.DEFAULT_SOUND;
		// ppHandler reuses id 291 to update and cancel this notification.
		manager.notify(291, notif);

	}

	/**
	 * 描述：创建文件路径
	 * 方法名：makeRootDirectory
	 * @param filePath
	 * @return void
	 */
	public static void makeRootDirectory(String filePath) {
		File file = null;
		try {
			file = new File(filePath);
			if (!file.exists()) {
				// mkdir creates only the last path segment. Any exception is ignored.
				file.mkdir();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 描述：检测是否需要更新
	 * 方法名：checkVersion
	 * @return void
	 */
	public void checkVersion() {
		LgUtil.printLog("-----------------gengxin-----------------");
		if (flag) {
			progressDialog = CCommon.createLoadingDialog(context, "检测中，请稍候...");
			progressDialog.show();
		}
		// An empty result from getNetExtra is treated as no network. In automatic mode that case
		// passes silently.
		if (TextUtils.isEmpty(CCommon.getNetExtra())) {
			if (flag) {
				Toast.makeText(context, "网络异常，请设置您的网络后再重试!", Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
			}
		} else {
			// The delay lets the loading dialog show first. The network call then runs on a
			// separate thread, because Android forbids network access on the main thread.
			ppHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					new Thread() {
						public void run() {
							getUpdateInfo();
						}
					}.start();

				}
			}, 200);
		}
	}

	/**
	 * Message codes: 1 means an update with a download link, 4 means no link (already newest), and
	 * 5 means a null result or an exception. The handler also receives 2 when the download
	 * completes, 3 for progress and -1 for failure (the notification goes, as on 2).
	 */
	public void getUpdateInfo() {
		Message msg = new Message();
		GetDataFromService dataService = new GetDataFromService(context);
		try {
			versionJsonBean = dataService.getUpdateInfo();
			if (versionJsonBean != null) {
				String apkurl = versionJsonBean.getDownLink();
				// Set before the message is sent, so createUpdateDialog and the handler see the
				// forced-update value of this response.
				iscompel = versionJsonBean.getIscompel();
				if (CCheckForm.isExistString(apkurl)) {
					msg.what = 1;
				} else {
					msg.what = 4;
				}
			} else {
				msg.what = 5;
			}
			ppHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = 5;
			ppHandler.sendMessage(msg);
		}
	}

	/**
	 * 描述： 创建之前自己实现的升级框
	 * 类名：CheckUpdateAcition
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public Dialog createUpdateDialog(final Activity context, String msg,
			String verNum, String capacity, String title, String okString,
			String cancelString, OnClickListener listener1) {
		// Returns null for a finishing activity, so the dialog field may end up null.
		if (context.isFinishing()) {
			return null;
		}
		LayoutInflater inflater = LayoutInflater.from(context);
		final View v = inflater.inflate(R.layout.layout_update_dialog, null);
		dialog = new Dialog(context, R.style.DialogStyle);
		dialog.setContentView(v);
		TextView text_title = (TextView) v.findViewById(R.id.text_title);
		text_title.setText(title);
		TextView text_verNum1 = (TextView) v.findViewById(R.id.text_verNum1);
		text_verNum1.setText(verNum);
		// The version name is shown in two places in the layout.
		TextView text_verNum2 = (TextView) v.findViewById(R.id.text_verNum2);
		text_verNum2.setText(verNum);
		TextView text_content = (TextView) v.findViewById(R.id.text_content);
		text_content.setText(msg);
		final Button btnCancel = (Button) v.findViewById(R.id.btn_cancel);
		// An iscompel value of "1" makes the update mandatory. The dialog cannot be dismissed by
		// back or outside touch, and cancel becomes an exit that finishes this activity and every
		// activity registered with MyApplication.
		if (iscompel != null && iscompel.equals("1")) {
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			btnCancel.setText("退出应用");
		} else {
			btnCancel.setText(cancelString);
		}
		Button btnOk = (Button) v.findViewById(R.id.btn_ok);
		btnOk.setText(okString);
		dialog.show();
		btnOk.setOnClickListener(listener1);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (iscompel != null && iscompel.equals("1")) {
					dialog.dismiss();
					context.finish();
					MyApplication.appContext.exit();
				} else {
					dialog.dismiss();
				}
				if (ifCloseActivity) {
					context.finish();
				}
			}
		});
		return dialog;
	}

	/**
	 * 描述: 处理检测更新结果和下载进度的消息
	 */
	private Handler ppHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// This runs for every message, including download progress, but only in manual mode
			// while the loading dialog is still up.
			if (flag && progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog.cancel();
			}
			if (msg.what == 1) {
				sp.edit().putBoolean("version_is_new", true).commit();
				// A notification that is still showing means a download is already running, so no
				// second one is offered.
				if (manager != null && notif != null) {// 通知栏还在，说明已经点击更新了，就显示已经在下载
					Toast.makeText(context, "已经在下载了", Toast.LENGTH_SHORT).show();
				} else {
					// 如果是手动更新
					if (flag) {
						showDialog(false);
					} else {
						// 如果间隔了多少天
						if (judgmentDate()) {
							showDialog(false);
						} else {
							if (iscompel != null && iscompel.equals("1")) {
								showDialog(false);
							}
						}
					}
				}
			} else if (msg.what == 5) {// 服务器返回异常
				if (flag) {
					Toast.makeText(context, "服务器连接超时，请稍后重试", Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == 4) {// 已经是最新的版本了
				sp.edit().putBoolean("version_is_new", false).commit();
				if (flag) {
					Toast.makeText(context, "已经是最新版本了", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				if (msg.what == 2) {//下载完成
					// file was set on the download thread just before code 2 was posted.
					Uri uri = Uri.fromFile(file);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(uri,
							"application/vnd.android.package-archive");
					context.startActivity(intent);
					manager.cancel(291);
					notif = null;
					manager = null;
				} else if (msg.what == 3) {
					// For example, 512,000 of 2,048,000 bytes gives 25.0, and truncating at the
					// dot shows "25%". The progress bar receives both sizes cast to int.
					double jindu = currSize / updateTotalSize * 100;
					String jinduS = String.valueOf(jindu);
					if (jinduS.contains(".")) {
						jinduS = jinduS.substring(0, jinduS.indexOf("."));
					}
					// 下载更新进度显示
					notif.contentView.setTextViewText(R.id.text_progress,
							jinduS + "%");
					notif.contentView.setProgressBar(R.id.progressbar,(int) updateTotalSize, (int) currSize, false);
					manager.notify(291, notif);
				} else if (msg.what == -1) {// 下载失败
					manager.cancel(291);
					notif = null;
					manager = null;
				}
			}
		}
	};

	/** 下载过程的线程 */
	private class DownLoadThread extends Thread {
		/**
		 * This Thread only schedules a task with delay 0 and period 1000 ms. The download itself
		 * runs on the Timer's own thread.
		 */
		private Timer timer = new Timer();

		public void run() {
			super.run();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					FileOutputStream fos = null;
					InputStream in = null;
					HttpURLConnection conn = null;
					try {
						URL url = new URL(versionJsonBean.getDownLink());
						conn = (HttpURLConnection) url
								.openConnection();
						// Asking for identity encoding stops HttpURLConnection from transparently
						// requesting gzip. The content length then counts the bytes actually read,
						// which progress and the end check compare against.
						conn.setRequestProperty("Accept-Encoding", "identity");
						conn.connect();
						conn.setConnectTimeout(60 * 1000);
						updateTotalSize = 0;
						// getContentLength returns -1 when the server sends no length.
						updateTotalSize = conn.getContentLength();
						in = conn.getInputStream();
						// 下载存在文件
						if (Environment.MEDIA_MOUNTED
								.equals(Environment
										.getExternalStorageState())) {
							makeRootDirectory(common.getDirectoryDownload());
							try {
								// Always the same file name in the download directory. An existing
								// copy is deleted so a new download replaces it.
								file = new File(
										common.getDirectoryDownload()
												+ "jz_app_shop.apk");
								if (file.exists()) {
									file.delete();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							fos = new FileOutputStream(file);
							byte[] buffer = new byte[1024];
							int len;
							// dure is the number of reads between progress messages, aiming at
							// about 100 updates. For example, 10,240,000 bytes / 100 / 1024 = 100,
							// so a message goes out every 100 reads of up to 1024 bytes. Below
							// 102,400 bytes the result is 0, so it is set to 5 to avoid taking a
							// modulus by zero.
							long dure = (long) updateTotalSize / 100 / 1024;
							if (dure == 0) {
								dure = 5;
							}
							long time = 0;
							currSize = 0;
							while ((len = in.read(buffer)) != -1) {
								fos.write(buffer, 0, len);
								currSize += len;
								Message msg = new Message();
								msg.what = 3;
								time++;
								if (time % dure == 0) {
									ppHandler.sendMessage(msg);
								}
								// Once the byte count equals the reported length, a last progress
								// update is sent. The timer is cancelled after this run in any case.
								if (currSize == updateTotalSize) {
									ppHandler.sendEmptyMessage(3);
								}
							}
							fos.close();
							// A completed file still counts as a failure unless its signatures
							// match those of the installed app.
							if (!hasInstalledSignature(file)) {
								isComplate = false;
							}
						} else {// 无SD卡，没有下载到文件
							isComplate = false;
						}
					} catch (MalformedURLException e) {
						isComplate = false;
						e.printStackTrace();
					} catch (FileNotFoundException e) {
						isComplate = false;
						e.printStackTrace();
					} catch (IOException e) {
						isComplate = false;
						e.printStackTrace();
					} finally {
						// the input always closes here; the output too when reading or writing failed
						// (a second close does nothing)
						try {
							if (fos != null) {
								fos.close();
							}
							if (in != null) {
								in.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
						if (conn != null) {
							conn.disconnect();
						}
					}
					// One run only: a failed or unmeasured download is not started again every second.
					timer.cancel();
					if (isComplate) {
						Message msg = new Message();
						msg.what = 2;
						ppHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = -1;
						ppHandler.sendMessage(msg);
					}
				}
			}, 0, 1000);
		}
	}

	/**
	 * Returns false when the archive cannot be parsed, carries no signatures, or this package
	 * cannot be looked up. Otherwise both signature arrays must be equal element by element, in
	 * the same order.
	 */
	private boolean hasInstalledSignature(File apk) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 描述: 判断是否超过规定天数，是的话就在显示升级提示框
	 * 方法名: judgmentDate
	 * @return boolean
	 */
	private boolean judgmentDate() {
		boolean bo = false;
		try {
			// 进来该方法判断的是当前的时间
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
			Date now = null;
			String currentTime = "";
			try {
				currentTime = CDateTime.getTimeString("yyyyMMdd");
				now = df.parse(currentTime);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The stored default is far in the past, so the first automatic check passes any
			// realistic showtype.
			String lastTime = sp.getString("lastTime", "20000101");
			Date date = df.parse(lastTime);
			long l = now.getTime() - date.getTime();
			// Whole days by integer division. A gap of 2.9 days counts as 2.
			long day = l / (24 * 60 * 60 * 1000);
			// For example, if 3 days have passed and showtype is "7", then 3 < 7 returns false. At
			// 7 or more days it returns true and stores today, restarting the interval.
			if ((int) day >= Integer.parseInt(versionJsonBean.getShowtype())) {
				bo = true;
				sp.edit().putString("lastTime", currentTime).commit();
			}
		} catch (Exception e) {// also an empty or non-numeric showtype, or no current date
			e.printStackTrace();
		}
		return bo;
	}
}
