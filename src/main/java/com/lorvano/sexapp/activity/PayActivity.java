/*
 * Confirms an order for the goods passed in the intent. findview prices each item and sets up the
 * payment options from the stored paylist, showPrice recomputes shipping and total on each payment
 * change, and a worker thread loads the recipients. Submitting needs a recipient and a payment
 * choice; sendOrder then sends the product ids on another thread and leaves its outcome text in
 * resultTip. Recipient edits reload the list through onActivityResult.
 */
package com.lorvano.sexapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorvano.sexapp.R;
import com.lorvano.sexapp.adapter.OrderGoodsAdapter;
import com.lorvano.sexapp.adapter.RecipientAdapter;
import com.lorvano.sexapp.bean.ProductDetailBean;
import com.lorvano.sexapp.bean.RecipientBean;
import com.lorvano.sexapp.common.CCommon;
import com.lorvano.sexapp.net.GetDataFromService;
import com.lorvano.sexapp.util.SPUtil;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 确认订单：收货人、支付方式、商品、运费与合计，提交订单
 */
public class PayActivity extends BaseActivity {

	// 要购买的商品
	private List<ProductDetailBean> goodsBeans;
	// 未支付订单的订单号，新订单为null
	private String orderId;
	// 收货人
	private List<RecipientBean> recipientBeans = new ArrayList<RecipientBean>();
	/**
	 * Filled by the worker thread, where null means the request failed; updataUI copies it into
	 * recipientBeans, which the adapter holds.
	 */
	private List<RecipientBean> tempRecipientBeans;
	private RecipientAdapter recipientAdapter;
	private RadioGroup payGroup;
	private TextView goodsPriceTextView, feeTextView, allPriceTextView;
	// 商品合计
	private double goodsPrice = 0.0;
	// 提交结果的提示
	private String resultTip;
	/**
	 * One decimal place: 25 shows as "25.0" and 12.345 as "12.3".
	 */
	private DecimalFormat df = new DecimalFormat("#0.0");

	/**
	 * The cast is unchecked, so goods_info must hold a List of ProductDetailBean; a missing extra
	 * makes the loop in findview throw NullPointerException.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		setTitle("确认订单", R.drawable.back, 0, this);

		goodsBeans = (List<ProductDetailBean>) getIntent().getSerializableExtra(
				"goods_info");
		// Passed unchanged to sendOrderData along with the submitted goods.
		orderId = getIntent().getStringExtra("orderid");

		findview();
		setLoadingLayout();
		getDataFromService();
	}

	private void findview() {
		layoutInit();
		recipientAdapter = new RecipientAdapter(recipientBeans, this);
		((ListView) findViewById(R.id.recipient_list)).setAdapter(recipientAdapter);
		findViewById(R.id.add_recipient).setOnClickListener(this);
		findViewById(R.id.submit_btn).setOnClickListener(this);
		goodsPriceTextView = (TextView) findViewById(R.id.goods_price_tv);
		feeTextView = (TextView) findViewById(R.id.fee_tv);
		allPriceTextView = (TextView) findViewById(R.id.all_price_tv);

		// 支付方式：paylist 如 "1,2"，1-网上支付 2-货到付款
		List<String> payList = Arrays.asList(SPUtil.sp.getString("paylist", "")
				.split(","));
		RadioButton online = (RadioButton) findViewById(R.id.pay_online);
		RadioButton cash = (RadioButton) findViewById(R.id.pay_cash);
		online.setVisibility(payList.contains("1") ? View.VISIBLE : View.GONE);
		cash.setVisibility(payList.contains("2") ? View.VISIBLE : View.GONE);
		payGroup = (RadioGroup) findViewById(R.id.pay_group);
		// The listener is set before any button is checked, so the initial check below also runs
		// showPrice.
		payGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				showPrice();
			}
		});
		if (payList.contains("1")) {
			online.setChecked(true);
		} else if (payList.contains("2")) {
			cash.setChecked(true);
		}

		// 商品：单价 购物车为goodSprice，订单为带货币符号的nowPrice
		for (ProductDetailBean bean : goodsBeans) {
			String price = bean.getGoodSprice() != null ? bean.getGoodSprice()
					: bean.getNowPrice();
			// Strips everything but digits and dots, so "￥12.5" with count "2" gives 25.0. A price
			// with no digits at all, or a non-numeric count, throws NumberFormatException.
			double allPrice = Double.parseDouble(price.replaceAll("[^0-9.]", ""))
					* Integer.parseInt(bean.getCount());
			bean.setAllPrice(df.format(allPrice));
			goodsPrice += allPrice;
		}
		((ListView) findViewById(R.id.goods_list)).setAdapter(new OrderGoodsAdapter(
				this, goodsBeans, true));
		// Needed because the check above ran showPrice while goodsPrice was still 0.
		showPrice();
	}

	/**
	 * 运费：网上支付onlinesendfee，货到付款arrivalsendfee加arrivalgoodsfee；商品合计满mingoodsfee(大于0时)免运费
	 */
	private void showPrice() {
		boolean isCash = payGroup.getCheckedRadioButtonId() == R.id.pay_cash;
		double fee = getFee(isCash ? "arrivalsendfee" : "onlinesendfee");
		double minGoodsFee = getFee("mingoodsfee");
		// Example: onlinesendfee 10, mingoodsfee 99 and goods 120 give fee 0 and total 120.0; a
		// missing or zero mingoodsfee never waives the fee.
		if (minGoodsFee > 0 && goodsPrice >= minGoodsFee) {
			fee = 0;
		}
		// The cash surcharge comes after the waiver, so it applies even with free shipping:
		// arrivalgoodsfee 5 makes the fee 5.
		if (isCash) {
			fee += getFee("arrivalgoodsfee");
		}
		goodsPriceTextView.setText("商品合计：￥" + df.format(goodsPrice));
		feeTextView.setText("运费：￥" + df.format(fee));
		allPriceTextView.setText("合计：￥" + df.format(goodsPrice + fee));
	}

