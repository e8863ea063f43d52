/*
 * Shows a two-pane category browser: top-level names on the left and the chosen category's
 * subcategories on the right. Categories are fetched once on create on a worker thread that writes
 * categoryBeans and reports the outcome through myHandler. updataUI builds the left adapter and
 * selects the first entry. Each left tap goes through clickCategoryItem, which marks the
 * selection, replaces the right adapter and runs the sliding layout's slide-in animation.
 */
package com.lorvano.sexapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvano.sexapp.R;
import com.lorvano.sexapp.bean.CategoryBean;
import com.lorvano.sexapp.bean.SubCategoryBean;
import com.lorvano.sexapp.common.CCommon;
import com.lorvano.sexapp.net.GetDataFromService;
import com.lorvano.sexapp.slidingcategory.AnimationSildingLayout;
import com.lorvano.sexapp.slidingcategory.LeftViewAdapter;
import com.lorvano.sexapp.slidingcategory.RightListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类界面
 */
public class CategoryActivity extends BaseActivity {
	private ListView leftList, rightList;
	private LeftViewAdapter leftViewAdapter;
	private RightListAdapter rightListAdapter;
	/**
	 * Passed unchanged to LeftViewAdapter; nothing here changes it.
	 */
	private int last_item = -1;
	List<String> leftCategoryName = null;
	AnimationSildingLayout slidingLayout;
	private List<CategoryBean> categoryBeans;
	/**
	 * Index of the last chosen category, handed to RightListAdapter.
	 */
	private int leftItemPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);
		setTitle("分类", 0, R.drawable.search, this);
		findView();
		init();
	}

	private void findView() {
		leftList = (ListView) findViewById(R.id.left_listView);
		rightList = (ListView) findViewById(R.id.right_listView);
		layoutInit();
	}

	/**
	 * @方法说明： 初始化
	 * 
	 */
	private void init() {
		setLoadingLayout();
		// The fetch runs only here, so the categories load once per activity rather than on each
		// resume.
		getDataFromService();

		slidingLayout = (AnimationSildingLayout) findViewById(R.id.content);
		slidingLayout.initLayout(leftList, rightList);
		slidingLayout
				.setOnSildingFinishListener(new AnimationSildingLayout.OnSildingFinishListener() {

					@Override
					public void onSildingFinish() {
					}
				});
		leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clickCategoryItem(position, slidingLayout);
				
			}
		});
	}

	/**
	 * @方法说明： 获取分类的数据
	 * 
	 */
	@Override
	public void getDataFromService() {
		if (TextUtils.isEmpty(CCommon.getNetExtra())) {
			loadingLayout.setVisibility(View.GONE);
			noNetLayout.setVisibility(View.VISIBLE);
		} else {
			noNetLayout.setVisibility(View.GONE);
			
			new Thread() {
				@Override
				public void run() {
					Message msg = new Message();
					GetDataFromService dataService = new GetDataFromService(CategoryActivity.this);
					categoryBeans = dataService.getCategoryData();
					// Only null counts as failure; an empty list is reported as success.
					if (categoryBeans != null) {
						msg.what = GET_DATA_FROM_SERVICE_SUCCESS;
					} else {
						msg.what = GET_DATA_FROM_SERVICE_FAIL;
					}
					myHandler.handleMessage(msg);
				}
			}.start();
		}
	}

	@Override
	public void updataUI() {
		leftCategoryName = new ArrayList<String>();
		// Names are added in categoryBeans order, so a left-list position indexes categoryBeans
		// directly.
		for (CategoryBean categoryBean : categoryBeans) {
			leftCategoryName.add(categoryBean.getCategoryName());
		}
		leftViewAdapter = new LeftViewAdapter(this, leftCategoryName, last_item);
		leftList.setAdapter(leftViewAdapter);
		// Selects the first category 50 ms after the adapter is set, so the right list fills
		// without a tap. An empty list has none to select.
		if (categoryBeans.size() > 0) {
			leftList.postDelayed(new Runnable() {
				public void run() {
					clickCategoryItem(0, slidingLayout);
				}
			}, 50);
		}
	}

	/**
	 * 
	 * @方法说明：点击分类
	 * @param position
	 * @param layout
	 *            void
	 */
	public void clickCategoryItem(int position, AnimationSildingLayout layout) {
		List<SubCategoryBean> subCategoryBeans = new ArrayList<SubCategoryBean>();

		// The position must be a valid index into categoryBeans; both callers pass a left-list
		// position or 0 after a non-empty check.
		subCategoryBeans = categoryBeans.get(position).getSubCategoryBeans();

			leftItemPosition = position;
			leftViewAdapter.setSelectedPosition(position);
			// Invalidating the data forces the left rows to redraw with the new highlight.
			leftViewAdapter.notifyDataSetInvalidated();
			// A new right adapter is built on every tap instead of reusing the old one.
			rightListAdapter = new RightListAdapter(CategoryActivity.this,
					subCategoryBeans, leftItemPosition);

			rightList.setDivider(null);
			rightList.setAdapter(rightListAdapter);
			layout.startSildingInAnimation(position);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The title's right icon (rtitle) opens search through the host's gotoActivity.
			case R.id.rtitle:
				((MainActivity) getParent()).gotoActivity(new Intent(this,
						SearchActivity.class));
				break;
		}
	}
}
