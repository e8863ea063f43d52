/*
 * Shows a category's or a search's products in a two-column grid or a list, toggled from the
 * title's right button, and loads them page by page from GetDataFromService on background threads.
 * init starts the first request, and updataUI then reads the total count, the page count and
 * optional sort tabs from the first bean, builds both adapters and sets the footers. Later pages
 * come from a footer click or from scrolling to the end, and tab switches also go through
 * getMoreDataFromService, where isMore tells an append from a replace; updataMoreUI and
 * moreLoadFail settle the outcome. currPageNum, tempCurrPageNum, tabIndex and tempTabIndex hold
 * the paging and tab state that a failed switch restores.
 */
package com.lorvano.sexapp.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvano.sexapp.R;
import com.lorvano.sexapp.adapter.ProductAdapter;
import com.lorvano.sexapp.bean.CategoryTabBean;
import com.lorvano.sexapp.bean.ProductBean;
import com.lorvano.sexapp.common.CCommon;
import com.lorvano.sexapp.net.GetDataFromService;
import com.lorvano.sexapp.pullRefreshLayout.PullRefreshLayout;
import com.lorvano.sexapp.util.CCheckForm;
import com.lorvano.sexapp.util.LgUtil;

import java.util.ArrayList;
import java.util.List;

public class CategoryDetailActivity extends BaseActivity
{
	// List展示的布局
	private ListView listView;
	/**
	 * Shown first, since isList starts false. While more pages remain, gridProductBeans ends with
	 * a null entry that stands for the grid footer row.
	 */
	private GridView gridView;

	// 两个listview的展示基类
	private ProductAdapter listAdapter, gridAdapter;

	// 批量商品展示中的Bean
	private List<ProductBean> listProductBeans, gridProductBeans;

	// 当前是否是列表显示的flag
	private boolean isList = false;

	// 是否点击底部加载的加载更多
	private int isLoadMore = 1;

	// 当前页码
	private int allDatasize = 1000;
	/**
	 * currPageNum is both the number of pages loaded and the page index sent with the next
	 * request: after the first page it is 1, so load-more asks for "1" and then becomes 2.
	 */
	private int allPageNum = 1, currPageNum = 1, tempCurrPageNum = 1;
	/**
	 * Size of listProductBeans, taken in setFooter and compared with allDatasize there.
	 */
	private int currentSize = 0;

	/**
	 * Once true, scrolling to the grid's end no longer starts a load.
	 */
	private boolean isLoadFinished;

	// 底端显示的布局
	private LinearLayout footerView;
	/**
	 * The list footer's button; setFooter and moreLoadFail change both its text and its click
	 * action.
	 */
	private Button loadmore_button;
	private ProgressBar loadmore_button_bar;

	// 是否加载更多的flag
	private boolean isMore;

	// 列表中最后一个可见项的位置
	private int visibleLastIndex = 0;

	// 用来监听List的滚动
	private MyScrollListener myScrollListener;

	// 底部列表选择布局对象
	private LinearLayout tabLayout;

	// tab下方的名字，图片
	private int[] tabIconsNor = new int[] {
			R.drawable.category_tab_zonghe, R.drawable.category_tab_saiul,
			R.drawable.category_tab_xiaoliang, R.drawable.category_tab_pinpai };
	/**
	 * tabIconsNor, tabIconsPress and the three id arrays below are parallel, indexed by tab 0 to
	 * 3.
	 */
	private int[] tabIconsPress = new int[] {
			R.drawable.category_tab_zonghe_press,
			R.drawable.category_tab_saiul_press,
			R.drawable.category_tab_xiaoliang_press,
			R.drawable.category_tab_pinpai_press };

