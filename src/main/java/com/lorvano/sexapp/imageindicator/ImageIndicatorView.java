/*
 * Image carousel view: a ViewPager of page views with a row of dot indicators and optional arrow
 * buttons, inflated from image_indicator_view. Callers add pages with addViewItem or
 * setupLayoutByUrl and then call show. show fixes the page count, builds one dot per page and
 * installs the adapter. Each page selection updates currentIndex and posts a message to
 * refreshHandler. refreshIndicateView redraws the dots and arrows from currentIndex and totelCount
 * and reports the position to the change listener.
 */
package com.lorvano.sexapp.imageindicator;

import android.content.Context;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvano.sexapp.R;

import java.util.ArrayList;
import java.util.List;

public class ImageIndicatorView extends RelativeLayout {
	private ViewPager viewPager; // ViewPager对象
	private Button leftButton, rightButton;
	/**
	 * Receives an empty message carrying a page index once in show and again on every page
	 * selection; init builds it with a reference to this view.
	 */
	private Handler refreshHandler;

	private List<View> viewList = new ArrayList<View>(); // 界面集合
	/**
	 * Set only in show, from the size of viewList at that moment.
	 */
	private int totelCount = 0; // 界面总数
	private int currentIndex = 0; // 当前界面索引

	/**
	 * Only the value 1 changes behavior: show raises the indicator row by a 45-pixel bottom
	 * margin, and refreshIndicateView hides both arrows.
	 */
	private int indicatorStyle = 0; // 指示图样式
	private LinearLayout indicateLayout; // 指示图的容器布局
	/**
	 * Milliseconds of the last refreshIndicateView call, 0 until the first one.
	 */
	private long refreshTime = 0;

	private OnItemClickListener onItemClickListener;
	private OnItemChangeListener onItemChangeListener;

	public ImageIndicatorView(Context context) {
		super(context);
		init(context);
	}

