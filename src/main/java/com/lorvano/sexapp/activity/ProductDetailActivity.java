/*
 * Shows one product's details, fetched off the UI thread by product id, and lets the user add it
 * to the cart, buy it, favourite it or open its full description page. onCreate reads the intent
 * extras, binds the views and starts the fetch. The fetch stores its result in detailBean and
 * passes a success or failure code to myHandler, and updataUI then fills the screen from
 * detailBean. Each server action runs on its own thread and passes a numbered success or failure
 * code the same way, and each numbered pair has matching sendDataSuccess/sendDataFail overrides
 * that show a toast and may update the locally kept cart count. detailBean is shared by the fetch
 * thread, updataUI and the click handler.
 */
package com.lorvano.sexapp.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvano.sexapp.R;
import com.lorvano.sexapp.adapter.CommentAdapter;
import com.lorvano.sexapp.bean.ProductDetailBean;
import com.lorvano.sexapp.common.CCommon;
import com.lorvano.sexapp.imageindicator.AutoPlayManager;
import com.lorvano.sexapp.imageindicator.ImageIndicatorView;
import com.lorvano.sexapp.net.GetDataFromService;
import com.lorvano.sexapp.util.CCheckForm;
import com.lorvano.sexapp.util.SPUtil;
import com.lorvano.sexapp.widget.DynamicImageView;
import com.lorvano.sexapp.widget.MyListView;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 商品详情
 * 
 */
public class ProductDetailActivity extends BaseActivity {

	private ImageIndicatorView indicateView;
	private DynamicImageView promiseImageView;

	private MyListView commentListView;

	private TextView productDesTextView, priceTextView, oldPriceTextView,
			discountTextView, saleVolueTextView;

