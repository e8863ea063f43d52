/*
 * Binds OrderBean entries to order rows, each with the order number, a status line chosen from pay
 * type and status code, fee texts and a nested MyListView of the order's goods. While binding, it
 * fills each goods item's allPrice from its unit price and count, then hands the goods to an
 * OrderGoodsAdapter. The action button and the row open payment, logistics or order-detail screens
 * through MyOrderActiviy.gotoActivity, so the Context passed in must be a MyOrderActiviy or a
 * click throws ClassCastException.
 */
package com.lorvano.sexapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvano.sexapp.R;
import com.lorvano.sexapp.activity.LogisticsActivity;
import com.lorvano.sexapp.activity.MyOrderActiviy;
import com.lorvano.sexapp.activity.OrderDetailActivity;
import com.lorvano.sexapp.activity.PayActivity;
import com.lorvano.sexapp.bean.OrderBean;
import com.lorvano.sexapp.bean.ProductDetailBean;
import com.lorvano.sexapp.widget.MyListView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

public class OrderAdapter extends BaseAdapter {

	/**
	 * The caller's list, read directly by getCount, getView and the row click listener.
	 */
	private List<OrderBean> orderBeans;
	private Context context;

	public OrderAdapter(List<OrderBean> orderBeans, Context context) {
		this.orderBeans = orderBeans;
		this.context = context;
	}

