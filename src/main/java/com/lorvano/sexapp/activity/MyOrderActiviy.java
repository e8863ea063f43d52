/*
 * Shows the user's orders split into a recent-month tab and an earlier tab, each loaded from the
 * service on a worker thread. The month list loads on create. The earlier list loads on its first
 * tab click or on a pull-to-refresh, and each pull reloads whichever tab isBefore marks as
 * selected. The updataUI and getDataFail overrides read isBeforeResult to pick which list, adapter
 * and dialog to handle. onActivityResult takes an order returned with result code 3001 and copies
 * its status into the matching entries of both lists.
 */
package com.lorvano.sexapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvano.sexapp.R;
import com.lorvano.sexapp.adapter.OrderAdapter;
import com.lorvano.sexapp.bean.OrderBean;
import com.lorvano.sexapp.common.CCommon;
import com.lorvano.sexapp.net.GetDataFromService;
import com.lorvano.sexapp.pullRefreshLayout.PullRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Order list with two tabs, "last month" and "before". Each tab has its own list, adapter and
 * refresh layout. isBefore marks the selected tab; a load fills the list of the tab selected when
 * it started, and isBeforeResult names that tab while its result is handled.
 */
public class MyOrderActiviy extends BaseActivity {
	private TextView monthTextView,beforeTextView;
	private View bottomView1,bottomView2;
	private ListView monthListView,beforeListView;
	private List<OrderBean> monthOrderBeans = new ArrayList<OrderBean>();
	private List<OrderBean> beforeOrderBeans = new ArrayList<OrderBean>();
	/**
	 * isLoadData becomes true once the earlier tab has asked for its first load, so later switches
	 * to that tab don't reload it. isBefore is true while the earlier tab is selected.
	 */
	private boolean isLoadData,isBefore,isBeforeResult;
	private OrderAdapter monthAdapter,beforeAdapter;
	/**
	 * refreshLayout1 wraps the month list and refreshLayout2 the earlier list; only the selected
	 * tab's layout is visible.
	 */
	PullRefreshLayout refreshLayout1,refreshLayout2;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		setTitle("我的订单", R.drawable.img_back, 0, this);
		findView();
		init();
	}

	private void findView() {
		layoutInit();
		monthListView = (ListView) findViewById(R.id.month_listView);
		beforeListView = (ListView) findViewById(R.id.before_listView);
		refreshLayout1 = (PullRefreshLayout)findViewById(R.id.layout_refresh1);
		refreshLayout2 = (PullRefreshLayout)findViewById(R.id.layout_refresh2);
		refreshLayout1.setRefreshStyle(0);
		refreshLayout2.setRefreshStyle(0);
		monthTextView = (TextView) findViewById(R.id.month_tv);
		beforeTextView = (TextView) findViewById(R.id.before_tv);
		monthTextView.setOnClickListener(this);
		beforeTextView.setOnClickListener(this);
		bottomView1 = findViewById(R.id.bottom_view1);
		bottomView2 = findViewById(R.id.bottom_view2);
		// Both pulls call the same loader, which reads isBefore, so a pull always reloads the
		// selected tab.
		refreshLayout1.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getDataFromService();
			}
		});
		refreshLayout2.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getDataFromService();
			}
		});
	}

	private void init() {
		// isBefore starts false, so the month tab is marked selected and the first load fetches
		// month orders.
		monthTextView.setTextColor(getResources().getColor(R.color.font_pink));
		setLoadingLayout();
		getDataFromService();
	}
	
	@Override
	public void getDataFromService() {
		// An empty network marker from CCommon means no request is made; only the no-network
		// layout is shown.
		if (TextUtils.isEmpty(CCommon.getNetExtra())) {
			loadingLayout.setVisibility(View.GONE);
			noNetLayout.setVisibility(View.VISIBLE);
		} else {
			noNetLayout.setVisibility(View.GONE);
		// Only earlier-tab loads show a blocking dialog; month loads open none here.
		if(isBefore){
			progressDialog = CCommon.createLoadingDialog(this, "数据加载中，请稍候...");
			progressDialog.show();
		}
		// The flag is copied so that switching tabs while the request runs can't change which list
		// the result fills.
		final boolean before = isBefore;
		new Thread(){
			public void run() {
				Message msg = new Message();
				boolean dataFlag;
				GetDataFromService dataService = new GetDataFromService(
						MyOrderActiviy.this);
				// before holds the tab selected when the load started, and decides which service
				// call and list are used. The lists back shown adapters, so they are changed on
				// the UI thread, before the message is handled there.
				if(before){
					List<OrderBean> datas = dataService.getBeforeOrderData();
					if(datas!=null&&datas.size()>0){
						dataFlag = true;
						runOnUiThread(new Runnable() {
							public void run() {
								beforeOrderBeans.clear();
								beforeOrderBeans.addAll(datas);
							}
						});
					}else{
						dataFlag = false;
					}
				}else{
					List<OrderBean> datas = dataService.getMonthOrderData();
					if(datas!=null&&datas.size()>0){
						dataFlag = true;
						runOnUiThread(new Runnable() {
							public void run() {
								monthOrderBeans.clear();
								monthOrderBeans.addAll(datas);
							}
						});
					}else{
						dataFlag = false;
					}
				}
				// Success needs a non-empty list. A null or empty reply counts as a failure and
				// leaves the previous list contents in place.
				if (dataFlag) {
					msg.what = GET_DATA_FROM_SERVICE_SUCCESS;
				} else {
					msg.what = GET_DATA_FROM_SERVICE_FAIL;
				}
				// isBeforeResult is written on the UI thread, where updataUI and getDataFail read
				// it.
				runOnUiThread(new Runnable() {
					public void run() {
						isBeforeResult = before;
					}
				});
				myHandler.handleMessage(msg);
				};
			}.start();
		}
	}
	
	@Override
	public void updataUI(){
		// Both spinners are stopped, since either layout may have started the load.
		refreshLayout1.setRefreshing(false);
		refreshLayout2.setRefreshing(false);
		// The loaded tab's list is filled; the shown layout stays the selected tab's.
		if(isBeforeResult){
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog.cancel();
			}
			beforeAdapter = new OrderAdapter(beforeOrderBeans, this);
			beforeListView.setAdapter(beforeAdapter);
			// Visibility follows the selected tab, not the loaded one, so a result for a tab the
			// user has already left doesn't switch the view back.
			refreshLayout2.setVisibility(isBefore ? View.VISIBLE : View.GONE);
			refreshLayout1.setVisibility(isBefore ? View.GONE : View.VISIBLE);
			// Both tab labels take their counts from the first entry of the loaded list. This read
			// is only reached on success, so that list has at least one entry.
			monthTextView.setText("近一个月的订单("+beforeOrderBeans.get(0).getMonthCount()+")");
			beforeTextView.setText("一个月前的订单("+beforeOrderBeans.get(0).getBeforeMonthCount()+")");
		}else{
			monthAdapter = new OrderAdapter(monthOrderBeans, this);
			monthListView.setAdapter(monthAdapter);
			refreshLayout1.setVisibility(isBefore ? View.GONE : View.VISIBLE);
			refreshLayout2.setVisibility(isBefore ? View.VISIBLE : View.GONE);
			monthTextView.setText("近一个月的订单("+monthOrderBeans.get(0).getMonthCount()+")");
			beforeTextView.setText("一个月前的订单("+monthOrderBeans.get(0).getBeforeMonthCount()+")");
		}
	}
	
	@Override
	public void getDataFail(){
		// Only a failed month load falls back to the base failure handling. A failed "before" load
		// just closes its dialog. Either way the refresh spinners stop.
		refreshLayout1.setRefreshing(false);
		refreshLayout2.setRefreshing(false);
		if(!isBeforeResult)
			super.getDataFail();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ltitle:
			finish();
			break;
		case R.id.month_tv:
			// A click on the tab that is already selected does nothing. setTab flips isBefore, so
			// it must only run on a real switch.
			if(isBefore){
				MobclickAgent.onEvent(this, "event_026");
				//近一个月的订单
				refreshLayout1.setVisibility(View.VISIBLE);
				refreshLayout2.setVisibility(View.GONE);
				// The month underline is shown, the earlier tab text gets head_color, and the
				// month text gets font_pink.
				setTab(bottomView1, bottomView2, R.color.head_color,R.color.font_pink);
			}
			break;
		case R.id.before_tv:
			if(!isBefore){
				MobclickAgent.onEvent(this, "event_027");
				//一个月前的订单
				refreshLayout1.setVisibility(View.GONE);
				refreshLayout2.setVisibility(View.VISIBLE);
				setTab(bottomView2, bottomView1, R.color.font_pink,R.color.head_color);
				//只有一个月前的订单点击才加载数据
				if(!isLoadData){
					isLoadData = true;
					getDataFromService();
				}
			}
			break;
		}
	}
	
	// Toggles the selected tab: shows the first underline, hides the second, and sets both tab text colors.
	private void setTab(View bottomView1,View bottomView2,int res1,int res2) {
		isBefore = !isBefore;
		bottomView1.setVisibility(View.VISIBLE);
		bottomView2.setVisibility(View.INVISIBLE);
		beforeTextView.setTextColor(getResources().getColor(res1));
		monthTextView.setTextColor(getResources().getColor(res2));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result, for example when going back without a result, leaves the lists untouched.
		if(data!=null){
			OrderBean orderBean = (OrderBean) data.getSerializableExtra("orderBeans");
			// Code 3001 carries the changed order under "orderBeans", as OrderDetailActivity sends
			// after a cancel. Orders are matched by order number, and the first match in each list
			// is updated.
			if(resultCode==3001){
				if(monthOrderBeans!=null&&monthOrderBeans.size()>0){
					for(OrderBean tempOrderBean:monthOrderBeans){
						if(tempOrderBean.getOrderNo().equals(orderBean.getOrderNo())){
							tempOrderBean.setOrderStatus(orderBean.getOrderStatus());
							break;
						}
					}
				}
				if(beforeOrderBeans!=null&&beforeOrderBeans.size()>0){
					for(OrderBean tempOrderBean:beforeOrderBeans){
						if(tempOrderBean.getOrderNo().equals(orderBean.getOrderNo())){
							tempOrderBean.setOrderStatus(orderBean.getOrderStatus());
							break;
						}
					}
				}
			}
			// An adapter stays null until its tab's first successful load, so only existing ones
			// are refreshed.
			if(monthAdapter!=null)
				monthAdapter.notifyDataSetChanged();
			if(beforeAdapter!=null)
				beforeAdapter.notifyDataSetChanged();
		}
	}
	
}
