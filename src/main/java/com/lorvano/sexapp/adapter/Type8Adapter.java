/*
 * Renders home-page goods with an image, a title from getInfo and a second line from
 * getGoodsprice. The cell layout is chosen from the type string given at construction. Cells are
 * reused through a ViewHolder, and each bind passes the bean and its itemLayout to
 * HomeActivity.itemClickAction, so the context must be a HomeActivity.
 */
package com.lorvano.sexapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvano.sexapp.R;
import com.lorvano.sexapp.activity.HomeActivity;
import com.lorvano.sexapp.bean.HomeGoodsBean;

import java.util.List;

public class Type8Adapter extends BaseAdapter {

    private List<HomeGoodsBean> homeGoodsBeans;
    private Context context;
    /**
     * "8" selects lv_type8_cell, and any other value, null included, selects lv_type7_cell. Both
     * layouts are read through the same four ids.
     */
    private String type;

    public Type8Adapter(List<HomeGoodsBean> homeGoodsBeans, Context context, String type) {
        this.homeGoodsBeans = homeGoodsBeans;
        this.context = context;
        this.type = type;
    }

    @Override
    public int getCount() {
        return homeGoodsBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return homeGoodsBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The layout is chosen only at inflation. Since type is fixed for the adapter, recycled
        // cells always match it.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            if ("8".equals(type)) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.lv_type8_cell, null);
            } else {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.lv_type7_cell, null);
            }
            viewHolder.itemLayout = (RelativeLayout) convertView
                    .findViewById(R.id.itemLayout);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
            // The field spelled titile holds the view with id title.
            viewHolder.titile = (TextView) convertView.findViewById(R.id.title);
            viewHolder.info = (TextView) convertView.findViewById(R.id.info);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The info view shows the goods price, while the title view below shows the info text.
        viewHolder.info.setText(homeGoodsBeans.get(position).getGoodsprice());
        viewHolder.titile.setText(homeGoodsBeans.get(position).getInfo());

        // The image loads asynchronously, then the bean and itemLayout go to itemClickAction on
        // every bind.
        ImageLoader.getInstance().displayImage(
                homeGoodsBeans.get(position).getImgurl(), viewHolder.icon);
        ((HomeActivity) context).itemClickAction(homeGoodsBeans.get(position), viewHolder.itemLayout);

        return convertView;
    }

    /**
     * Holds the four child views found once per inflated cell.
     */
    class ViewHolder {
        RelativeLayout itemLayout;
        ImageView icon;
        TextView titile;
        TextView info;
    }
}
