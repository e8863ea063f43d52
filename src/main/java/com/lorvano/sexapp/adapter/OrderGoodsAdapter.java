/*
 * Binds ProductDetailBean goods to rows with an image, name, count, an optional price and an
 * optional comment button, reusing row views through a ViewHolder tag. flag decides both whether
 * the line total allPrice is shown and where a row click goes. With flag false the click opens
 * OrderDetailActivity for orderBean; with flag true it opens ProductDetailActivity for that
 * product. Comment buttons need isOrderDetail, which only the five-argument constructor sets.
 * Every click starts its activity through BaseActivity.gotoActivity, so the Context must be a
 * BaseActivity.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvano.sexapp.R;
import com.lorvano.sexapp.activity.BaseActivity;
import com.lorvano.sexapp.activity.CommentActivity;
import com.lorvano.sexapp.activity.OrderDetailActivity;
import com.lorvano.sexapp.activity.ProductDetailActivity;
import com.lorvano.sexapp.bean.OrderBean;
import com.lorvano.sexapp.bean.ProductDetailBean;

import java.util.List;

public class OrderGoodsAdapter extends BaseAdapter {

	private List<ProductDetailBean> productBeans;
	private Context context;
	private boolean flag;
	/**
	 * Defaults to false, so the three-argument constructor never shows comment buttons and leaves
	 * orderBean null.
	 */
	private boolean isOrderDetail = false;
	private OrderBean orderBean;

	/**
	 * With orderBean left null, a click on a row with flag false sends a null "order" extra.
	 */
	public OrderGoodsAdapter(Context context,
			List<ProductDetailBean> productBeans, boolean flag) {
		this.context = context;
		this.productBeans = productBeans;
		this.flag = flag;
	}
	
	public OrderGoodsAdapter(Context context,
			List<ProductDetailBean> productBeans, boolean flag,boolean isOrderDetail,OrderBean orderBean) {
		this.context = context;
		this.productBeans = productBeans;
		this.flag = flag;
		this.isOrderDetail = isOrderDetail;
		this.orderBean = orderBean;
	}

	@Override
	public int getCount() {
		return productBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return productBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_order_goods, null);
			viewHolder.goodsLayout = (RelativeLayout) convertView
					.findViewById(R.id.goodslayout);
			viewHolder.goodsImageView = (ImageView) convertView
					.findViewById(R.id.goodsImg_iv);
			viewHolder.goodsName = (TextView) convertView
					.findViewById(R.id.goodsName_tv);
			viewHolder.goodsNum = (TextView) convertView
					.findViewById(R.id.goodsNum_tv);
			viewHolder.priceTitle = (TextView) convertView
					.findViewById(R.id.price_title);
			viewHolder.price = (TextView) convertView
					.findViewById(R.id.goodsPrice_tv);
			viewHolder.commentButton=(Button) convertView
					.findViewById(R.id.comment_btn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final ProductDetailBean bean = productBeans.get(position);
		
		if(isOrderDetail){
			// The button shows only for goods whose iscomment is "0" in an order whose status is
			// "4". Putting the constant first tolerates null codes, but orderBean itself must be
			// non-null whenever isOrderDetail is true.
			if("0".equals(bean.getIscomment())&&"4".equals(orderBean.getOrderStatus())){
				viewHolder.commentButton.setVisibility(View.VISIBLE);
				// A new listener is set on each bind, capturing this row's bean; CommentActivity
				// is started with request code 3001.
				viewHolder.commentButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(context,CommentActivity.class);
						intent.putExtra("goodsid", bean.getProductId());
						intent.putExtra("goodsname", bean.getProductDes());
						((BaseActivity)context).gotoActivity(intent,3001);					
					}
				});	
			}else{
				viewHolder.commentButton.setVisibility(View.GONE);
			}
		}else{
			viewHolder.commentButton.setVisibility(View.GONE);
		}
		
		// allPrice is the line total OrderAdapter computes before handing the goods over; it is
		// shown only when flag is true.
		if (flag) {
			viewHolder.priceTitle.setVisibility(View.VISIBLE);
			viewHolder.price.setVisibility(View.VISIBLE);
			viewHolder.price.setText(bean.getAllPrice());
		} else {
			viewHolder.priceTitle.setVisibility(View.GONE);
			viewHolder.price.setVisibility(View.GONE);
		}
		
		// Called on every bind, so a recycled row is given the current product's image URL.
		ImageLoader.getInstance().displayImage(bean.getUrl(),
				viewHolder.goodsImageView);

		viewHolder.goodsName.setText(bean.getProductDes());
		viewHolder.goodsNum.setText("数量:" + bean.getCount());		
		// The listener is set on each bind and captures this row's bean, so a recycled row opens
		// the product it now shows.
		viewHolder.goodsLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!flag){
					Intent intent=new Intent(context,OrderDetailActivity.class);
					intent.putExtra("order", orderBean);
					((BaseActivity)context).gotoActivity(intent,3001);		
				}else{
					Intent intent=new Intent(context,ProductDetailActivity.class);
					intent.putExtra("product_id", bean.getProductId());
					intent.putExtra("product_name", bean.getProductDes());		
					intent.putExtra("url", bean.getUrl());							
					((BaseActivity)context).gotoActivity(intent);
				}
			}
		});	
		return convertView;
	}

	/**
	 * Child views of one goods row, looked up once when the row is inflated.
	 */
	class ViewHolder {
		RelativeLayout goodsLayout;
		ImageView goodsImageView;
		TextView goodsName;
		TextView goodsNum;
		TextView priceTitle;
		TextView price;
		Button commentButton;
	}

}
