/*
 * Supplies the picture cache directory on external storage and creates it when it is first
 * requested.
 */
package com.lorvano.sexapp.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * 存储卡管理工具类
 * 
 */
public class StorageUtil {

	public static final String DATA_DIR = "lorvano" + File.separator + "cph"
			+ File.separator + "cache" + File.separator + "pic";
	/**
	 * Fixed at class load from the external storage root, with no trailing separator, so callers
	 * join file names with new File(dir, name).
	 */
	private static final String DATA_DIR_PATH = Environment
			.getExternalStorageDirectory() + File.separator + DATA_DIR;

	public static String getProjectDataDirPath(Context mContext) {
		Log.d("devlog", "DATA_DIR_PATH=" + DATA_DIR_PATH);
		File file = new File(DATA_DIR_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}
		return DATA_DIR_PATH;
	}

}
