/*
 * Assembles the common Jsonbp block that request bodies carry. It fills the block from CCommon
 * lookups, the account stored in SPUtil.sp and the entry source held by Constans. getJsonbp builds
 * a new object on every call, so the values reflect the device state at that moment, and the bp
 * field lets a request class embed the block.
 */
package com.lorvano.sexapp.http.json;

import android.content.Context;

import com.lorvano.sexapp.common.CCommon;
import com.lorvano.sexapp.common.Constans;
import com.lorvano.sexapp.util.SPUtil;

import java.io.Serializable;

public class CommonBpJson implements Serializable {

	public Jsonbp bp;

	/**
	 * 初始化 Jsonbp
	 */
	public static Jsonbp getJsonbp(Context context) {

		Jsonbp mBP = new Jsonbp();
		CCommon mCommon = new CCommon();

		mBP.setUsername(mCommon.getUsername(context));
		mBP.setImei(mCommon.getImei(context));
		// Falls back to an empty string when nothing is stored under lorvano_account.
		mBP.setAccount(SPUtil.sp.getString("lorvano_account", ""));
		// isapp, m, sv, st and tt are fixed literals sent unchanged on every request.
		mBP.setIsapp("0");
		mBP.setM("01");
		mBP.setSource(Constans.getInstance().enterSource);
		mBP.setChannel(mCommon.getChannelid(context));
		mBP.setMac(mCommon.getMac(context));
		mBP.setImsi(mCommon.getImsi(context));
		mBP.setMobile(mCommon.getMobile(context));
		mBP.setSv("demoapp_V1.1.0R20150303");
		mBP.setSt("1");
		mBP.setTt("1");
		mBP.setCa(mCommon.getCa(context));
		mBP.setAc(mCommon.getAc());
		mBP.setOsv(mCommon.getOsv(context));
		mBP.setZbid(mCommon.getZBid(context));
		mBP.setApppackname(mCommon.getThisAppPackageName_Apk(context));
		mBP.setAppversion(CCommon.getThisAppVersion(context));
		mBP.setAppcode(mCommon.getThisAppCode(context));
		mBP.setScreex(mCommon.getWidthPixels(context));
		mBP.setScreey(mCommon.getHeightPixels(context));
		mBP.setPhone(mCommon.getPhone(context));
		return mBP;
	}
}
