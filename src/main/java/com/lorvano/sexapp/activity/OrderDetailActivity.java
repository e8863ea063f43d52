/*
 * Shows one order passed in the "order" extra: its number, status text, receiver details and goods
 * list. It offers cancelling only while the status is "0". A cancel asks for confirmation, shows a
 * progress dialog, then calls the service on a worker thread, where a result code of "0" counts as
 * success. On success the order's status becomes "-3" and the order is returned under "orderBeans"
 * with result code 3001 before the screen closes. On failure only a toast is shown.
 */
package com.lorvano.sexapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvano.sexapp.R;
import com.lorvano.sexapp.adapter.OrderGoodsAdapter;
import com.lorvano.sexapp.bean.OrderBean;
import com.lorvano.sexapp.bean.ProductDetailBean;
import com.lorvano.sexapp.common.CCommon;
import com.lorvano.sexapp.net.GetDataFromService;
import com.lorvano.sexapp.widget.CustomDialog;

import java.util.List;

public class OrderDetailActivity extends BaseActivity {
	private TextView orderNo,orderStatue,name,phone,address,area;
	private ListView goodsListView;
	private List<ProductDetailBean> productBeans;
	private OrderBean orderBean;
	private Button cancelButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		setTitle("订单详情", R.drawable.img_back, 0, this);
		findview();
		init();
	}

	private void findview() {
		orderNo = (TextView) findViewById(R.id.tv_orderNo);
		orderStatue = (TextView) findViewById(R.id.tv_orderStatus);
		name = (TextView) findViewById(R.id.tv_name);
		phone = (TextView) findViewById(R.id.tv_phone);
		area = (TextView) findViewById(R.id.tv_area);
		address = (TextView) findViewById(R.id.tv_address);
		goodsListView = (ListView) findViewById(R.id.listView_goods);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(this);
	}

	
	private void init() {
		orderBean = (OrderBean) getIntent().getSerializableExtra("order");
		// Without the extra, every view keeps its layout defaults.
		if(orderBean!=null){
			orderNo.setText("订单号："+orderBean.getOrderNo());
			setStatus(orderBean.getPaytype(), orderBean.getOrderStatus());
			name.setText("收货人："+orderBean.getName());
			phone.setText(orderBean.getPhone());
			area.setText("收货地区："+orderBean.getArea());
			address.setText("收货地址："+orderBean.getAddress());
			productBeans = orderBean.getProductBeans();
			// A null or empty goods list hides the list view instead of showing an empty one.
			if(productBeans!=null&&productBeans.size()>0){
				OrderGoodsAdapter goodsAdapter = new OrderGoodsAdapter(this,productBeans,true,true,orderBean);
				goodsListView.setAdapter(goodsAdapter);
				goodsListView.setVisibility(View.VISIBLE);
			}else{
				goodsListView.setVisibility(View.GONE);
			}
			// Status "0" is the not-yet-paid or awaiting-confirmation state in setStatus, and it
			// is the only state that shows the cancel button.
			if("0".equals(orderBean.getOrderStatus())){
				cancelButton.setVisibility(View.VISIBLE);
			}else{
				cancelButton.setVisibility(View.GONE);
			}
		}
	}
	
	//取消订单
	private void cancelOrderAction(){
		new Thread(){
			public void run() {
				Message msg = new Message();
				boolean dataFlag;
				GetDataFromService dataService = new GetDataFromService(
						OrderDetailActivity.this);
				// The returned code is compared as a string; null or any value other than "0" is
				// treated as a failure.
				String code = dataService.cancelOrder(orderBean.getOrderNo());
				if("0".equals(code)){
					dataFlag = true;
				}else{
					dataFlag = false;
				}
				if (dataFlag) {
					msg.what = SEND_DATA_TO_SERVICE_SUCCESS;
				} else {
					msg.what = SEND_DATA_TO_SERVICE_FAIL;
				}
				myHandler.handleMessage(msg);
				};
			}.start();
	}

	@Override
	public void sendDataFail() {
		showToast("订单取消失败");
	}

	@Override
	public void sendDataSuccess() {
		showToast("订单取消成功");
		Intent intent = new Intent();
		// setStatus shows "-3" as cancelled for both pay modes, and the list screen copies this
		// status when it handles result 3001.
		orderBean.setOrderStatus("-3");
		intent.putExtra("orderBeans", orderBean);
		setResult(3001,intent);
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ltitle:
			finish();
			break;
		case R.id.btn_cancel:
			showDialog("温馨提示", "点错了", "确认", "确认取消该订单?", new CustomDialog.ActionListener() {
				@Override
				public void onClick(CustomDialog customDialog, int button) {
					// Only button 1 starts the cancel; the other button just closes the prompt.
					if (button == 1) {
						progressDialog = CCommon.createLoadingDialog(OrderDetailActivity.this, "正在取消该订单，请稍候...");
						progressDialog.show();
						cancelOrderAction();
					}
				}
			});
			break;
		}
	}

	/**
	 * Only payMode 1 and 2 are handled; any other mode leaves the status text as it was. With
	 * payMode 1, any unlisted status shows as cancelled.
	 */
	private void setStatus(int payMode,String statu) {
		if (payMode== 1) {
			if("0".equals(statu)){
				//未付款
				orderStatue.setText("支付宝：未支付");
			}else if("2".equals(statu)){
				orderStatue.setText("支付宝:支付成功");
			}else if("3".equals(statu)){
				orderStatue.setText("支付宝:已发货");
			}else if("4".equals(statu)){
				orderStatue.setText("支付宝:已签收");
			}else{
				orderStatue.setText("支付宝:已取消");
			}
		}else if(payMode== 2){
			if("0".equals(statu)){
				//未付款
				orderStatue.setText("货到付款:等待确认");
			}else if("1".equals(statu)){
				orderStatue.setText("货到付款:发货中");
			}else if("2".equals(statu)){
				orderStatue.setText("货到付款:准备发货");
			}else if("3".equals(statu)){
				orderStatue.setText("货到付款:已发货");
			}else if("4".equals(statu)){
				orderStatue.setText("货到付款:已签收");
			}else if("-3".equals(statu) || "13".equals(statu)){
				orderStatue.setText("货到付款: 已取消");
			}else{
				orderStatue.setText("货到付款:未知");
			}
		}
	}

}
