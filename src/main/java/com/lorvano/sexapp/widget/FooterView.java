/*
 * Inflates the load-more footer layout and switches its spinner and label between the two states
 * set through setStatus.
 */
package com.lorvano.sexapp.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvano.sexapp.R;

/**
 * 网格底部的加载更多视图（布局 footer_view）。状态 1：点击加载更多；状态 2：正在加载。
 * 其id为 R.id.footview_box，点击事件按此id区分。
 */
public class FooterView extends FrameLayout {
	private static final int STATUS_NORMAL = 1;
	private static final int STATUS_LOADING = 2;

	private ProgressBar progressBar;
	private TextView textView;
	private int status;

	public FooterView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.footer_view, this);
		// A fixed id lets a shared click handler recognise the footer; the layout must contain
		// footview_progress and footview_loadmore.
		setId(R.id.footview_box);
		progressBar = (ProgressBar) findViewById(R.id.footview_progress);
		textView = (TextView) findViewById(R.id.footview_loadmore);
		setStatus(STATUS_NORMAL);
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
		// Any value other than STATUS_LOADING shows the normal "load more" state.
		if (status == STATUS_LOADING) {
			progressBar.setVisibility(View.VISIBLE);
			textView.setText("正在加载...");
		} else {
			progressBar.setVisibility(View.GONE);
			textView.setText("点击加载更多");
		}
	}
}
