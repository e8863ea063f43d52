/*
 * Backs a product list or grid. The boolean type selects grid cells when true and list cells when
 * false. In grid mode with the footer enabled, the last position returns a shared load-more
 * FooterView instead of a product. The owner turns the footer on with setFootreViewEnable,
 * registers a click listener and drives the footer's state through setFooterViewStatus. The footer
 * is built lazily on first display, so status calls made before then are ignored. Product cells
 * are reused through a ViewHolder tag, and images load asynchronously through the shared
 * ImageLoader instance.
 */
package com.lorvano.sexapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvano.sexapp.R;
import com.lorvano.sexapp.bean.ProductBean;
import com.lorvano.sexapp.widget.FooterView;

import java.util.List;

public class ProductAdapter extends BaseAdapter {
    /**
     * Both fields hold the same list passed to the constructor, so count and items agree whichever
     * field is read, and the adapter keeps no copy of the caller's data.
     */
    private List<ProductBean> listProductBeans;
    private List<ProductBean> gridproductBeans;
    private Context context;
    /**
     * True selects the grid layout lv_products_cell and the footer path; false selects
     * lv_product_cell and never shows the footer.
     */
    private boolean type;
    private FooterView footerView;
    private boolean footerViewEnable = false;
    private View.OnClickListener footerClickListener;

    public ProductAdapter(Context context, List<ProductBean> productBeans, boolean type) {
        this.context = context;
        this.type = type;
        this.listProductBeans = productBeans;
        this.gridproductBeans = productBeans;
    }

    @Override
    public int getCount() {
        // In grid mode the footer takes a product position: with 10 beans and the footer on,
        // positions 0 to 8 are products and 9 is the footer.
        return listProductBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return listProductBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // In grid mode the last cell is replaced by the load-more footer
        if (type && footerViewEnable && position == gridproductBeans.size()-1) {
            // The footer is created once and returned for every later call at that position, so
            // the same view instance stays in the list.
            if (footerView == null) {
                footerView = new FooterView(context);
                // The width is the full display width so the footer spans the row. The cast
                // requires the context to be an Activity, otherwise a ClassCastException is
                // thrown.
                AbsListView.LayoutParams pl = new AbsListView.LayoutParams(
                        getDisplayWidth((Activity) context), AbsListView.LayoutParams.WRAP_CONTENT);
                footerView.setLayoutParams(pl);
                // The listener reads footerClickListener at click time, so a listener set after
                // the footer was built still takes effect, and a null listener means clicks do
                // nothing.
                footerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (footerClickListener != null) {
                            footerClickListener.onClick(v);
                        }
                    }
                });
            }
            // Status 1 is reapplied every time the footer is bound.
            setFooterViewStatus(1);
            return footerView;
        }
        if (type) {
            // A recycled view may be the footer instance, which carries no ViewHolder tag, so it
            // is replaced by a freshly inflated product cell rather than reused.
            if (view == null || (view != null && view == footerView)) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(
                        R.layout.lv_products_cell, null);
                viewHolder.urlImageView = (ImageView) view
                        .findViewById(R.id.urlImageView);
                viewHolder.productNameTextView = (TextView) view
                        .findViewById(R.id.productNameTextView);
                viewHolder.priceTextView = (TextView) view
                        .findViewById(R.id.priceTextView);
                viewHolder.salesVolumeTextView = (TextView) view
                        .findViewById(R.id.salesVolumeTextView);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
        } else {
            // List mode never returns the footer, so any recycled view here carries a ViewHolder
            // tag.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(
                        R.layout.lv_product_cell, null);
                viewHolder.urlImageView = (ImageView) view
                        .findViewById(R.id.urlImageView);
                viewHolder.productNameTextView = (TextView) view
                        .findViewById(R.id.productNameTextView);
                viewHolder.priceTextView = (TextView) view
                        .findViewById(R.id.priceTextView);
                viewHolder.salesVolumeTextView = (TextView) view
                        .findViewById(R.id.salesVolumeTextView);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
        }

        if (type) {
            // A null bean skips binding, so the cell keeps whatever a previous position put into
            // it.
            if (gridproductBeans.get(position) != null) {
                ImageLoader.getInstance().displayImage(
                        gridproductBeans.get(position).getUrl(),
                        viewHolder.urlImageView);

                viewHolder.productNameTextView.setText(gridproductBeans.get(
                        position).getName());

                viewHolder.priceTextView.setText(gridproductBeans.get(position)
                        .getPrice());

                // The sales figure is appended to the fixed label text, for example a volume of 35
                // shows as the label followed by 35.
                viewHolder.salesVolumeTextView.setText("月销量："
                        + gridproductBeans.get(position).getSaleVolume());
            }
        } else {
            ImageLoader.getInstance().displayImage(
                    listProductBeans.get(position).getUrl(),
                    viewHolder.urlImageView);

            viewHolder.productNameTextView.setText(listProductBeans.get(
                    position).getName());

            viewHolder.priceTextView.setText(listProductBeans.get(position)
                    .getPrice());

            viewHolder.salesVolumeTextView.setText("月销量："
                    + listProductBeans.get(position).getSaleVolume());
        }

        return view;
    }

    public boolean isFooterViewEnable() {
        return footerViewEnable;
    }

    /**
     * Only getView reads this flag, so the change shows the next time the last position is bound.
     */
    public void setFootreViewEnable(boolean enable) {
        footerViewEnable = enable;
    }

    public FooterView getFooterView() {
        return footerView;
    }

    /**
     * Does nothing until the footer has been created by a grid-mode bind of the last position.
     */
    public void setFooterViewStatus(int status) {
        if (footerView != null) {
            footerView.setStatus(status);
        }
    }

    public void setOnFooterViewClickListener(View.OnClickListener listener) {
        footerClickListener = listener;
    }

    /**
     * The context passed in must be an Activity; the result is the default display's width in
     * pixels.
     */
    private int getDisplayWidth(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        return display.getWidth();
    }

    /**
     * Caches the four child views found once per inflated cell so rebinding avoids repeated
     * findViewById calls.
     */
    class ViewHolder {
        ImageView urlImageView;
        TextView productNameTextView;
        TextView priceTextView;
        TextView salesVolumeTextView;
    }
}
