/*
 * Renders home-page goods as cells with an image and the info text, reusing inflated cells through
 * a ViewHolder. Click handling is delegated: each bind passes the bean and the cell's itemLayout
 * to HomeActivity.itemClickAction, so the context must be a HomeActivity.
 */
package com.lorvano.sexapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvano.sexapp.R;
import com.lorvano.sexapp.activity.HomeActivity;
import com.lorvano.sexapp.bean.HomeGoodsBean;

import java.util.List;

public class Type5Adapter extends BaseAdapter {
    private List<HomeGoodsBean> homeGoodsBeans;
    private Context context;

    public Type5Adapter(List<HomeGoodsBean> homeGoodsBeans, Context context) {
        this.homeGoodsBeans = homeGoodsBeans;
        this.context = context;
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
        // Only a null convertView inflates lv_type5_cell; otherwise the tagged holder is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.lv_type5_cell, null);
            viewHolder.itemLayout = (LinearLayout) convertView
                    .findViewById(R.id.itemLayout);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The name view shows the bean's info text.
        HomeGoodsBean homeGoodsBean = homeGoodsBeans.get(position);
        viewHolder.name.setText(homeGoodsBean.getInfo());

        // The image loads asynchronously from getImgurl. After it, itemClickAction runs on every
        // bind, recycled cells included, so it receives the bean now at this position.
        ImageLoader.getInstance().displayImage(homeGoodsBean.getImgurl(),
                viewHolder.icon);


        ((HomeActivity) context).itemClickAction(homeGoodsBeans.get(position), viewHolder.itemLayout);

        return convertView;
    }

    /**
     * Holds the three child views found once per inflated cell.
     */
    class ViewHolder {
        LinearLayout itemLayout;
        ImageView icon;
        TextView name;
    }
}
