/*
 * Renders a forum post list for BBSListActivity, reusing each row view through a ViewHolder kept
 * in its tag. Row 0 also shows a board header built from the constructor's image, title and
 * description, plus up to two pinned links taken from that row's head info. Every row fills its
 * texts, an avatar with a sex-based fallback, and a body chosen by module_type: an advert for "3",
 * text only for "2", up to three thumbnails for "1". Tapping a pinned link or a row opens
 * BBSDetailActivity with a BBSListBean under bbs_detail by casting the context to BBSListActivity,
 * so the adapter must be built with that activity.
 */
package com.lorvano.sexapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lorvano.sexapp.R;
import com.lorvano.sexapp.activity.BBSDetailActivity;
import com.lorvano.sexapp.activity.BBSListActivity;
import com.lorvano.sexapp.bean.BBSListBean;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class BBSListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Stored as passed in; getCount and getView read it on each call, so its size sets the row
	 * count.
	 */
	private List<BBSListBean> bbsListBean;
	/**
	 * Board image URL, loaded into the img_bbs_img view of every row, header or not.
	 */
	private String imgurl;
	/**
	 * Header title and description, shown only in row 0.
	 */
	private String titleString;
	private String content;

	public BBSListAdapter(Context context, List<BBSListBean> bbsListBean,String imgurl,String titleString,String content) {
		super();
		this.context = context;
		this.bbsListBean = bbsListBean;
		this.imgurl = imgurl;
		this.titleString = titleString;
		this.content = content;
	}

	@Override
	public int getCount() {
		return bbsListBean.size();
	}

	@Override
	public Object getItem(int position) {
		return bbsListBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final BBSListBean bean = bbsListBean.get(position);
		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated with no parent; the holder caches every lookup and is stored as the tag so
			// recycled views skip findViewById.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_bbslist, null);
			viewHolder.layout_bbs_head = (LinearLayout) convertView.findViewById(R.id.layout_bbs_head);
			viewHolder.img_bbs_img = (ImageView) convertView.findViewById(R.id.img_bbs_img);
			viewHolder.tv_bbs_name = (TextView) convertView.findViewById(R.id.tv_bbs_name);
			viewHolder.tv_bbs_des = (TextView) convertView.findViewById(R.id.tv_bbs_des);
			
			viewHolder.tv_zd_title_1 = (TextView) convertView.findViewById(R.id.tv_zd_title_1);
			viewHolder.layout_zd_1 = (RelativeLayout) convertView.findViewById(R.id.layout_zd_1);
			viewHolder.tv_zd_title_2 = (TextView) convertView.findViewById(R.id.tv_zd_title_2);
			viewHolder.layout_zd_2 = (RelativeLayout) convertView.findViewById(R.id.layout_zd_2);
			
			viewHolder.iv_head_img = (CircleImageView) convertView.findViewById(R.id.ProfileImg);
			viewHolder.iv_sex_img = (ImageView) convertView.findViewById(R.id.iv_sex_img);
			viewHolder.tvLocation = (TextView) convertView.findViewById(R.id.tv_bbs_address);
			viewHolder.layout_bbs_ls = (LinearLayout) convertView.findViewById(R.id.layout_bbs_ls);
			viewHolder.title = (TextView) convertView.findViewById(R.id.tvTitle);
			viewHolder.content = (TextView) convertView.findViewById(R.id.tvContent);
			viewHolder.time = (TextView) convertView.findViewById(R.id.tvTime);
			viewHolder.nickName = (TextView) convertView.findViewById(R.id.tv_bbs_nickname);
			viewHolder.feedbackNum = (TextView) convertView.findViewById(R.id.feedbackNum);
			
			viewHolder.iv1 = (ImageView) convertView.findViewById(R.id.image1);
			viewHolder.iv2 = (ImageView) convertView.findViewById(R.id.image2);
			viewHolder.iv3 = (ImageView) convertView.findViewById(R.id.image3);
			viewHolder.ll_image_layout = (LinearLayout) convertView.findViewById(R.id.ll_image_layout);
			
			viewHolder.layout_ad = (RelativeLayout) convertView.findViewById(R.id.layout_ad);
			viewHolder.iv_ad = (ImageView) convertView.findViewById(R.id.iv_ad);
			
			viewHolder.img_zd_1 = (ImageView) convertView.findViewById(R.id.img_zd_1);
			viewHolder.img_zd_2 = (ImageView) convertView.findViewById(R.id.img_zd_2);
			
			viewHolder.view_head_line = convertView.findViewById(R.id.view_head_line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Only row 0 carries the header; the else branch hides it and the pinned links again,
		// because a recycled view from row 0 would otherwise keep them.
		if(position == 0){
			viewHolder.layout_bbs_head.setVisibility(View.VISIBLE);
			viewHolder.tv_bbs_name.setText(titleString);
			viewHolder.tv_bbs_des.setText(content);
			viewHolder.view_head_line.setVisibility(View.VISIBLE);
			// Without head info both pinned links and the divider line are hidden; with it, a
			// null, empty or whitespace-only rule title hides that pinned link.
			if(bean.getHeadInfo() != null){
					//有置顶
					if(bean.getHeadInfo().getRuleone() != null && bean.getHeadInfo().getRuleone().trim().length()>0){
						viewHolder.layout_zd_1.setVisibility(View.VISIBLE);
						viewHolder.tv_zd_title_1.setText(bean.getHeadInfo().getRuleone());
					}else{
						viewHolder.layout_zd_1.setVisibility(View.GONE);
					}
					
					if(bean.getHeadInfo().getRuletwo() != null && bean.getHeadInfo().getRuletwo().trim().length()>0){
						viewHolder.layout_zd_2.setVisibility(View.VISIBLE);
						viewHolder.tv_zd_title_2.setText(bean.getHeadInfo().getRuletwo());
					}else{
						viewHolder.layout_zd_2.setVisibility(View.GONE);;
					}
			}else{
				viewHolder.layout_zd_1.setVisibility(View.GONE);
				viewHolder.layout_zd_2.setVisibility(View.GONE);
				viewHolder.view_head_line.setVisibility(View.GONE);
			}
			// The listener is attached even while the link is hidden. It builds a bean with only
			// commid set to ruleid; the analytics event is recorded first, but navigation happens
			// only when ruleid is non-empty.
			viewHolder.layout_zd_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(bean.getHeadInfo() != null){
						MobclickAgent.onEvent(BBSListAdapter.this.context, "event_043");
						Intent intent = new Intent(BBSListAdapter.this.context,BBSDetailActivity.class);
						BBSListBean b = new BBSListBean();
						b.setCommid(bean.getHeadInfo().getRuleid());
						intent.putExtra("bbs_detail",b);
						if(bean.getHeadInfo().getRuleid() != null && bean.getHeadInfo().getRuleid().length() > 0){
							((BBSListActivity)context).gotoActivity(intent);
						}
					}
				}
			});
			
			// Same as the first link, but keyed by ruletwoid.
			viewHolder.layout_zd_2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(bean.getHeadInfo() != null){
						MobclickAgent.onEvent(BBSListAdapter.this.context, "event_043");
						Intent intent = new Intent(BBSListAdapter.this.context,BBSDetailActivity.class);
						BBSListBean b = new BBSListBean();
						b.setCommid(bean.getHeadInfo().getRuletwoid());
						intent.putExtra("bbs_detail",b);
						if(bean.getHeadInfo().getRuletwoid() != null && bean.getHeadInfo().getRuletwoid().length() > 0){
							((BBSListActivity)context).gotoActivity(intent);
						}
					}
				}
			});
			
		}else{
			viewHolder.layout_bbs_head.setVisibility(View.GONE);
			viewHolder.layout_zd_1.setVisibility(View.GONE);
			viewHolder.layout_zd_2.setVisibility(View.GONE);
			viewHolder.view_head_line.setVisibility(View.GONE);
		}
		
		ImageLoader.getInstance().displayImage(imgurl, viewHolder.img_bbs_img);
		
		// Only leading spaces are removed from the title; the other fields are shown as received.
		viewHolder.title.setText(doTrim(bean.getTitle()));
		viewHolder.content.setText(bean.getContent());
		viewHolder.time.setText(bean.getCreateTime());
		viewHolder.nickName.setText(bean.getNickname());
		viewHolder.feedbackNum.setText(bean.getDiscussCount());
		
		//是否设置性别图标和默认头像
		boolean hasIcon = false;
		// hasIcon is set when an avatar URL is present, so the sex-based default image below does
		// not overwrite the loaded one.
		if(bean.getAccountIcon() != null && bean.getAccountIcon().trim().length()>0 ){
			hasIcon = true;
			ImageLoader.getInstance().displayImage(bean.getAccountIcon(), viewHolder.iv_head_img);
		}
		// Example: sex "1" gives the male icons; "0", any other value or null gives the female
		// ones.
		if(bean.getSex() != null && bean.getSex().equals("1")){
			viewHolder.iv_sex_img.setImageResource(R.drawable.replay_man);
			if(!hasIcon){
				viewHolder.iv_head_img.setImageResource(R.drawable.home_man);
			}
		}else{
			viewHolder.iv_sex_img.setImageResource(R.drawable.replay_woman);
			if(!hasIcon){
				viewHolder.iv_head_img.setImageResource(R.drawable.home_woman);
			}
		}
		
		if(bean.getModule_type() != null){
			if(bean.getModule_type().equals("3")){
				//广告
				viewHolder.layout_ad.setVisibility(View.VISIBLE);
				// An advert row hides the three thumbnails and loads adimgurl into the advert
				// image; a tap opens adurl with an ACTION_VIEW intent.
				viewHolder.iv1.setVisibility(View.GONE);
				viewHolder.iv2.setVisibility(View.GONE);
				viewHolder.iv3.setVisibility(View.GONE);
				
				ImageLoader.getInstance().displayImage(bean.getAdimgurl(), viewHolder.iv_ad);
				
				viewHolder.layout_ad.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse(bean.getAdurl());
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(it);
					}
				});
			}else if(bean.getModule_type().equals("2")){
				//文章
				viewHolder.layout_ad.setVisibility(View.GONE);
				// Text-only posts hide both the advert and the picture strip.
				viewHolder.ll_image_layout.setVisibility(View.GONE);
				
			}else if(bean.getModule_type().equals("1")){
				//图文
				viewHolder.layout_ad.setVisibility(View.GONE);
				// Holder views in order, indexed by thumbnail position in the loop below.
				final ImageView[] ivs = new ImageView[]{viewHolder.iv1,viewHolder.iv2,viewHolder.iv3};
				if(bean.getUrlList() != null && bean.getUrlList().size()>0){
					// Visibility follows the URL count: one URL shows only the first view, two
					// show the first two, three or more show all; unused slots are INVISIBLE so
					// they keep their width. Example: two URLs give visible, visible, invisible.
					if(bean.getUrlList().size() == 1){
						viewHolder.iv1.setVisibility(View.VISIBLE);
						viewHolder.iv2.setVisibility(View.INVISIBLE);
						viewHolder.iv3.setVisibility(View.INVISIBLE);
					}else if(bean.getUrlList().size() == 2){
						viewHolder.iv1.setVisibility(View.VISIBLE);
						viewHolder.iv2.setVisibility(View.VISIBLE);
						viewHolder.iv3.setVisibility(View.INVISIBLE);
					}else{
						viewHolder.iv1.setVisibility(View.VISIBLE);
						viewHolder.iv2.setVisibility(View.VISIBLE);
						viewHolder.iv3.setVisibility(View.VISIBLE);
					}
					viewHolder.ll_image_layout.setVisibility(View.VISIBLE);
					
					// at most three thumbnails are shown
					for(int i=0;i<bean.getUrlList().size();i++){
						if(i>=3){
							break;
						}
						// Final copy of the index so the loading listener can reach the right
						// view.
						final int j = i;
						ivs[j].setScaleType(ImageView.ScaleType.CENTER_CROP);
						ivs[j].setTag(bean.getUrlList().get(i));
						// Each view is hidden while loading and again on failure or cancel, and
						// shown only on completion. Since GONE removes its space, a failed second
						// image of two leaves the first shown and the third invisible.
						ImageLoader.getInstance().displayImage(bean.getUrlList().get(i), ivs[j], new ImageLoadingListener() {
									@Override
									public void onLoadingStarted(String imageUri,View view) {
										ivs[j].setVisibility(View.GONE);
									}
									
									@Override
									public void onLoadingComplete(String imageUri,View view,Bitmap loadedImage) {
										ivs[j].setVisibility(View.VISIBLE);
									}
									
									@Override
									public void onLoadingCancelled(String imageUri,View view) {
										ivs[j].setVisibility(View.GONE);
									}
									
									@Override
									public void onLoadingFailed(String imageUri,View view,FailReason failReason) {
										ivs[j].setVisibility(View.GONE);
									}
								});
						
					}
					
				}else{
					// No pictures: a recycled row must not keep the thumbnails of another post.
					viewHolder.ll_image_layout.setVisibility(View.GONE);
				}
			}
		}else{
			//不存在
			viewHolder.layout_ad.setVisibility(View.GONE);
			viewHolder.ll_image_layout.setVisibility(View.GONE);
		}
		
		// The whole bean of this row is passed as the bbs_detail extra, unlike the pinned links
		// that send a bean holding only an id.
		viewHolder.layout_bbs_ls.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(BBSListAdapter.this.context, "event_043");
				Intent intent = new Intent(BBSListAdapter.this.context,BBSDetailActivity.class);
				intent.putExtra("bbs_detail",bean);
				((BBSListActivity)context).gotoActivity(intent);
			}
		});

		return convertView;
	}
	
	/**
	 * Cached child views of one row, filled once at inflation and reused for each later position
	 * bound to that view.
	 */
	class ViewHolder {
		LinearLayout layout_bbs_head;
		ImageView img_bbs_img;
		TextView tv_bbs_name;
		TextView tv_bbs_des;
		
		TextView tv_zd_title_1;
		RelativeLayout layout_zd_1;
		TextView tv_zd_title_2;
		RelativeLayout layout_zd_2;
		
		CircleImageView iv_head_img;
		ImageView iv_sex_img;
		LinearLayout layout_bbs_ls;
		TextView nickName;
		TextView time;
		TextView title;
		TextView content;
		TextView feedbackNum;
		TextView tvLocation;
		ImageView iv1,iv2,iv3;
		LinearLayout ll_image_layout;
		
		RelativeLayout layout_ad;
		ImageView iv_ad;
		
		ImageView img_zd_1;
		ImageView img_zd_2;
		
		View view_head_line;
	}

	/**
	 * Strips leading ' ' characters only; s must not be null. Example: "  abc " becomes "abc ", a
	 * string of only spaces is returned unchanged because no other character is found, and tabs
	 * are kept.
	 */
	public String doTrim(String s) {
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) != ' ') {
				s = s.substring(i, s.length());
				break;
			}
		}
		return s;
	}
}
