/*
 * Shares one asynchronous HTTP client across the app. The static block sets a 20-second timeout
 * once, before any get can run. Each get sends its params as a GET request and passes the response
 * to the handler.
 */
package com.lorvano.sexapp.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 异步 HTTP 客户端（全局一个 loopj AsyncHttpClient）
 */
public class BaseHttpClient {

	private static AsyncHttpClient client = new AsyncHttpClient();

	static {
		client.setTimeout(20 * 1000);
	}

	/** 以 GET 发送 params，结果交给 handler */
	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler handler) {
		client.get(url, params, handler);
	}
}
