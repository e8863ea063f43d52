/*
 * Binds LogisticsBean tracking entries to rows that show a status text and its time, reusing row
 * views through a ViewHolder tag. The row at position 0 is drawn in search_item_color and every
 * other row in logistics_item_text_color, so the head of the list stands out.
 */
package com.lorvano.sexapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvano.sexapp.R;
import com.lorvano.sexapp.bean.LogisticsBean;

import java.util.List;

public class LogisticsAdapter extends BaseAdapter {
	
	private List<LogisticsBean>logisticsBeans;
	private Context context;
	
	public LogisticsAdapter(List<LogisticsBean>logisticsBeans, Context context) {
		this.logisticsBeans=logisticsBeans;
		this.context=context;
		
	}
	
	@Override
	public int getCount() {
		return logisticsBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return logisticsBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so they change when entries move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		
		if (convertView==null) {
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.logistics_item, null);
			viewHolder.info = (TextView)convertView.findViewById(R.id.tv_statu_info);
			viewHolder.time = (TextView)convertView.findViewById(R.id.tv_statu_time);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// Both colours are set on every bind because a recycled row may still carry the colour of
		// another position.
		if(position == 0){
			viewHolder.info.setTextColor(context.getResources().getColor(R.color.search_item_color));
			viewHolder.time.setTextColor(context.getResources().getColor(R.color.search_item_color));
		}else{
			viewHolder.info.setTextColor(context.getResources().getColor(R.color.logistics_item_text_color));
			viewHolder.time.setTextColor(context.getResources().getColor(R.color.logistics_item_text_color));
		}
		viewHolder.info.setText(logisticsBeans.get(position).getStateinfo());
		viewHolder.time.setText(logisticsBeans.get(position).getStatetime());
		
		return convertView;
	}
	
	
	/**
	 * Child views of one row, looked up once when the row is inflated.
	 */
	class ViewHolder{
		TextView info;
		TextView time;		
	}

}
