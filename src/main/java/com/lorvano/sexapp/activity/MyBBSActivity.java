/*
 * Shows the signed-in user's own forum posts as a paged list with pull-to-refresh, under a header
 * of the user's name, sex icon and avatar read from SPUtil preferences. getDataFromService always
 * asks for page refreshPage and, through onSuccess and refresh(), replaces the list.
 * getMoreDataFromService asks for loadMorePage, appends the reply and advances the page counter.
 * Paging starts either from the footer button or from MyScrollListener when scrolling stops with
 * the footer in view, and both paths check the isLoadMore flag, so only one load-more request is
 * pending at a time. The footer is attached only after a page-1 reply with code "0".
 */
package com.lorvano.sexapp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.ui.circleimageview.CircleImageView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lorvano.sexapp.R;
import com.lorvano.sexapp.bean.BBSListBean;
import com.lorvano.sexapp.common.CCommon;
import com.lorvano.sexapp.http.BaseHttpResponseListenerInterface;
import com.lorvano.sexapp.http.json.BbsHttp;
import com.lorvano.sexapp.http.json.CommonBpJson;
import com.lorvano.sexapp.http.json.MyBbs;
import com.lorvano.sexapp.http.json.MyBbsJson;
import com.lorvano.sexapp.pullRefreshLayout.PullRefreshLayout;
import com.lorvano.sexapp.util.CCheckForm;
import com.lorvano.sexapp.util.SPUtil;
import com.lorvano.sexapp.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的帖子列表
 *
 */
public class MyBBSActivity extends BaseActivity implements BaseHttpResponseListenerInterface {

