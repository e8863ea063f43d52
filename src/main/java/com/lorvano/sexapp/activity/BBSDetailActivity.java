/*
 * Shows one forum post with its images and discussion, and lets a signed-in user add a comment.
 * The post first comes from the "bbs_detail" intent extra and fills the header at once. A worker
 * thread then fetches a map by the post's commid, and updataUI redraws the header from key 0 and
 * builds the discussion list from key 1. Sending posts the comment on another worker thread. On
 * success, sendDataSuccess adds a local row built from the stored nickname and the text box
 * without refetching.
 */
package com.lorvano.sexapp.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.ui.circleimageview.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lorvano.sexapp.R;
import com.lorvano.sexapp.adapter.DiscussAdapter;
import com.lorvano.sexapp.bean.BBSListBean;
import com.lorvano.sexapp.bean.DiscussBean;
import com.lorvano.sexapp.common.CCommon;
import com.lorvano.sexapp.net.GetDataFromService;
import com.lorvano.sexapp.util.CCheckForm;
import com.lorvano.sexapp.util.SPUtil;
import com.lorvano.sexapp.widget.DynamicImageView;
import com.lorvano.sexapp.widget.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BBSDetailActivity extends BaseActivity {
    private DiscussAdapter adapter;
    private BBSListBean          bean;
    private TextView             titleTextView;
    private TextView             nickNameTextView;
    private TextView             contentTextView;
    private TextView             sendTextView;
    private TextView             tv_time;
    private TextView             tv_bbs_feedback;
    private ImageView            iv_sex_img;
    private CircleImageView      iv_head_img;
    private LinearLayout         imageLayout;
    /** Empty until the fetch brings a discussion list; a post without one starts with no rows. */
    private List<DiscussBean>    discussBeans = new ArrayList<DiscussBean>();
    private MyListView           listView;
    private EditText             discussEditText;
    /**
     * Replaced entirely by the fetch result: key 0 holds a BBSListBean and key 1 a
     * List<DiscussBean>. Either key may be absent.
     */
    private Map<Integer, Object> map = new HashMap<Integer, Object>();
    private DisplayImageOptions  options;
    private DisplayImageOptions  options2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbs_detail);
        // May be null when the extra is missing; init, the fetch and sending all check for that.
        bean = (BBSListBean) getIntent().getSerializableExtra("bbs_detail");
        setTitle("帖子详情", R.drawable.topleft, 0, this);
        findView();
        init();
        
        // The two option sets match except that options2 uses ImageScaleType.NONE. Both show the
        // defaultback stub, cache on disc and skip the memory cache.
        options = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.defaultback)
        .cacheInMemory(false)
        .cacheOnDisc(true)
        .build();
        
        options2 = new DisplayImageOptions.Builder()
        .imageScaleType(ImageScaleType.NONE)
        .showStubImage(R.drawable.defaultback)
        .cacheInMemory(false)
        .cacheOnDisc(true)
        .build();
    }

    private void findView() {
        layoutInit();
        titleTextView = (TextView) findViewById(R.id.tv_bbs_detail_title);
        nickNameTextView = (TextView) findViewById(R.id.tv_bbs_detail_nickname);
        contentTextView = (TextView) findViewById(R.id.tv_bbs_detail_content);
        imageLayout = (LinearLayout) findViewById(R.id.ll_bbs_detail_picture);
        listView = (MyListView) findViewById(R.id.lv_bbs_detail_picture);
        discussEditText = (EditText) findViewById(R.id.et_bbs_detail_discuss);
        sendTextView = (TextView) findViewById(R.id.tv_bbs_detail_send);
        tv_bbs_feedback = (TextView) findViewById(R.id.tv_bbs_feedback);
        iv_sex_img = (ImageView) findViewById(R.id.iv_bbs_detail_sex);
        iv_head_img = (CircleImageView) findViewById(R.id.iv_bbs_detail_head);
        tv_time = (TextView) findViewById(R.id.tv_bbs_detail_time);
        sendTextView.setOnClickListener(this);

    }

    private void init() {
        // With no post, the header views and image area are hidden, but the fetch below still
        // runs.
        if (bean != null) {
            initTitle();
        } else {
            setHideShow(View.GONE, titleTextView, nickNameTextView,
                    contentTextView,imageLayout);
        }

        setLoadingLayout();
        getDataFromService();
    }

    /**
     * Called from init with the intent's post and again from updataUI with the server's post.
     * Clearing imageLayout first stops the second call from duplicating images.
     */
    public void initTitle() {
        titleTextView.setText(bean.getTitle());
        nickNameTextView.setText(bean.getNickname());
        contentTextView.setText(bean.getContent());
        tv_time.setText(bean.getCreateTime());
        tv_bbs_feedback.setText(String.valueOf(bean.getDiscussCount()));
        boolean hasIcon = false;
        // An account icon URL wins over the sex-based default head; hasIcon records that so the
        // drawables below do not overwrite it.
        if(bean.getAccountIcon()!=null&&bean.getAccountIcon().length()>0){
            hasIcon = true;
            ImageLoader.getInstance().displayImage(bean.getAccountIcon(), iv_head_img);
        }
        // Only the string "1" picks the boy drawables; null and any other value fall to the girl
        // ones.
        if(bean.getSex()!=null&&bean.getSex().equals("1")){
            iv_sex_img.setImageResource(R.drawable.detailed_boy);
            if(!hasIcon){
                iv_head_img.setImageResource(R.drawable.head_man);
            }
        }else{
            iv_sex_img.setImageResource(R.drawable.detailed_girl);
            if(!hasIcon){
                iv_head_img.setImageResource(R.drawable.head_girl);
            }
        }

        if (bean.getUrlList() != null && bean.getUrlList().size() > 0) {
            imageLayout.removeAllViews();
            
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < bean.getUrlList().size(); i++) {
                // One DynamicImageView is added per URL, in list order, each full width with 50 px
                // top padding.
                final DynamicImageView imageView = new DynamicImageView(this);
                imageView.setPadding(0, 50, 0, 0);
                imageView.setLayoutParams(params);
                final String url = bean.getUrlList().get(i);
                // The image is loaded in the background only to read its height, and that height
                // picks between options and options2 once it has come (on the UI thread).
                ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // Failure and cancel both route into onLoadingComplete with a null bitmap,
                        // so every image still ends in a displayImage call with options.
                        onLoadingComplete(imageUri, view, null);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        onLoadingComplete(imageUri, view, null);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        if(bitmap != null){
                            int height = bitmap.getHeight();
                            if(bitmap!=null&&!bitmap.isRecycled()){
                                
                            }
                            // very tall images are shown unscaled
                            if(height>2000){
                                imageView.post(new Runnable(){
                                    @Override
                                    public void run() {
                                        ImageLoader.getInstance().displayImage(url, imageView,options2); 
                                    }
                                });
                                
                                
                            }else{
                                ImageLoader.getInstance().displayImage(url, imageView,options);
                            }
                        }else{
                            // When the load yields nothing, the image falls back to the scaled
                            // options.
                            ImageLoader.getInstance().displayImage(url, imageView,options);
                        }
                    }
                });
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v){}
                });
                imageLayout.addView(imageView);
            }
        } 
    }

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
                    GetDataFromService dataService = new GetDataFromService(
                            BBSDetailActivity.this);
                    // Without a post (no extra) there is no id to ask for, and the server
                    // answers that as a failure.
                    map = dataService.getDiscussData(bean == null ? null : bean.getCommid());
                    // A null map marks failure; any non-null map counts as success even if it has
                    // neither key.
                    if (map != null) {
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
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_bbs_detail_send:
            String account = SPUtil.sp.getString("lorvano_account", "");

            // Three outcomes: no account opens LoginActivity, empty text shakes the box with a
            // toast, and otherwise the comment is sent with the post's commid.
            if (CCheckForm.isExistString(account)) {
                if (CCheckForm.isExistString(discussEditText.getText()
                        .toString())) {
                    sendAciton(account, discussEditText.getText().toString(),
                            bean == null ? null : bean.getCommid());
                } else {
                    Animation shakeAnim = AnimationUtils.loadAnimation(this,
                            R.anim.shake);
                    showToast("请输入内容");
                    discussEditText.startAnimation(shakeAnim);
                }
            } else {
                gotoActivity(LoginActivity.class);
            }
            break;
        case R.id.ltitle:
            this.finish();
            break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void updataUI() {
        // Key 0 replaces the intent's post and redraws the header. Without key 1, discussBeans
        // keeps its current list, empty at first.
        if (map.containsKey(0)) {
            bean = (BBSListBean) map.get(0);
            initTitle();
        }
        if (map.containsKey(1)) {
            discussBeans = (List<DiscussBean>) map.get(1);
        }
        // bean.getNickname needs a post, from either the extra or key 0; with neither, this line
        // fails.
        adapter = new DiscussAdapter(discussBeans, this, bean.getNickname());
        listView.setAdapter(adapter);
        // Focus is moved onto the nickname view when the list is built.
        nickNameTextView.setFocusable(true);
        nickNameTextView.setFocusableInTouchMode(true);
        nickNameTextView.requestFocus();
    }

    @Override
    public void getDataFail() {
        // A failed fetch hides the loading and no-network layouts and the discussion list; the
        // header from the extra stays visible.
        setHideShow(View.GONE, loadingLayout, noNetLayout, listView);
    }

    private void sendAciton(final String account, final String content,
            final String commid) {
        // An analytics event is logged for each send attempt, then the loading dialog is shown
        // before the worker starts.
        MobclickAgent.onEvent(this, "event_044");
        progressDialog = CCommon.createLoadingDialog(this, "评论中，请稍候...");
        progressDialog.show();
        new Thread() {
            @Override
            public void run() {
                Message msg = new Message();
                GetDataFromService dataService = new GetDataFromService(
                        BBSDetailActivity.this);
                String code = dataService.sendBBSData(account, content,
                        commid);
                // Only a code of exactly "0" counts as success; a null or any other code is a
                // failure.
                if ("0".equals(code)) {
                    msg.what = SEND_DATA_TO_SERVICE_SUCCESS;
                } else {
                    msg.what = SEND_DATA_TO_SERVICE_FAIL;
                }
                myHandler.handleMessage(msg);
            }

        }.start();
    }

    @Override
    public void sendDataFail() {
        showToast("评论失败，请重试");
    }

    @Override
    public void sendDataSuccess() {
        showToast("评论成功");
        // The new row is built from the text box before it is cleared below; reversing the order
        // would add an empty comment.
        discussBeans.add(new DiscussBean(SPUtil.sp.getString("lorvano_nickname",
                ""), "刚刚", discussEditText.getText().toString()));
        // No adapter yet when the post's fetch failed: the list is hidden then.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        discussEditText.setText("");
    }

}
