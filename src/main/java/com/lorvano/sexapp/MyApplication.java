/*
 * Sets up process-wide services when the app starts and keeps a registry of open activities so
 * they can all be closed at once. onCreate sets the static appContext first, then initializes
 * SPUtil, because the image loader setup and the is_test read depend on them. It then registers a
 * screen-off receiver, copies the stored is_test flag into Constans and starts LogService. The
 * receiver sets the static isLocked flag. addActivity, removeActivity and exit share activityList,
 * and exit finishes whatever is still listed.
 */
package com.lorvano.sexapp;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LargestLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lorvano.sexapp.common.CCommon;
import com.lorvano.sexapp.common.Constans;
import com.lorvano.sexapp.service.LogService;
import com.lorvano.sexapp.util.LgUtil;
import com.lorvano.sexapp.util.SPUtil;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * 描述： 全局变量-应用程序 类名：MyApplication
 */
public class MyApplication extends Application {
    /**
     * Null until onCreate runs. CheckUpdateAcition calls exit() through it and reads nothing else,
     * so those calls assume the application has been created.
     */
    public static MyApplication appContext = null;
    public static Activity mActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before initImageLoader, which hands appContext to the configuration builder
        // and to CCommon for the cache directory.
        appContext = this;
        // Must precede the read of SPUtil.sp further down, which relies on this init.
        SPUtil.getInstance().init(appContext);
        initImageLoader();

        // 注册广播监听屏幕是否休眠
        receiver = new LockScreenReceiver();
        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(receiver, filter);
        Constans.getInstance().isTest = SPUtil.sp.getBoolean("is_test", false);

        Intent mIntent = new Intent(MyApplication.this, LogService.class);
        startService(mIntent);
    }

    /**
     * The receiver only ever sets this to true, and nothing in this class sets it back to false.
     */
    public static boolean isLocked = false;

    LockScreenReceiver receiver;
    IntentFilter filter;

    class LockScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                isLocked = true;
            }
        }
    }

    /**
     * Holds activities in the order they were added. An activity is dropped only through
     * removeActivity, so one that is never removed is still finished by exit.
     */
    private List<Activity> activityList = new LinkedList<Activity>();

    /**
     * 将Activity添加进List集合
     * @param activity
     */
    public void addActivity(Activity activity) {
        // Tracks the most recently added activity. removeActivity does not change it.
        mActivity = activity;
        if (activityList != null)
            activityList.add(activity);
    }

    /**
     * 将销毁的Activity移出List集合
     * @param activity
     */
    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * 销毁所有Activity，关闭应用程序
     */
    public void exit() {
        try {
            // Each finish has its own try, so one failing activity does not stop the rest. The
            // outer catch covers errors thrown by the iteration itself.
            for (Activity activity : activityList) {
                try {
                    activity.finish();
                } catch (Exception e) {
                    LgUtil.printLog(e.getLocalizedMessage());
                }
            }

        } catch (Exception e) {
            LgUtil.printLog(e.getLocalizedMessage());
        }
    }

    /**
     * 描述： 初始化图片加载类
     * 方法名：initImageLoader
     *
     * @return void
     */
    private void initImageLoader() {
        // RGB_565 stores 2 bytes per pixel instead of 4. EXACTLY scales the decoded image down to
        // the target size. A 0 ms fade shows the image at once.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .displayer(new FadeInBitmapDisplayer(0))
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY).build();

        // The memory cache is 16 * 1024 * 1024 = 16,777,216 bytes and evicts the largest bitmaps
        // first once full. The disc cache has no size limit and uses the directory given by
        // CCommon.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                appContext)
                .memoryCache(new LargestLimitedMemoryCache(16 * 1024 * 1024))
                .threadPoolSize(5)
                .defaultDisplayImageOptions(defaultOptions)
                .discCache(
                        new UnlimitedDiscCache(new File(new CCommon().getDirectoryImg(appContext))))
                .build();
        // Calling init on an already initialized ImageLoader does not replace its configuration.
        // Destroying it first lets this configuration take effect.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        ImageLoader.getInstance().init(config);
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
    }
}
