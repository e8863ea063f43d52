/*
 * Builds the home screen from a list of sections fetched from the server. onCreate finds the
 * views, shows the loading layout and starts a background fetch through GetDataFromService, which
 * stores its result in homeListBeans and hands myHandler a success or fail message. updataUI walks
 * that list in order and, by each section's type code, fills the slideshow or builds a row, a
 * block or a grid of images, appending each section to homeLayout. Every item tap ends in
 * itemClickAction(HomeGoodsBean), which picks the target screen from the item's forward code and
 * opens it through the parent MainActivity.
 */
package com.lorvano.sexapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvano.sexapp.R;
import com.lorvano.sexapp.adapter.Type5Adapter;
import com.lorvano.sexapp.adapter.Type8Adapter;
import com.lorvano.sexapp.bean.HomeGoodsBean;
import com.lorvano.sexapp.bean.HomeListBean;
import com.lorvano.sexapp.common.CCommon;
import com.lorvano.sexapp.imageindicator.AutoPlayManager;
import com.lorvano.sexapp.imageindicator.ImageIndicatorView;
import com.lorvano.sexapp.net.GetDataFromService;
import com.lorvano.sexapp.util.CCheckForm;
import com.lorvano.sexapp.widget.MyGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity {

	/**
	 * Written on the fetch thread and read by updataUI; a null or empty list is reported as a
	 * failed fetch.
	 */
	private List<HomeListBean> homeListBeans;
	/**
	 * Parent that every section built by typeAction2 and typeAction78 is appended to, one child
	 * per section in list order; the slideshow uses indicatorView instead.
	 */
	private LinearLayout homeLayout;
	/**
	 * Only type "1" sections fill this view, and it is hidden when none of their items has an
	 * image URL.
	 */
	private ImageIndicatorView indicatorView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// Passing this as the listener routes the right-hand title icon to onClick, where the
		// rtitle case opens search.
		setTitle("成品会", 0, R.drawable.img_search,this);
		findView();
		init();

	}

	private void findView() {
		layoutInit();
		homeLayout = (LinearLayout) findViewById(R.id.home_layout);
		indicatorView = (ImageIndicatorView) findViewById(R.id.indicate_view);
	}

	private void init() {
		setLoadingLayout();
		getDataFromService();
	}

	@Override
	public void getDataFromService() {
		// An empty network extra from CCommon counts as no connection: the loading view is swapped
		// for the no-network view and no request is made.
		if(TextUtils.isEmpty(CCommon.getNetExtra())){
			loadingLayout.setVisibility(View.GONE);
			noNetLayout.setVisibility(View.VISIBLE);
		}else{
			noNetLayout.setVisibility(View.GONE);
		
		// The request runs off the main thread, and homeListBeans is assigned before the message
		// is sent, so the handler side reads the new list.
		new Thread() {
			public void run() {
				Message msg = new Message();
				GetDataFromService dataService = new GetDataFromService(
						HomeActivity.this);
				homeListBeans = dataService.getHomeData();
				
				// A reply with no sections is treated the same as a failed request.
				if(homeListBeans!=null&&homeListBeans.size()>0){
					msg.what = GET_DATA_FROM_SERVICE_SUCCESS;
				}else{
					msg.what = GET_DATA_FROM_SERVICE_FAIL;
				}
				
				myHandler.handleMessage(msg);

			};
		}.start();
		}
	}

	@Override
	public void updataUI() {

		// Unknown type codes are skipped. The last argument to typeAction2 divides the screen
		// width: on a 1080-pixel screen, type "2" items get 360-pixel squares, "3"/"4" get 540 and
		// "5"/"6" the full 1080.
		for (HomeListBean homeListBean : homeListBeans) {
			String type = homeListBean.getType();
			if ("1".equals(type)) {
				typeAction1(homeListBean);
			} else if("2".equals(type)){
				 typeAction2(homeListBean, type, 3);
			}else if("3".equals(type)||"4".equals(type)){
				 typeAction2(homeListBean, type, 2); 
			}else if("5".equals(type)||"6".equals(type)){
				 typeAction2(homeListBean, type, 1);
			}else if("7".equals(type)){
				 // Types 7 and 8 share one grid builder and differ only in the title bar and in
				 // the type handed to the adapter.
				 typeAction78(homeListBean, type);
			}else if("8".equals(type)){
				 typeAction78(homeListBean, type);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rtitle:
			// The cast below requires this activity to be hosted inside MainActivity, since
			// navigation is delegated to the parent.
			MobclickAgent.onEvent(this, "event_003");
			((MainActivity) getParent()).gotoActivity(new Intent(this,
					SearchActivity.class));
			break;

		default:
			break;
		}
	}

	/**
	 * 轮播图
	 * */
	private void typeAction1(final HomeListBean homeListBean) {
		final List<HomeGoodsBean> homeGoodsBeans = homeListBean
				.getHomeGoodsBeans();

		if (homeGoodsBeans != null && homeGoodsBeans.size() > 0) {
			List<String> urlList = new ArrayList<String>();
			// The entries shown, in slide order, for the slide clicks.
			final List<HomeGoodsBean> shownBeans = new ArrayList<HomeGoodsBean>();

			// An item without an image URL is left out of both lists, which keeps positions
			// aligned. With three items where the second has no URL, slide position 1 opens the
			// third item.
			for (HomeGoodsBean homeGoodsBean : homeGoodsBeans) {
				if (CCheckForm.isExistString(homeGoodsBean.getImgurl())) {
					urlList.add(homeGoodsBean.getImgurl());
					shownBeans.add(homeGoodsBean);
				}

			}

			// The size check is what matters: if every item lacked an image, the slideshow is
			// hidden rather than shown empty.
			if (urlList != null && urlList.size() > 0) {
				indicatorView.setupLayoutByUrl(urlList);
				indicatorView.show();

				AutoPlayManager autoBrocastManager = new AutoPlayManager(
						indicatorView);
				autoBrocastManager.setBroadcastEnable(true);
				autoBrocastManager.setBroadCastTimes(5);/* 循环播放的次数 */
				// Both interval arguments are 3000 ms; loop() is called only after all settings
				// are applied.
				autoBrocastManager.setBroadcastTimeIntevel(3 * 1000, 3 * 1000);
				autoBrocastManager.loop();
				indicatorView
						.setOnItemClickListener(new ImageIndicatorView.OnItemClickListener() {

							@Override
							public void OnItemClick(View v, int position) {
								itemClickAction(shownBeans.get(position));
							};
						});
			} else {
				indicatorView.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * Builds one titled section from home_type2, with an icon that is hidden when there is no URL,
	 * the section name, and items placed into goods_layout. num is the number of items that share
	 * the screen width.
	 */
	private void typeAction2(HomeListBean homeListBean, String type, int num) {
		List<HomeGoodsBean> homeGoodsBeans = homeListBean.getHomeGoodsBeans();
		if (homeGoodsBeans != null && homeGoodsBeans.size() > 0) {
			LinearLayout type2layout = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.home_type2, null);
			ImageView iconImageView = (ImageView) type2layout
					.findViewById(R.id.icon);
			TextView title = (TextView) type2layout.findViewById(R.id.title);
			LinearLayout goodsLayout = (LinearLayout) type2layout
					.findViewById(R.id.goods_layout);

			// Integer division, e.g. 1080 / 3 = 360 for type "2".
			int width = this.getResources().getDisplayMetrics().widthPixels
					/ num;
			String iconImageString = homeListBean.getIcon();
			if (CCheckForm.isExistString(iconImageString)) {
				ImageLoader.getInstance().displayImage(homeListBean.getIcon(),
						iconImageView);
			} else {
				iconImageView.setVisibility(View.GONE);
			}
			title.setText(homeListBean.getName());
			// For types 3 and 4 this one layout is shared across loop iterations: the half-height
			// images are stacked in it, and it is added to goodsLayout only once.
			LinearLayout layout2 = new LinearLayout(this);
			// Type "5" bypasses the per-item loop and uses a four-column grid fed by Type5Adapter,
			// so click handling is not wired here. The loop's 5/6 branch is therefore reached only
			// for type "6".
			if ("5".equals(type)) {
				LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(
						width, LinearLayout.LayoutParams.WRAP_CONTENT);
				MyGridView gridView = new MyGridView(this);
				gridView.setLayoutParams(gridParams);
				gridView.setColumnWidth(width / 2);
				gridView.setHorizontalSpacing(0);
				gridView.setNumColumns(4);
				gridView.setSelector(R.color.transparency);
				gridView.requestLayout();

				Type5Adapter adapter5 = new Type5Adapter(homeGoodsBeans, this);
				gridView.setAdapter(adapter5);
				goodsLayout.addView(gridView);
			} else {

				for (int i = 0; i < homeGoodsBeans.size(); i++) {
					RelativeLayout layoutType2 = (RelativeLayout) LayoutInflater
							.from(this).inflate(R.layout.home_type2_item, null);
					// Each type "2" item is a full item layout with a square image, price and
					// info. It is followed by a 1-pixel vertical divider as tall as the image plus
					// the measured price line, e.g. 360 + 40 = 400 pixels.
					if (type.equals("2")) {
						RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(
								width, width);
						ImageView itemiconImageView = (ImageView) layoutType2
								.findViewById(R.id.icon);
						TextView priceTextView = (TextView) layoutType2
								.findViewById(R.id.goods_price);
						TextView infoTextView = (TextView) layoutType2
								.findViewById(R.id.goods_info);
						itemiconImageView.setLayoutParams(imgParams);
						priceTextView.setText(homeGoodsBeans.get(i)
								.getGoodsprice());
						infoTextView.setText("  "
								+ homeGoodsBeans.get(i).getInfo());

						ImageLoader.getInstance().displayImage(
								homeGoodsBeans.get(i).getImgurl(),
								itemiconImageView);
						// Not laid out yet, so the price's height is measured here.
						priceTextView.measure(0, 0);
						LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
								1, width + priceTextView.getMeasuredHeight());
						View lineView = new View(this);
						lineView.setBackgroundColor(this.getResources()
								.getColor(R.color.light_grey));
						lineView.setLayoutParams(lineParams);

						goodsLayout.addView(layoutType2);
						goodsLayout.addView(lineView);
						itemClickAction(homeGoodsBeans.get(i), layoutType2);
					} else if (type.equals("3") || type.equals("4")) {
						// Types 3 and 4 mirror each other: type 3 shows the large square last and
						// type 4 shows it first. The other items are stacked as width × width/2
						// images, so two of them match the square, e.g. two 540×270 beside one
						// 540×540. For example, type "3" with three items stacks items 0 and 1 and
						// then shows item 2 as the square.
						if ((i == homeGoodsBeans.size() - 1 && type.equals("3"))
								|| (i == 0 && type.equals("4"))) {
							// 2块属于一组，分隔线
							LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
									1, width);
							View lineView = new View(this);
							View lineView2 = new View(this);
							lineView.setBackgroundColor(this.getResources()
									.getColor(R.color.light_grey));
							lineView.setLayoutParams(lineParams);
							lineView2.setBackgroundColor(this.getResources()
									.getColor(R.color.light_grey));
							lineView2.setLayoutParams(lineParams);
							// 小图
							RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(
									width, width);
							ImageView itemiconImageView = new ImageView(this);
							itemiconImageView.setLayoutParams(imgParams);

							ImageLoader.getInstance().displayImage(
									homeGoodsBeans.get(i).getImgurl(),
									itemiconImageView);
							// 添加入布局
							goodsLayout.addView(lineView);
							goodsLayout.addView(itemiconImageView);
							goodsLayout.addView(lineView2);
							itemClickAction(homeGoodsBeans.get(i),
									itemiconImageView);
						} else {
							// 2块属于一组，分隔线
							LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
									width, 1);
							View lineView = new View(this);
							lineView.setBackgroundColor(this.getResources()
									.getColor(R.color.light_grey));
							lineView.setLayoutParams(lineParams);

							LinearLayout.LayoutParams layout2Params = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							layout2.setLayoutParams(layout2Params);
							layout2.setOrientation(LinearLayout.VERTICAL);

							RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(
									width, width / 2);
							ImageView itemiconImageView = new ImageView(this);
							itemiconImageView.setLayoutParams(imgParams);

							ImageLoader.getInstance().displayImage(
									homeGoodsBeans.get(i).getImgurl(),
									itemiconImageView);
							// 添加入布局
							layout2.addView(lineView);
							layout2.addView(itemiconImageView);
							// layout2 is attached once, when its last stacked image is in place:
							// at index 1 for type 3 and at the last index for type 4.
							if ((i == 1 && type.equals("3"))
									|| (i == homeGoodsBeans.size() - 1 && type
											.equals("4"))) {
								goodsLayout.addView(layout2);
							}
							itemClickAction(homeGoodsBeans.get(i),
									itemiconImageView);

						}
					} else if ("5".equals(type) || "6".equals(type)) {
						// Each type "6" item is one image spanning the width (num is 1), stretched
						// to fit, with 10-pixel padding on three sides and 20 pixels at the
						// bottom.
						LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
								width, LinearLayout.LayoutParams.WRAP_CONTENT);
						ImageView itemiconImageView = new ImageView(this);
						
						int pad=10;
						itemiconImageView.setPadding(pad, pad, pad, pad*2);
						itemiconImageView.setScaleType(ImageView.ScaleType.FIT_XY);
						itemiconImageView.setLayoutParams(imgParams);

						ImageLoader.getInstance().displayImage(
								homeGoodsBeans.get(i).getImgurl(),
								itemiconImageView);
						goodsLayout.addView(itemiconImageView);
						itemClickAction(homeGoodsBeans.get(i), itemiconImageView);
					}

				}
			}
			// The section is attached only after all of its items are built; a section with no
			// items adds nothing.
			homeLayout.addView(type2layout);

		}
	}

	/**
	 * 类型7、8：两列网格展示
	 * @param homeListBean
	 * @param type
	 */
	private void typeAction78(HomeListBean homeListBean, String type) {
		List<HomeGoodsBean> homeGoodsBeans = homeListBean.getHomeGoodsBeans();
		
		if (homeGoodsBeans != null && homeGoodsBeans.size() > 0) {
			LinearLayout type8layout = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.home_type8, null);
			LinearLayout goodsLayout = (LinearLayout) type8layout
					.findViewById(R.id.goods_layout);
			LinearLayout type8TitleLayout = (LinearLayout) type8layout
					.findViewById(R.id.type8_layout);
			LinearLayout type7TitleLayout = (LinearLayout) type8layout
					.findViewById(R.id.type7_layout);
			TextView title = null;
			// Type 8 keeps the default title bar. Any other type passed here, in practice 7, hides
			// it, shows the type-7 bar and writes the name into title7 instead.
			if("8".equals(type)){
				title = (TextView) type8layout.findViewById(R.id.title);
			}else{
				type8TitleLayout.setVisibility(View.GONE);
				type7TitleLayout.setVisibility(View.VISIBLE);
				title = (TextView) type8layout.findViewById(R.id.title7);
			}
			title.setText(homeListBean.getName());
            // The full width, not divided; each of the two columns gets half, e.g. 540 pixels on a
            // 1080-pixel screen.
            int width = this.getResources().getDisplayMetrics().widthPixels;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			MyGridView gridView = new MyGridView(this);
			gridView.setLayoutParams(params);
			gridView.setColumnWidth(width / 2);
			gridView.setHorizontalSpacing(0);
			gridView.setNumColumns(2);
			gridView.setSelector(R.color.transparency);
			gridView.requestLayout();

			Type8Adapter adapter8 = new Type8Adapter(homeGoodsBeans, this,type);
			gridView.setAdapter(adapter8);
			goodsLayout.addView(gridView);
			homeLayout.addView(type8layout);
		}
	}

	/**
	 * 点击view时按商品的跳转类型跳转
	 * 
	 * @param bean
	 * @param view
	 */
	public void itemClickAction(final HomeGoodsBean bean, View view) {
		// Lets a built view open the same target that a slideshow tap on that item would.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				itemClickAction(bean);
			}
		});
	}

	public void itemClickAction(final HomeGoodsBean bean) {
		// Forward code "1" opens category detail with info as the name and forwardid as the id,
		// marked as coming from home. "2" opens product detail, and "3" or "4" opens a web page.
		// Any other code, including null, falls through to the same product-detail screen as "2".
		if ("1".equals(bean.getForward())) {// 分类
			MobclickAgent.onEvent(this, "event_001");
			Intent intent = new Intent(this, CategoryDetailActivity.class);
			intent.putExtra("subCateName", bean.getInfo());
			intent.putExtra("subCateid", bean.getForwardid());
			intent.putExtra("ishome", true);
			((MainActivity) getParent()).gotoActivity(intent);

		} else if ("2".equals(bean.getForward())) {// 单品
			MobclickAgent.onEvent(this, "event_002");
			Intent intent = new Intent(this, ProductDetailActivity.class);
			intent.putExtra("product_id", bean.getForwardid());
			intent.putExtra("product_name", bean.getInfo());
			intent.putExtra("url", bean.getImgurl());
			((MainActivity) getParent()).gotoActivity(intent);
		} else if ("3".equals(bean.getForward())
				|| "4".equals(bean.getForward())) {// 网页
			MobclickAgent.onEvent(this, "event_047");
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("title", "");
			// For web targets the info field carries the page URL, and the title is passed empty.
			intent.putExtra("url", bean.getInfo());
			((MainActivity) getParent()).gotoActivity(intent);
		} else {
			MobclickAgent.onEvent(this, "event_002");
			Intent intent = new Intent(this, ProductDetailActivity.class);
			intent.putExtra("product_id", bean.getForwardid());
			intent.putExtra("product_name", bean.getInfo());
			intent.putExtra("url", bean.getImgurl());
			((MainActivity) getParent()).gotoActivity(intent);
		}
	}

}