	public ImageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.image_indicator_view,
				this);
		viewPager = (ViewPager) findViewById(R.id.indicator_viewpager);
		indicateLayout = (LinearLayout) findViewById(R.id.indicate_layout);
		leftButton = (Button) findViewById(R.id.left_arrow);
		rightButton = (Button) findViewById(R.id.right_arrow);

		// Both arrows start hidden; refreshIndicateView shows them only when there is more than
		// one page.
		leftButton.setVisibility(View.GONE);
		rightButton.setVisibility(View.GONE);

		viewPager.setOnPageChangeListener(new PageChangeListener());
		ArrowClickListener acl = new ArrowClickListener();
		leftButton.setOnClickListener(acl);
		rightButton.setOnClickListener(acl);

		refreshHandler = new ScrollIndicateHandler(this);
	}

	/**
	 * 获取ViewPager对象，可根据需要更新设置
	 */
	public ViewPager getViewPager() {
		return viewPager;
	}

	/**
	 * 获取当前界面的索引值，第一个界面为0，第二个界面为1，以此类推
	 */
	public int getCurrentIndex() {
		return currentIndex;
	}

	/**
	 * 获取viewpager界面总数
	 */
	public int getTotalCount() {
		return totelCount;
	}

	/**
	 * 获取指示图最后一次刷新的时间
	 */
	public long getRefreshTime() {
		return refreshTime;
	}

	/**
	 * 添加一个界面项到viewpager
	 */
	public void addViewItem(View viewItem) {
		// The index is the item's position in viewList when it is added, so the third view added
		// gets 2; OnItemClick reports that index.
		int index = viewList.size();
		viewItem.setOnClickListener(new ItemClickListener(index));
		viewList.add(viewItem);
	}

	/**
	 * 设置viewpager各个界面背景图片的url地址
	 * 
	 * @param scrollImageUrl
	 *            所有图片的url列表
	 */
	public void setupLayoutByUrl(List<String> scrollImageUrl) {
		// A null list throws immediately; an empty list adds no pages.
		if (scrollImageUrl == null) {
			throw new NullPointerException();
		} else {
			int len = scrollImageUrl.size();
			if (len > 0) {
				for (int index = 0; index < len; index++) {
					ImageView pageItem = new ImageView(getContext());
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					pageItem.setLayoutParams(layoutParams);
					pageItem.setScaleType(ImageView.ScaleType.FIT_XY);
					// The default drawable is set as the background while ImageLoader loads the
					// URL into the same view asynchronously.
					pageItem.setBackgroundResource(R.drawable.icon_iamge_defult);
					ImageLoader.getInstance().displayImage(
							scrollImageUrl.get(index), pageItem);
					addViewItem(pageItem);
				}
			}
		}
	}

	public void setOnItemClickListener(
			OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	private class ItemClickListener implements OnClickListener {
		private int position = 0;

		public ItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (onItemClickListener != null) {
				onItemClickListener.OnItemClick(v, position);
			}
		}
	}

	private class ArrowClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// The left arrow moves forward to currentIndex + 1 and stops at the last page, and any
			// other view, the right arrow, moves back one. This matches refreshIndicateView, which
			// shows only the left arrow on the first page and only the right arrow on the last.
			if (v == leftButton) {
				if (currentIndex < totelCount - 1) {
					viewPager.setCurrentItem(currentIndex + 1, true);
				}
			} else {
				if (totelCount > 0) {
					viewPager.setCurrentItem(currentIndex - 1, true);
				}
			}
		}
	}

	/**
	 * 显示viewpager
	 */
	public void show() {

		totelCount = viewList.size();

		RelativeLayout.LayoutParams laypar = (RelativeLayout.LayoutParams) indicateLayout
				.getLayoutParams();
		if (1 == indicatorStyle) {
			laypar.bottomMargin = 45;
		}
		indicateLayout.setLayoutParams(laypar);

		// A single page hides the dot row; with zero pages the row stays visible but empty.
		if (totelCount == 1) {
			indicateLayout.setVisibility(GONE);
		} else {
			indicateLayout.setVisibility(VISIBLE);
			for (int index = 0; index < totelCount; index++) {
				ImageView indicater = new ImageView(getContext());
				indicater.setPadding(3, 0, 3, 0);
				// Dots are inserted in page order, so refreshIndicateView's getChildAt(index)
				// finds the dot for page index.
				indicateLayout.addView(indicater, index);
			}
		}
		// Posts the current index once so the dots and arrows are drawn before any swipe.
		refreshHandler.sendEmptyMessage(currentIndex);
		viewPager.setAdapter(new MyPagerAdapter(viewList));
		// false jumps to currentIndex without a scroll animation, e.g. to page 0 on the first
		// show.
		viewPager.setCurrentItem(currentIndex, false);
	}

	public class MyPagerAdapter extends PagerAdapter {
		private List<View> pageViews = new ArrayList<View>();

		/**
		 * Keeps the caller's list itself, not a copy.
		 */
		public MyPagerAdapter(List<View> views) {
			pageViews = views;
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity comparison works because instantiateItem returns the page view itself as
			// the item key.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * Pages are detached, not discarded; instantiateItem adds the same View objects from
		 * pageViews back when they are scrolled into range again.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}

		/**
		 * No pager state is kept, and saveState returns null, so the position is not restored by
		 * the adapter.
		 */
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}
	}

	/**
	 * With fewer than two pages, this only stamps refreshTime; dots, arrows and the change
	 * listener are left untouched.
	 */
	protected void refreshIndicateView() {
		refreshTime = System.currentTimeMillis();
		if (totelCount > 1) {
			for (int index = 0; index < totelCount; index++) {
				ImageView indicate = (ImageView) indicateLayout.getChildAt(index);
				// Padding of 5 replaces the 3 set in show from the first refresh onward.
				indicate.setPadding(5, 0, 5, 0);
				if (currentIndex == index) {
					indicate.setBackgroundResource(R.drawable.point_selected);
				} else {
					indicate.setBackgroundResource(R.drawable.point_unselecte);
				}
			}
			if (1 == indicatorStyle) {
				leftButton.setVisibility(GONE);
				rightButton.setVisibility(GONE);
			} else if (totelCount <= 1) {
				leftButton.setVisibility(GONE);
				rightButton.setVisibility(GONE);
			} else if (totelCount == 2) {
				if (currentIndex == 0) {
					leftButton.setVisibility(VISIBLE);
					rightButton.setVisibility(GONE);
				} else {
					leftButton.setVisibility(GONE);
					rightButton.setVisibility(VISIBLE);
				}
			} else {
				// With three or more pages, the first page shows left, the last shows right, and
				// any middle page, e.g. index 2 of 4, shows both.
				if (currentIndex == 0) {
					leftButton.setVisibility(VISIBLE);
					rightButton.setVisibility(GONE);
				} else if (currentIndex == (totelCount - 1)) {
					leftButton.setVisibility(GONE);
					rightButton.setVisibility(VISIBLE);
				} else {
					leftButton.setVisibility(VISIBLE);
					rightButton.setVisibility(VISIBLE);
				}
			}
			if (onItemChangeListener != null) {
				// Exceptions thrown by the listener are printed and not propagated, so they cannot
				// escape the refresh.
				try {
					onItemChangeListener.onPosition(currentIndex, totelCount);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public interface OnItemClickListener {
		public void OnItemClick(View v, int position);
	}

	public interface OnItemChangeListener {
		public void onPosition(int currentPosition, int totelCount);
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// currentIndex is updated before the message is sent, so the refresh reads the newly
			// selected page.
			currentIndex = position;
			refreshHandler.sendEmptyMessage(position);
		}
	}
}
