/*
 * Shows the user's favourite products in a list and lets the user select some and delete them on
 * the server. The list is loaded on a background thread through GetDataFromService. The shared
 * productBeans list feeds FavAdapter, and each bean's checked flag holds the selection. The isEdit
 * flag decides whether a row tap toggles that flag or opens ProductDetailActivity, and whether the
 * checkboxes are drawn. Both the load and the delete only post a success or fail code to
 * myHandler, and the overridden callbacks below then refresh the list, the title button or the
 * empty layout.
 */
package com.lorvano.sexapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvano.sexapp.R;
import com.lorvano.sexapp.R.id;
import com.lorvano.sexapp.bean.ProductBean;
import com.lorvano.sexapp.common.CCommon;
import com.lorvano.sexapp.net.GetDataFromService;

import java.util.ArrayList;
import java.util.List;

public class FavActivity extends BaseActivity {

	private ListView listView;
	/**
	 * Replaced wholesale by each load on the worker thread; the adapter, the click handlers and
	 * the delete logic all read this same list.
	 */
	private List<ProductBean> productBeans;
	private LinearLayout controlLayout;
	private ImageView rightImageButton;
	/**
	 * True while the selection bar is open; getView reads it to show checkboxes and the item click
	 * listener reads it to choose between toggling and opening details.
	 */
	private boolean isEdit;
	/**
	 * Created on the first initAdapter call and then reused, so later changes only need
	 * notifyDataSetChanged.
	 */
	private FavAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fav);

		setTitle("我的收藏", R.drawable.side_back_selector,
				R.drawable.side_confession_selector, this);

		// The edit button stays hidden until a successful load reaches updataUI, so edit mode is
		// not offered before there is data.
		findViewById(id.rightImageButton).setVisibility(View.INVISIBLE);

		findview();
		init();
	}

	private void findview() {
		layoutInit();
		listView = (ListView) findViewById(id.listView);
		controlLayout = (LinearLayout) findViewById(id.controlLayout);

		rightImageButton = (ImageView) findViewById(R.id.rightImageButton);
		rightImageButton.setVisibility(View.INVISIBLE);

		findViewById(R.id.cancelAll).setOnClickListener(this);
		findViewById(R.id.selectAll).setOnClickListener(this);
		findViewById(R.id.selectSureCancel).setOnClickListener(this);
		findViewById(R.id.selectSure).setOnClickListener(this);

	}

	private void init() {
		// The loading layout is shown before the request starts, so it covers the list while data
		// is fetched.
		setLoadingLayout();
		getDataFromService();

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In edit mode a tap flips the row's checked flag and redraws, so an unchecked
				// item becomes checked. Otherwise the tap opens the product detail with its id,
				// name and image url.
				if (isEdit) {
					ProductBean productBean = productBeans.get(position);
					productBean.setChecked(!productBean.getChecked());
					initAdapter();
				} else {
					Intent intent = new Intent(FavActivity.this,
							ProductDetailActivity.class);
					intent.putExtra("product_id", productBeans.get(position)
							.getProductId());
					intent.putExtra("product_name", productBeans.get(position)
							.getName());
					intent.putExtra("url", productBeans.get(position).getUrl());
					gotoActivity(intent);
				}
			}
		});
	}

	@Override
	public void getDataFromService() {
		// With no network extra, the no-network layout replaces the loading layout and no request
		// is made.
		if (TextUtils.isEmpty(CCommon.getNetExtra())) {
			loadingLayout.setVisibility(View.GONE);
			noNetLayout.setVisibility(View.VISIBLE);
		} else {
			noNetLayout.setVisibility(View.GONE);
			new Thread() {
				@Override
				public void run() {
					Message msg = new Message();

					GetDataFromService dataService = new GetDataFromService(
							FavActivity.this);
					productBeans = dataService.getFavData();
					// A null or empty result counts as failure, so an empty favourites list is
					// reported the same way as a failed request.
					if (null != productBeans && productBeans.size() > 0) {
						msg.what = GET_DATA_FROM_SERVICE_SUCCESS;
					} else {
						msg.what = GET_DATA_FROM_SERVICE_FAIL;
					}

					myHandler.handleMessage(msg);
				};
			}.start();
		}
	}

	@Override
	public void updataUI() {
		// Edit mode is offered only after data has arrived.
		rightImageButton.setVisibility(View.VISIBLE);
		initAdapter();
	}

	@Override
	public void getDataFail() {
		super.getDataFail();
		rightImageButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case id.ltitle:
			finish();
			break;
		case id.selectAll:
			for (ProductBean bean : productBeans) {
				bean.setChecked(true);
			}
			initAdapter();
			break;
		// Flips every item's checked flag instead of clearing it: with A checked and B unchecked,
		// A becomes unchecked and B becomes checked.
		case id.cancelAll:
			for (ProductBean bean : productBeans) {
				bean.setChecked(!bean.getChecked());
			}
			initAdapter();
			break;
		case id.selectSureCancel:
			// Clears all selections and leaves edit mode without contacting the server.
			for (ProductBean bean : productBeans) {
				bean.setChecked(false);
			}
			isEdit = false;
			controlLayout.setVisibility(View.GONE);
			findViewById(R.id.rightImageButton).setVisibility(View.VISIBLE);
			initAdapter();

			break;
		case id.selectSure: {
			// Edit mode is left before the request, but the checked flags stay set, because
			// sendDataSuccess uses them to decide which beans to drop.
			isEdit = false;
			controlLayout.setVisibility(View.GONE);
			findViewById(R.id.rightImageButton).setVisibility(View.VISIBLE);
			progressDialog = CCommon.createLoadingDialog(this, "正在删除，请稍候...");// 等待画面
			progressDialog.show();
			// 只提交选中的商品，以逗号分隔
			StringBuffer sb = new StringBuffer();
			// Checked beans with ids 12 and 40 give the string "12,40"; unchecked beans are
			// skipped.
			for (ProductBean bean : productBeans) {
				if (bean.getChecked()) {
					if (sb.length() > 0) {
						sb.append(",");
					}
					sb.append(bean.getProductId());
				}
			}

			delFavAction(sb.toString());

		}
			break;
		case id.rightImageButton:
			// Entering edit mode hides this button until confirm or cancel makes it visible again.
			isEdit = true;
			v.setVisibility(View.INVISIBLE);
			controlLayout.setVisibility(View.VISIBLE);
			initAdapter();
			break;
		}
	}

	private void delFavAction(final String productIds) {
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();

				GetDataFromService dataService = new GetDataFromService(
						FavActivity.this);
				String result = dataService.delFavData(productIds);

				// Only the exact reply "0" counts as success; any other reply, including null,
				// gives the fail code.
				if ("0".equals(result)) {
					msg.what = SEND_DATA_TO_SERVICE_SUCCESS;
				} else {
					msg.what = SEND_DATA_TO_SERVICE_FAIL;
				}

				myHandler.handleMessage(msg);
			};
		}.start();
	}

	@Override
	public void sendDataFail() {
		showToast("删除失败，请重试");
	}

	@Override
	public void sendDataSuccess() {
		// Iterating over a copy lets checked beans be removed from productBeans without changing
		// the list that the loop is walking.
		List<ProductBean> tempProductBeans = new ArrayList<>();
		tempProductBeans.addAll(productBeans);

		for (ProductBean bean : tempProductBeans) {
			if (bean.getChecked()) {
				productBeans.remove(bean);
			}
		}
		tempProductBeans.clear();

		// When every item was removed, the no-data layout is shown; the adapter is told of the
		// emptied list either way.
		if (productBeans.size() == 0) {
			rightImageButton.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
		}
		initAdapter();
	}

	private void initAdapter() {
		// The first call attaches the adapter; later calls only notify it, because the adapter
		// reads productBeans directly.
		if (adapter == null) {
			adapter = new FavAdapter();
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	public class FavAdapter extends BaseAdapter {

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
			// The row position doubles as the id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(FavActivity.this).inflate(
						R.layout.fav_list_item, null);
				viewHolder.urlImageView = (ImageView) convertView
						.findViewById(R.id.urlImageView);

				viewHolder.productNameTextView = (TextView) convertView
						.findViewById(R.id.productNameTextView);

				viewHolder.checkBok = (CheckBox) convertView
						.findViewById(R.id.checkBok);
				viewHolder.priceTextView = (TextView) convertView
						.findViewById(R.id.priceTextView);
				viewHolder.salesVolumeTextView = (TextView) convertView
						.findViewById(R.id.salesVolumeTextView);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			ProductBean bean = productBeans.get(position);
			ImageLoader.getInstance().displayImage(bean.getUrl(),
					viewHolder.urlImageView);
			viewHolder.productNameTextView.setText(bean.getName());
			viewHolder.priceTextView.setText(bean.getPrice());
			viewHolder.salesVolumeTextView.setText(bean.getTime());

			if (isEdit) {
				viewHolder.checkBok.setVisibility(View.VISIBLE);
			} else {
				viewHolder.checkBok.setVisibility(View.GONE);
			}

			// The checkbox state is set even when the box is hidden, so a recycled row never keeps
			// the previous row's checked state.
			viewHolder.checkBok.setChecked(bean.getChecked());

			return convertView;
		}

		class ViewHolder {
			ImageView urlImageView;
			TextView productNameTextView;
			TextView salesVolumeTextView;
			TextView priceTextView;
			CheckBox checkBok;
		}

	}

}