	@Override
	public int getCount() {
		return orderBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return orderBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_order, null);
			viewHolder.itemLayout = (LinearLayout) convertView
					.findViewById(R.id.itemlayout);
			viewHolder.orderNo = (TextView) convertView
					.findViewById(R.id.orderNo_tv);
			viewHolder.orderStatus = (TextView) convertView
					.findViewById(R.id.orderStatus_tv);
			viewHolder.orderTime = (TextView) convertView
					.findViewById(R.id.orderTime_tv);
			viewHolder.goodsAllMoney = (TextView) convertView
					.findViewById(R.id.goodsAllMoney_tv);
			viewHolder.sendPrice = (TextView) convertView
					.findViewById(R.id.sentPrice_tv);
			viewHolder.allMoney = (TextView) convertView
					.findViewById(R.id.allMoney_tv);
			viewHolder.payStatus = (Button) convertView
					.findViewById(R.id.payStatus_btn);
			viewHolder.goodsListView = (MyListView) convertView
					.findViewById(R.id.goodsListView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		
		// The bean and the values taken from it are final so the click listeners created below can
		// capture them.
		final OrderBean bean = orderBeans.get(position);
		
		viewHolder.orderNo.setText("订单号：" + bean.getOrderNo());
		// Pay type 1 selects the Alipay labels and 2 the cash-on-delivery labels; any other pay
		// type leaves orderStatus and payStatus as they were.
		final int payType = bean.getPaytype();
		final String status = bean.getOrderStatus();
		
		// Status "0" shows the wait-for-payment button and "2" is paid with the button hidden. "3"
		// (shipped) and "4" (signed) show the logistics button, and any other code is labelled
		// cancelled with no button.
		if(payType == 1){
			if("0".equals(status)){
				viewHolder.orderStatus.setText("支付宝：未支付");
				viewHolder.payStatus.setText("等待支付");
				viewHolder.payStatus.setVisibility(View.VISIBLE);
			}
			else if("2".equals(status)){
				viewHolder.orderStatus.setText("支付宝:支付成功");
				viewHolder.payStatus.setVisibility(View.GONE);
			}else if("3".equals(status)){
				viewHolder.orderStatus.setText("支付宝:已发货");
				viewHolder.payStatus.setText("物流状态");
				viewHolder.payStatus.setVisibility(View.VISIBLE);
			}else if("4".equals(status)){
				viewHolder.orderStatus.setText("支付宝:已签收");
				viewHolder.payStatus.setText("物流状态");
				viewHolder.payStatus.setVisibility(View.VISIBLE);
			}else{ 
				viewHolder.orderStatus.setText("支付宝:已取消");
				viewHolder.payStatus.setVisibility(View.GONE);
			}
		}else if(payType == 2){
			if("0".equals(status)){
				viewHolder.orderStatus.setText("货到付款:等待确认");
				viewHolder.payStatus.setVisibility(View.GONE);
			}
			else if("1".equals(status)){
				viewHolder.orderStatus.setText("货到付款:发货中");
				viewHolder.payStatus.setVisibility(View.GONE);
			}else if("2".equals(status)){
				viewHolder.orderStatus.setText("货到付款:准备发货");
				viewHolder.payStatus.setVisibility(View.GONE);
			}else if("3".equals(status)){
				viewHolder.orderStatus.setText("货到付款:已发货");
				viewHolder.payStatus.setText("物流状态");
				viewHolder.payStatus.setVisibility(View.VISIBLE);
			}
			else if("4".equals(status)){
				viewHolder.orderStatus.setText("货到付款:已签收");
				viewHolder.payStatus.setText("物流状态");
				viewHolder.payStatus.setVisibility(View.VISIBLE);
			}else if("-3".equals(status) || "13".equals(status)){
				viewHolder.orderStatus.setText("货到付款: 已取消");				
				viewHolder.payStatus.setVisibility(View.GONE);				
			}else{
				viewHolder.orderStatus.setText("货到付款:未知");
				viewHolder.payStatus.setVisibility(View.GONE);
			}
		}
		viewHolder.orderTime.setText("下单时间：" + bean.getOrderTime());
		viewHolder.goodsAllMoney.setText(bean.getGoodsfee());
		viewHolder.sendPrice.setText(bean.getSendfee());
		viewHolder.allMoney.setText(bean.getSumfee());

		// May be null; the pricing loop checks for null and the nested list below checks for null
		// or empty.
		final List<ProductDetailBean> productBeans = bean.getProductBeans();		
				
		// Line total = unit price (without its leading currency sign) * count
		DecimalFormat df = new DecimalFormat("#0.0");
		// Example: nowPrice "¥12.5" and count "3" give 12.5 * 3 = 37.5, shown as "37.5". A
		// non-numeric price or count throws NumberFormatException. The value is recomputed from
		// nowPrice on every bind, so repeated binds give the same allPrice. An order without a
		// goods list has no lines to price.
		if (productBeans != null) {
			for (ProductDetailBean productDetailBean : productBeans) {
				productDetailBean.setAllPrice(df.format(Double.parseDouble(productDetailBean.getNowPrice().substring(1, productDetailBean.getNowPrice().length()).trim())
						* Integer.parseInt(productDetailBean.getCount())));			
				
			}
		}
		// Final copy of the holder for the listener; it belongs to this row view, so the listener
		// reaches the button it was set on.
		final ViewHolder holder = viewHolder;
		// The listener is replaced on every bind, so a recycled button acts on the order now
		// shown, not on an earlier one.
		viewHolder.payStatus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				// Follows the label branches. An unpaid Alipay order opens PayActivity with the
				// goods and order number, shipped or signed ones open LogisticsActivity, and other
				// codes only make the button unclickable. Cash-on-delivery orders open
				// LogisticsActivity whatever their status, though the button is visible only for
				// "3" and "4".
				if(payType == 1){
					if("0".equals(status)){
						Intent intent = new Intent(context,
								PayActivity.class);
						// The cast throws ClassCastException unless the list's runtime class
						// implements Serializable.
						intent.putExtra("goods_info", (Serializable) productBeans);
						intent.putExtra("orderid", bean.getOrderNo());
						((MyOrderActiviy) context).gotoActivity(intent);
					}
					else if("2".equals(status)){
						holder.payStatus.setClickable(false);
					}else if("3".equals(status) || "4".equals(status)){
						Intent intent = new Intent(context,
								LogisticsActivity.class);
						intent.putExtra("goods_info",
								(Serializable) productBeans);
						intent.putExtra("order_no", bean.getOrderNo());
						((MyOrderActiviy) context).gotoActivity(intent);
					}else{
						holder.payStatus.setClickable(false);
					}
				}else if(payType == 2){
					Intent intent = new Intent(context,
							LogisticsActivity.class);
					intent.putExtra("goods_info",
							(Serializable) productBeans);
					intent.putExtra("order_no", bean.getOrderNo());
					((MyOrderActiviy) context).gotoActivity(intent);
				}	
			}
		});
		// The order is looked up by position when the click happens and sent to
		// OrderDetailActivity with request code 3001.
		viewHolder.itemLayout.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,					
						OrderDetailActivity.class);
				intent.putExtra("order", orderBeans.get(position));
				((MyOrderActiviy) context).gotoActivity(intent, 3001);			
			}
		});
		// A new OrderGoodsAdapter is built on each bind, with prices hidden and no comment buttons
		// (both flags false). A click on one of its goods rows therefore opens the detail of this
		// order.
		if (productBeans != null && productBeans.size() > 0) {
			OrderGoodsAdapter goodsAdapter = new OrderGoodsAdapter(context,
					productBeans, false, false, orderBeans.get(position));
			viewHolder.goodsListView.setAdapter(goodsAdapter);
			viewHolder.goodsListView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.goodsListView.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		LinearLayout itemLayout;
		TextView orderNo;
		TextView orderStatus;
		TextView orderTime;
		TextView goodsAllMoney;
		TextView sendPrice;
		TextView allMoney;
		Button payStatus;
		MyListView goodsListView;
	}

}
