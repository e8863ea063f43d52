/*
 * Shows the user's reply records in two tabs, "toMe" and "forMe", each a paged list inside its own
 * pull-to-refresh layout, with isForMe deciding which tab a request and the scroll listener act
 * on. A refresh asks the server for page 1 on a background thread. On code "0" it replaces that
 * tab's rows on the UI thread, resets its load-more page and sends a success message to myHandler.
 * updataUI then gives the list a new adapter for the tab the rows were loaded for. Load-more,
 * started by the footer button or by scrolling onto the footer, appends the next page and moves
 * that tab's page counter on only when the page had rows. isLoadMore keeps a second load-more from
 * starting while one is pending, and currentSize and visibleLastIndex carry the last page size and
 * scroll position between these steps.
 */
package com.lorvano.sexapp.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.lorvano.sexapp.R;
import com.lorvano.sexapp.adapter.ReplyAdapter;
import com.lorvano.sexapp.common.CCommon;
import com.lorvano.sexapp.http.BaseHttpResponseListenerInterface;
import com.lorvano.sexapp.http.json.BbsHttp;
import com.lorvano.sexapp.http.json.CommonBpJson;
import com.lorvano.sexapp.http.json.MyReplyOrTo;
import com.lorvano.sexapp.http.json.MyReplyOrToJson;
import com.lorvano.sexapp.pullRefreshLayout.PullRefreshLayout;
import com.lorvano.sexapp.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ReplyRecordActivity extends BaseActivity{
	
	private Button forMeButton;
	private Button toMeButton;
	/**
	 * Each list is wrapped in its own pull-to-refresh layout: refreshLayout1 holds toMeListView
	 * and refreshLayout2 holds forMeListView.
	 */
	private ListView toMeListView,forMeListView;
	/**
	 * Rows backing the adapters: a refresh clears and refills them, and a load-more appends to
	 * them.
	 */
	private List<MyReplyOrTo> toMeBeans = new ArrayList<MyReplyOrTo>();
	private List<MyReplyOrTo> forMeBeans = new ArrayList<MyReplyOrTo>();;
	private ReplyAdapter  toMeAdapter,forMeAdapter;
	
	/**
	 * Picks the list, adapter and page counters that a refresh loads and that load-more and the
	 * scroll listener act on. It starts from the "forMe" intent extra and the tab buttons flip it.
	 */
	private boolean isForMe;
	/** The tab that the refresh being handled was loaded for, which the user may have left since. */
	private boolean isForMeResult;
	private boolean isLoadData;
	private LinearLayout footerView;
	private ProgressBar loadmore_button_bar;        //加载更多旋转的轮子
	private Button loadmore_button;
	private MyScrollListener myScrollListener;
	
	/**
	 * Set to 0 when a load-more request starts, so a second one cannot be fired for the same page.
	 * The load-more reply sets it back to 1: code "0", updataMoreUI, or moreLoadFail otherwise.
	 */
	private int isLoadMore=1;//是否允许加载更多		1允许 		0不允许
	private int allDatasize=1000;//总的要加载的数据数据
	/**
	 * Set from the last reply of either tab. updataUI adds the footer only when it is above 0, and
	 * load-more advances its page only when it is above 0.
	 */
	private int currentSize=0;//每次查询返回数据的size
	/**
	 * Written by onScroll as first visible + visible count - 1, so with rows 3 to 7 on screen it
	 * is 7; compared with the adapter count to find the footer, and passed to setSelection after
	 * more rows are added.
	 */
	private int visibleLastIndex=0;                 //最后的可视项索引
	
	/**
	 * No code here changes the refresh pages, so each refresh asks for page 1; a successful
	 * refresh puts the load-more page back to 2.
	 */
	private int toRefreshPage=1;//下拉刷新对应的页码
	private int toLoadMorePage=2;//加载更多对应的页码
	private int forRefreshPage=1;//下拉刷新对应的页码
	private int forLoadMorePage=2;//加载更多对应的页码
	
	PullRefreshLayout refreshLayout1,refreshLayout2;

	/**
	 * isForMe is read before findview and checkforMe because checkforMe styles the tabs from it.
	 * init comes last because it may start a load that needs the views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reply_layout);
		
		isForMe=getIntent().getBooleanExtra("forMe", false);
		findview();
		checkforMe();
		init();
	}
	
	/**
	 * Both refresh listeners call the same getDataFromService, which loads whichever tab isForMe
	 * names; only the visible layout can be pulled, so that is the tab being pulled.
	 */
	private void findview(){
		layoutInit();
		toMeButton=(Button) findViewById(R.id.toMeButton);
		forMeButton=(Button) findViewById(R.id.forMeButton);
		toMeButton.setOnClickListener(this);
		forMeButton.setOnClickListener(this);
		
		findViewById(R.id.topBackButton).setOnClickListener(this);
		
		toMeListView=(ListView) findViewById(R.id.toMeListView);
		forMeListView=(ListView) findViewById(R.id.forMeListView);
		
		refreshLayout1=(PullRefreshLayout) findViewById(R.id.reft_layout_1);
		refreshLayout2=(PullRefreshLayout) findViewById(R.id.reft_layout_2);
		
		refreshLayout1.setRefreshStyle(0);
		refreshLayout1.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				getDataFromService();
			}
		});
		
		refreshLayout2.setRefreshStyle(0);
		refreshLayout2.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				getDataFromService();
			}
		});
		
		// One footer view is shared by both lists. setFooter detaches it (from either list) before
		// attaching it again, so one list at a time holds it, at most once.
		footerView = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.foot_loadmore_button, null);  
        loadmore_button_bar = (ProgressBar)footerView.findViewById(R.id.loadmore_button_bar);
        loadmore_button = (Button)footerView.findViewById(R.id.loadmore_button);
	}
	
	private void init(){
		
		// Created before the first load because updataUI and setFooter attach it to the lists.
		myScrollListener=new MyScrollListener();
		
		// With no network extra, the no-network layout is shown and no request is made.
		if(TextUtils.isEmpty(CCommon.getNetExtra())){
			noNetLayout.setVisibility(View.VISIBLE);
		}else {
			setLoadingLayout();
			getDataFromService();
		}
	}

	@Override
	public void updataUI() {
		// Uses isForMeResult, not isForMe, so rows reach the list they were loaded for even if the
		// tab was switched meanwhile. A new adapter is set on each refresh, and the footer is
		// added only when the page had rows.
		if(!isForMeResult){
			if(currentSize>0){
				setFooter();
			}
			refreshLayout1.setRefreshing(false);
			toMeListView.setOnScrollListener(myScrollListener);
			toMeAdapter=new ReplyAdapter(toMeBeans, this,false);
			toMeListView.setAdapter(toMeAdapter);
		}else {
			if(currentSize>0){
				setFooter();
			}
			refreshLayout2.setRefreshing(false);
			forMeListView.setOnScrollListener(myScrollListener);
			forMeAdapter=new ReplyAdapter(forMeBeans, this,true);
			forMeListView.setAdapter(forMeAdapter);
		}
	}
	
	/**
	 * Acts on the tab selected now, keeps the user's scroll position, allows load-more again and
	 * redraws the rows.
	 */
	@Override
	public void updataMoreUI() {
		if(!isForMe){
			setFooter();
			toMeListView.setSelection(visibleLastIndex);
			isLoadMore=1;
			toMeAdapter.notifyDataSetChanged();
		}else {
			setFooter();
			forMeListView.setSelection(visibleLastIndex);
			isLoadMore=1;
			forMeAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Resets the footer to idle, with text shown and spinner hidden, and places it at the end of
	 * the current tab's list. Its click listener starts a load-more only while none is pending.
	 */
	private void setFooter(){
		// The shared footer still sits in the other (hidden) list after a tab switch; a view has one
		// parent only, so it leaves that list first.
		ListView other=isForMe?toMeListView:forMeListView;
		if(footerView.getParent()==other){
			other.removeFooterView(footerView);
			other.removeViewInLayout(footerView);
		}
		if(!isForMe){
			toMeListView.setOnScrollListener(myScrollListener);
			// Removing before adding keeps the footer in the list at most once and last, after any
			// rows just appended.
			if( toMeListView.getFooterViewsCount()>0){
				toMeListView.removeFooterView(footerView);
			}
			
			loadmore_button.setText("点击此处加载更多");
			loadmore_button_bar.setVisibility(View.GONE);
			loadmore_button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Taps made while a load-more is pending (isLoadMore 0) do nothing.
					if(isLoadMore==1){
						loadmore_button.setText("正在加载更多...");
						loadmore_button_bar.setVisibility(View.VISIBLE);
						getMoreDataFromService();
					}
				}
			});
			toMeListView.addFooterView(footerView);
		}else {
			forMeListView.setOnScrollListener(myScrollListener);
			if( forMeListView.getFooterViewsCount()>0){
				forMeListView.removeFooterView(footerView);
			}
			
			loadmore_button.setText("点击此处加载更多");
			loadmore_button_bar.setVisibility(View.GONE);
			loadmore_button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(isLoadMore==1){
						loadmore_button.setText("正在加载更多...");
						loadmore_button_bar.setVisibility(View.VISIBLE);
						getMoreDataFromService();
					}
				}
			});
			forMeListView.addFooterView(footerView);
		}
	}
	
	@Override
	public void getDataFromService() {
		// Without network both refresh spinners are stopped, so a pull on either tab does not keep
		// spinning.
		if(TextUtils.isEmpty(CCommon.getNetExtra())){
			loadingLayout.setVisibility(View.GONE);
			noNetLayout.setVisibility(View.VISIBLE);
			refreshLayout1.setRefreshing(false);
			refreshLayout2.setRefreshing(false);
		}else {
			noNetLayout.setVisibility(View.GONE);
			// The tab selected now is the one this load is for.
			final boolean forMe=isForMe;
			// The request runs on its own thread. The page number is set on bp before it is
			// serialised, so the JSON sent carries that page.
			new Thread(){
				public void run() {
					Message msg=new Message();
					BbsHttp http=new BbsHttp();
					Gson gson=new Gson();
					CommonBpJson cj=new CommonBpJson();
					cj.bp=CommonBpJson.getJsonbp(mContext);
					// The forMe tab posts with httpPostMyReply and the toMe tab with
					// httpPostToMyReply. Both replies are read as MyReplyOrToJson.
					if(forMe){
						cj.bp.setPageno(String.valueOf(forRefreshPage));
						String json=gson.toJson(cj);
						http.httpPostMyReply(mContext, new BaseHttpResponseListenerInterface() {
							
							@Override
							public void onSuccess(Object object) {
								if(object instanceof MyReplyOrToJson){
									MyReplyOrToJson json=(MyReplyOrToJson) object;
									if(json.getCode().equals("0")){
										// Stored before the success message so that updataUI can
										// decide whether to add the footer.
										currentSize=json.getCommList().size();
										Log.d("devlog","11111111currentSize="+currentSize);
										// Clearing before addAll makes a refresh replace the rows
										// instead of appending. Page 1 is now loaded, so load-more
										// continues from page 2. The list backs a shown adapter, so
										// it changes on the UI thread, before the message is handled.
										runOnUiThread(new Runnable() {
											public void run() {
												isForMeResult=forMe;
												forMeBeans.clear();
												forLoadMorePage=2;
												forMeBeans.addAll(json.getCommList());
											}
										});
										msg.what=GET_DATA_FROM_SERVICE_SUCCESS;
										myHandler.handleMessage(msg);
									}else {
										msg.what=GET_DATA_FROM_SERVICE_FAIL;
										myHandler.handleMessage(msg);
									}
									
								}
							}
							
							@Override
							public void onFailure(Object object) {
								msg.what=GET_DATA_FROM_SERVICE_FAIL;
								myHandler.handleMessage(msg);
							}
						}, json, new MyReplyOrToJson(), MyReplyOrToJson.class);;
						
					}else {
						cj.bp.setPageno(String.valueOf(toRefreshPage));
						String json=gson.toJson(cj);
						http.httpPostToMyReply(mContext, new BaseHttpResponseListenerInterface() {
							
							@Override
							public void onSuccess(Object object) {
								if(object instanceof MyReplyOrToJson){
									MyReplyOrToJson json=(MyReplyOrToJson) object;
									if(json.getCode().equals("0")){
										// Same steps as the forMe branch, on toMeBeans and
										// toLoadMorePage.
										currentSize=json.getCommList().size();
										runOnUiThread(new Runnable() {
											public void run() {
												isForMeResult=forMe;
												toMeBeans.clear();
												toLoadMorePage=2;
												toMeBeans.addAll(json.getCommList());
											}
										});
										msg.what=GET_DATA_FROM_SERVICE_SUCCESS;
										myHandler.handleMessage(msg);
									}else {
										msg.what=GET_DATA_FROM_SERVICE_FAIL;
										myHandler.handleMessage(msg);
									}
									
								}
							}
							
							@Override
							public void onFailure(Object object) {
								msg.what=GET_DATA_FROM_SERVICE_FAIL;
								myHandler.handleMessage(msg);
							}
						}, json, new MyReplyOrToJson(), MyReplyOrToJson.class);;
						
					}
				};
				
			}.start();
		}
	}
	
	/**
	 * Called from the footer button and from the scroll listener. isLoadMore is cleared first so
	 * that neither can start a second request before this one's reply has come.
	 */
	public void getMoreDataFromService(){
		isLoadMore=0;
		BbsHttp http=new BbsHttp();
		Gson gson=new Gson();
		CommonBpJson cj=new CommonBpJson();
		cj.bp=CommonBpJson.getJsonbp(mContext);
		// The page asked for is the tab's load-more counter: with forLoadMorePage 2 it asks for
		// page 2, and a page of 10 rows moves it to 3.
		if(isForMe){
			cj.bp.setPageno(String.valueOf(forLoadMorePage));
			String json=gson.toJson(cj);
			http.httpPostMyReply(mContext, new BaseHttpResponseListenerInterface() {
				
				@Override
				public void onSuccess(Object object) {
					if(object instanceof MyReplyOrToJson){
						MyReplyOrToJson json=(MyReplyOrToJson) object;
						if(json.getCode().equals("0")){
							currentSize=json.getCommList().size();
							// Added to the existing rows, unlike a refresh, which clears them
							// first.
							forMeBeans.addAll(json.getCommList());
							setFooter();
							// setFooter re-adds the footer, so the list is moved back to where the
							// user had scrolled.
							forMeListView.setSelection(visibleLastIndex);
							isLoadMore=1;
							// An empty page leaves the counter unchanged, so the next load-more
							// asks for the same page again.
							if(currentSize>0){
								forLoadMorePage++;
							}
						}else {
							// A reply code other than "0" resets the footer and shows the server's
							// message.
							moreLoadFail();
							ToastUtil.showTextToast(mContext, json.getMessage());
						}
						
					}
				}
				
				@Override
				public void onFailure(Object object) {
					moreLoadFail();
					ToastUtil.showTextToast(mContext, "加载失败");
				}
			}, json, new MyReplyOrToJson(), MyReplyOrToJson.class);;
			
		}else {
			// Same steps as the forMe branch, on toLoadMorePage, toMeBeans and toMeListView.
			cj.bp.setPageno(String.valueOf(toLoadMorePage));
			String json=gson.toJson(cj);
			http.httpPostToMyReply(mContext, new BaseHttpResponseListenerInterface() {
				
				@Override
				public void onSuccess(Object object) {
					if(object instanceof MyReplyOrToJson){
						MyReplyOrToJson json=(MyReplyOrToJson) object;
						if(json.getCode().equals("0")){
							currentSize=json.getCommList().size();
							toMeBeans.addAll(json.getCommList());
							setFooter();
							toMeListView.setSelection(visibleLastIndex);
							isLoadMore=1;
							if(currentSize>0){
								toLoadMorePage++;
							}
						}else {
							moreLoadFail();
							ToastUtil.showTextToast(mContext, json.getMessage());
						}
					}
				}
				
				@Override
				public void onFailure(Object object) {
					moreLoadFail();
					ToastUtil.showTextToast(mContext, "加载失败");
				}
			}, json, new MyReplyOrToJson(), MyReplyOrToJson.class);;
			
		}
	}

	@Override
	public void moreLoadFail() {
		// The page did not come: the footer goes back to idle so the next tap can ask again.
		isLoadMore=1;
		loadmore_button.setText("点击此处加载更多");
		loadmore_button_bar.setVisibility(View.GONE);
	}

	/**
	 * Switching tabs shows one layout and hides the other, sets isForMe and then reloads page 1 of
	 * the chosen tab. Setting isForMe first is what makes the load target that tab.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topBackButton:
			finish();
			break;
		case R.id.toMeButton:
			toMeButton.setBackgroundResource(R.drawable.replay_top_button_under);
			forMeButton.setBackgroundResource(R.drawable.replay_top_button_up);
			toMeButton.setTextColor(Color.parseColor("#ffffff"));
			forMeButton.setTextColor(Color.parseColor("#ff5e9a"));
			refreshLayout1.setVisibility(View.VISIBLE);
			refreshLayout2.setVisibility(View.GONE);
			isForMe=false;
			getDataFromService();
			break;
		case R.id.forMeButton:
			toMeButton.setBackgroundResource(R.drawable.replay_top_button_up);
			forMeButton.setBackgroundResource(R.drawable.replay_top_button_under);
			toMeButton.setTextColor(Color.parseColor("#ff5e9a"));
			forMeButton.setTextColor(Color.parseColor("#ffffff"));
			refreshLayout1.setVisibility(View.GONE);
			refreshLayout2.setVisibility(View.VISIBLE);
			isForMe=true;
			getDataFromService();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Applies the same tab styling and visibility as onClick but starts no load; it sets the
	 * screen up from the intent extra at start.
	 */
	public void checkforMe(){
		if(isForMe){
			toMeButton.setBackgroundResource(R.drawable.replay_top_button_up);
			forMeButton.setBackgroundResource(R.drawable.replay_top_button_under);
			toMeButton.setTextColor(Color.parseColor("#ff5e9a"));
			forMeButton.setTextColor(Color.parseColor("#ffffff"));
			refreshLayout1.setVisibility(View.GONE);
			refreshLayout2.setVisibility(View.VISIBLE);
		}else {
			toMeButton.setBackgroundResource(R.drawable.replay_top_button_under);
			forMeButton.setBackgroundResource(R.drawable.replay_top_button_up);
			toMeButton.setTextColor(Color.parseColor("#ffffff"));
			forMeButton.setTextColor(Color.parseColor("#ff5e9a"));
			refreshLayout1.setVisibility(View.VISIBLE);
			refreshLayout2.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Both lists share this listener, so it reads isForMe to choose which adapter's count to
	 * compare against.
	 */
	class MyScrollListener implements AbsListView.OnScrollListener{

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The adapter count leaves out the footer, so with 10 rows the items sit at indexes 0
			// to 9 and the footer at 10, and visibleLastIndex equal to 10 means the footer is on
			// screen.
			int ItemsLastIndex=0;
			if(isForMe){
				ItemsLastIndex = forMeAdapter.getCount(); 
			}else {
				ItemsLastIndex = toMeAdapter.getCount();
			}
            // the footer sits right after the last item, so reaching it means the list end
            // Loads more only once scrolling stops with the footer visible and no load-more
            // pending.
            if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == ItemsLastIndex&&isLoadMore==1){
				loadmore_button.setText("正在加载更多...");
				loadmore_button_bar.setVisibility(View.VISIBLE);
				getMoreDataFromService();
            }
		}
		
	}
}