	private int layoutIds[] = { R.id.tab0_layout, R.id.tab1_layout,
			R.id.tab2_layout, R.id.tab3_layout };
	private int iamgeviewIds[] = { R.id.tab0_iamge, R.id.tab1_iamge,
			R.id.tab2_iamge, R.id.tab3_iamge };
	private int textviewIds[] = { R.id.tab0_text, R.id.tab1_text,
			R.id.tab2_text, R.id.tab3_text };
	/**
	 * Sized from layoutIds so every tab index is valid in all the arrays.
	 */
	private TextView[] tabNamesTextView = new TextView[layoutIds.length];
	private ImageView[] tabIconsImageView = new ImageView[layoutIds.length];

	// 分类tab的列表
	private List<CategoryTabBean> tabBeans;

	// 从上一级传过来的分类id
	private String subCateid;
	// 首次请求的页码标识
	private String pageFlag = "0";

	// 是否为搜索结果
	private boolean isSearch;

	/**
	 * Sent with each request and shown in the "nothing found" toast when isSearch is set.
	 */
	private String keywords;
	// 判断是否是首页
	private boolean isHome;

	/**
	 * Grid list size, placeholder included, recorded each time the grid footer is enabled.
	 */
	int gridLast = 0;
	/**
	 * tempTabIndex holds a tab that has been clicked but not yet loaded; it is copied to tabIndex
	 * only after that load succeeds.
	 */
	int tabIndex = 0, tempTabIndex = 0;
	/**
	 * Each click on tab 1 flips priceFlag, so sort alternates "0", "1", "0"... The sort value is
	 * sent with every later request, on any tab.
	 */
	private boolean priceFlag = true;
	private String sort = "0";

	/**
	 * Reads the title, category id, keywords and the search and home flags from the intent; these
	 * are used by every request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_detail);
		String titleName = getIntent().getStringExtra("subCateName");
		subCateid = getIntent().getStringExtra("subCateid");
		keywords = getIntent().getStringExtra("keywords");
		isSearch = getIntent().getBooleanExtra("issearch", false);
		isHome = getIntent().getBooleanExtra("ishome", false);
		setTitle(titleName, R.drawable.left_nor, R.drawable.category_display_nor, this);
		findView();
		init();
		setOnListener();
	}

	/**
	 * refreshLayout1 is shown with the grid and refreshLayout2 with the list, as onClick toggles
	 * them.
	 */
	PullRefreshLayout refreshLayout1, refreshLayout2;

	private void findView()
	{
		layoutInit();
		// 数据的展示
		gridView = (GridView) findViewById(R.id.gridview);
		listView = (ListView) findViewById(R.id.listview);
		refreshLayout1 = (PullRefreshLayout) findViewById(R.id.PullToRefreshLayout1);
		refreshLayout2 = (PullRefreshLayout) findViewById(R.id.PullToRefreshLayout2);
		// 下拉刷新 相对布局
		refreshLayout1.setRefreshStyle(0);
		refreshLayout2.setRefreshStyle(0);
		// 列表的底部显示布局
		footerView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.load_more_button, null);
		loadmore_button_bar = (ProgressBar) footerView
				.findViewById(R.id.loadmore_button_bar);
		loadmore_button = (Button) footerView.findViewById(R.id.loadmore_button);

