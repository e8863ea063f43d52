/*
 * Binds CommentBean items to item_comment rows, showing nickname, time and content as plain text.
 * New rows are inflated once and their three TextViews are cached in a ViewHolder kept in the
 * view's tag; recycled rows reuse it.
 */
package com.lorvano.sexapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvano.sexapp.R;
import com.lorvano.sexapp.bean.CommentBean;

import java.util.List;

/**
 * 商品详情页的评论列表：每行显示昵称、时间和内容
 */
public class CommentAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Used directly, not copied, so changes need notifyDataSetChanged to show; a null list makes
	 * getCount throw.
	 */
	private List<CommentBean> commentBeans;

	public CommentAdapter(Context context, List<CommentBean> commentBeans) {
		this.context = context;
		this.commentBeans = commentBeans;
	}

	@Override
	public int getCount() {
		return commentBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return commentBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated with a null parent, so the layout's root layout parameters are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_comment, null);
			viewHolder.nickName = (TextView) convertView.findViewById(R.id.comment_nickname);
			viewHolder.time = (TextView) convertView.findViewById(R.id.comment_time);
			viewHolder.content = (TextView) convertView.findViewById(R.id.comment_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every field is reset on each bind so a recycled row never keeps the previous comment's
		// text.
		CommentBean bean = commentBeans.get(position);
		viewHolder.nickName.setText(bean.getNickName());
		viewHolder.time.setText(bean.getTime());
		viewHolder.content.setText(bean.getContent());
		return convertView;
	}

	class ViewHolder {
		TextView nickName;
		TextView time;
		TextView content;
	}
}
