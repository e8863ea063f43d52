/*
 * Binds a list of DiscussBean comments to list_item_discuss rows, reusing row views through a
 * ViewHolder kept in each row's tag. getView marks the first row with the recommended layout and
 * the last row with the closing layout. It shows the poster badges on comments whose nickname
 * equals the one given to the constructor, and picks the avatar and sex icon from each comment's
 * icon URL and sex code. The adapter holds the caller's list rather than a copy, so getCount and
 * getView see later changes to it.
 */
package com.lorvano.sexapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.ui.circleimageview.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvano.sexapp.R;
import com.lorvano.sexapp.bean.DiscussBean;

import java.util.List;

public class DiscussAdapter extends BaseAdapter {
	
	private List<DiscussBean>discussBeans;
	private Context context;
	/**
	 * Compared with each comment's nickname; a match marks that row as written by the original
	 * poster.
	 */
	private String nickName;
	
	public DiscussAdapter(List<DiscussBean>discussBeans, Context context,String nickName) {
		this.discussBeans=discussBeans;
		this.context=context;
		this.nickName = nickName;		
	}
	
	@Override
	public int getCount() {
		return discussBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return discussBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift when comments are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		
		if (convertView==null) {
			viewHolder=new ViewHolder();
			// Inflating with a null parent means the root's layout_ attributes from the XML are
			// not applied.
			convertView=LayoutInflater.from(context).inflate(R.layout.list_item_discuss, null);
			viewHolder.nickname=(TextView)convertView.findViewById(R.id.nickname_tv);
			viewHolder.date=(TextView)convertView.findViewById(R.id.date_tv);
			viewHolder.content=(TextView)convertView.findViewById(R.id.content_tv);
			viewHolder.layout_recommended = (LinearLayout)convertView.findViewById(R.id.layout_recommended);
			viewHolder.layout_last = (RelativeLayout)convertView.findViewById(R.id.layout_last);
			viewHolder.iv_reply_original_poster = (ImageView)convertView.findViewById(R.id.iv_reply_original_poster);
			viewHolder.iv_original_poster = (ImageView)convertView.findViewById(R.id.iv_original_poster);
			viewHolder.iv_sex_img = (ImageView)convertView.findViewById(R.id.iv_sex_img);
			viewHolder.iv_head_img = (CircleImageView)convertView.findViewById(R.id.iv_head_img);
			
			// The tag keeps the holder so recycled rows skip the findViewById lookups.
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// Shown on the first row only; both branches set it because convertView may have been
		// bound to another position.
		if(position != 0){			
			viewHolder.layout_recommended.setVisibility(View.GONE);
		}else{
			viewHolder.layout_recommended.setVisibility(View.VISIBLE);
		}
		// With a single comment, position 0 is both first and last, so the recommended and last
		// layouts both show.
		if(position == discussBeans.size() - 1){
			viewHolder.layout_last.setVisibility(View.VISIBLE);
		}else{
			viewHolder.layout_last.setVisibility(View.GONE);
		}
		
		// getNickName() is called on the bean, so a comment with a null nickname throws
		// NullPointerException here; a null field nickName simply never matches.
		if(discussBeans.get(position).getNickName().equals(nickName)){
			viewHolder.iv_reply_original_poster.setVisibility(View.VISIBLE);
			viewHolder.iv_original_poster.setVisibility(View.VISIBLE);
		}else{
			viewHolder.iv_reply_original_poster.setVisibility(View.GONE);
			viewHolder.iv_original_poster.setVisibility(View.GONE);
		}
		// Set only when a non-blank icon URL is handed to ImageLoader; otherwise the sex-based
		// default head below fills the avatar.
		boolean isIconOK = false;
		if(discussBeans.get(position).getIcon()!= null && discussBeans.get(position).getIcon().trim().length() > 0){
			isIconOK = true;			
			ImageLoader.getInstance().displayImage(discussBeans.get(position).getIcon(), viewHolder.iv_head_img);			
		}
        // Sex code "1" selects the male icon and default head; null or any other value falls to
        // the female ones.
        if(discussBeans.get(position).getSex()!= null && discussBeans.get(position).getSex().equals("1")){
        	viewHolder.iv_sex_img.setImageResource(R.drawable.sex_man_img);
        	if(!isIconOK){
        		viewHolder.iv_head_img.setImageResource(R.drawable.default_man_head);
        	}
        }else{        	
        	viewHolder.iv_sex_img.setImageResource(R.drawable.sex_woman_img);
        	if(!isIconOK){
        		viewHolder.iv_head_img.setImageResource(R.drawable.defult_woman_head);
        	}
        }
		viewHolder.nickname.setText(discussBeans.get(position).getNickName());
		viewHolder.date.setText(discussBeans.get(position).getDate());
		viewHolder.content.setText(discussBeans.get(position).getContent());
		
		return convertView;
	}
	
	
	/**
	 * Child views of one inflated row, looked up once and reused on every bind.
	 */
	class ViewHolder{
		CircleImageView iv_head_img;
		ImageView iv_sex_img;
		TextView nickname;
		TextView date;
		TextView content;
		LinearLayout layout_recommended;
		RelativeLayout layout_last;
		ImageView iv_reply_original_poster;
		ImageView iv_original_poster;
	}

}
