/*
 * Shows the cart as a tab inside MainActivity, which is reached through getParent() for the badge
 * count and tab switching. Each resume fetches the cart on a worker thread, refills cartBeans and
 * reports the outcome through myHandler, while updataUI saves the count and rebinds the list. Row
 * taps toggle selection or change quantity; each change adjusts the shared running total
 * tempAllPrice and sends the bean to the server through updataCartData. The pay button forwards
 * the checked beans to PayActivity. The manage button deletes the checked rows through
 * delCartAction, and sendDataSuccess then drops them locally and rewrites the stored "cart_count".
 */
package com.lorvano.sexapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvano.sexapp.R;
import com.lorvano.sexapp.bean.ProductDetailBean;
import com.lorvano.sexapp.common.CCommon;
import com.lorvano.sexapp.net.GetDataFromService;
import com.lorvano.sexapp.util.SPUtil;
import com.lorvano.sexapp.widget.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CartActivity extends BaseActivity {
	private ListView cartListView;
	/**
	 * Backs the adapter and the item click, so a list position is always an index into this list.
	 */
	private List<ProductDetailBean> cartBeans = new ArrayList<ProductDetailBean>();
	/**
	 * Rebuilt from the checked rows on each pay tap and passed whole to PayActivity.
	 */
	private List<ProductDetailBean> buyBeans = new ArrayList<ProductDetailBean>();
	private CartAdapter adapter;
	/**
	 * Select-all toggle state; only the select_all button sets it true, and unchecking any single
	 * row clears it.
	 */
	private boolean isAll = false;
	private TextView allPriceTextView, selectAll;
	/**
	 * Running total of price times count over checked rows; initAdapter rebuilds it from scratch
	 * and the row handlers adjust it step by step.
	 */
	private Double tempAllPrice = 0.0;
	private RelativeLayout payLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart);
		setTitle("购物车", 0, R.drawable.setting, this);

		// Kept hidden until updataUI has loaded items, so delete is not offered on an empty or
		// unloaded cart.
		findViewById(R.id.manage_tv).setVisibility(View.INVISIBLE);

		findview();
		init();
	}

	private void findview() {
		layoutInit();
		findViewById(R.id.back_btn).setOnClickListener(this);

		cartListView = (ListView) findViewById(R.id.cart_list);

		selectAll = (TextView) findViewById(R.id.select_all);
		selectAll.setOnClickListener(this);
		allPriceTextView = (TextView) findViewById(R.id.all_price_text);
		findViewById(R.id.pay_btn).setOnClickListener(this);
		payLayout = (RelativeLayout) findViewById(R.id.pay_layout);

		cartListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(CartActivity.this,
						ProductDetailActivity.class);
				intent.putExtra("product_id",
						cartBeans.get(position).getProductId());
				intent.putExtra("product_name",
						cartBeans.get(position).getProductDes());
				intent.putExtra("url", cartBeans.get(position).getUrl());
				gotoActivity(intent);
			}
		});
	}

	private void init() {
		setLoadingLayout();
	}

	@Override
	public void getDataFromService() {
		// An empty net extra is treated as no network: the no-network layout replaces the loader
		// and no request is made.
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
							CartActivity.this);
					List<ProductDetailBean> tempCartBeans = dataService
							.getCartData();
					// Only a non-empty reply replaces cartBeans and reports message 0. A null or
					// empty reply empties the list, stores 0 as cart_count and reports message 1.
					// cartBeans backs the shown adapter, so it is changed on the UI thread, before
					// the message is handled there.
					if (tempCartBeans != null && tempCartBeans.size() > 0) {
						runOnUiThread(new Runnable() {
							public void run() {
								cartBeans.clear();
								cartBeans.addAll(tempCartBeans);
							}
						});
						msg.what = GET_DATA_FROM_SERVICE_SUCCESS;
					} else {
						runOnUiThread(new Runnable() {
							public void run() {
								cartBeans.clear();
								initAdapter();
								((MainActivity) getParent()).hideConunt();
							}
						});
						SPUtil.sp.edit().putInt("cart_count", 0).commit();
						((MainActivity) getParent()).setCartCount(0);
						msg.what = GET_DATA_FROM_SERVICE_FAIL;
					}
					myHandler.handleMessage(msg);
				}
			}.start();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The cart is refetched on every resume rather than only in onCreate.
		getDataFromService();
	}

	@Override
	public void updataUI() {
		payLayout.setVisibility(View.VISIBLE);
		findViewById(R.id.manage_tv).setVisibility(View.VISIBLE);
		// 保存购物车内商品数目
		SPUtil.sp.edit().putInt("cart_count", cartBeans.size()).commit();
		((MainActivity) getParent()).setCartCount(cartBeans.size());
		if (cartBeans != null && cartBeans.size() == 0) {
			((MainActivity) getParent()).hideConunt();
		}
		initAdapter();
	}

	/**
	 * @方法说明： 初始化购物车的adapter
	 * 
	 */
	private void initAdapter() {
		// The adapter reads cartBeans directly, so once it exists a notify is enough after the
		// list changes.
		if (adapter == null) {

			adapter = new CartAdapter();
			cartListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

		// Delayed 300 ms so getView has rebound the rows first. getView copies ischoosed into
		// isChecked, and the total reads isChecked. Rows not yet bound count too, as the parsed
		// beans already carry isChecked.
		allPriceTextView.postDelayed(new Runnable() {public void run() {
			tempAllPrice = 0.0;
			for (ProductDetailBean bean : cartBeans) {
				if (bean.isChecked()) {
					// Price and count are strings parsed here; e.g. price "12.5" with count "2"
					// adds 25.0, and a non-numeric value throws NumberFormatException.
					tempAllPrice += Double.parseDouble(bean.getGoodSprice())
							* (Integer.parseInt(bean.getCount()));
				}
			}
			// "#0.0" keeps one decimal with HALF_EVEN rounding: 3 shows "3.0" and 0.25 shows
			// "0.2".
			DecimalFormat df = new DecimalFormat("#0.0");
			allPriceTextView.setText(df.format(tempAllPrice));
		}
		}, 300);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The title back button sends the host back to tab 0, since the hardware Back key is
			// swallowed in onKeyDown.
			case R.id.back_btn:
				((MainActivity) getParent()).setPosition(0);
				((MainActivity) getParent()).changeMenuIcon(0);
				((MainActivity) getParent()).switchActivity(0);
				break;
			case R.id.select_all:
				// Both flags are set because getView copies ischoosed into isChecked on every
				// bind; setting only isChecked would be undone on rebind.
				for (ProductDetailBean bean : cartBeans) {
					if (isAll) {
						bean.setChecked(false);
						bean.setIschoosed("0");
					} else {
						bean.setChecked(true);
						bean.setIschoosed("1");
					}
				}
				isAll = (isAll == true ? false : true);
				v.setSelected(isAll);
				initAdapter();
				//修改数据
				updataCartData(cartBeans);
				break;
			case R.id.pay_btn:
				MobclickAgent.onEvent(this, "event_017");
				// Cleared first so repeated taps do not add the same beans twice.
				buyBeans.clear();
				for (ProductDetailBean bean : cartBeans) {
					if (bean.isChecked()) {
						buyBeans.add(bean);
					}
				}
				// With nothing checked the list is empty and only a toast is shown.
				if (buyBeans != null && buyBeans.size() > 0) {

					Intent intent1 = new Intent(CartActivity.this,
							PayActivity.class);
					// ArrayList implements Serializable; the extra can be written only if each
					// ProductDetailBean is serializable too.
					intent1.putExtra("goods_info", (Serializable) buyBeans);
					gotoActivity(intent1);
				} else {
					showToast("请选择商品和数量");
				}

				break;
			case R.id.manage_tv:
				showDialog("温馨提示", "取消", "删除", "确认删除所选的商品?",
						new CustomDialog.ActionListener() {
							@Override
							public void onClick(CustomDialog dialog,
									int buttonIndex) {
								// Index 1 confirms the delete; any other index only logs
								// event_015.
								if (buttonIndex == 1) {
									MobclickAgent.onEvent(CartActivity.this,
											"event_014");
									progressDialog = CCommon
											.createLoadingDialog(
													CartActivity.this,
													"正在删除，请稍候...");
									progressDialog.show();
									// Cart ids are joined with commas. With 3 rows all checked,
									// count reaches size-1 on the last row, giving "a,b,c". A
									// one-row cart sends just its id. With only some rows checked
									// the last id is also followed by a comma, dropped below.
									StringBuffer sb = new StringBuffer();
									int count = 0;
									for (ProductDetailBean bean : cartBeans) {
										if (bean.isChecked()) {
											if (cartBeans.size() == 1) {
												sb.append(bean.getCartId());
											} else {
												sb.append(bean.getCartId());
												if (cartBeans.size() - 1 != count) {
													sb.append(",");
												}
											}
											++count;
										}
									}
									// The regex strips a single trailing comma, so "a,b," becomes
									// "a,b"; with no row checked an empty string is still sent.
									delCartAction(sb.toString().replaceAll(",$", ""));

								} else {
									MobclickAgent.onEvent(CartActivity.this,
											"event_015");
								}
							}
						});
				break;
		}
	}

	@Override
	public void sendDataFail() {
		showToast("删除失败，请重试");
	}

	@Override
	public void sendDataSuccess() {
		showToast("删除成功");
		// The loop runs over a copy so removing from cartBeans cannot throw
		// ConcurrentModificationException.
		List<ProductDetailBean> tempProductBeans = new ArrayList<ProductDetailBean>();
		tempProductBeans.addAll(cartBeans);
		for (ProductDetailBean bean : tempProductBeans) {
			if (bean.isChecked()) {
				cartBeans.remove(bean);
			}
		}
		tempProductBeans.clear();
		// An empty cart hides the manage and pay controls, shows the no-data layout and zeroes the
		// total.
		if (cartBeans.size() == 0) {
			findViewById(R.id.manage_tv).setVisibility(View.INVISIBLE);
			payLayout.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
			tempAllPrice = 0.0;
			((MainActivity) getParent()).hideConunt();
		} else {
			payLayout.setVisibility(View.VISIBLE);
		}
		// The adapter is told of the shorter list in both branches.
		initAdapter();

		// The stored count and the host badge are rewritten to the size left after the removal.
		SPUtil.sp.edit().putInt("cart_count", cartBeans.size()).commit();
		((MainActivity) getParent()).setCartCount(cartBeans.size());

	}

	/**
	 * @方法说明： 删除购物车
	 * 
	 */
	private void delCartAction(final String cardIds) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				GetDataFromService dataService = new GetDataFromService(
						CartActivity.this);
				String code = dataService.delCartData(cardIds);
				// A reply of "0" counts as success; any other code, or null, counts as failure.
				if ("0".equals(code)) {
					msg.what = SEND_DATA_TO_SERVICE_SUCCESS;
				} else {
					msg.what = SEND_DATA_TO_SERVICE_FAIL;
				}
				myHandler.handleMessage(msg);
			};
		}.start();
	}

	/**
	 * @方法说明：购物车的adapter
	 * 
	 */
	public class CartAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cartBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return cartBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position is used as the id; no stable ids come from the beans.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder viewHolder;
			// Rows are recycled: a new row is inflated and its views cached in a ViewHolder tag
			// only when no old view is passed in.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(CartActivity.this).inflate(
						R.layout.item_my_cart, null);
				viewHolder.urlImageView = (ImageView) convertView
						.findViewById(R.id.url_image);
				viewHolder.productNameTextView = (TextView) convertView
						.findViewById(R.id.product_name);
				viewHolder.checkBok = (TextView) convertView
						.findViewById(R.id.check_img);
				viewHolder.numEditText = (EditText) convertView
						.findViewById(R.id.num_edit);
				viewHolder.numInfoTextView = (TextView) convertView
						.findViewById(R.id.num_info);
				viewHolder.priceTextView = (TextView) convertView
						.findViewById(R.id.all_price_text);
				viewHolder.addImageView = (ImageView) convertView
						.findViewById(R.id.add_img);
				viewHolder.reduceImageView = (ImageView) convertView
						.findViewById(R.id.reduce_img);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The listeners below are rebuilt on each bind and capture this bean, so a recycled
			// row always acts on the bean now shown.
			final ProductDetailBean bean = cartBeans.get(position);
			// 设置图片
			ImageLoader.getInstance().displayImage(bean.getUrl(),
					viewHolder.urlImageView);
			viewHolder.productNameTextView.setText(bean.getProductDes());
			// 是否选择
			if (bean.getIschoosed().equals("1")) {
				bean.setChecked(true);
			} else {
				bean.setChecked(false);
			}
			viewHolder.checkBok.setSelected(bean.isChecked());
			viewHolder.numEditText.setText(bean.getCount() + "");
			viewHolder.numInfoTextView.setText("共" + bean.getCount() + "件商品");
			DecimalFormat df = new DecimalFormat("#0.0");
			// The row total is price times count, formatted the same way as the grand total.
			bean.setAllPrice(df.format(Double.parseDouble(bean.getGoodSprice())
					* (Integer.parseInt(bean.getCount()))));
			viewHolder.priceTextView.setText(bean.getAllPrice());
			final ViewHolder holder = viewHolder;
			// 选择商品
			viewHolder.checkBok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int num;
					bean.setChecked(!bean.isChecked());
					bean.setIschoosed(bean.isChecked() ? "1" : "0");
					holder.checkBok.setSelected(bean.isChecked());
					// Unchecking any row turns the select-all button off; checking does not turn
					// it back on.
					if (!bean.isChecked()) {
						selectAll.setSelected(bean.isChecked());
						isAll = false;
					}

					num = Integer.parseInt(bean.getCount());
					DecimalFormat df = new DecimalFormat("#0.0");
					bean.setAllPrice(df.format(Double.parseDouble(bean
							.getGoodSprice()) * num));
					holder.priceTextView.setText(df.format(Double
							.parseDouble(bean.getGoodSprice()) * num));
					// The total changes by this row's full amount: price 10 with count 3 adds 30
					// when checked and subtracts 30 when unchecked, and it never goes below 0.
					if (bean.isChecked()) {
						tempAllPrice += Double.parseDouble(bean.getGoodSprice())
								* num;
					} else {
						tempAllPrice -= Double.parseDouble(bean.getGoodSprice())
								* num;
						if (tempAllPrice < 0) {
							tempAllPrice = 0.0;
						}
					}
					allPriceTextView.setText(df.format(tempAllPrice));
					List<ProductDetailBean> tempCartBeans = new ArrayList<ProductDetailBean>();
					tempCartBeans.add(bean);
					// Only this bean is sent to the server, not the whole cart.
					updataCartData(tempCartBeans);
				}
			});
			viewHolder.addImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Count goes up by one; e.g. price 9.9 going from 2 to 3 shows a row total of
					// 29.7 and adds 9.9 to the total only if the row is checked.
					int num = Integer.parseInt(bean.getCount()) + 1;
					bean.setNum(num);
					bean.setCount(num + "");
					holder.numEditText.setText(num + "");
					holder.numInfoTextView.setText("共" + num + "件商品");
					DecimalFormat df = new DecimalFormat("#0.0");
					bean.setAllPrice(df.format(Double.parseDouble(bean
							.getGoodSprice()) * num));
					holder.priceTextView.setText(df.format(Double
							.parseDouble(bean.getGoodSprice()) * num));
					if (bean.isChecked()) {
						tempAllPrice += Double.parseDouble(bean.getGoodSprice());
						allPriceTextView.setText(df.format(tempAllPrice));
					}
					List<ProductDetailBean> tempCartBeans = new ArrayList<ProductDetailBean>();
					tempCartBeans.add(bean);
					updataCartData(tempCartBeans);
				}
			});
			viewHolder.reduceImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Count never drops below 1; at count 1 it stays 1 and the total is left as it
					// is.
					int num = 1;
					if (Integer.parseInt(bean.getCount()) > 1) {
						num = Integer.parseInt(bean.getCount()) - 1;
					}
					bean.setNum(num);
					holder.numEditText.setText(num + "");
					holder.numInfoTextView.setText("共" + num + "件商品");
					DecimalFormat df = new DecimalFormat("#0.0");
					bean.setAllPrice(df.format(Double.parseDouble(bean
							.getGoodSprice()) * num));
					holder.priceTextView.setText(df.format(Double
							.parseDouble(bean.getGoodSprice()) * num));
					if (bean.isChecked()) {
						// getCount still holds the old value here, so a step from 3 to 2 subtracts
						// one unit price, while 1 to 1 subtracts nothing.
						if (Integer.parseInt(bean.getCount()) > 1) {
							tempAllPrice -= Double.parseDouble(bean.getGoodSprice());
						}
						allPriceTextView.setText(df.format(tempAllPrice));
					}
					// The new count is stored only after the check above, which needs the old
					// value.
					bean.setCount(num + "");

					List<ProductDetailBean> tempCartBeans = new ArrayList<ProductDetailBean>();
					tempCartBeans.add(bean);
					updataCartData(tempCartBeans);
				}
			});
			return convertView;
		}

		/**
		 * Caches the row's child views so binding avoids findViewById on recycled rows.
		 */
		class ViewHolder {
			ImageView urlImageView;
			TextView productNameTextView;
			TextView checkBok;
			EditText numEditText;
			TextView numInfoTextView;
			TextView priceTextView;
			ImageView addImageView, reduceImageView;
		}
	}

	/**
	 * The result of updataCartData is ignored, on success and on failure alike.
	 */
	@Override
	public void sendDataFail3() {
		
	}

	@Override
	public void sendDataSuccess3() {
		
	}

	/**
	 * @方法说明：修改购物车的数据
	 * @param cartBeans
	 * 
	 */
	public void updataCartData(final List<ProductDetailBean> cartBeans) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				GetDataFromService dataService = new GetDataFromService(
						CartActivity.this);
				String code = dataService.updataCart(cartBeans);
				if ("0".equals(code)) {
					msg.what = SEND_DATA_TO_SERVICE_SUCCESS3;
				} else {
					msg.what = SEND_DATA_TO_SERVICE_FAIL3;
				}
				myHandler.handleMessage(msg);
			};
		}.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and does nothing in this tab.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