	/**
	 * A missing key reads as "0" and an unparsable value yields 0, so either case drops that fee.
	 */
	private double getFee(String key) {
		try {
			return Double.parseDouble(SPUtil.sp.getString(key, "0"));
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public void getDataFromService() {
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				GetDataFromService dataService = new GetDataFromService(
						PayActivity.this);
				tempRecipientBeans = dataService.getRecipientData(SPUtil.sp
						.getString("lorvano_account", ""));
				// null为请求失败，空列表为还没有收货人
				msg.what = tempRecipientBeans != null ? GET_DATA_FROM_SERVICE_SUCCESS : GET_DATA_FROM_SERVICE_FAIL;
				// The message goes straight to myHandler.handleMessage on this worker thread
				// rather than being queued.
				myHandler.handleMessage(msg);
			}
		}.start();
	}

	@Override
	public void updataUI() {
		recipientBeans.clear();
		recipientBeans.addAll(tempRecipientBeans);
		recipientAdapter.setFisrt(true);
		recipientAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 2001 修改了收货人，2002 新增了收货人：重新获取列表
		if (resultCode == 2001 || resultCode == 2002) {
			getDataFromService();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ltitle:
			finish();
			break;
		case R.id.add_recipient:
			gotoActivity(new Intent(this, EditRecipientActivity.class), 2001);
			break;
		case R.id.submit_btn:
			if (recipientBeans.size() == 0) {
				showToast("请添加收货人");
			} else if (payGroup.getCheckedRadioButtonId() == -1) {
				showToast("请选择支付方式");
			} else {
				sendOrder(payGroup.getCheckedRadioButtonId() == R.id.pay_cash);
			}
			break;
		}
	}

	/**
	 * 提交订单
	 */
	private void sendOrder(final boolean isCash) {
		progressDialog = CCommon.createLoadingDialog(this, "正在提交订单，请稍候...");
		progressDialog.show();
		// Comma-joined ids with no trailing comma, e.g. "12,15".
		final StringBuffer goodsIds = new StringBuffer();
		for (ProductDetailBean bean : goodsBeans) {
			if (goodsIds.length() > 0) {
				goodsIds.append(",");
			}
			goodsIds.append(bean.getProductId());
		}
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				String result = new GetDataFromService(PayActivity.this)
						.sendOrderData(goodsIds.toString(), isCash, orderId);
				// 5 stays unless the server answers code "0"; an unparsable reply throws inside
				// the try and keeps 5.
				msg.what = 5;
				// Cleared first so a tip from an earlier submission is never shown for this one.
				resultTip = null;
				try {
					JSONObject object = new JSONObject(result);
					String orderNo = URLDecoder.decode(object.optString("orderno"), "UTF-8");
					if ("0".equals(object.optString("code"))) {
						// Cash orders always get the awaiting-confirmation tip; for online
						// payment, orderstatus "0" means unpaid and anything else is reported as
						// paid.
						if (isCash) {
							resultTip = "订单" + orderNo + "已提交，等待确认";
						} else if ("0".equals(object.optString("orderstatus"))) {
							resultTip = "订单" + orderNo + "未支付，可在我的订单中继续支付";
						} else {
							resultTip = "订单" + orderNo + "支付成功";
						}
						msg.what = 4;
					} else {
						resultTip = URLDecoder.decode(object.optString("msg"), "UTF-8");
					}
				} catch (Exception e) {
				}
				myHandler.handleMessage(msg);
			}
		}.start();
	}

	@Override
	public void sendDataSuccess() {
		showToastLong(resultTip);
		finish();
	}

	@Override
	public void sendDataFail() {
		// Falls back to the generic text when the server gave no msg or parsing failed.
		showToast(resultTip != null && resultTip.length() > 0 ? resultTip
				: "提交订单失败，请重试");
	}

	// RecipientAdapter 设为默认收货人的结果
	@Override
	public void sendDataSuccess2() {
		recipientAdapter.notifyDataSetChanged();
	}

	@Override
	public void sendDataFail2() {
		showToast("设置失败，请重试");
		// 按收货人自身的isdefault显示（失败的那一个已被恢复为"0"）
		recipientAdapter.setFisrt(true);
		recipientAdapter.notifyDataSetChanged();
	}

}
