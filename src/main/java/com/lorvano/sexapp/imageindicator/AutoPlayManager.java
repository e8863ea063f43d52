/*
 * Advances pages through a self-reposting Runnable on a main-looper Handler. loop() schedules the
 * first step after startTime. Each next() then reposts itself after intervalTime until auto-play
 * is disabled, the view is collected, or the round limit is reached.
 */
package com.lorvano.sexapp.imageindicator;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Auto-plays an ImageIndicatorView: after startTime ms, moves to the next page every
 * intervalTime ms, for the given number of rounds through all pages.
 */
public class AutoPlayManager {
	/**
	 * Held weakly, so a pending task does not keep the view alive. Once the view is collected, the
	 * chain stops.
	 */
	private final WeakReference<ImageIndicatorView> viewRef;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private boolean broadcastEnable = false;
	private int broadcastTimes = 1; // 循环播放的次数
	private long startTime = 3000; // 首次播放的延迟
	private long intervalTime = 3000; // 播放间隔
	private int playedRounds = 0;
	private int playIndex; // 上次自动播放后的页

	private final Runnable playTask = new Runnable() {
		@Override
		public void run() {
			next();
		}
	};

	public AutoPlayManager(ImageIndicatorView view) {
		viewRef = new WeakReference<ImageIndicatorView>(view);
	}

	public void setBroadcastEnable(boolean flag) {
		broadcastEnable = flag;
		if (!flag) {
			handler.removeCallbacks(playTask);
		}
	}

	public void setBroadCastTimes(int times) {
		broadcastTimes = times;
	}

	public void setBroadcastTimeIntevel(long startMills, long intervalMills) {
		startTime = startMills;
		intervalTime = intervalMills;
	}

	/**
	 * 开始循环播放
	 */
	public void loop() {
		if (!broadcastEnable) {
			return;
		}
		ImageIndicatorView view = viewRef.get();
		if (view == null) {
			return;
		}
		playedRounds = 0;
		playIndex = view.getCurrentIndex();
		// Removing any pending task first stops repeated loop() calls from running two chains at
		// once.
		handler.removeCallbacks(playTask);
		handler.postDelayed(playTask, startTime);
	}

	private void next() {
		ImageIndicatorView view = viewRef.get();
		if (!broadcastEnable || view == null) {
			return;
		}
		int total = view.getTotalCount();
		if (total <= 1) {
			return;
		}
		// 用户在两次播放之间手动切换过，本次不切换
		if (view.getCurrentIndex() == playIndex) {
			int index = playIndex + 1;
			// Example with 3 pages and broadcastTimes 1: starting from 0, it moves to 1, then 2.
			// Index 3 then ends round one and stops without reposting. With a limit of 2, it jumps
			// back to 0 without animation instead.
			if (index >= total) {
				playedRounds++;
				if (playedRounds >= broadcastTimes) {
					return;
				}
				index = 0;
			}
			view.getViewPager().setCurrentItem(index, index != 0);
			playIndex = index;
		} else {
			playIndex = view.getCurrentIndex();
		}
		handler.postDelayed(playTask, intervalTime);
	}
}
