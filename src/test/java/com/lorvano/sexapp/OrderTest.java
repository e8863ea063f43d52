/*
 * Robolectric tests that walk the order screens from the launcher against stubs/server. Each test
 * reaches My orders through myOrders (Personal tab, log in as demo, My orders) and then reads
 * rows, taps buttons and follows the started intents into pay, detail, logistics, comment and
 * product screens. Rows are found by their order-number text through row, not by position.
 * ShopServer.markPaid changes the server's state in the middle of a test, so later refreshes and
 * cancels must follow the server rather than what the screen last showed. The tall-screen
 * qualifier matters because a ListView has children only for the rows laid out.
 */
package com.lorvano.sexapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvano.sexapp.activity.CommentActivity;
import com.lorvano.sexapp.activity.LogisticsActivity;
import com.lorvano.sexapp.activity.MainActivity;
import com.lorvano.sexapp.activity.MyOrderActiviy;
import com.lorvano.sexapp.activity.OrderDetailActivity;
import com.lorvano.sexapp.activity.PayActivity;
import com.lorvano.sexapp.activity.ProductDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShopServer;

/** Issue 9: my orders, order detail, cancel, logistics and comments, from the app's start against stubs/server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp") // a tall phone: all five rows of this month's orders are on screen at once
public class OrderTest {

	@Test
	public void myOrdersShowsBothTabsWithCountsRowsAndRefreshes() {
		MyOrderActiviy orders = myOrders();
		assertEquals("近一个月的订单(5)", AppDriver.text(orders, R.id.month_tv));
		assertEquals("一个月前的订单(2)", AppDriver.text(orders, R.id.before_tv));
		// Order 100001 is unpaid: its status and button ask for payment, while cash-on-delivery
		// 100002 shows no button at all.
		View unpaid = row(orders, R.id.month_listView, "100001");
		assertEquals("支付宝：未支付", t(unpaid, R.id.orderStatus_tv));
		assertEquals("等待支付", t(unpaid, R.id.payStatus_btn));
		assertEquals("真丝睡袍", t(((ViewGroup) unpaid.findViewById(R.id.goodsListView)).getChildAt(0), R.id.goodsName_tv));
		assertEquals("支付宝:已发货", t(row(orders, R.id.month_listView, "100003"), R.id.orderStatus_tv));
		assertEquals("物流状态", t(row(orders, R.id.month_listView, "100003"), R.id.payStatus_btn));
		assertEquals("货到付款:等待确认", t(row(orders, R.id.month_listView, "100002"), R.id.orderStatus_tv));
		assertEquals(View.GONE, row(orders, R.id.month_listView, "100002").findViewById(R.id.payStatus_btn).getVisibility());
		// The pay button starts PayActivity with the order number as its orderid extra.
		assertTrue(row(orders, R.id.month_listView, "100001").findViewById(R.id.payStatus_btn).performClick());
		Intent pay = AppDriver.started(PayActivity.class);
		assertEquals("100001", pay.getStringExtra("orderid"));

		// The dialogs shown so far are counted. The first tap on the before tab must add exactly
		// one loading dialog, and a later tap after switching back must add none, because that
		// list loads only once.
		int dialogs = ShadowDialog.getShownDialogs().size();
		AppDriver.click(orders, R.id.before_tv);
		assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size()); // "数据加载中，请稍候..."
		AppDriver.waitFor(() -> ((ListView) orders.findViewById(R.id.before_listView)).getChildCount() == 2);
		assertEquals("支付宝:已签收", t(row(orders, R.id.before_listView, "100006"), R.id.orderStatus_tv));
		assertEquals("货到付款: 已取消", t(row(orders, R.id.before_listView, "100007"), R.id.orderStatus_tv));
		assertTrue(row(orders, R.id.before_listView, "100007").findViewById(R.id.itemlayout).performClick());
		assertEquals("货到付款: 已取消", AppDriver.text(AppDriver.open(OrderDetailActivity.class), R.id.tv_orderStatus));
		AppDriver.click(orders, R.id.month_tv);
		AppDriver.click(orders, R.id.before_tv);
		assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size()); // loaded once

		// The server now reports 100001 as paid. The month tab is selected again so the pull
		// reaches the month list's refresh layout, and only that reload changes the row's status.
		assertTrue(ShopServer.markPaid("100001"));
		AppDriver.click(orders, R.id.month_tv);
		AppDriver.pull(orders.findViewById(R.id.layout_refresh1));
		AppDriver.waitFor(() -> "支付宝:支付成功".equals(t(row(orders, R.id.month_listView, "100001"), R.id.orderStatus_tv)));

		// ltitle is the back control, and tapping it finishes the activity.
		AppDriver.click(orders, R.id.ltitle);
		assertTrue(orders.isFinishing());
	}

	@Test
	public void beforeTabTappedWhileTheMonthListLoadsLeavesEachListInItsTab() {
		MainActivity main = AppDriver.start();
		Activity personal = AppDriver.tab(main, 4);
		AppDriver.click(personal, R.id.btn_login);
		AppDriver.logIn("demo");
		AppDriver.click(personal, R.id.btn_myorder);
		// The activity is only created here, not resumed, so the before tab can be tapped before
		// the month list's reply is handled on the main looper.
		ActivityController<MyOrderActiviy> shown = Robolectric.buildActivity(MyOrderActiviy.class, AppDriver.started(MyOrderActiviy.class)).create();
		MyOrderActiviy orders = shown.get();
		assertTrue(orders.findViewById(R.id.before_tv).performClick()); // the main looper has not run the month list's reply yet
		shown.start().postCreate(null).resume().visible();
		AppDriver.waitFor(() -> ((ListView) orders.findViewById(R.id.before_listView)).getChildCount() == 2);
		// The month list's refresh layout stays hidden while the before tab is selected, even
		// though the month reply arrived after the tap.
		assertEquals(View.GONE, orders.findViewById(R.id.layout_refresh1).getVisibility());
		// The month tab's count still shows five and its list fills when selected, so neither
		// reply ended up in the other tab's list.
		assertEquals("近一个月的订单(5)", AppDriver.text(orders, R.id.month_tv));
		AppDriver.click(orders, R.id.month_tv);
		AppDriver.waitFor(() -> ((ListView) orders.findViewById(R.id.month_listView)).getChildCount() == 5);
	}

	@Test
	public void orderDetailShowsTheOrderAndOpensItsGoods() {
		MyOrderActiviy orders = myOrders();
		// 100004 is cash on delivery and received, so the detail hides the cancel button.
		assertTrue(row(orders, R.id.month_listView, "100004").findViewById(R.id.itemlayout).performClick());
		OrderDetailActivity detail = AppDriver.open(OrderDetailActivity.class);
		assertEquals("订单号：100004", AppDriver.text(detail, R.id.tv_orderNo));
		assertEquals("货到付款:已签收", AppDriver.text(detail, R.id.tv_orderStatus));
		assertEquals("收货人：张三", AppDriver.text(detail, R.id.tv_name));
		assertEquals("13800000000", AppDriver.text(detail, R.id.tv_phone));
		assertEquals("收货地区：北京市 朝阳区", AppDriver.text(detail, R.id.tv_area));
		assertEquals("收货地址：建国路1号", AppDriver.text(detail, R.id.tv_address));
		assertEquals(View.GONE, detail.findViewById(R.id.btn_cancel).getVisibility());
		ListView goods = (ListView) detail.findViewById(R.id.listView_goods);
		// The order has two goods, and the second row's price is its unit price times its
		// quantity.
		assertEquals(2, goods.getChildCount());
		assertEquals("燕麦润肤露", t(goods.getChildAt(1), R.id.goodsName_tv));
		assertEquals("数量:2", t(goods.getChildAt(1), R.id.goodsNum_tv));
		assertEquals("90.0", t(goods.getChildAt(1), R.id.goodsPrice_tv)); // 2 x 45.0
		// A goods row opens the product detail with the product's id as product_id.
		assertTrue(goods.getChildAt(1).performClick());
		assertEquals("1010", AppDriver.started(ProductDetailActivity.class).getStringExtra("product_id"));
		AppDriver.click(detail, R.id.ltitle);
		assertTrue(detail.isFinishing());
	}

	@Test
	public void cancelAnUnpaidOrder() {
		MyOrderActiviy orders = myOrders();
		assertTrue(row(orders, R.id.month_listView, "100001").findViewById(R.id.itemlayout).performClick());
		Intent asked = AppDriver.started(OrderDetailActivity.class);
		// The detail is built from the very intent that orders started, so its result can be
		// handed back to orders with receiveResult below.
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, asked).setup().get();
		AppDriver.click(detail, R.id.btn_cancel);
		// cd_bt_other1 is the dialog's confirming button, and cd_bt_cancle is the one that backs
		// out.
		confirm("确认取消该订单?", R.id.cd_bt_other1);
		AppDriver.waitForToast("订单取消成功");
		assertTrue(detail.isFinishing());
		// The detail finishes with result code 3001. Passing that code and its result intent to
		// orders must mark the row cancelled and hide its pay button without a reload.
		assertEquals(3001, shadowOf(detail).getResultCode());
		shadowOf(orders).receiveResult(asked, 3001, shadowOf(detail).getResultIntent());
		AppDriver.waitFor(() -> "支付宝:已取消".equals(t(row(orders, R.id.month_listView, "100001"), R.id.orderStatus_tv)));
		assertEquals(View.GONE, row(orders, R.id.month_listView, "100001").findViewById(R.id.payStatus_btn).getVisibility());
		// The current adapter is kept so the wait ends only after the pull installs a new adapter,
		// which shows the cancelled status also comes back from the server.
		Object shown = ((ListView) orders.findViewById(R.id.month_listView)).getAdapter();
		AppDriver.pull(orders.findViewById(R.id.layout_refresh1));
		AppDriver.waitFor(() -> ((ListView) orders.findViewById(R.id.month_listView)).getAdapter() != shown);
		assertEquals("支付宝:已取消", t(row(orders, R.id.month_listView, "100001"), R.id.orderStatus_tv));
	}

	@Test
	public void cancelIsOnlyForStateZeroAndAskedFirstAndRefusedOnceTheServerMovedOn() {
		MyOrderActiviy orders = myOrders();
		assertTrue(row(orders, R.id.month_listView, "100001").findViewById(R.id.itemlayout).performClick());
		OrderDetailActivity detail = AppDriver.open(OrderDetailActivity.class);
		AppDriver.click(detail, R.id.btn_cancel);
		// Backing out of the question must send nothing, so no toast may appear within the next
		// second.
		int toasts = ShadowToast.shownToastCount();
		confirm("确认取消该订单?", R.id.cd_bt_cancle);
		AppDriver.later(1000);
		assertEquals(toasts, ShadowToast.shownToastCount());
		// Once the server has moved the order on from unpaid, a confirmed cancel is refused with a
		// toast and the detail stays open.
		assertTrue(ShopServer.markPaid("100001"));
		AppDriver.click(detail, R.id.btn_cancel);
		confirm("确认取消该订单?", R.id.cd_bt_other1);
		AppDriver.waitForToast("订单取消失败");
		assertFalse(detail.isFinishing());
	}

	@Test
	public void logisticsShowsCarrierWaybillStepsNewestFirstAndGoods() {
		MyOrderActiviy orders = myOrders();
		assertTrue(row(orders, R.id.month_listView, "100003").findViewById(R.id.payStatus_btn).performClick());
		LogisticsActivity logistics = AppDriver.open(LogisticsActivity.class);
		// The logistics data arrives later, and a non-empty carrier name marks that it has been
		// filled in.
		AppDriver.waitFor(() -> AppDriver.text(logistics, R.id.logistics_name).length() > 0);
		assertEquals("顺丰速运", AppDriver.text(logistics, R.id.logistics_name));
		assertEquals("运单编号：SF1000000003", AppDriver.text(logistics, R.id.logistics_no));
		ListView steps = (ListView) logistics.findViewById(R.id.logistics_listview);
		// There are three steps, newest first. The first row uses search_item_color and older rows
		// use logistics_item_text_color.
		assertEquals(3, steps.getChildCount());
		assertEquals("派送中", t(steps.getChildAt(0), R.id.tv_statu_info));
		assertEquals("已揽件", t(steps.getChildAt(2), R.id.tv_statu_info));
		assertEquals(logistics.getResources().getColor(R.color.search_item_color), color(steps.getChildAt(0)));
		assertEquals(logistics.getResources().getColor(R.color.logistics_item_text_color), color(steps.getChildAt(1)));
		ListView goods = (ListView) logistics.findViewById(R.id.logistics_gallery);
		assertEquals("香草蜡烛", t(goods.getChildAt(1), R.id.goodsName_tv));
		AppDriver.click(logistics, R.id.ltitle);
		assertTrue(logistics.isFinishing());
	}

	@Test
	public void commentOnAReceivedProductShowsOnItsPage() {
		OrderDetailActivity detail = receivedOrder();
		ListView goods = (ListView) detail.findViewById(R.id.listView_goods);
		assertTrue(goods.getChildAt(0).findViewById(R.id.comment_btn).performClick());
		CommentActivity comment = AppDriver.open(CommentActivity.class);
		assertEquals("商品:玫瑰按摩油", AppDriver.text(comment, R.id.textview_commentgoodsname));
		AppDriver.type(comment, R.id.edittext_comment, "味道很好闻");
		AppDriver.click(comment, R.id.button_goto_submitcomment);
		AppDriver.waitForToast("评论成功");
		assertTrue(comment.isFinishing());
		// Tapping the goods row, rather than its comment button, opens the product page. The new
		// comment must be first there, under the user's nickname instead of the account name.
		assertTrue(goods.getChildAt(0).performClick());
		ProductDetailActivity product = AppDriver.open(ProductDetailActivity.class);
		ListView comments = (ListView) product.findViewById(R.id.comment_listView);
		AppDriver.waitFor(() -> comments.getChildCount() > 0);
		assertEquals("味道很好闻", t(comments.getChildAt(0), R.id.comment_content));
		assertEquals("演示用户", t(comments.getChildAt(0), R.id.comment_nickname));
	}

	@Test
	public void commentChecksEmptyTextCountsWhatIsLeftAndNeedsTheNetwork() {
		OrderDetailActivity detail = receivedOrder();
		assertTrue(((ListView) detail.findViewById(R.id.listView_goods)).getChildAt(1).findViewById(R.id.comment_btn).performClick());
		CommentActivity comment = AppDriver.open(CommentActivity.class);
		AppDriver.click(comment, R.id.button_goto_submitcomment);
		// An empty comment is refused with a toast before anything is sent.
		AppDriver.waitForToast("请输入评论内容");
		AppDriver.type(comment, R.id.edittext_comment, "ab好");
		// The counter shows the characters still allowed, here 98 after "ab好".
		assertEquals("98", AppDriver.text(comment, R.id.textView_comment_count));
		EditText field = (EditText) comment.findViewById(R.id.edittext_comment);
		field.setText("");
		field.getText().insert(field.getSelectionStart(), new String(new char[101]).replace('\0', '好')); // pasted at the cursor
		// Inserting 101 characters at the cursor leaves 100 in the field and a count of 0, so the
		// limit also holds for pasted text.
		assertEquals(100, AppDriver.text(comment, R.id.edittext_comment).length());
		assertEquals("0", AppDriver.text(comment, R.id.textView_comment_count));
		ConnectivityManager cm = (ConnectivityManager) comment.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the submit stops with the network toast, and the latest dialog
		// must not be left showing.
		shadowOf(cm).setActiveNetworkInfo(null);
		AppDriver.click(comment, R.id.button_goto_submitcomment);
		AppDriver.waitForToast("网络异常，请检查您的网络");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		AppDriver.click(comment, R.id.ltitle);
		assertTrue(comment.isFinishing());
	}

	/** The detail of order 100004: cash on delivery, received, its two goods not yet commented. */
	private static OrderDetailActivity receivedOrder() {
		MyOrderActiviy orders = myOrders();
		assertTrue(row(orders, R.id.month_listView, "100004").findViewById(R.id.itemlayout).performClick());
		OrderDetailActivity detail = AppDriver.open(OrderDetailActivity.class);
		assertEquals("货到付款:已签收", AppDriver.text(detail, R.id.tv_orderStatus));
		return detail;
	}

	/** Checks the dialog's question and taps one of its buttons. */
	private static void confirm(String question, int button) {
		// The latest dialog is the one opened by the last tap, and its question is read from
		// cdm_tv_message.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(question, t(dialog.getWindow().getDecorView(), R.id.cdm_tv_message));
		assertTrue(dialog.findViewById(button).performClick());
	}

	private static int color(View step) {
		return ((TextView) step.findViewById(R.id.tv_statu_info)).getCurrentTextColor();
	}

	/** From the launcher: Personal tab, log in as demo / 123456, then My orders with this month's five orders shown. */
	private static MyOrderActiviy myOrders() {
		MainActivity main = AppDriver.start();
		Activity personal = AppDriver.tab(main, 4);
		AppDriver.click(personal, R.id.btn_login);
		AppDriver.logIn("demo");
		AppDriver.click(personal, R.id.btn_myorder);
		MyOrderActiviy orders = AppDriver.open(MyOrderActiviy.class);
		// Five children means all five month rows are laid out, which is only possible on the tall
		// screen.
		AppDriver.waitFor(() -> ((ListView) orders.findViewById(R.id.month_listView)).getChildCount() == 5);
		return orders;
	}

	/** The row of that order in the list, as shown. */
	private static View row(Activity activity, int list, String orderNo) {
		// Only rows laid out as list children are searched. An order that is not shown gives null,
		// and callers then fail when they use the row.
		ListView lv = (ListView) activity.findViewById(list);
		for (int i = 0; i < lv.getChildCount(); i++) {
			View r = lv.getChildAt(i);
			if (("订单号：" + orderNo).equals(t(r, R.id.orderNo_tv))) {
				return r;
			}
		}
		return null;
	}

	/**
	 * Fails with an exception when the view is missing or is not a TextView.
	 */
	private static String t(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
