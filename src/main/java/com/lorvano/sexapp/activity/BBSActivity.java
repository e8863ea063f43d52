/*
 * Shows a discovery screen of three server-fed parts: an auto-playing banner strip, a row of menu
 * icons and a list of boards. getDataFromService checks for a network marker, fetches a BBSBean on
 * a worker thread and passes a success or fail code to myHandler. updataUI then splits that bean
 * into banners, menu entries and list entries and fills each view, so it relies on bbsBean being
 * non-null. Menu icons and list rows open BBSListActivity through the parent MainActivity. Banner
 * slides open BBSDetailActivity directly, and the title button toggles a popup whose entries are
 * gated on a stored account.
 */
package com.lorvano.sexapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvano.sexapp.R;
import com.lorvano.sexapp.adapter.BBSHomeListAdapter;
import com.lorvano.sexapp.bean.BBSBannerBean;
import com.lorvano.sexapp.bean.BBSBean;
import com.lorvano.sexapp.bean.BBSListBean;
import com.lorvano.sexapp.bean.BBSMenuBean;
import com.lorvano.sexapp.common.CCommon;
import com.lorvano.sexapp.imageindicator.AutoPlayManager;
import com.lorvano.sexapp.imageindicator.ImageIndicatorView;
import com.lorvano.sexapp.net.GetDataFromService;
import com.lorvano.sexapp.util.CCheckForm;
import com.lorvano.sexapp.util.SPUtil;
import com.lorvano.sexapp.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Views are looked up once in findview; the bean lists are replaced on each updataUI and read
 * later by click listeners.
 */
public class BBSActivity extends BaseActivity {
    private ImageIndicatorView indicateView;
    private MyListView        bbsListView;

