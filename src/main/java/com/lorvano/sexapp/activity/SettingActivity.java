/*
 * Shows the settings screen and carries out its actions: a version label, a new-version badge, and
 * rows for clearing the data cache, clearing downloaded images, rating the app in a market,
 * checking for updates, opening the about screen and logging out. onCreate points every row at
 * this activity's onClick, which dispatches on the view id. The clearing and logout actions run
 * only after a confirmation dialog returns button index 1. Image clearing chooses a base folder by
 * SD card presence and removes the download folder through the recursive deleteFile. The badge is
 * driven by the stored version_is_new flag through getCheckVersionInfo.
 */
package com.lorvano.sexapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.lorvano.sexapp.R;
import com.lorvano.sexapp.action.CheckUpdateAcition;
import com.lorvano.sexapp.common.CCommon;
import com.lorvano.sexapp.common.Constans;
import com.lorvano.sexapp.util.DataCleanUtil;
import com.lorvano.sexapp.util.SPUtil;
import com.lorvano.sexapp.widget.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class SettingActivity extends BaseActivity{
	/**
	 * Badge view that getCheckVersionInfo shows or hides; it must be found before that method
	 * first runs at the end of onCreate.
	 */
	private TextView checkVersion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		setTitle("设置", R.drawable.top_logo, 0,this);
		
		checkVersion = (TextView) findViewById(R.id.iv_have_new_version);
		
		((TextView)findViewById(R.id.tv_version)).setText("当前版本 "+CCommon.getThisAppVersion(this));
		// Each id here gets this activity as click listener, so each needs a matching case in
		// onClick; an id without one falls into the default branch and does nothing.
		int[] ids = new int[]{R.id.layout_clear_data,R.id.layout_clear_token,R.id.layout_grade,R.id.layout_check_version,R.id.layout_about,R.id.layout_tuichu};
		for(int i=0;i<ids.length;i++){
			findViewById(ids[i]).setOnClickListener(this);
		}
		
		getCheckVersionInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ltitle:
			finish();
			break;
		case R.id.layout_clear_data:
			String msg = "确认清除数据缓存?";
			showDialog(msg,  new CustomDialog.ActionListener() {
						@Override
						public void onClick(CustomDialog dialog, int buttonIndex) {
							// Only button index 1 confirms; any other index leaves the cache
							// untouched.
							if (buttonIndex == 1) {
								MobclickAgent.onEvent(SettingActivity.this, "event_037");
								progressDialog = CCommon.createLoadingDialog(SettingActivity.this, "正在清除");
								try {
									// The cleanup runs on the calling thread, so the loading
									// dialog is dismissed right after it returns, and the catch
									// branch dismisses it as well so an exception does not leave
									// it open.
									DataCleanUtil.cleanInternalCache(SettingActivity.this);
									progressDialog.dismiss();
									showToast("清除成功");
								} catch (Exception e) {
									e.printStackTrace();
									showToast("清除失败");
									progressDialog.dismiss();
								}
							}
						}
					}
			);
			break;
		case R.id.layout_clear_token:
			String msgs = "确认清除图片缓存?";
			showDialog(msgs,  new CustomDialog.ActionListener() {
						@Override
						public void onClick(CustomDialog dialog, int buttonIndex) {
							if (buttonIndex == 1) {
								MobclickAgent.onEvent(SettingActivity.this, "event_038");
								progressDialog = CCommon.createLoadingDialog(SettingActivity.this, "正在清除");
								try {
									String path;
									// without an SD card, images are cached under the app's cache directory
									if(new CCommon().isHaveSdcardOn() == false){
										path = getCacheDir() + File.separator + "image" + File.separator;
									}else{
										path = Environment.getExternalStorageDirectory().toString();
									}
									
									// Example: with no SD card the folder is the cache directory,
									// then "image", then imgDownload appended; with a card,
									// imgDownload is appended to the external storage root as is.
									File file = new File(path + Constans.getInstance().imgDownload);
									deleteFile(file);
									progressDialog.dismiss();
									showToast("清除成功");
								} catch (Exception e) {
									e.printStackTrace();
									progressDialog.dismiss();
									showToast("清除失败");
								}
							}
						}
					}
			);
			break;
			case R.id.layout_grade:
				MobclickAgent.onEvent(SettingActivity.this, "event_040");
				//评分
				 try {
						 Uri uri = Uri.parse("market://details?id="+getPackageName());
					     Intent it = new Intent(Intent.ACTION_VIEW, uri);
					     // The market intent is started with a new-task flag; if no app handles
					     // the market URI, startActivity throws and the catch shows a toast
					     // instead.
					     it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					     startActivity(it);
					 } catch (Exception e) {
					     showToast("找不到应用市场,无法对成品会评分");
					 }
				break;
			case R.id.layout_check_version:
				//检测更新
				CheckUpdateAcition checkUpdateAcition = new CheckUpdateAcition(SettingActivity.this,true);
				checkUpdateAcition.checkVersion();
				
				// The badge is re-read from the stored flag 10 ms later, so it shows whatever
				// value version_is_new holds by then.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						getCheckVersionInfo();
					}
				}, 10);
				break;
			case R.id.layout_about:
				MobclickAgent.onEvent(SettingActivity.this, "event_041");
				gotoActivity(AboutActivity.class);
				break;
			case R.id.layout_tuichu:
				showDialog("温馨提示","取消" , "退出", "确认退出登录?",  new CustomDialog.ActionListener() {
							@Override
							public void onClick(CustomDialog dialog, int buttonIndex) {
								if (buttonIndex == 1) {
									// Each account field below is blanked with its own commit,
									// five synchronous writes; the keys keep an empty string
									// rather than being removed.
									MobclickAgent.onEvent(SettingActivity.this, "event_042");
									//退出时 清空登录信息
									SPUtil.sp.edit().putString("lorvano_account", "").commit();
									SPUtil.sp.edit().putString("lorvano_password", "").commit();
									SPUtil.sp.edit().putString("lorvano_nickname", "").commit();
									SPUtil.sp.edit().putString("lorvano_icon", "").commit();
									SPUtil.sp.edit().putString("lorvano_sex", "").commit();
									showToast("已退出登录");
									finish();
								}
							}
						}
				);
				break;
			default:
				break;
		}
	}
	
	/**
	 * 检测版本
	 */
	private void getCheckVersionInfo() {
		// A missing key reads as false, so the badge stays hidden until the flag has been stored
		// as true.
		boolean isNew = SPUtil.sp.getBoolean("version_is_new",false);
		if(isNew){
			checkVersion.setVisibility(View.VISIBLE);
		}else{
			checkVersion.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 删除存储在SDCard的图片
	 * @param file
	 */
	private void deleteFile(File file) {
		// A path on external storage is deleted only while it is mounted, one under cacheDir
		// always; otherwise only the failure toast is shown.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED) || file.getPath().startsWith(getCacheDir().getPath())) {
			// Directories are emptied child by child before being deleted, since File.delete
			// cannot remove a directory that still has entries.
			if (file.exists()) {
				if (file.isFile()) {
					file.delete();
				} else if (file.isDirectory()) {
					File files[] = file.listFiles();
					for (int i = 0; i < files.length; i++) {
						deleteFile(files[i]);
					}
				}
				file.delete();
			}
		} else {
			showToast("清除失败");
		}
	}
}
