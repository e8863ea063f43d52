/*
 * Supplies the cells of a menu grid, each with an icon and a label from two parallel arrays, a
 * highlighted home entry and a cart badge read from stored preferences. Clicks on a cell go to the
 * registered onMenuClickListener with the cell's position; with no listener set, clicks do
 * nothing. getCount returns the count given to the constructor, which must not exceed the five
 * entries in the arrays.
 */
package com.lorvano.sexapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvano.sexapp.R;
import com.lorvano.sexapp.util.SPUtil;

/**
 * 菜单展示界面
 * 
 */
public class GridMenuAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Indexed by position in parallel with menuNames; both hold five entries.
	 */
	private int[] menuImages = { R.drawable.menu_home, R.drawable.menu_category,
			R.drawable.menu_cart, R.drawable.menu_found, R.drawable.menu_user };
	private String[] menuNames = { "首页", "分类", "购物车", "发现", "个人中心" };
	/**
	 * Number of cells reported; any value above 5 makes getView throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private int menuItemConunt;
	/**
	 * True until the first bind. While true, the bound cell gets the highlighted home icon and the
	 * nav colour, and then the flag is cleared.
	 */
	private boolean isFirst = true;
	
	private onMenuClickListener menuClickListener=null;

	public interface onMenuClickListener{
		void onMenuItemClick(int position);
	}
	
	public void setOnMenuClickListener(onMenuClickListener listener){
		this.menuClickListener = listener;
	}
	
	public GridMenuAdapter(Context context, int menuItemConunt) {
		this.context = context;
		this.menuItemConunt = menuItemConunt;
		isFirst = true;
	}

	@Override
	public int getCount() {
		return menuItemConunt;
	}
	
	
	@Override
	public Object getItem(int position) {
		// No item objects back the cells; callers work with positions only.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MenuViewHolder holder;
		
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.grid_menu_adapter, null);
			holder = new MenuViewHolder();
			holder.menuLayout = (LinearLayout) convertView.findViewById(R.id.menu_layout);
			holder.imageView = (ImageView) convertView.findViewById(R.id.menu_item_img);
			holder.textView = (TextView) convertView.findViewById(R.id.menu_item_tv);
			holder.countTextView = (TextView) convertView.findViewById(R.id.count_tv);
			convertView.setTag(holder);
		} else {
			holder = (MenuViewHolder) convertView.getTag();
		}
		
		// Position 0 always gets the hover icon and nav colour; other positions take their own
		// icon from menuImages.
		if(position == 0 || isFirst){			
			holder.imageView.setImageResource(R.drawable.menu_home_hover);
			holder.textView.setText(menuNames[position]);
			holder.textView.setTextColor(context.getResources().getColor(R.color.home_nav_color));
			isFirst = false;
		}else if(position != 0){
			holder.imageView.setImageResource(menuImages[position]);
			holder.textView.setText(menuNames[position]);
		}		
		// Position 2 shows the stored "cart_count" only when it is above zero; with the 0 default
		// a missing value hides the badge.
		if(position == 2 && SPUtil.sp.getInt("cart_count", 0) > 0){
			holder.countTextView.setText(String.valueOf(SPUtil.sp.getInt("cart_count", 0)));
			holder.countTextView.setVisibility(View.VISIBLE);
		}else{
			holder.countTextView.setVisibility(View.GONE);
		}
		
		// A new listener is set on each bind, so a click reports the position this view was last
		// bound to.
		holder.menuLayout.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {				
				if(menuClickListener!=null){
					menuClickListener.onMenuItemClick(position);
					// Clicking position 2 hides the badge at once, but only when a listener is
					// registered. The stored count is not changed here, so the next bind shows the
					// badge again if the count is still above zero.
					if(position == 2){
						holder.countTextView.setVisibility(View.GONE);
					}
				}
			}
		});
		return convertView;
	}
	
	private final class MenuViewHolder {
		public LinearLayout menuLayout;
		public ImageView imageView;
		public TextView textView;
		public TextView countTextView;
	}

}
