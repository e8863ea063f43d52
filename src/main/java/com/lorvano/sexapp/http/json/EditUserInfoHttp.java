/*
 * Prepares a profile-edit request. It wraps the listener and result class in a
 * BaseHttpResponseHandler, logs the plain JSON, encrypts it into parameters with getRequestParams
 * and attaches the image file under "image". Two endpoint constants are defined: one for edits
 * that include an image and one for edits without.
 */
package com.lorvano.sexapp.http.json;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.lorvano.sexapp.http.BaseHttpResponseHandler;
import com.lorvano.sexapp.http.BaseHttpResponseListenerInterface;

import java.io.File;
import java.io.FileNotFoundException;

public class EditUserInfoHttp extends CommonHttp {
	public static final String EDITUSERINFO_METHOD_HAS_IMG = common_url
			+ "/user/updateUserImg.do";
	public static final String EDITUSERINFO_METHOD_NOT_IMG = common_url
			+ "/user/updateUserAccount.do";

	/**
	 * @param p
	 *            参数json
	 * @param object
	 *            返回实体类
	 * @param jsonClass
	 *            返回的json字符串转成实体类的类名
	 */
	public void httpPostEditUserInfo(Context mContext,
			BaseHttpResponseListenerInterface listener, String p, File image,
			Object object, Class<?> jsonClass) {

		BaseHttpResponseHandler respon = new BaseHttpResponseHandler(mContext,
				listener, object, jsonClass);
		Log.d("=====================================dev_log", "json=" + p);
		RequestParams rp = getRequestParams(mContext, p);
		try {
			// A missing file raises FileNotFoundException; it is only printed, and the parameters
			// are left without the image.
			rp.put("image", image);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}
}
