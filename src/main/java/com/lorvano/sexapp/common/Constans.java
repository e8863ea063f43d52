/*
 * Holds process-wide settings in a lazily created singleton whose public fields any code can
 * reassign at runtime. getInstance is synchronized, so two first calls cannot create two
 * instances. Reads and writes of the fields themselves are not synchronized.
 */
package com.lorvano.sexapp.common;

/**
 * 全局配置（单例），各字段可在运行时修改。
 */
public class Constans {

	private static Constans instance = null;

	/** "http": 访问服务器；其他值（如 "test"）：读取 assets/json 下的模拟数据 */
	public String environment = "http";
	/** 主接口 */
	public String base_serviceURL = "http://android.app-host.example/cph/api";
	/** 下单接口：在线支付 */
	public String pay_serviceURL = "http://android.app-host.example/cph/pay";
	/** 下单接口：货到付款 */
	public String arrived_pay_serviceURL = "http://android.app-host.example/cph/arrivedpay";
	/** URL 编码与 HTTP 使用的字符集 */
	public String Encoding = "UTF-8";
	/** 请求字段 source */
	public String enterSource = "lorvano";
	/** 图片缓存目录，接在存储根目录之后，以 "/" 开头 */
	public String imgDownload = "/lorvano/cph/cache/pic";
	/** 是否显示测试菜单 */
	public boolean isTest = false;

	private Constans() {
	}

	public static synchronized Constans getInstance() {
		if (instance == null) {
			instance = new Constans();
		}
		return instance;
	}
}
