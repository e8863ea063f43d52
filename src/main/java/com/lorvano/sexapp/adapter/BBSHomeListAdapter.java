/*
 * Binds a list of BBSMenuBean rows to the item_bbs_home layout, reusing each row's views through a
 * ViewHolder stored in the view's tag. The icon is loaded asynchronously by Universal Image Loader
 * from the bean's normal-icon URL, while name and description are set directly.
 */
package com.lorvano.sexapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvano.sexapp.R;
import com.lorvano.sexapp.bean.BBSMenuBean;

import java.util.List;

/**
 * 论坛首页的版块列表：每行显示版块图标、名称和描述。行点击由BBSActivity处理。
 */
public class BBSHomeListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The caller's list is kept, not copied; after changing it the caller must call
	 * notifyDataSetChanged.
	 */
	private List<BBSMenuBean> menuBeans;

	public BBSHomeListAdapter(Context context, List<BBSMenuBean> menuBeans) {
		this.context = context;
		this.menuBeans = menuBeans;
	}

	@Override
	public int getCount() {
		return menuBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return menuBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row already carries its ViewHolder in the tag, so findViewById runs only for
		// newly inflated rows.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_bbs_home, null);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.bbs_home_icon);
			viewHolder.name = (TextView) convertView.findViewById(R.id.bbs_home_name);
			viewHolder.des = (TextView) convertView.findViewById(R.id.bbs_home_des);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		BBSMenuBean bean = menuBeans.get(position);
		// ImageLoader must have been initialised with a configuration before this runs.
		ImageLoader.getInstance().displayImage(bean.getIconNormal(), viewHolder.icon);
		viewHolder.name.setText(bean.getName());
		viewHolder.des.setText(bean.getDes());
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
		TextView des;
	}
}