		tabLayout = (LinearLayout) findViewById(R.id.tablayout);
		// Every tab layout sends its clicks to onClick, and its text and image views are kept for
		// changeTab.
		for (int i = 0; i < layoutIds.length; i++)
		{
			findViewById(layoutIds[i]).setOnClickListener(this);
			tabNamesTextView[i] = (TextView) findViewById(textviewIds[i]);
			tabIconsImageView[i] = (ImageView) findViewById(iamgeviewIds[i]);
		}
	}

	/**
	 * Both bean lists must exist before the first request, because the loader thread fills them.
	 */
	private void init()
	{
		myScrollListener = new MyScrollListener();
		listProductBeans = new ArrayList<ProductBean>();
		gridProductBeans = new ArrayList<ProductBean>();
		// 设置gridview 的layout的样式
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		gridView.setLayoutParams(params);
		// Two columns of half the screen each, e.g. 1080 px gives 540 px per column with no
		// spacing.
		gridView.setColumnWidth(screenWidth / 2);
		gridView.setHorizontalSpacing(0);
		gridView.setNumColumns(2); // 设置列数量=2
		gridView.requestLayout();
		setLoadingLayout();
		getDataFromService();

	}

	private void setOnListener()
	{
		// The position indexes straight into listProductBeans, which is in the same order as the
		// list adapter's items.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				Intent intent = new Intent(CategoryDetailActivity.this,
						ProductDetailActivity.class);
				intent.putExtra("product_id",
						listProductBeans.get(position).getProductId());
				intent.putExtra("product_name",
						listProductBeans.get(position).getName());
				intent.putExtra("url", listProductBeans.get(position).getUrl());
				gotoActivity(intent);
			}
		});
		// Same as the list, but reads gridProductBeans.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				Intent intent = new Intent(CategoryDetailActivity.this,
						ProductDetailActivity.class);
				intent.putExtra("product_id",
						gridProductBeans.get(position).getProductId());
				intent.putExtra("product_name",
						gridProductBeans.get(position).getName());
				intent.putExtra("url", gridProductBeans.get(position).getUrl());
				gotoActivity(intent);
			}
		});

		// Pulling only shows the spinner for 1200 ms and then stops it; no data is requested.
		refreshLayout1.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				myHandler.postDelayed(new Runnable()
				{
					public void run()
					{
						// 千万别忘了告诉控件刷新完毕了哦！
						refreshLayout1.setRefreshing(false);
					}
				}, 1200);
			}
		});

		refreshLayout2.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				myHandler.postDelayed(new Runnable()
				{
					public void run()
					{
						// 千万别忘了告诉控件刷新完毕了哦！
						refreshLayout2.setRefreshing(false);
					}
				}, 1200);
			}
		});
	}

	/**
	 * Runs after a first load that returned at least one bean, so get(0) below has an element.
	 */
	@Override
	public void updataUI()
	{
		isLoadFinished = false;

		refreshLayout1.setRefreshing(false);
		refreshLayout2.setRefreshing(false);
		listView.setOnScrollListener(myScrollListener);
		// The first bean carries the totals. A missing count or page number keeps the previous
		// value, which is 1000 items and 1 page at the start.
		if (CCheckForm.isExistString(listProductBeans.get(0).getCount()))
		{
			allDatasize = Integer
					.parseInt(listProductBeans.get(0).getCount());
		}
		if (CCheckForm.isExistString(listProductBeans.get(0).getPageNum()))
		{
			allPageNum = Integer.parseInt(listProductBeans.get(0)
					.getPageNum());
		}
		setFooter();
		gridAdapter = new ProductAdapter(this, gridProductBeans, true);
		gridAdapter.setOnFooterViewClickListener(this);
		listAdapter = new ProductAdapter(this, listProductBeans, false);
		// With one page, e.g. allPageNum 1 and currPageNum 1, the grid footer stays off; otherwise
		// a null is appended as its row.
		if (currPageNum == allPageNum)
		{
			gridAdapter.setFootreViewEnable(false);
		} else
		{
			gridProductBeans.add(null);
			gridAdapter.setFootreViewEnable(true);
			gridLast = gridProductBeans.size();

		}
		gridView.setAdapter(gridAdapter);
		listView.setAdapter(listAdapter);
		// Tabs come with the first bean. Without them tabBeans keeps any earlier value and setTab
		// may hide the bar.
		if (gridProductBeans.get(0).getTabBeans() != null
				&& gridProductBeans.get(0).getTabBeans().size() > 0)
		{
			tabBeans = gridProductBeans.get(0).getTabBeans();
		}
		setTab();
	}

	/**
	 * Adds a search-specific toast to the base failure handling.
	 */
	@Override
	public void getDataFail()
	{
		super.getDataFail();
		if (isSearch == true)
		{
			showToastLong("抱歉，没有找到与\"" + keywords + "\"相关的商品");
		}
	}

	/**
	 * Makes the first tab current by taking its id as subCateid. The bar is shown and tab 0 is
	 * highlighted only when there are two or more tabs.
	 */
	private void setTab()
	{
		if ((tabBeans != null) && (tabBeans.size() > 0))
		{
			subCateid = tabBeans.get(0).getTabId();
			if (tabBeans.size() > 1)
			{

				tabLayout.setVisibility(View.VISIBLE);
				tabIconsImageView[0].setImageResource(tabIconsPress[0]);
				tabNamesTextView[0].setTextColor(getResources().getColor(
						R.color.orange));

			} else
			{
				tabLayout.setVisibility(View.GONE);
			}
		} else
		{
			tabLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Highlights tab index and resets the rest, then points subCateid at that tab. tabBeans must
	 * hold an entry at index.
	 */
	public void changeTab(int index)
	{

		for (int i = 0; i < (layoutIds.length); i++)
		{
			if (index == i)
			{
				tabIconsImageView[i].setImageResource(tabIconsPress[i]);
				tabNamesTextView[i].setTextColor(getResources().getColor(
						R.color.orange));
			} else
			{
				tabIconsImageView[i].setImageResource(tabIconsNor[i]);
				tabNamesTextView[i].setTextColor(getResources().getColor(
						R.color.home_product_name));
			}
		}

		subCateid = tabBeans.get(index).getTabId();
	}

	/**
	 * Ends both a load-more (isMore true) and a tab switch (isMore false). In both cases
	 * getMoreDataFromService has already updated the lists and currPageNum.
	 */
	@Override
	public void updataMoreUI()
	{
		// A new tab's first page brings its own page count.
		if (!isMore && CCheckForm.isExistString(listProductBeans.get(0).getPageNum()))
		{
			allPageNum = Integer.parseInt(listProductBeans.get(0).getPageNum());
		}
		setFooter();
		if (isMore)
		{
			// Returns the list to the row that was last visible before the load.
			if (isList)
				listView.setSelection(visibleLastIndex);
			// 加载之后，恢复初始状态，可以再次下拉加载
			isLoadMore = 1;

			// Last page reached, e.g. allPageNum 3 and currPageNum 3, so the grid footer is
			// removed and grid scrolling stops loading.
			if (currPageNum == allPageNum)
			{
				isLoadFinished = true;
				gridAdapter.setFootreViewEnable(false);

			} else
			{
				// A new placeholder replaces the one getMoreDataFromService removed before it
				// appended the page.
				gridProductBeans.add(null);
				gridAdapter.setFootreViewEnable(true);
				gridLast = gridProductBeans.size();

			}
		} else
		{
			if (currPageNum == allPageNum)
			{
				gridAdapter.setFootreViewEnable(false);

			} else
			{
				gridProductBeans.add(null);
				gridAdapter.setFootreViewEnable(true);

				gridLast = gridProductBeans.size();

			}
			if (progressDialog != null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
				progressDialog.cancel();
			}
			// The switch has succeeded, so the pending tab becomes current and is highlighted, and
			// the state goes back to append mode.
			tabIndex = tempTabIndex;
			changeTab(tabIndex);
			currPageNum = 1;
			isMore = true;
		}

		listAdapter.notifyDataSetChanged();
		gridAdapter.notifyDataSetChanged();
	}

	/**
	 * Lets both modes retry: isLoadMore unblocks the list footer, and status 1 makes the grid
	 * footer clickable again.
	 */
	@Override
	public void moreLoadFail()
	{
		// A failed load-more can be tried again, in list and in grid mode.
		isLoadMore = 1;
		gridAdapter.setFooterViewStatus(1);
		if (isSearch == true)
		{
			showToastLong("抱歉，没有找到与\"" + keywords + "\"相关的商品");
		}
		// A failed tab switch keeps the old data. changeTab with the old tabIndex restores that
		// tab's highlight and its subCateid.
		if (isMore == false)
		{
			if (progressDialog != null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
				progressDialog.cancel();
			}
			isMore = true;
			changeTab(tabIndex);
		}

		// An empty network extra turns the list footer button into a shortcut to the system
		// settings.
		if (TextUtils.isEmpty(CCommon.getNetExtra()))
		{
			loadmore_button.setText("网络未连接,点击此处设置网络连接");
			loadmore_button_bar.setVisibility(View.GONE);
			loadmore_button.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Above API level 10 it opens the general settings screen, and the wireless
					// settings screen otherwise.
					if (Build.VERSION.SDK_INT > 10)
						startActivity(new Intent(Settings.ACTION_SETTINGS));
					else
						startActivity(new Intent(
								Settings.ACTION_WIRELESS_SETTINGS));
				}
			});
		} else
		{
			loadmore_button.setText("当前加载不给力,请稍后再试");
			loadmore_button_bar.setVisibility(View.GONE);
		}

	}

	/**
	 * Resets the list footer to match the page counters. It also sets the same scroll listener on
	 * both views, because the listener checks isList.
	 */
	private void setFooter()
	{
		// 添加FootView View，必须在setAdapter前,适用于内容不满一页没有滚动条的情况
		// 如果设置了滚动监听则需要添加以下代码
		listView.setOnScrollListener(myScrollListener);
		gridView.setOnScrollListener(myScrollListener);
		currentSize = listProductBeans.size();
		// Removing the footer first keeps it a single view at the end when it is added again.
		if (currPageNum <= allPageNum)
		{
			if (listView.getFooterViewsCount() > 0)
				listView.removeFooterView(footerView);
			if (currPageNum < allPageNum)
			{
				// 设置底部的文字内容
				loadmore_button.setText("点击此处加载更多");
				loadmore_button_bar.setVisibility(View.GONE);
				loadmore_button.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// isLoadMore is 0 while a list load is running, which blocks repeated
						// clicks.
						if (isLoadMore == 1)
						{
							loadmore_button
									.setText("正在加载更多...");
							loadmore_button_bar.setVisibility(View.VISIBLE);
							loadMoreData();
						}
					}
				});
				listView.addFooterView(footerView);
			} else if ((currentSize == allDatasize)
					&& (listView.getFooterViewsCount() > 0))
			{
				listView.removeFooterView(footerView);
			}
		}
	}

	/**
	 * 加载更多数据
	 */
	private void loadMoreData()
	{
		// Marks the load as running: the grid footer goes to status 2, or the list clears
		// isLoadMore until updataMoreUI or moreLoadFail sets it back.
		if (!isList)
		{
			// 2：底部视图处于加载中状态
			if (gridAdapter != null)
				gridAdapter.setFooterViewStatus(2);
		} else
		{
			isLoadMore = 0;
		}
		isMore = true;
		getMoreDataFromService(isMore);
	}

	/**
	 * With no network extra it only swaps the loading view for the no-network view; otherwise it
	 * fetches the first page off the UI thread.
	 */
	@Override
	public void getDataFromService()
	{
		if (TextUtils.isEmpty(CCommon.getNetExtra()))
		{
			loadingLayout.setVisibility(View.GONE);
			noNetLayout.setVisibility(View.VISIBLE);
		} else
		{
			noNetLayout.setVisibility(View.GONE);
			new Thread()
			{
				@Override
				public void run()
				{
					Message msg = new Message();
					GetDataFromService dataService = new GetDataFromService(
							CategoryDetailActivity.this);
					List<ProductBean> temp = dataService
							.getCategoryDetailData(subCateid, pageFlag,
									isSearch, keywords, isHome, sort, true);
					// pageFlag is only read for the first-page request.
					pageFlag = "0";
					if (temp != null && temp.size() > 0)
					{
						// The first page resets paging and replaces both lists with the same
						// beans.
						currPageNum = 1;
						gridProductBeans.clear();
						listProductBeans.clear();
						listProductBeans.addAll(temp);
						gridProductBeans.addAll(temp);

						msg.what = GET_DATA_FROM_SERVICE_SUCCESS;
					} else
					{
						msg.what = GET_DATA_FROM_SERVICE_FAIL;
					}
					// Reports the outcome to myHandler as a success or fail code.
					myHandler.handleMessage(msg);

				}

			}.start();
		}

	}

	/**
	 * 加载下一页的数据
	 * 
	 * @param isMore 是否在现有数据后追加，否则替换现有数据
	 */
	public void getMoreDataFromService(final boolean isMore)
	{
		// Fetches page currPageNum for the current subCateid and sort. On success the counter
		// advances and the lists are changed. On failure the counter is restored and the lists
		// stay as they were.
		new Thread()
		{
			@Override
			public void run()
			{
				Message msg = new Message();
				GetDataFromService dataService = new GetDataFromService(
						CategoryDetailActivity.this);
				// After a tab click currPageNum is 0, so the new tab's first page is requested.
				List<ProductBean> tempBeans = dataService
						.getCategoryDetailData(subCateid, currPageNum + "",
								isSearch, keywords, isHome, sort, isMore);

				if (tempBeans != null && tempBeans.size() > 0)
				{
					// currPageNum counts pages loaded so far. A tab switch sets it to 0
					// beforehand, so a successful switch leaves it at 1. tempCurrPageNum keeps
					// that count for a later failed load-more.
					currPageNum += 1;
					tempCurrPageNum = currPageNum;
					// The lists that the shown adapters read change on the UI thread, ahead of
					// the update that the handler posts after them.
					runOnUiThread(new Runnable()
					{
						public void run()
						{
							if (!isMore)
							{
								isLoadFinished = false;
								listProductBeans.clear();
								gridProductBeans.clear();
							}

							listProductBeans.addAll(tempBeans);
							// Removes the trailing null placeholder before appending, so the
							// footer row stays last.
							if (gridAdapter.isFooterViewEnable() && isMore)
							{
								gridProductBeans.remove(gridProductBeans
										.get(gridProductBeans.size() - 1));
							}
							gridProductBeans.addAll(tempBeans);
						}
					});
					msg.what = GET_MORE_DATA_FROM_SERVICE_SUCCESS;
				} else
				{
					// On an empty or failed result this restores the page number that a tab click
					// saved. After a plain load-more it is the count of pages already loaded.
					currPageNum = tempCurrPageNum;
					msg.what = GET_MORE_DATA_FROM_SERVICE_FAIL;
				}
				// Sends the success or fail code to myHandler after the list update has been
				// posted.
				myHandler.handleMessage(msg);
			}
		}.start();

	}

	/**
	 * Shared by the list and the grid; it loads the next page when scrolling stops at the end of
	 * the visible mode.
	 */
	class MyScrollListener implements AbsListView.OnScrollListener
	{

		/**
		 * Records the position of the last visible row for the list check and for restoring the
		 * list position.
		 */
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount)
		{
			// 在滚动过程中，判断最后一个可见的Item //滚动时一直回调，直到停止滚动时才停止回调。
			// 单击时回调一次或者若相应的操作使触摸的位置发生变化，回调多次。
			visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			if (isList)
			{
				// In the list the footer view sits after the adapter items. With 20 items it is at
				// position 20, so visibleLastIndex 20 means the footer is on screen.
				int lastIndex = listAdapter.getCount();
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& visibleLastIndex == lastIndex && (isLoadMore == 1))
				{
					// 设置底部的文字内容
					loadmore_button
							.setText("正在加载更多...");
					loadmore_button_bar.setVisibility(View.VISIBLE);
					loadMoreData();
				}
			} else
			{
				// 判断滚动到底部
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == (view.getCount() - 1))
				{
					// Loads only if the grid still has pages and its footer is not already loading
					// (status 2).
					if (!isLoadFinished)
					{
						// 2：底部视图正在加载中
						if (gridAdapter.getFooterView() != null
								&& gridAdapter.getFooterView().getStatus() != 2)
							loadMoreData();
					}
				}
			}
		}
	}

	/**
	 * Handles the title buttons, the four tabs and the grid footer, for which this activity is
	 * registered as the click listener.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// 点击头部左按钮
		case R.id.ltitle:
			finish();
			break;
		// 按钮的切换
		case R.id.rtitle:
			// Swaps the visible view and its refresh layout, and sets the title icon to match.
			if (isList)
			{
				((ImageView) v)
						.setImageResource(R.drawable.category_display_nor);
				gridView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				refreshLayout1.setVisibility(View.VISIBLE);
				refreshLayout2.setVisibility(View.GONE);
			} else
			{
				((ImageView) v)
						.setImageResource(R.drawable.search_categorydetail_list);
				listView.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
				refreshLayout1.setVisibility(View.GONE);
				refreshLayout2.setVisibility(View.VISIBLE);

			}
			isList = !isList;
			break;
		// 点击tab
		case R.id.tab0_layout:
			// Reloads only when clickTab reports a different tab; clickTab has already set isMore
			// to false.
			if (!clickTab(0))
			{
				getMoreDataFromService(isMore);
			}
			break;
		case R.id.tab1_layout:
			// Tab 1 has no same-tab check: every click flips the sort order and reloads tab 1's
			// first page.
			if (priceFlag)
			{
				sort = "0";
				priceFlag = false;
			} else
			{
				sort = "1";
				priceFlag = true;
			}
			// Same bookkeeping as clickTab, so that moreLoadFail and a failed fetch can restore
			// the page count and tab.
			tempCurrPageNum = currPageNum;
			currPageNum = 0;
			progressDialog = CCommon.createLoadingDialog(
					CategoryDetailActivity.this, "数据加载中，请稍候...");
			progressDialog.show();
			isMore = false;
			tempTabIndex = 1;
			// tabBeans must hold at least two entries; setTab shows the tab bar only in that case.
			subCateid = tabBeans.get(1).getTabId();
			LgUtil.printLog("----------subcateid-----" + subCateid);
			getMoreDataFromService(isMore);

			break;
		case R.id.tab2_layout:
			if (!clickTab(2))
			{
				getMoreDataFromService(isMore);
			}
			break;
		case R.id.tab3_layout:
			if (!clickTab(3))
			{
				getMoreDataFromService(isMore);
			}
			break;

		case R.id.footview_loadmore:
			loadMoreData();
			break;
		// Status 1 is the grid footer's idle, clickable state, so a click during a load is
		// ignored.
		case R.id.footview_box:
			// 1：底部视图处于可点击加载的普通状态
			if ((gridAdapter != null))
				if (gridAdapter.getFooterView().getStatus() == 1)
				{
					loadMoreData();
				}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true when index is already the current tab. Otherwise it prepares a tab switch and
	 * returns false, and the caller then calls getMoreDataFromService.
	 */
	private boolean clickTab(int index)
	{
		boolean sameTab = false;
		// == compares String references, so this holds when subCateid is the same object that the
		// tab's getTabId returned.
		if (subCateid == tabBeans.get(index).getTabId())
		{
			sameTab = true;
		} else
		{
			// Saves the page count for a failed switch and sets the counter to 0 so that the new
			// tab starts at page "0". isMore false makes the fetch replace the lists.
			tempCurrPageNum = currPageNum;
			currPageNum = 0;
			progressDialog = CCommon.createLoadingDialog(
					CategoryDetailActivity.this, "数据加载中，请稍候...");
			progressDialog.show();
			isMore = false;
			tempTabIndex = index;
			subCateid = tabBeans.get(index).getTabId();

		}
		return sameTab;
	}
}