    private ImageView iv_title_left, iv_title_right;
    private RelativeLayout view_title;
    CircleImageView iv_user_head_icon;
    private ImageView iv_user_sex;
    private TextView tv_user_name;
    PullRefreshLayout refreshLayout;
    private LinearLayout footerView;
    private Button loadmore_button;
    private ProgressBar loadmore_button_bar;
    private MyScrollListener myScrollListener;
    private ListView my_bbs_list;
    private MyBbsAdapter adapter;
    private MyBbsJson myBbsJson;
    /**
     * Backing list for MyBbsAdapter; refresh() clears it and refills it from page 1, and each
     * later page from getMoreDataFromService is appended to the end.
     */
    private List<MyBbs> listBeans = new ArrayList<MyBbs>();
    private BbsHttp bbsHttp = new BbsHttp();
    /**
     * Page number sent by getDataFromService; nothing in this class changes it, so a refresh
     * always reloads page 1.
     */
    private int refreshPage = 1;
    /**
     * Next page that getMoreDataFromService will request. It is reset to 2 after every refresh and
     * incremented only when a load-more reply has at least one row, so an empty page is asked for
     * again on the next trigger.
     */
    private int loadMorePage = 2;
    /**
     * Load-more gate: 1 means idle, so a footer tap or a stopped scroll may start a request; 0
     * means a load-more request is in flight.
     */
    private int isLoadMore = 1;
    private int allDatasize = 1000;
    /**
     * Row count of the most recent page received, from either path; apart from logging, it is
     * acted on only when a load-more reply checks whether it is above zero.
     */
    private int currentSize = 0;
    /**
     * Written by MyScrollListener.onScroll; with the footer attached, it equals adapter.getCount()
     * when the footer row is the last one on screen.
     */
    private int visibleLastIndex = 0; // 最后的可视项索引

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybbs);
        init();
    }

    /**
     * Wires up the views and listeners, then either shows the no-network layout or shows loading
     * and starts the page-1 request. The footer is inflated here but is added to the list only by
     * setFooter().
     */
    private void init() {
        layoutInit();
        iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
        iv_title_right = (ImageView) findViewById(R.id.iv_title_right);
        iv_user_head_icon = (CircleImageView) findViewById(R.id.iv_user_head_icon);
        iv_user_sex = (ImageView) findViewById(R.id.iv_user_sex);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        view_title = (RelativeLayout) findViewById(R.id.view_title);
        iv_title_left.setOnClickListener(this);
        iv_title_right.setOnClickListener(this);
        my_bbs_list = (ListView) findViewById(R.id.my_bbs_list);
        adapter = new MyBbsAdapter();
        my_bbs_list.setAdapter(adapter);
        refreshLayout = (PullRefreshLayout) findViewById(R.id.swipe_container);
        refreshLayout.setRefreshStyle(0);
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDataFromService();
            }
        });
        // Inflated with no parent so it can be added to and removed from the list as a footer row;
        // its button and progress bar are looked up from it, not from the activity layout.
        footerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.footerview, null);
        myScrollListener = new MyScrollListener();
        loadmore_button_bar = (ProgressBar) footerView.findViewById(R.id.loadmore_button_bar);
        loadmore_button = (Button) footerView.findViewById(R.id.loadmore_button);
        // An empty CCommon.getNetExtra() is treated as no network, here and again in
        // getDataFromService.
        if (TextUtils.isEmpty(CCommon.getNetExtra())) {
            noNetLayout.setVisibility(View.VISIBLE);
        } else {
            setLoadingLayout();
            getDataFromService();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Profile fields are read again on every resume, so values saved to these preferences
        // while another screen was in front show up on return.
        String nickname = SPUtil.sp.getString("lorvano_nickname", "");
        String lorvano_sex = SPUtil.sp.getString("lorvano_sex", "");
        boolean hasIcon = false;
        String lorvano_icon = SPUtil.sp.getString("lorvano_icon", "");
        // A non-blank icon URL is loaded into the avatar; otherwise a default avatar chosen by sex
        // is set below. Sex "1" selects the male icons, and any other value, including the empty
        // default, selects the female ones.
        if (lorvano_icon != null && lorvano_icon.trim().length() > 0) {
            hasIcon = true;
            ImageLoader.getInstance().displayImage(lorvano_icon, iv_user_head_icon);
        }
        if (lorvano_sex != null && lorvano_sex.equals("1")) {
            iv_user_sex.setImageResource(R.mipmap.icon_male);
            if (!hasIcon) {
                iv_user_head_icon.setImageResource(R.mipmap.tx_male);
            }
        } else {
            iv_user_sex.setImageResource(R.mipmap.icon_female);
            if (!hasIcon) {
                iv_user_head_icon.setImageResource(R.mipmap.tx_female);
            }
        }
        tv_user_name.setText(nickname);
    }

    @Override
    public void getDataFromService() {
        if (TextUtils.isEmpty(CCommon.getNetExtra())) {
            loadingLayout.setVisibility(View.GONE);
            noNetLayout.setVisibility(View.VISIBLE);
            refreshLayout.setRefreshing(false);
        } else {
            noNetLayout.setVisibility(View.GONE);
            Gson gson = new Gson();
            CommonBpJson commonBpJson = new CommonBpJson();
            commonBpJson.bp = CommonBpJson.getJsonbp(mContext);
            commonBpJson.bp.setPageno(String.valueOf(refreshPage));
            String requstString = gson.toJson(commonBpJson);
            bbsHttp.httpPostMyBbs(mContext, this, requstString, new MyBbsJson(), MyBbsJson.class);
        }
    }

    /**
     * Removes the footer if the list has one and adds it again, so repeated calls do not stack
     * copies of footerView. It also resets the button to its idle text, hides the progress bar and
     * reinstalls the click listener. That listener starts a load only when isLoadMore is 1, so
     * taps while a request is pending are ignored.
     */
    private void setFooter() {
        my_bbs_list.setOnScrollListener(myScrollListener);
        Log.d("lzf", "currentSize=" + currentSize);
        Log.d("lzf", "getFooterViewsCount=" + my_bbs_list.getFooterViewsCount());
        if (my_bbs_list.getFooterViewsCount() > 0) {
            my_bbs_list.removeFooterView(footerView);
        }
        loadmore_button.setText("点击此处加载更多");
        loadmore_button_bar.setVisibility(View.GONE);
        loadmore_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoadMore == 1) {
                    loadmore_button.setText("正在加载更多...");
                    loadmore_button_bar.setVisibility(View.VISIBLE);
                    getMoreDataFromService();
                }
            }
        });
        my_bbs_list.addFooterView(footerView);
    }

    @Override
    public void onClick(View v) {
        // The left title icon closes the screen. The right one sends a user with no stored account
        // to LoginActivity and everyone else to EditRegisterActivity.
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.iv_title_right:
                String lorvano_account = SPUtil.sp.getString("lorvano_account", "");
                if (!CCheckForm.isExistString(lorvano_account)) {
                    gotoActivity(LoginActivity.class);
                } else {
                    gotoActivity(EditRegisterActivity.class);
                }
                break;
        }
    }

    @Override
    public void onSuccess(Object object) {
        loadingLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);
        if (object instanceof MyBbsJson) {
            myBbsJson = (MyBbsJson) object;
            if (myBbsJson.getCode().equals("0")) {
                refresh();
            } else {
                refreshLayout.setRefreshing(false);
                ToastUtil.showTextToast(mContext, myBbsJson.getMessage());
            }
        }
    }

    @Override
    public void onFailure(Object object) {
        loadingLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        noNetLayout.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
        ToastUtil.showTextToast(mContext, "加载失败");
    }

    /**
     * Stops the spinner, attaches the footer and replaces listBeans with the page-1 rows.
     * loadMorePage goes back to 2 because page 1 has just been reloaded. For example, after three
     * non-empty load-mores loadMorePage is 5; a pull-to-refresh shows page 1 again and the next
     * footer tap asks for page 2.
     */
    public void refresh() {
        refreshLayout.setRefreshing(false);
        my_bbs_list.setOnScrollListener(myScrollListener);
        setFooter();
        currentSize = myBbsJson.getCommList().size();
        listBeans.clear();
        loadMorePage = 2;
        listBeans.addAll(myBbsJson.getCommList());
        adapter.notifyDataSetChanged();
    }

    /**
     * Posts a request for page loadMorePage with its own inline listener, so the reply never
     * reaches the activity's onSuccess or onFailure and cannot replace the list.
     */
    public void getMoreDataFromService() {
        // Cleared before sending and set back to 1 when the reply comes (moreLoadFail() on failure).
        isLoadMore = 0;
        Gson gson = new Gson();
        CommonBpJson commonBpJson = new CommonBpJson();
        commonBpJson.bp = CommonBpJson.getJsonbp(mContext);
        commonBpJson.bp.setPageno(String.valueOf(loadMorePage));
        String requstString = gson.toJson(commonBpJson);
        Log.d("lzf", "loadMorePage=" + loadMorePage);
        bbsHttp.httpPostMyBbs(mContext, new BaseHttpResponseListenerInterface() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof MyBbsJson) {
                    MyBbsJson moreMyBbsJson = (MyBbsJson) object;
                    if (moreMyBbsJson.getCode().equals("0")) {
                        // On code "0" the page's rows are appended, the footer is rebuilt in its
                        // idle state and the gate reopens before the adapter is notified.
                        currentSize = moreMyBbsJson.getCommList().size();
                        listBeans.addAll(moreMyBbsJson.getCommList());
                        setFooter();
                        // Moves the list to visibleLastIndex, the last visible position recorded
                        // by onScroll before the request, which is the footer position when the
                        // load was started by scrolling.
                        my_bbs_list.setSelection(visibleLastIndex);
                        isLoadMore = 1;
                        adapter.notifyDataSetChanged();
                        // Only a non-empty page advances loadMorePage. For example, if page 3
                        // returns zero rows, loadMorePage stays 3 and the next trigger asks for
                        // page 3 again.
                        if (currentSize > 0) {
                            loadMorePage++;
                        }
                    } else {
                        moreLoadFail();
                        ToastUtil.showTextToast(mContext, moreMyBbsJson.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Object object) {
                moreLoadFail();
                ToastUtil.showTextToast(mContext, "加载失败");
            }
        }, requstString, new MyBbsJson(), MyBbsJson.class);
    }

    @Override
    public void moreLoadFail() {
        // The page did not come: the footer goes back to idle so the next tap can ask again.
        isLoadMore = 1;
        loadmore_button.setText("点击此处加载更多");
        loadmore_button_bar.setVisibility(View.GONE);
    }


    /**
     * Adapter over listBeans whose item ids equal their positions. getView reuses rows through a
     * ViewHolder stored as the view tag, so each varying field is set on every call; otherwise a
     * recycled row would keep the previous post's value.
     */
    public class MyBbsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return listBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup paranet) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_person_bbs, null);
                holder = new ViewHolder();
                holder.layout_bbs_head = (LinearLayout) convertView.findViewById(R.id.layout_bbs_head);
                holder.iv_head_img = (CircleImageView) convertView.findViewById(R.id.iv_head_img);
                holder.iv_sex_img = (ImageView) convertView.findViewById(R.id.iv_sex_img);
                holder.tvLocation = (TextView) convertView.findViewById(R.id.tv_location);
                holder.layout_bbs_ls = (LinearLayout) convertView.findViewById(R.id.layout_bbs_ls);
                holder.title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.content = (TextView) convertView.findViewById(R.id.tv_content);
                holder.time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.nickName = (TextView) convertView.findViewById(R.id.tv_nickName);
                holder.feedbackNum = (TextView) convertView.findViewById(R.id.tv_line_browser);
                holder.iv_audit_result = (ImageView) convertView.findViewById(R.id.iv_audit_result);
                holder.iv1 = (ImageView) convertView.findViewById(R.id.iv1);
                holder.iv2 = (ImageView) convertView.findViewById(R.id.iv2);
                holder.iv3 = (ImageView) convertView.findViewById(R.id.iv3);
                holder.ll_image_layout = (LinearLayout) convertView.findViewById(R.id.ll_image_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final MyBbs bean = listBeans.get(position);
            // The title has its leading spaces removed by doTrim; content, time, nickname and the
            // getDiscount value are shown as given.
            holder.title.setText(doTrim(bean.getTitle()));
            holder.content.setText(bean.getContent());
            holder.time.setText(bean.getCreatetime());
            holder.nickName.setText(bean.getNickname());
            holder.feedbackNum.setText(bean.getDiscount());
            boolean hasIcon = false;
            if (bean.getIcon() != null && bean.getIcon().trim().length() > 0) {
                hasIcon = true;
                ImageLoader.getInstance().displayImage(bean.getIcon(), holder.iv_head_img);
            }
            // Audit badge: isvalid "1" shows success, "0" shows failed, and any other value or
            // null shows the pending icon.
            if (bean.getIsvalid() != null) {
                if (bean.getIsvalid().equals("1")) {
                    holder.iv_audit_result.setImageResource(R.mipmap.audit_success);
                } else if (bean.getIsvalid().equals("0")) {
                    holder.iv_audit_result.setImageResource(R.mipmap.audit_failed);
                } else {
                    holder.iv_audit_result.setImageResource(R.mipmap.audit_runing);
                }
            } else {
                holder.iv_audit_result.setImageResource(R.mipmap.audit_runing);
            }
            // Same sex rule as the header: "1" gives the male icon and default avatar, and
            // anything else gives the female ones.
            if (bean.getSex() != null && bean.getSex().equals("1")) {
                holder.iv_sex_img.setImageResource(R.mipmap.icon_male);
                if (!hasIcon) {
                    holder.iv_head_img.setImageResource(R.mipmap.tx_male);
                }
            } else {
                holder.iv_sex_img.setImageResource(R.mipmap.icon_female);
                if (!hasIcon) {
                    holder.iv_head_img.setImageResource(R.mipmap.tx_female);
                }
            }
            // Up to three thumbnails are shown. With one image, iv1 is visible and iv2 and iv3 are
            // INVISIBLE, so they keep their space. With two, iv1 and iv2 are visible. With three
            // or more, all three are visible and the loop below stops at index 3, so a post with
            // five images loads only the first three.
            final ImageView[] ivs = new ImageView[]{holder.iv1, holder.iv2, holder.iv3};
            if (bean.getImages() != null && bean.getImages().size() > 0) {
                if (bean.getImages().size() == 1) {
                    holder.iv1.setVisibility(View.VISIBLE);
                    holder.iv2.setVisibility(View.INVISIBLE);
                    holder.iv3.setVisibility(View.INVISIBLE);
                } else if (bean.getImages().size() == 2) {
                    holder.iv1.setVisibility(View.VISIBLE);
                    holder.iv2.setVisibility(View.VISIBLE);
                    holder.iv3.setVisibility(View.INVISIBLE);
                } else {
                    holder.iv1.setVisibility(View.VISIBLE);
                    holder.iv2.setVisibility(View.VISIBLE);
                    holder.iv3.setVisibility(View.VISIBLE);
                }
                holder.ll_image_layout.setVisibility(View.VISIBLE);
                for (int i = 0; i < bean.getImages().size(); i++) {
                    final int j = i;
                    if (j >= 3) {
                        break;
                    }
                    ivs[j].setScaleType(ScaleType.CENTER_CROP);
                    ivs[j].setTag(bean.getImages().get(i).getImgurl());
                    // This listener overrides the visibility set above: the view is hidden while
                    // loading and on failure or cancel, and shown only once its bitmap has loaded.
                    ImageLoader.getInstance().displayImage(bean.getImages().get(i).getImgurl(), ivs[j], new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                            ivs[j].setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            ivs[j].setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            ivs[j].setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            ivs[j].setVisibility(View.GONE);
                        }
                    });
                }
            } else {
                // A post with a null or empty image list hides the whole image row.
                holder.ll_image_layout.setVisibility(View.GONE);
            }
            // Tapping the post body logs an analytics event and opens BBSDetailActivity. It passes
            // a BBSListBean holding only the post's commid under the extra key "bbs_detail". The
            // cast requires mContext to be this MyBBSActivity.
            holder.layout_bbs_ls.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "event_043");
                    Intent intent = new Intent(mContext, BBSDetailActivity.class);
                    BBSListBean bbsListBean = new BBSListBean();
                    bbsListBean.setCommid(bean.getCommid());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bbs_detail", bbsListBean);
                    intent.putExtras(bundle);
                    ((MyBBSActivity) mContext).gotoActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Removes leading spaces only, not tabs or trailing spaces, by cutting at the first
         * non-space character: "  ab " becomes "ab ". A string made only of spaces is returned
         * unchanged because the loop never finds a cut point. srcStr must not be null, since
         * length() is called on it.
         */
        public String doTrim(String srcStr) {
            for (int i = 0; i < srcStr.length(); i++) {
                if (srcStr.charAt(i) != ' ') {
                    srcStr = srcStr.substring(i, srcStr.length());
                    break;
                }
            }
            return srcStr;
        }

        /**
         * Holds the child views of one item_person_bbs row, looked up once when the row is
         * inflated.
         */
        class ViewHolder {
            TextView tv_dz, feedbackNum, title, content, time, nickName;
            ImageView iv_pl, iv_audit_result, iv_sex_img;
            LinearLayout layout_bbs_head, layout_bbs_ls, ll_image_layout;
            TextView tvLocation;
            CircleImageView iv_head_img;
            ImageView iv1, iv2, iv3;
        }
    }

    /**
     * Records the last visible position on every scroll. When scrolling comes to rest, it starts a
     * load-more if isLoadMore is 1 and that position equals adapter.getCount(). With no header
     * views, that count is the footer's position, since rows take positions 0 to getCount()-1. For
     * example, with 20 rows and the footer on screen, visibleLastIndex is 20 and a request for
     * loadMorePage starts.
     */
    class MyScrollListener implements OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // 计算最后可见条目的索引
            visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            int lastIndex = adapter.getCount();
            // 判断滚动停止，并且最后可见的条目索引等于数据集的索引，则需要加载下一页数据
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex && isLoadMore == 1) {
                loadmore_button.setText("正在加载更多...");
                loadmore_button_bar.setVisibility(View.VISIBLE);
                getMoreDataFromService();
            }
        }
    }
}