    private List<BBSBannerBean> bannerBeans;
    private List<BBSMenuBean>   menuBeans;
    /**
     * Holds list rows, not menu icons, though it shares BBSMenuBean with menuBeans; row clicks
     * index into it by position.
     */
    private List<BBSMenuBean>   listBeans;
    private BBSBean             bbsBean;
    private BBSHomeListAdapter    listAdapter;
    private LinearLayout        menuLayout;
    private PopupWindow         popMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbs);
        setTitle("发现", 0, R.drawable.topright, this);
        findview();
        init();
    }

    private void findview() {
        layoutInit();
        indicateView = (ImageIndicatorView) findViewById(R.id.indicate_view);
        bbsListView = (MyListView) findViewById(R.id.lv_bbs);
        menuLayout = (LinearLayout) findViewById(R.id.ll_menu);

        // Set before any data exists; a click can only happen once setList has given the view an
        // adapter built on listBeans.
        bbsListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BBSActivity.this, BBSListActivity.class);
                // The four extras (keyid, title, imgurl, content) match the ones a menu icon click
                // sends, so both paths open BBSListActivity the same way.
                intent.putExtra("keyid", listBeans.get(position).getKeyid());
                intent.putExtra("title", listBeans.get(position).getName());
                intent.putExtra("imgurl", listBeans.get(position).getIconNormal());
                intent.putExtra("content", listBeans.get(position).getDes());
                ((MainActivity) getParent()).gotoActivity(intent);
            }

        });

    }

    private void init() {
        setLoadingLayout();
        getDataFromService();
    }

    @Override
    public void getDataFromService() {
        // An empty network marker skips the fetch entirely and swaps the loading layout for the
        // no-network layout.
        if(TextUtils.isEmpty(CCommon.getNetExtra())) {
            loadingLayout.setVisibility(View.GONE);
            noNetLayout.setVisibility(View.VISIBLE);
        } else {
            noNetLayout.setVisibility(View.GONE);
            // The fetch runs off the main thread; its only result is bbsBean plus the message
            // code.
            new Thread(){

                @Override
                public void run() {
                    Message msg = new Message();
                    GetDataFromService dataService = new GetDataFromService(BBSActivity.this);
                    // A null result is the only failure signal; no exception handling is done
                    // here.
                    bbsBean = dataService.getBBSData();
                    if(bbsBean != null) {
                        msg.what = GET_DATA_FROM_SERVICE_SUCCESS;
                    } else {
                        msg.what = GET_DATA_FROM_SERVICE_FAIL;
                    }
                    // The message is handed to myHandler synchronously from this worker thread,
                    // not sent through a queue.
                    myHandler.handleMessage(msg);
                }

            }.start();
        }
    }

    @Override
    public void updataUI() {
        // Any of the three lists may be null; each set method below treats null and empty the same
        // by hiding its view.
        bannerBeans = bbsBean.getBannerBeans();
        menuBeans = bbsBean.getMenuBeans();
        listBeans = bbsBean.getListBeans();
        setBanner();
        setMenu();
        setList();
    }

    private void setBanner() {
        if(bannerBeans != null && bannerBeans.size() > 0) {
            // Only banners with a non-empty URL get a slide. If none remain, the indicator is
            // hidden even though banners exist. slideBeans holds the banner of each slide, in
            // slide order, for the click below.
            List<String> urlList = new ArrayList<String>();
            final List<BBSBannerBean> slideBeans = new ArrayList<BBSBannerBean>();
            for(BBSBannerBean bannerBean : bannerBeans) {
                if(!CCheckForm.isExistString(bannerBean.getUrl())) {
                    continue;
                }
                urlList.add(bannerBean.getUrl());
                slideBeans.add(bannerBean);
            }

            if(urlList == null || urlList.size() <= 0) {
                indicateView.setVisibility(View.GONE);
            } else {
                indicateView.setupLayoutByUrl(urlList);
                indicateView.show();

                // Autoplay is set up only when at least one slide exists: 5 for the broadcast
                // times and 3000 ms for both intervals, then loop().
                AutoPlayManager autoBrocastManager = new AutoPlayManager(
                        indicateView);
                autoBrocastManager.setBroadcastEnable(true);
                autoBrocastManager.setBroadCastTimes(5);// 循环次数
                autoBrocastManager.setBroadcastTimeIntevel(3 * 1000,
                        3 * 1000);
                autoBrocastManager.loop();

                indicateView.setOnItemClickListener(new ImageIndicatorView.OnItemClickListener(){
                    @Override
                    public void OnItemClick(View v, int position) {
                        // The banner's fields are copied into a BBSListBean because
                        // BBSDetailActivity reads its post from a serialized BBSListBean extra.
                        BBSListBean bean = new BBSListBean();
                        bean.setNickname(slideBeans.get(position).getNickName());
                        bean.setTitle(slideBeans.get(position).getName());
                        bean.setContent(slideBeans.get(position).getDes());
                        // The banner keyid becomes commid, which the detail screen sends to fetch
                        // the discussion, so a banner must carry the post id here.
                        bean.setCommid(slideBeans.get(position).getKeyid());
                        bean.setUrlList(slideBeans.get(position).getUrlList());
                        Intent intent = new Intent(BBSActivity.this, BBSDetailActivity.class);
                        // The key "bbs_detail" must match the one BBSDetailActivity reads in
                        // onCreate.
                        intent.putExtra("bbs_detail", bean);
                        gotoActivity(intent);
                    }
                });

            }
        } else {
            indicateView.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("deprecation")
    private void setMenu() {
        // Each entry adds one icon plus one divider view to menuLayout; the layout is never
        // cleared first, so a second updataUI would append another set.
        if (menuBeans != null && menuBeans.size() > 0) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            ImageView[] imageViews = new ImageView[menuBeans.size()];
            int screenW = dm.widthPixels;
            int size = menuBeans.size();
            // Integer division spreads the screen width evenly, e.g. 1080 px over 4 entries gives
            // 270 px each, and 1080 over 7 gives 154 with 2 px left over.
            int widht = screenW/size;
            LinearLayout.LayoutParams params;
            for (int i = 0; i < size; i++) {
                ImageView menuImageView = new ImageView(this);
                params = new LinearLayout.LayoutParams(widht, LinearLayout.LayoutParams.WRAP_CONTENT);
                ImageLoader.getInstance().displayImage(
                        menuBeans.get(i).getIconNormal(), menuImageView);

                // The loop index is copied to a final local so each anonymous listener keeps its
                // own entry.
                final int each = i;
                menuImageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BBSActivity.this, BBSListActivity.class);
                        intent.putExtra("keyid", menuBeans.get(each).getKeyid());
                        intent.putExtra("title", menuBeans.get(each).getName());
                        intent.putExtra("imgurl", menuBeans.get(each).getIconNormal());
                        intent.putExtra("content", menuBeans.get(each).getDes());
                        ((MainActivity) getParent()).gotoActivity(intent);
                    }

                });

                menuImageView.setLayoutParams(params);

                imageViews[i] = menuImageView;
                menuLayout.addView(menuImageView);

                // Each icon is followed by a 1 px wide, 35 px tall divider, so 4 entries of 270 px
                // plus 4 dividers take 1084 px.
                LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(1, 35);
                View view = new View(this);
                view.setBackgroundColor(getResources().getColor(R.color.org_color));
                view.setLayoutParams(p2);
                menuLayout.addView(view);
            }

            menuLayout.setVisibility(View.VISIBLE);
        } else {
            menuLayout.setVisibility(View.GONE);
        }
    }

    private void setList() {
        // An empty or null list hides the list view rather than showing an empty adapter.
        if(listBeans != null && listBeans.size() > 0) {
            listAdapter = new BBSHomeListAdapter(BBSActivity.this, listBeans);
            bbsListView.setAdapter(listAdapter);
        } else {
            bbsListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The stored account is read before the switch, with "" when the key is missing; the three
        // menu entries below share it.
        String account = SPUtil.sp.getString("lorvano_account", "");
        switch (v.getId()) {
        case R.id.rtitle:
            // A second tap on the title button closes an open popup; otherwise a new view and
            // PopupWindow are built on every opening.
            if (popMenu != null && popMenu.isShowing()) {
                popMenu.dismiss();
            } else {
                View vp = LayoutInflater.from(this).inflate(
                        R.layout.popup_menu, null);

                vp.findViewById(R.id.tv_options_menu_bbs_mine)
                        .setOnClickListener(this); // 我的
                vp.findViewById(R.id.tv_options_menu_bbs_mineanswer)
                        .setOnClickListener(this); // 我的评论
                vp.findViewById(R.id.tv_options_menu_bbs_answer)
                        .setOnClickListener(this);// 评论我的
                vp.findViewById(R.id.ll_options_menu)
                        .setOnClickListener(this);

                vp.findViewById(R.id.tv_popcancel).setOnClickListener(
                        this);

                // The popup fills the whole screen, and this activity is the click listener for
                // each entry, so clicks come back into this same onClick.
                popMenu = new PopupWindow(vp, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                popMenu.setAnimationStyle(R.style.PopMenuStyle);
                popMenu.showAsDropDown(v, 0, 0);
            }
            break;
        case R.id.tv_options_menu_bbs_mine:
            // When isExistString rejects the stored account, the login screen opens instead of the
            // requested page.
            if(CCheckForm.isExistString(account)) {
                Intent intent = new Intent(this,MyBBSActivity.class);
                gotoActivity(intent);
            } else {
                Intent intent = new Intent(this,LoginActivity.class);
                gotoActivity(intent);
            }
            // The popup is dismissed after the navigation call in all three entries, whichever
            // branch ran.
            popMenu.dismiss();
            break;
        case R.id.tv_options_menu_bbs_mineanswer:
            if(CCheckForm.isExistString(account)) {
                Intent intent = new Intent(this,ReplyRecordActivity.class);
                // The two reply entries open the same ReplyRecordActivity and differ only in the
                // forMe flag, true here and false below.
                intent.putExtra("forMe", true);
                gotoActivity(intent);
            } else {
                Intent intent = new Intent(this,LoginActivity.class);
                gotoActivity(intent);
            }
            popMenu.dismiss();
            break;
        case R.id.tv_options_menu_bbs_answer:
            if(CCheckForm.isExistString(account)) {
                Intent intent = new Intent(this,ReplyRecordActivity.class);
                intent.putExtra("forMe", false);
                gotoActivity(intent);
            } else {
                Intent intent = new Intent(this,LoginActivity.class);
                gotoActivity(intent);
            }
            popMenu.dismiss();
            break;

        case R.id.tv_popcancel:
            popMenu.dismiss();
            break;
        }
    }
}
