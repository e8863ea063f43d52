/*
 * Turns a plain JSON request body into the encrypted form parameters the endpoints expect.
 * setAppid picks a random key from the app id, appends it to the id, encrypts the result with a
 * fixed key and stores the random key in appid_key. That stored key then encrypts the JSON body.
 * setAppid must therefore run before the body is encrypted in each call, and because appid_key is
 * shared instance state, one CommonHttp instance must not build two requests at the same time.
 */
package com.lorvano.sexapp.http.json;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.lorvano.sexapp.common.CCommon;
import com.lorvano.sexapp.util.CCheckForm;
import com.lorvano.sexapp.util.DES;

import java.io.File;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.util.HashMap;

public class CommonHttp {
	public static final String common_url = "http://android.demoapp.example/cph";
	private String appid_key;
	private CCommon common = new CCommon();
	private String sort = "0";

	public RequestParams getRequestParams(Context mContext, String json) {
		String encode_key;
		HashMap<String, String> map = new HashMap<String, String>();
		String appid = setAppid(mContext);
		// Derives the body key from the random key by dropping the "g" separators and appending
		// "0000"; for example, appid_key "gAgBgCgD" gives "ABCD0000".
		encode_key = appid_key.replaceAll("g", "") + "0000";
		try {
			json = DES.encryptDES(json, encode_key);
		} catch (Exception e) {

			e.printStackTrace();
		}
		// Each '+' in the encrypted text becomes '@', matching the substitution setAppid applies
		// to the key parameter.
		json = json.replaceAll("\\+", "@");

		map.put("key", appid);
		map.put("p", json);
		map.put("json", "1");
		// types, json and sort are constant for every request built here.
		map.put("types", "1,2,3,4,5,6,7,8");
		map.put("sort", sort);

		return new RequestParams(map);
	}

	/**
	 * Same parameters as the single-argument form, plus the file under "image"; if attaching the
	 * file fails, the error is only printed and the parameters are returned without it.
	 */
	public RequestParams getRequestParams(Context mContext, String json,
			File image) {
		String encode_key;
		HashMap<String, String> map = new HashMap<String, String>();
		String appid = setAppid(mContext);
		encode_key = appid_key.replaceAll("g", "") + "0000";
		try {
			json = DES.encryptDES(json, encode_key);
		} catch (Exception e) {

			e.printStackTrace();
		}
		json = json.replaceAll("\\+", "@");

		map.put("key", appid);
		map.put("p", json);
		map.put("json", "1");
		map.put("types", "1,2,3,4,5,6,7,8");
		map.put("sort", sort);

		RequestParams params = new RequestParams(map);
		try {
			params.put("image", image);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * Returns the value for the "key" parameter: the app id followed by the random key, encrypted
	 * with a fixed key and with '+' written as '@'. Storing the random key in appid_key is the
	 * side effect the callers depend on next.
	 */
	private String setAppid(Context mContext) {
		String stt = common.getAppid(mContext);
		appid_key = getRandKey(stt);
		stt += appid_key;
		try {
			stt = DES.encryptDES(stt, "YOUR_KEY");
		} catch (Exception e) {

			e.printStackTrace();
		}
		return stt.replaceAll("\\+", "@");
	}

	// 从32位appid中随机取4个字符，每个前面加"g"
	public String getRandKey(String oldKey) {
		StringBuffer randomKey = new StringBuffer();
		// Only an existing id of exactly 32 characters yields a key; any other input returns an
		// empty result.
		if (CCheckForm.isExistString(oldKey)
				&& CCheckForm.isExistStringLength(oldKey, 32, 32)) {
			DecimalFormat dFormat;

			try {

				dFormat = new DecimalFormat("0");
				SecureRandom random = new SecureRandom();
				for (int k = 1; k < 5; k++) {
					// nextDouble lies in [0, 1), so id lies in [0, 31); pattern "0" rounds to a
					// whole number, e.g. 30.7 becomes "31", giving an index from 0 to 31 that
					// always fits a 32-character id.
					double id = random.nextDouble() * 31.0;
					String newid = dFormat.format(id);

					int index = Integer.parseInt(newid);
					randomKey.append("g");
					// Four rounds each add "g" and then one chosen character, giving eight
					// characters such as "g3g0gfga"; the same character may be picked more than
					// once.
					randomKey.append(oldKey.charAt(index));

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return String.valueOf(randomKey);
	}

	// 字节数组转为十六进制字符串
	public static String bytesToHexString(final byte[] bytArray) {
		StringBuilder stringBuilder = new StringBuilder("");
		// Null or empty input returns null, not an empty string.
		if (bytArray == null || bytArray.length <= 0) {
			return null;
		}
		for (int i = 0; i < bytArray.length; i++) {
			int v = bytArray[i] & 0xFF;
			String hv = Integer.toHexString(v);
			// Values below 16 get a leading zero, so 0x0A becomes "0a" and every byte takes
			// exactly two characters.
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}
}
