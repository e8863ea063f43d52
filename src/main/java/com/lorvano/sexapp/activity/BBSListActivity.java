/*
 * Shows one board's posts in a pull-to-refresh list with paging at the bottom, reading the board
 * key, title, content and image URL from the launching Intent. onCreate binds the views, then init
 * either shows the offline layout or starts a fetch. Worker threads load posts through
 * GetDataFromService and pass a result code to myHandler from BaseActivity, which calls updataUI,
 * updataMoreUI, moreLoadFail or getDataFail on the UI thread. The fields bbsListBean, currentSize,
 * isLoadMore and visibleLastIndex are shared by the fetch threads, the footer logic and the scroll
 * listener. Each further page is requested with the last loaded post's commid.
 */
package com.lorvano.sexapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.lorvano.sexapp.R;
import com.lorvano.sexapp.adapter.BBSListAdapter;
import com.lorvano.sexapp.bean.BBSListBean;
import com.lorvano.sexapp.common.CCommon;
import com.lorvano.sexapp.net.GetDataFromService;
import com.lorvano.sexapp.pullRefreshLayout.PullRefreshLayout;
import com.lorvano.sexapp.util.CCheckForm;
import com.lorvano.sexapp.util.SPUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BBSListActivity extends BaseActivity {

	private ListView listView;
	PullRefreshLayout refreshLayout;
	private BBSListAdapter adapter;
	/**
	 * Backing list handed to the adapter; it only changes inside runOnUiThread, and updataUI reads
	 * its first element.
	 */
	private List<BBSListBean> bbsListBean = new ArrayList<BBSListBean>();
	private MyScrollListener myScrollListener;//监听listview滑动
	private LinearLayout footerView;//上拉加载更多布局
	private Button loadmore_button;
	private ProgressBar loadmore_button_bar;
	/**
	 * 1 means a more-load may start and 0 means one is running; both the footer button and the
	 * scroll listener check it.
	 */
	private int isLoadMore = 1;
	/**
	 * Total post count; it stays 1000 until the first post of a full load carries a data size.
	 */
	private int allDatasize = 1000;
	/**
	 * Size of the last page fetched, not of the whole list; setFooter uses it to decide whether
	 * another page may follow.
	 */
	private int currentSize = 0;
	private int visibleLastIndex = 0;//listview当前页面最后一行号
	private String keyid,titleString,content,imgurl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbs_list);
		keyid = getIntent().getStringExtra("keyid");
		titleString = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		imgurl = getIntent().getStringExtra("imgurl");
		
		// The String overload puts "发帖" in the rprompt text button, so its taps reach onClick
		// below under R.id.rprompt.
		this.setTitle(titleString, R.drawable.ic_back_arrow, "发帖", this);
		
		// findview calls layoutInit, which looks views up by id, so it must come after
		// setContentView.
		findview();
		init();
	}

	private void findview() {		
		layoutInit();
		listView = (ListView) findViewById(R.id.listview);
		refreshLayout = (PullRefreshLayout) findViewById(R.id.fullupdatesview);
		refreshLayout.setRefreshStyle(0);
		refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull reruns the first-page load, which replaces the whole list when it
				// succeeds.
				getDataFromService();
			}
		});
		// 加载更多的布局文件
		footerView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.bbs_list_footer, null);
		// The footer is inflated once and is only added or removed later, so this button and
		// progress bar stay the same objects.
		loadmore_button_bar = (ProgressBar) footerView
				.findViewById(R.id.load_moredata_bar);
		loadmore_button = (Button) footerView
				.findViewById(R.id.load_moredata_button);
	}

	private void init() {
		// Created here but only attached in updataUI, after the first page and its adapter exist,
		// since onScrollStateChanged reads adapter.getCount().
		myScrollListener = new MyScrollListener();
		// 判断是否联网
		if (TextUtils.isEmpty(CCommon.getNetExtra())) {// 没联网
			noNetLayout.setVisibility(View.VISIBLE);
		} else {// 已经联网
			setLoadingLayout();
			getDataFromService();
		}
	}

	@Override
	public void updataUI() {
		refreshLayout.setRefreshing(false);//设置为false表示停止刷新
		// 设置滑动监听
		listView.setOnScrollListener(myScrollListener);
		// Only reached after a successful load, so the list has at least one element; when the
		// first post carries a data size it replaces the 1000 default, parsed as a decimal number.
		if(CCheckForm.isExistString(bbsListBean.get(0).getDataSize())){
			allDatasize = Integer.parseInt(bbsListBean.get(0).getDataSize());
		}
		setFooter();
		// A new adapter is built on every full load, so a pull-to-refresh also puts the list back
		// at the top.
		adapter = new BBSListAdapter(this, bbsListBean, imgurl, titleString, content);
		listView.setAdapter(adapter);
	}

	@Override
	public void updataMoreUI() {
		setFooter();
		listView.setSelection(visibleLastIndex);/*刷新完成后，设定listview的缩放条到之前滑动的位置，不然每次刷新完
		都回到了顶部，影响用户体验*/
		isLoadMore = 1;
		// Tells the adapter that rows were appended to the shared list.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void moreLoadFail() {
		// A failed or empty page puts the footer back to idle, so the next tap can try again.
		isLoadMore = 1;
		loadmore_button.setText("点击此处加载更多");
		loadmore_button_bar.setVisibility(View.GONE);
	}

	@Override
	public void getDataFail() {
		super.getDataFail();
		// Besides the base class's no-data layout, this stops the pull spinner that a failed
		// refresh would leave running.
		refreshLayout.setRefreshing(false);
	}

	/**
	 * The footer depends only on the size of the last page. Example: a page of 20 shows the footer
	 * with a tap-to-load button, a page of 7 removes it, and a page larger than 20 leaves the
	 * footer as it was.
	 */
	private void setFooter() {
		listView.setOnScrollListener(myScrollListener);
		if (currentSize <= 20 ) {
			// 移除footerview
			if (listView.getFooterViewsCount() > 0) {
				listView.removeFooterView(footerView);
			}
			// Exactly 20 rows is taken as a full page that may have more after it; the footer was
			// removed just above, so adding it here never attaches it twice.
			if (currentSize == 20) {
				loadmore_button.setText("点击此处加载更多");
				loadmore_button_bar.setVisibility(View.GONE);
				loadmore_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The flag keeps a second tap from starting another request while one is
						// running.
						if (isLoadMore == 1) {
							loadmore_button.setText("正在加载更多...");
							loadmore_button_bar.setVisibility(View.VISIBLE);
							getMoreDataFromService();
						}
					}
				});
				listView.addFooterView(footerView);
			} else if(currentSize == allDatasize){
				if (listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footerView);
				}
			}
		}
	}

	// 联网获取数据
	@Override
	public void getDataFromService() {
		// 判断是否联网
		if (TextUtils.isEmpty(CCommon.getNetExtra())) {// 没联网了
			loadingLayout.setVisibility(View.GONE);
			noNetLayout.setVisibility(View.VISIBLE);
			refreshLayout.setRefreshing(false);
		} else {// 已经联网
			noNetLayout.setVisibility(View.GONE);

			new Thread() {
				public void run() {
					Message msg = new Message();
					GetDataFromService dataService = new GetDataFromService(
							BBSListActivity.this);
					// The first page is requested with the fixed second argument "10000"; later
					// pages pass the last post's commid there instead.
					final List<BBSListBean> temp = dataService.getBBSListData(keyid,"10000");

					if (temp != null && temp.size() > 0) {
						currentSize = temp.size();
						// Clearing before addAll makes pull-to-refresh replace the list. An empty
						// or failed fetch leaves the old list in place. The list backs the adapter,
						// so it changes on the UI thread, just before updataUI() runs there.
						runOnUiThread(new Runnable() {
							public void run() {
								bbsListBean.clear();
								bbsListBean.addAll(temp);
							}
						});
						msg.what = GET_DATA_FROM_SERVICE_SUCCESS;
					} else {
						msg.what = GET_DATA_FROM_SERVICE_FAIL;
					}
					// handleMessage is called directly on this worker thread; BaseActivity's
					// handler posts the work to the UI thread, where it runs after the list update
					// queued above.
					myHandler.handleMessage(msg);
				}
			}.start();
		}
	}

	public void getMoreDataFromService() {
		// The flag stays 0 while a request is in flight. updataMoreUI() or moreLoadFail() sets it
		// back to 1.
		isLoadMore = 0;// 加载中，暂不允许再次加载更多

		new Thread() {
			public void run() {
				Message msg = new Message();
				GetDataFromService dataService = new GetDataFromService(
						BBSListActivity.this);
				final List<BBSListBean> tempBeans = dataService.getBBSListData(keyid,
						bbsListBean.get(bbsListBean.size() - 1).getCommid());
				if (tempBeans != null && tempBeans.size() > 0) {
					currentSize = tempBeans.size();
					// Appended on the UI thread, just before updataMoreUI() runs there.
					runOnUiThread(new Runnable() {
						public void run() {
							bbsListBean.addAll(tempBeans);
						}
					});
					msg.what = GET_MORE_DATA_FROM_SERVICE_SUCCESS;
				} else {
					msg.what = GET_MORE_DATA_FROM_SERVICE_FAIL;
				}
				myHandler.handleMessage(msg);
			}
		}.start();
	}

	/**
	 * 监听实现类
	 */
	class MyScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Last visible position, counting the footer when it is attached; example: first
			// position 14 with 7 rows visible gives 20.
			visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			int itemsLastIndex = adapter.getCount(); // 适配器中的数据条数
			// With the footer attached after 20 rows, the footer sits at position 20 and the
			// adapter count is 20, so the load starts only when the footer is on screen, scrolling
			// has stopped and no load is running.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& visibleLastIndex == itemsLastIndex && isLoadMore == 1) {
				loadmore_button.setText("正在加载更多...");
				loadmore_button_bar.setVisibility(View.VISIBLE);
				getMoreDataFromService();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ltitle:
			this.finish();
			break;
		case R.id.rprompt:
			// A missing account or nickname in the stored preferences sends the user to login
			// instead of the post screen.
			String account = SPUtil.sp.getString("lorvano_account", "");
			String nickname = SPUtil.sp.getString("lorvano_nickname", "");
			if(!CCheckForm.isExistString(account) || !CCheckForm.isExistString(nickname)){//没有登录或信息不完整
				gotoActivity(LoginActivity.class);
			} else {
				// Logs an analytics event through Umeng before opening PostBBSActivity with the
				// same board key.
				MobclickAgent.onEvent(this, "event_045");
				Intent intent = new Intent(BBSListActivity.this,PostBBSActivity.class);
				intent.putExtra("keyid", keyid);
				gotoActivity(intent);
			}
			break;
		default:
			break;
		}
	}
}
