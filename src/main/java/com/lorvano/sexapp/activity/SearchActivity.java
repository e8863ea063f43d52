/*
 * Lists the search keywords fetched from the server, ranked with a badge for each position, and
 * opens CategoryDetailActivity in search mode when a keyword is tapped or typed text is searched.
 * The keywords load on a background thread into beans, and then a success or fail message goes to
 * myHandler. updataUI sets a SearchAdapter that reads beans directly.
 */
package com.lorvano.sexapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvano.sexapp.R;
import com.lorvano.sexapp.bean.SearchKeywordBean;
import com.lorvano.sexapp.common.CCommon;
import com.lorvano.sexapp.net.GetDataFromService;
import com.lorvano.sexapp.widget.ClearEditText;

import java.util.List;

public class SearchActivity extends BaseActivity {
	
	private ListView keysListView;
	private ClearEditText clearEditText;
	/**
	 * Filled by the loading thread, and null when the load failed; SearchAdapter reads it
	 * directly, so it must be set before the adapter is.
	 */
	private List<SearchKeywordBean> beans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_layout);
		setTitle("搜索", R.drawable.back_arrow, 0, this);
		
		findView();
		init();
	}
	
	private void findView(){
		layoutInit();
		
		keysListView=(ListView) findViewById(R.id.searchListView);
		clearEditText=(ClearEditText) findViewById(R.id.searchEditText);
		findViewById(R.id.searchBtn).setOnClickListener(this);
		
		// The list has no header, so the clicked index is the index in beans.
		keysListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				Intent intent=new Intent(SearchActivity.this,CategoryDetailActivity.class);
				// A tapped keyword also passes its keyid, which a typed search does not have; the
				// keyword goes both as the search words and as the title name.
				intent.putExtra("keyid", beans.get(index).getKeyId());
				intent.putExtra("keywords", beans.get(index).getKeyWord());
				intent.putExtra("subCateName", beans.get(index).getKeyWord());
				intent.putExtra("issearch", true);
				gotoActivity(intent);
			}
		});
		
	}
	
	private void init(){
		setLoadingLayout();
		getDataFromService();
	}
	
	@Override
	public void getDataFromService() {
		// With no network the no-network layout replaces the loading view and no request is made.
		if(TextUtils.isEmpty(CCommon.getNetExtra())){
			loadingLayout.setVisibility(View.GONE);
			noNetLayout.setVisibility(View.VISIBLE);
		}else {
			noNetLayout.setVisibility(View.GONE);
			new Thread(){
				public void run() {
					Message msg=new Message();
					GetDataFromService dataService=new GetDataFromService(SearchActivity.this);
					beans=dataService.getSearchKeyData();
					// Only a null result counts as a failure; an empty list still sends the
					// success message.
					if(beans!=null){
						msg.what=GET_DATA_FROM_SERVICE_SUCCESS;
					}else {
						msg.what=GET_DATA_FROM_SERVICE_FAIL;
					}
					myHandler.handleMessage(msg);
				};
			}.start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title's left item, set up with this activity as listener in onCreate, closes the
		// screen.
		case R.id.ltitle:
			finish();
			break;
		case R.id.searchBtn:
			searchAction();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void updataUI() {
		keysListView.setAdapter(new SearchAdapter());
	}
	
	private void searchAction(){
		// Empty text shakes the field and shows a toast, and nothing is opened. Text of only
		// spaces is not empty and still searches.
		if(TextUtils.isEmpty(clearEditText.getText().toString())){
			Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);
			clearEditText.startAnimation(shakeAnim);
			showToast("请输入关键字!");
		}else {
			Intent intent=new Intent(SearchActivity.this,CategoryDetailActivity.class);
			intent.putExtra("keywords", clearEditText.getText().toString());
			intent.putExtra("subCateName", clearEditText.getText().toString());
			intent.putExtra("issearch", true);
			gotoActivity(intent);
		}
	}
	
	/**
	 * Reads beans at each call, so its rows follow whatever list the last load put there.
	 */
	public class SearchAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return beans.size();
		}

		@Override
		public Object getItem(int position) {
			return beans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int index, View view, ViewGroup parent) {
			ViewHolder holder;
			// A new row layout is inflated only when no recycled view is given; a recycled view
			// keeps its holder in its tag.
			if(view==null){
				holder=new ViewHolder();
				view=LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_key, null);
				holder.indexTextView=(TextView) view.findViewById(R.id.keyIndexTxt);
				holder.keyTextView=(TextView) view.findViewById(R.id.keyTxt);
				view.setTag(holder);
			}else {
				holder=(ViewHolder) view.getTag();
			}
			
			holder.keyTextView.setText(beans.get(index).getKeyWord());
			// Ranks are shown from 1, so index 0 is shown as 1.
			holder.indexTextView.setText(""+(index+1));
			// the first three ranks get their own badge
			if(index==0){
				holder.indexTextView.setBackgroundResource(R.drawable.no1);
			}else if (index==1) {
				holder.indexTextView.setBackgroundResource(R.drawable.no2);
			}else if (index==2) {
				holder.indexTextView.setBackgroundResource(R.drawable.no3);
			}else {
				// Every other rank gets the plain badge. This also clears a top-three badge left
				// on a recycled row.
				holder.indexTextView.setBackgroundResource(R.drawable.no);
			}
			
			return view;
		}
		
	}
	
	/**
	 * Caches the two text views of a row so that getView does not look them up again.
	 */
	class ViewHolder{
		TextView indexTextView;
		TextView keyTextView;
	}

}
