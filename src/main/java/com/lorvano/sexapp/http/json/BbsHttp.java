/*
 * Builds requests for three list endpoints under common_url. Each method wraps the caller's
 * listener and result class in a BaseHttpResponseHandler, turns the JSON string p into encrypted
 * parameters with the inherited getRequestParams, and issues a GET through BaseHttpClient. The
 * methods differ only in the endpoint constant, return nothing, and deliver results later on the
 * listener.
 */
package com.lorvano.sexapp.http.json;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.lorvano.sexapp.http.BaseHttpClient;
import com.lorvano.sexapp.http.BaseHttpResponseHandler;
import com.lorvano.sexapp.http.BaseHttpResponseListenerInterface;

public class BbsHttp extends CommonHttp {

	public static final String MY_BBS_METHOD = common_url
			+ "/communicate/getCommListByAccount.do";
	public static final String MY_REPLY_METHOD = common_url
			+ "/communicate/getCommIReply.do";
	public static final String TO_MY_REPLY_METHOD = common_url
			+ "/communicate/getCommReplyMe.do";

	/**
	 * p is the plain JSON body; getRequestParams encrypts it, so callers pass it unencrypted.
	 */
	public void httpPostMyReply(Context mContext,
			BaseHttpResponseListenerInterface listener, String p, Object object,
			Class<?> jsonClass) {

		BaseHttpResponseHandler respon = new BaseHttpResponseHandler(mContext,
				listener, object, jsonClass);
		RequestParams rp = getRequestParams(mContext, p);
		BaseHttpClient.get(MY_REPLY_METHOD, rp, respon);

	}

	public void httpPostToMyReply(Context mContext,
			BaseHttpResponseListenerInterface listener, String p, Object object,
			Class<?> jsonClass) {

		BaseHttpResponseHandler respon = new BaseHttpResponseHandler(mContext,
				listener, object, jsonClass);
		RequestParams rp = getRequestParams(mContext, p);
		BaseHttpClient.get(TO_MY_REPLY_METHOD, rp, respon);

	}

	public void httpPostMyBbs(Context mContext,
			BaseHttpResponseListenerInterface listener, String p, Object object,
			Class<?> jsonClass) {

		BaseHttpResponseHandler respon = new BaseHttpResponseHandler(mContext,
				listener, object, jsonClass);
		RequestParams rp = getRequestParams(mContext, p);

		BaseHttpClient.get(MY_BBS_METHOD, rp, respon);

	}
}
