package com.lorvano.sexapp.slidingcategory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvano.sexapp.R;

import java.util.List;

/**
 * Feeds a list of category name strings to a ListView, one row per name, and draws one chosen row
 * differently from the rest. The owner passes the chosen index to setSelectedPosition. Rows are
 * restyled only when the list next asks for its views. Positions are plain list indices, so
 * getItemId returns the index itself.
 */
public class LeftViewAdapter extends BaseAdapter {
	LayoutInflater inflater;
	List<String> categoryNameList;
	Context context;
	int last_item;
	// 定义当前选中的行
	private int selectedPosition = -1;
	private boolean hideFlag;
	public LeftViewAdapter(Context context, List<String> categoryNameList,
			int last_item) {
		this.context = context;
		this.categoryNameList = categoryNameList;
		this.last_item = last_item;
		inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
	}

	// 选中某行
	public void setSelectedPosition(int position) {
		// No refresh is triggered here; the highlight moves only once the adapter's views are
		// rebuilt, for example after notifyDataSetChanged.
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		return categoryNameList.size();
	}

	@Override
	public Object getItem(int position) {
		return categoryNameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row keeps its ViewHolder in the view tag, so the child lookups run only when
		// a row is first inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.left_listview_item, null);
			// 实例化viewholder类
			holder = new ViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.text);
			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.left_view_item_layout);
			holder.description = (TextView) convertView
					.findViewById(R.id.description);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 设置选中效果
		if (selectedPosition == position) {
			holder.textView.setTextColor(context.getResources().getColor(
					R.color.red));
			holder.layout
					.setBackgroundColor(context.getResources().getColor(R.color.white));
		} else {
			// Both text color and background are reset here because a recycled view may still show
			// the selected style.
			holder.textView.setTextColor(context.getResources().getColor(
					R.color.green));
			holder.layout.setBackgroundResource(R.drawable.left_item_bg);
		}
		holder.textView.setText(categoryNameList.get(position));
		return convertView;
	}

	public boolean isHideFlag() {
		return hideFlag;
	}

	public void setHideFlag(boolean hideFlag) {
		this.hideFlag = hideFlag;
	}

	public static class ViewHolder {
		public TextView textView;
		public RelativeLayout layout;
		public TextView description;
	}

}
