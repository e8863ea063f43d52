/*
 * Sends a form-encoded HTTP POST and returns the response body as a string, or an empty string
 * when no 200 response is read. The parameter map is encoded twice. One copy is a query string
 * used only for logging. The other is a set of name-value pairs sent in the body, with
 * recvEncoding as the charset. Requests run in a loop of at most three attempts on one
 * DefaultHttpClient. A thrown exception moves on to the next attempt, while any status reply ends
 * the loop.
 */
package com.lorvano.sexapp.util;

import android.os.Build;

import com.lorvano.sexapp.common.Constans;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 
 * 接口工具类，实现post方法
 * 
 */
public class UrlUtil {
	/**
	 * Both timeouts are in milliseconds and are applied to the client's parameters before each
	 * attempt.
	 */
	private static int connectTimeOut = 10000;
	private static int readTimeOut = 20000;
	/**
	 * Character buffer size of the response reader.
	 */
	private static int buffer = 1024;

	public static String doPost(String reqUrl, HashMap parameters,
			String recvEncoding) {
		StringBuffer sb = new StringBuffer(1000);
		String responseContent = "";
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			StringBuffer params = new StringBuffer(500);
			Iterator iter = parameters.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry element = (Map.Entry) iter.next();
				params.append(element.getKey().toString());
				params.append("=");
				params.append(element.getValue().toString());
				params.append("&");
			}
			// Drops the trailing "&". With "a" mapped to "1" and "b" to "2", the log shows
			// reqUrl?a=1&b=2 in the map's iteration order.
			if (params.length() > 0) {
				params = params.deleteCharAt(params.length() - 1);
			}
			String urlString = reqUrl + "?" + params;
			LgUtil.printLog("UrlUtil", "i", "HTTP请求地址为：" + urlString);
			List<NameValuePair> paramPairs = new ArrayList<NameValuePair>();
			if (parameters != null && !parameters.isEmpty()) {
				// The unchecked cast means every key and value must be a String. A null map has
				// already failed at the iterator above and lands in the outer catch, which returns
				// an empty string.
				for (Map.Entry<String, String> ent : ((HashMap<String, String>) parameters).entrySet()) {
					paramPairs.add(new BasicNameValuePair(ent.getKey(), ent
							.getValue()));
				}
			}

			// 最多请求3次，仅在请求异常时重试
			boolean tag = true;
			int index = 1;
			while (tag && index <= 3) {
				if (index == 2
						&& reqUrl.startsWith(Constans.getInstance().base_serviceURL)) {
					reqUrl = reqUrl.replace(
							Constans.getInstance().base_serviceURL,
							Constans.getInstance().base_serviceURL);
					LgUtil.printLog("UrlUtil", "i", "第2次新的HTTP请求地址为：" + reqUrl);
				} else if (index == 3
						&& reqUrl.startsWith(Constans.getInstance().base_serviceURL)) {
					reqUrl = reqUrl.replace(
							Constans.getInstance().base_serviceURL,
							Constans.getInstance().base_serviceURL);
					LgUtil.printLog("UrlUtil", "i", "第3次新的HTTP请求地址为：" + reqUrl);
				}
				UrlEncodedFormEntity entityParams = new UrlEncodedFormEntity(
						paramPairs, recvEncoding);
				HttpPost httpPost = new HttpPost(reqUrl);
				httpPost.setHeader("User-Agent", "zb_sdk_android§"
						+ Build.BRAND + "§"
						+ Build.MODEL);
				httpPost.setHeader("accept-encoding", "gzip,deflate");
				httpPost.setEntity(entityParams);
				HttpParams httpParams = client.getParams();
				HttpConnectionParams.setConnectionTimeout(httpParams,
						connectTimeOut);
				HttpConnectionParams.setSoTimeout(httpParams, readTimeOut);
				String contentEncoding;
				try {
					HttpResponse response = client.execute(httpPost);
					contentEncoding = "";
					// Any 200 reply, even one without an entity, ends the loop with whatever was
					// read.
					if (response.getStatusLine().getStatusCode() == 200) {
						tag = false;
						HttpEntity entity = response.getEntity();
						if (entity != null) {
							if (entity.getContentEncoding() != null) {
								contentEncoding = entity.getContentEncoding()
										.getValue();
							}
							BufferedReader reader = null;
							// Only a Content-Encoding containing "gzip" is unzipped; any other
							// value is read as plain text.
							if (CCheckForm.isExistString(contentEncoding)
									&& contentEncoding.contains("gzip")) {
								reader = new BufferedReader(
										new InputStreamReader(
												new GZIPInputStream(entity
														.getContent()),
												recvEncoding), buffer);
							} else {
								reader = new BufferedReader(
										new InputStreamReader(
												entity.getContent(),
												recvEncoding), buffer);
							}
							String line = null;
							// readLine strips line endings, so a multi-line body comes back joined
							// without them.
							while ((line = reader.readLine()) != null) {
								sb.append(line);
							}
							if (reader != null) {
								reader.close();
							}
						}
						responseContent = sb.toString();
					} else {
						tag = false;
						index++;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Clearing sb drops text read before the failure, so a retry does not append
					// to it.
					sb.setLength(0);
					tag = true;
					index++;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			responseContent = "";
		}
		return responseContent;
	}
}
