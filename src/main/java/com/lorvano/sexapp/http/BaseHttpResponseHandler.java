/*
 * Bridges the async HTTP library to a BaseHttpResponseListenerInterface. onSuccess URL-decodes the
 * body, parses it with Gson into the class given at construction and hands the result to the
 * listener. Transport failures, and any exception raised while decoding or parsing, reach
 * listener.onFailure as a message string. onStart and onFinish only log.
 */
package com.lorvano.sexapp.http;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.net.URLDecoder;

public class BaseHttpResponseHandler extends AsyncHttpResponseHandler {

	private BaseHttpResponseListenerInterface listener;
	private Context mContext;
	private Class<?> mRespClazz;
	private Object object;

	public BaseHttpResponseHandler(Context context,
			BaseHttpResponseListenerInterface listener, Object object,
			Class<?> clazz) {

		mContext = context;
		this.listener = listener;
		this.object = object;
		mRespClazz = clazz;

	}

	@Override
	public void onSuccess(String str) {
		try {
			// URL decoding turns each '+' into a space and throws on a malformed '%' sequence;
			// that exception is caught below and reported through onFailure.
			str = URLDecoder.decode(str, "utf-8");
			Log.i("dev_log", "json=" + str);
			if (mRespClazz != null) {
				Gson gson = new Gson();
				// The parsed value replaces the stored object; when no class was given, the object
				// passed to the constructor is delivered unchanged.
				object = gson.fromJson(str, mRespClazz);
			}
			if (null != listener) {
				listener.onSuccess(object);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (null != listener) {
				listener.onFailure(e.getMessage());
			}
		}

	}

	@Override
	public void onFailure(Throwable throwable) {
		Log.i("dev_log", " onFailure=" + throwable.getMessage());
		if (null != listener) {
			listener.onFailure(throwable.getMessage());
		}
	}

	@Override
	public void onStart() {
		Log.i("dev_log", "onStart");
	}

	@Override
	public void onFinish() {
		Log.i("dev_log", "onFinish");

	}
}
