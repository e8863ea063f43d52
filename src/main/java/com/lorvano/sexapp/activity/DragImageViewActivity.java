package com.lorvano.sexapp.activity;

/**
 * 可拖动缩放的图片浏览（目前没有入口）
 */
public class DragImageViewActivity extends BaseActivity {
}
