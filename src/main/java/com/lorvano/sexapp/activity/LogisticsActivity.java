/*
 * Shows shipping progress for one order. The goods list and the order number arrive as intent
 * extras, and the goods are listed at once. The tracking entries are fetched on a background
 * thread. When a network value is present, the worker stores the fetched list in a shared field
 * and passes a success or failure code to the inherited handler, and updataUI later fills the
 * carrier header and tracking list from that field. Without a network value, only the no-network
 * layout is shown and no fetch starts.
 */
package com.lorvano.sexapp.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvano.sexapp.R;
import com.lorvano.sexapp.adapter.LogisticsAdapter;
import com.lorvano.sexapp.adapter.OrderGoodsAdapter;
import com.lorvano.sexapp.bean.LogisticsBean;
import com.lorvano.sexapp.bean.ProductDetailBean;
import com.lorvano.sexapp.common.CCommon;
import com.lorvano.sexapp.net.GetDataFromService;
import com.lorvano.sexapp.widget.MyListView;

import java.util.List;

public class LogisticsActivity extends BaseActivity{
	private List<ProductDetailBean> productDetailBeans;
	private MyListView goodsListView, logisticsListView;
	private String orderNo;
	private List<LogisticsBean> logisticsBeans;
	private TextView logisticsName, logisticsNo;
	private ImageView iconImageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logistics);
		setTitle("物流信息", R.drawable.title_back, 0, this);
		// Unchecked cast: the "goods_info" extra must hold a serializable list of
		// ProductDetailBean. If the extra is missing, the field is left null, which init
		// tolerates.
		productDetailBeans = (List<ProductDetailBean>) getIntent().getSerializableExtra("goods_info");
		orderNo = getIntent().getStringExtra("order_no");
		findview();
		init();
	}
	
	private void findview(){
		layoutInit();
		logisticsName = (TextView) findViewById(R.id.logistics_name);
		logisticsNo = (TextView) findViewById(R.id.logistics_no);
		iconImageView = (ImageView) findViewById(R.id.logistics_icon);
		goodsListView = (MyListView) findViewById(R.id.logistics_gallery);
		logisticsListView = (MyListView) findViewById(R.id.logistics_listview);
	}
	
	private void init(){
		// An absent or empty goods list leaves the goods list view with no adapter.
		if(productDetailBeans != null && productDetailBeans.size() > 0){
			goodsListView.setAdapter(new OrderGoodsAdapter(this, productDetailBeans, false));
		}
		
		setLoadingLayout();
		getDataFromService();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ltitle:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void getDataFromService() {
		if (TextUtils.isEmpty(CCommon.getNetExtra())) {// 网络不可用
			loadingLayout.setVisibility(View.GONE);
			noNetLayout.setVisibility(View.VISIBLE);
		} else {
			noNetLayout.setVisibility(View.GONE);
			new Thread() {
				public void run() {
					Message msg = new Message();
					GetDataFromService dataService = new GetDataFromService(LogisticsActivity.this);
					// Written on the worker thread and read by updataUI. A null result, not an
					// empty list, is what selects the failure code.
					logisticsBeans = dataService.getLogisticsData(orderNo);
					if (logisticsBeans != null) {
						msg.what = GET_DATA_FROM_SERVICE_SUCCESS;
					} else {
						msg.what = GET_DATA_FROM_SERVICE_FAIL;
					}
					myHandler.handleMessage(msg);
				};
			}.start();
		}
	}

	@Override
	public void updataUI() {
		// Only the first entry supplies the carrier name, waybill number and icon, while all
		// entries, including the first, go to the tracking list. An empty list leaves both the
		// header and the list unset.
		if(logisticsBeans.size() > 0){
			logisticsName.setText(logisticsBeans.get(0).getLogisticsName());
			logisticsNo.setText("运单编号："+logisticsBeans.get(0).getLogisticsNo());
			ImageLoader.getInstance().displayImage(logisticsBeans.get(0).getLogisticsIcon(), iconImageView);
			logisticsListView.setAdapter(new LogisticsAdapter(logisticsBeans, this));
		}
		logisticsName.setFocusable(true);
		logisticsName.setFocusableInTouchMode(true);
		logisticsName.requestFocus();
	}
}