	/**
	 * productId comes from the "product_id" extra and is sent with every server request here; url
	 * holds the "url" extra.
	 */
	private String productId, url;
	/**
	 * Null until the fetch thread gets a result; that thread writes it, while updataUI and onClick
	 * read it.
	 */
	private ProductDetailBean detailBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pruduct_detail);

		String title = this.getIntent().getStringExtra("product_name");
		productId = this.getIntent().getStringExtra("product_id");
		url = this.getIntent().getStringExtra("url");
		// The title first shows the name passed in the intent; updataUI replaces it with the
		// product description once data arrives.
		setTitle(title, R.drawable.icon_left, R.drawable.bt_main_cart_s, this);
		findview();
		init();
	}

	private void findview() {
		layoutInit();
		indicateView = (ImageIndicatorView) findViewById(R.id.indicate_view);
		productDesTextView = (TextView) findViewById(R.id.productDes_textView);
		priceTextView = (TextView) findViewById(R.id.price_textView);
		oldPriceTextView = (TextView) findViewById(R.id.oldPrice_textView);
		discountTextView = (TextView) findViewById(R.id.discount_textView);
		saleVolueTextView = (TextView) findViewById(R.id.saleVolum_textView);

		promiseImageView = (DynamicImageView) findViewById(R.id.prmise_imageView);

		commentListView = (MyListView) findViewById(R.id.comment_listView);

		findViewById(R.id.addfav_linearlayout).setOnClickListener(this);
		findViewById(R.id.addcart_linearlayout).setOnClickListener(this);
		findViewById(R.id.pay_gotoindex_textView).setOnClickListener(this);
		findViewById(R.id.moru_textView).setOnClickListener(this);
	}

	private void init() {
		// The favourite marker starts hidden and is shown only if the loaded data reports the
		// product as not yet favourited.
		findViewById(R.id.product_fav_imageview).setVisibility(View.INVISIBLE);
		setLoadingLayout();
		getDataFromService();
	}

	@Override
	public void getDataFromService() {
		// An empty network extra is taken as no connection: the loading layout is swapped for the
		// no-network layout and no request is made.
		if (TextUtils.isEmpty(CCommon.getNetExtra())) {
			loadingLayout.setVisibility(View.GONE);
			noNetLayout.setVisibility(View.VISIBLE);
		} else {
			noNetLayout.setVisibility(View.GONE);
			new Thread() {
				public void run() {
					Message msg = new Message();
					GetDataFromService dataService = new GetDataFromService(
							ProductDetailActivity.this);
					// The result is stored in the shared field before the code is chosen, so it is
					// in place when the UI is filled; a null result gives the failure code.
					detailBean = dataService.getProductDetailData(productId);
					if (detailBean != null) {
						msg.what = GET_DATA_FROM_SERVICE_SUCCESS;// 加载数据成功
					} else {
						msg.what = GET_DATA_FROM_SERVICE_FAIL;// 加载数据失败
					}
					myHandler.handleMessage(msg);
				}
			}.start();
		}
	}

	@Override
	public void updataUI() {
		// An isFavorite value of "0" shows the marker; any other value, null included, leaves it
		// hidden.
		if ("0".equals(detailBean.getIsFavorite())) {
			findViewById(R.id.product_fav_imageview).setVisibility(
					View.VISIBLE);
		}

		// The bean's url is overwritten with the "url" extra this screen was opened with.
		detailBean.setUrl(getIntent().getStringExtra("url"));
		productDesTextView.setText(detailBean.getProductDes());
		priceTextView.setText(detailBean.getNowPrice());
		oldPriceTextView.setText(detailBean.getOldPrice());
		// Sets the strike-through flag so the old price is drawn crossed out beside the current
		// price.
		oldPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		discountTextView.setText(detailBean.getDiscount());
		// The label is the fixed prefix followed by the raw sale volume, so a volume of "120"
		// shows as 月销量：120.
		saleVolueTextView.setText("月销量：" + detailBean.getSaleVolume());

		setTitle(detailBean.getProductDes(), R.drawable.icon_left,
				R.drawable.bt_main_cart_s, this);

		ImageLoader.getInstance().displayImage(detailBean.getPromiseUrl(),
				promiseImageView);

		// With no comments (null or an empty list) the list is hidden rather than given an empty
		// adapter.
		if (detailBean.getCommentBeans() != null
				&& detailBean.getCommentBeans().size() > 0) {
			CommentAdapter adapter = new CommentAdapter(
					ProductDetailActivity.this, detailBean.getCommentBeans());
			commentListView.setAdapter(adapter);
		} else {
			commentListView.setVisibility(View.GONE);
		}

		// With at least one image URL the banner is built from the URLs and auto-play starts with
		// broadcast times 5 and an interval of 3 * 1000 = 3000 ms passed twice; with none the
		// banner is hidden.
		if (detailBean.getScrollImageUrl() != null
				&& detailBean.getScrollImageUrl().size() > 0) {
			indicateView.setupLayoutByUrl(detailBean.getScrollImageUrl());
			indicateView.show();
			AutoPlayManager autoBrocastManager = new AutoPlayManager(
					indicateView);
			autoBrocastManager.setBroadcastEnable(true);
			autoBrocastManager.setBroadCastTimes(5);
			autoBrocastManager.setBroadcastTimeIntevel(3 * 1000, 3 * 1000);
			autoBrocastManager.loop();
		} else {
			indicateView.setVisibility(View.GONE);
		}

		indicateView.setFocusable(true);
		indicateView.setFocusableInTouchMode(true);
		indicateView.requestFocus();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.product_fav_imageview:
			// Favouriting needs both a stored account and a stored nickname; if either is missing
			// the user is sent to LoginActivity instead.
			String account = SPUtil.sp.getString("lorvano_account", "");
			String nickname = SPUtil.sp.getString("lorvano_nickname", "");
			if (CCheckForm.isExistString(account)
					&& CCheckForm.isExistString(nickname)) {
				// The request is made only while isFavorite is "0"; any other value just shows the
				// already-favourited toast.
				if ("0".equals(detailBean.getIsFavorite())) {
					progressDialog = CCommon.createLoadingDialog(
							ProductDetailActivity.this, "正在收藏，请稍候...");
					progressDialog.show();
					favAction();
				} else {
					showToast("您已经收藏该商品");
				}
			} else {
				gotoActivity(LoginActivity.class);
			}
			break;
		case R.id.ltitle:
			finish();
			break;
		case R.id.addcart_linearlayout:
			MobclickAgent.onEvent(ProductDetailActivity.this, "event_022");
			progressDialog = CCommon.createLoadingDialog(
					ProductDetailActivity.this, "正在添加，请稍候...");
			progressDialog.show();
			// The dialog is shown before addCartAction starts its thread, which reports with the
			// numbered-2 codes.
			addCartAction();
			break;
		case R.id.addfav_linearlayout:
			MobclickAgent.onEvent(ProductDetailActivity.this, "event_021");
			// This row does not favourite anything: gotoPay sends the add-to-cart request and its
			// success path opens MainActivity.
			gotoPay();
			break;
		case R.id.pay_gotoindex_textView:
			MobclickAgent.onEvent(ProductDetailActivity.this, "event_024");
			Intent intent = new Intent(ProductDetailActivity.this,
					MainActivity.class);
			// from_detail is committed before MainActivity starts, so the flag is already stored
			// when that screen opens.
			SPUtil.sp.edit().putBoolean("from_detail", true).commit();
			startActivity(intent);
			finish();
			break;
		case R.id.moru_textView:
			// The details are there only once the product has loaded.
			if (detailBean == null) {
				break;
			}
			MobclickAgent.onEvent(ProductDetailActivity.this, "event_023");
			Intent intent2 = new Intent(ProductDetailActivity.this,
					WebViewActivity.class);
			intent2.putExtra("title", detailBean.getProductDes());
			intent2.putExtra("url", detailBean.getDetailUrl());
			gotoActivity(intent2);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the same add-to-cart request as addCartAction but shows its own loading dialog and
	 * reports with the numbered-3 codes, whose success override sendDataSuccess3 moves on to
	 * MainActivity.
	 */
	private void gotoPay() {
		progressDialog = CCommon.createLoadingDialog(ProductDetailActivity.this,
				"正在添加，请稍候...");
		progressDialog.show();
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				GetDataFromService dataService = new GetDataFromService(
						ProductDetailActivity.this);
				String code = dataService.addCartData(productId);
				// The server code "0" means success; any other value counts as failure, and
				// "0".equals also treats a null code as failure.
				if ("0".equals(code)) {
					msg.what = SEND_DATA_TO_SERVICE_SUCCESS3;// 添加成功
				} else {
					msg.what = SEND_DATA_TO_SERVICE_FAIL3;// 添加失败
				}
				myHandler.handleMessage(msg);
			}
		}.start();
	}

	private void addCartAction() {
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				GetDataFromService dataService = new GetDataFromService(
						ProductDetailActivity.this);
				String code = dataService.addCartData(productId);
				if ("0".equals(code)) {
					msg.what = SEND_DATA_TO_SERVICE_SUCCESS2;// 添加成功
				} else {
					msg.what = SEND_DATA_TO_SERVICE_FAIL2;// 添加失败
				}
				myHandler.handleMessage(msg);
			}
		}.start();
	}

	/**
	 * Sends the favourite request and reports with the unnumbered codes, which pair with
	 * sendDataSuccess/sendDataFail.
	 */
	private void favAction() {
		new Thread() {
			public void run() {
				Message msg = new Message();
				GetDataFromService dataService = new GetDataFromService(
						ProductDetailActivity.this);
				String code = dataService.addFavData(productId);
				if ("0".equals(code)) {
					msg.what = SEND_DATA_TO_SERVICE_SUCCESS;// 收藏成功
				} else {
					msg.what = SEND_DATA_TO_SERVICE_FAIL;// 收藏失败
				}
				myHandler.handleMessage(msg);
			}
		}.start();
	}

	@Override
	public void sendDataFail() {
		showToast("添加到收藏夹失败，请重试");
	}

	@Override
	public void sendDataSuccess() {
		showToast("已添加到我的收藏");
		// After a successful favourite the marker is hidden again, the same state used for an
		// already-favourited product.
		findViewById(R.id.product_fav_imageview).setVisibility(View.INVISIBLE);
	}

	@Override
	public void sendDataFail2() {
		showToast("添加到购物车失败，请重试");
	}

	@Override
	public void sendDataSuccess2() {
		showToast("已添加到购物车");
		// The cart count is kept locally: it is read with a default of 0, raised by one and
		// committed, so 3 becomes 4.
		SPUtil.sp.edit().putInt("cart_count", SPUtil.sp.getInt("cart_count", 0) + 1).commit();
	}

	@Override
	public void sendDataFail3() {
		showToast("服务器请求失败，请重试");
	}

	@Override
	public void sendDataSuccess3() {
		// from_detail and the raised cart count are both committed before MainActivity starts and
		// this screen closes.
		Intent intent = new Intent(ProductDetailActivity.this,
				MainActivity.class);
		SPUtil.sp.edit().putBoolean("from_detail", true).commit();
		SPUtil.sp.edit().putInt("cart_count", SPUtil.sp.getInt("cart_count", 0) + 1).commit();
		startActivity(intent);
		finish();
	}
}
