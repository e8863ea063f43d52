/*
 * Binds a list of SubCategoryBean items to rows that show a name, a description and an icon loaded
 * by Universal Image Loader. Each row's layout gets a click handler that opens
 * CategoryDetailActivity with the sub-category's name and id. That request is routed through the
 * MainActivity hosting the CategoryActivity.
 */
package com.lorvano.sexapp.slidingcategory;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvano.sexapp.R;
import com.lorvano.sexapp.activity.CategoryActivity;
import com.lorvano.sexapp.activity.CategoryDetailActivity;
import com.lorvano.sexapp.activity.MainActivity;
import com.lorvano.sexapp.bean.SubCategoryBean;

import java.util.List;

public class RightListAdapter extends BaseAdapter {

	private CategoryActivity context;
	List<SubCategoryBean> subCategoryBeans;
	private LayoutInflater layoutInflater;

	public RightListAdapter(CategoryActivity context,
			List<SubCategoryBean> subCategoryBeans, int position) {
		this.context = context;
		this.subCategoryBeans = subCategoryBeans;
		layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return subCategoryBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return subCategoryBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows are inflated once and then recycled; the ViewHolder kept in the view tag saves the
		// findViewById calls on later binds.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.right_listview_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.itemLayout = ((RelativeLayout) convertView
					.findViewById(R.id.right_listview_item_layout));
			viewHolder.subCategoryIcon = ((ImageView) convertView
					.findViewById(R.id.sub_category_icon));
			viewHolder.subCategoryName = ((TextView) convertView
					.findViewById(R.id.sub_category_name));
			viewHolder.subCategoryDes = ((TextView) convertView
					.findViewById(R.id.sub_category_description));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final SubCategoryBean bean = subCategoryBeans.get(position);
		viewHolder.subCategoryName.setText(bean.getSubCateName());
		viewHolder.subCategoryDes.setText(bean.getSubCateDes());
		// The ImageLoader singleton must already be configured; it loads the icon from the bean's
		// URL into the recycled ImageView.
		ImageLoader.getInstance().displayImage(bean.getSubCateUrl(),
				viewHolder.subCategoryIcon);
		// A new listener is set on every bind so that a recycled row opens the bean now shown in
		// it, captured through the final local.
		viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到子分类详情
				Intent intent = new Intent(context,
						CategoryDetailActivity.class);
				// The receiving screen has to read the same keys, spelled "subCateName" and
				// "subCateid". getParent must return a MainActivity, so this click only works
				// while CategoryActivity is hosted inside one; otherwise the cast fails or the
				// parent is null.
				intent.putExtra("subCateName", bean.getSubCateName());
				intent.putExtra("subCateid", bean.getSubCateId());
				((MainActivity) context.getParent()).gotoActivity(intent);
			}
		});
		return convertView;
	}

	// 右边分类列表子视图布局
	public static class ViewHolder {
		// 子分类图片
		ImageView subCategoryIcon;
		// 子分类名称
		TextView subCategoryName;
		// 子分类描述
		TextView subCategoryDes;
		// item布局
		RelativeLayout itemLayout;
	}
}
