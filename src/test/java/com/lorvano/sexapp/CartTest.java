package com.lorvano.sexapp;

import static com.lorvano.sexapp.AppDriver.back;
import static com.lorvano.sexapp.AppDriver.click;
import static com.lorvano.sexapp.AppDriver.later;
import static com.lorvano.sexapp.AppDriver.logIn;
import static com.lorvano.sexapp.AppDriver.open;
import static com.lorvano.sexapp.AppDriver.started;
import static com.lorvano.sexapp.AppDriver.tab;
import static com.lorvano.sexapp.AppDriver.text;
import static com.lorvano.sexapp.AppDriver.type;
import static com.lorvano.sexapp.AppDriver.waitFor;
import static com.lorvano.sexapp.AppDriver.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorvano.sexapp.activity.CartActivity;
import com.lorvano.sexapp.activity.EditRecipientActivity;
import com.lorvano.sexapp.activity.MainActivity;
import com.lorvano.sexapp.activity.MyOrderActiviy;
import com.lorvano.sexapp.activity.PayActivity;
import com.lorvano.sexapp.activity.ProductDetailActivity;
import com.lorvano.sexapp.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import stubserver.ShopServer;

/** Issue 7: cart, checkout, payment and recipients, from the app's start against stubs/server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CartTest {

	@Test
	public void addToCartRaisesCountAndBadgeAndCartListsIt() {
		MainActivity main = AppDriver.start();
		ProductDetailActivity detail = product(main, "蕾丝睡裙");
		click(detail, R.id.addcart_linearlayout);
		waitForToast("已添加到购物车");
		assertEquals(1, SPUtil.sp.getInt("cart_count", 0));
		detail.finish();
		back(main);
		TextView badge = (TextView) ((ViewGroup) main.findViewById(R.id.bottom_menu)).getChildAt(2).findViewById(R.id.count_tv);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
		CartActivity cart = cart(main, 1);
		assertEquals("蕾丝睡裙", t(row(cart, 0), R.id.product_name));
	}

	@Test
	public void buyNowAddsAndJumpsToTheCartTabWhileGoToCartOnlyJumps() {
		MainActivity main = AppDriver.start();
		ProductDetailActivity detail = product(main, "无痕内衣");
		click(detail, R.id.addfav_linearlayout);
		assertNotNull(started(MainActivity.class));
		assertTrue(detail.isFinishing());
		assertEquals(1, SPUtil.sp.getInt("cart_count", 0));
		back(main);
		CartActivity cart = (CartActivity) main.getLocalActivityManager().getCurrentActivity();
		waitFor(() -> list(cart).getChildCount() == 1);
		assertEquals("无痕内衣", t(row(cart, 0), R.id.product_name));

		tab(main, 0);
		detail = product(main, "无痕内衣");
		click(detail, R.id.pay_gotoindex_textView);
		assertNotNull(started(MainActivity.class));
		assertTrue(detail.isFinishing());
		back(main);
		CartActivity again = (CartActivity) main.getLocalActivityManager().getCurrentActivity();
		waitFor(() -> list(again).getChildCount() == 1);
		assertEquals("1", t(row(again, 0), R.id.num_edit));
		assertEquals(1, SPUtil.sp.getInt("cart_count", 0));
	}

	@Test
	public void editCartTicksCountsAndTotalsAndSendsEachChange() {
		MainActivity main = AppDriver.start();
		add(main, "蕾丝睡裙");
		add(main, "无痕内衣");
		CartActivity cart = cart(main, 2);
		View a = row(cart, 0), b = row(cart, 1);
		assertEquals("129.0", t(a, R.id.all_price_text));
		assertEquals("1", t(a, R.id.num_edit));
		waitFor(() -> ((ImageView) a.findViewById(R.id.url_image)).getDrawable() instanceof BitmapDrawable); // the product's picture came
		assertEquals("198.0", total(cart));

		a.findViewById(R.id.add_img).performClick();
		assertEquals("2", t(a, R.id.num_edit));
		assertEquals("共2件商品", t(a, R.id.num_info));
		assertEquals("258.0", t(a, R.id.all_price_text));
		assertEquals("327.0", total(cart));
		a.findViewById(R.id.reduce_img).performClick();
		a.findViewById(R.id.reduce_img).performClick();
		assertEquals("1", t(a, R.id.num_edit));
		assertEquals("198.0", total(cart));
		a.findViewById(R.id.add_img).performClick();

		b.findViewById(R.id.check_img).performClick();
		assertFalse(b.findViewById(R.id.check_img).isSelected());
		assertEquals("258.0", total(cart));
		click(cart, R.id.select_all);
		later(500);
		assertEquals("327.0", total(cart));
		assertEquals("258.0", t(row(cart, 0), R.id.all_price_text)); // redrawn, the row keeps its line total
		click(cart, R.id.select_all);
		later(500);
		assertEquals("0.0", total(cart));
		a.findViewById(R.id.check_img).performClick();
		later(1000);

		// the server kept every change: the cart comes back with A x2 ticked, B unticked
		tab(main, 0);
		CartActivity again = cart(main, 2);
		assertEquals("2", t(row(again, 0), R.id.num_edit));
		assertTrue(row(again, 0).findViewById(R.id.check_img).isSelected());
		assertFalse(row(again, 1).findViewById(R.id.check_img).isSelected());
		assertEquals("258.0", total(again));

		list(again).performItemClick(row(again, 1), 1, 1);
		assertEquals("1006", started(ProductDetailActivity.class).getStringExtra("product_id"));
	}

	@Test
	public void deleteRemovesTheTickedRowsHereAndOnTheServer() {
		MainActivity main = AppDriver.start();
		add(main, "蕾丝睡裙");
		add(main, "无痕内衣");
		CartActivity cart = cart(main, 2);
		row(cart, 1).findViewById(R.id.check_img).performClick();
		later(500);

		click(cart, R.id.manage_tv);
		assertEquals("确认删除所选的商品?", t(dialog().getWindow().getDecorView(), R.id.cdm_tv_message));
		dialog().findViewById(R.id.cd_bt_cancle).performClick();
		assertEquals(2, list(cart).getChildCount());
		click(cart, R.id.manage_tv);
		dialog().findViewById(R.id.cd_bt_other1).performClick();
		waitForToast("删除成功");
		later(500);
		assertEquals(1, list(cart).getChildCount());
		assertEquals("无痕内衣", t(row(cart, 0), R.id.product_name));
		assertFalse(row(cart, 0).findViewById(R.id.check_img).isSelected());
		assertEquals(1, SPUtil.sp.getInt("cart_count", 0));

		tab(main, 0);
		CartActivity again = cart(main, 1);
		assertEquals("无痕内衣", t(row(again, 0), R.id.product_name));
		assertFalse(row(again, 0).findViewById(R.id.check_img).isSelected());

		row(again, 0).findViewById(R.id.check_img).performClick();
		click(again, R.id.manage_tv);
		ShadowToast.reset();
		dialog().findViewById(R.id.cd_bt_other1).performClick();
		waitForToast("删除成功");
		assertEquals(View.VISIBLE, again.findViewById(R.id.nodataLayout).getVisibility());
		assertEquals(0, SPUtil.sp.getInt("cart_count", -1));
	}

	@Test
	@Config(qualifiers = "w360dp-h260dp") // a short screen: the cart shows its first row only
	public void ticksOfRowsNotYetShownCountInTheTotalAndThePayment() {
		MainActivity main = AppDriver.start();
		add(main, "蕾丝睡裙");
		add(main, "无痕内衣");
		CartActivity cart = cart(main, 1);
		assertEquals("198.0", total(cart));
		click(cart, R.id.pay_btn);
		assertEquals(2, ((java.util.List<?>) started(PayActivity.class).getSerializableExtra("goods_info")).size());
	}

	@Test
	public void checkOutOnlineStaysUnpaidCashWaitsAndBothShowInMyOrders() {
		MainActivity main = AppDriver.start();
		login(main);
		tab(main, 0);
		add(main, "蕾丝睡裙");
		CartActivity cart = cart(main, 1);
		click(cart, R.id.pay_btn);
		PayActivity pay = pay();
		assertEquals("张三", t(recipient(pay, 0), R.id.name));
		assertTrue(((RadioButton) recipient(pay, 0).findViewById(R.id.radioButton)).isChecked());
		assertEquals("李四", t(recipient(pay, 1), R.id.name));
		View goods = ((ViewGroup) pay.findViewById(R.id.goods_list)).getChildAt(0);
		assertEquals("蕾丝睡裙", t(goods, R.id.goodsName_tv));
		assertEquals("数量:1", t(goods, R.id.goodsNum_tv));
		assertEquals("129.0", t(goods, R.id.goodsPrice_tv));
		assertEquals(View.VISIBLE, pay.findViewById(R.id.pay_online).getVisibility());
		assertEquals(View.VISIBLE, pay.findViewById(R.id.pay_cash).getVisibility());
		assertEquals("商品合计：￥129.0", text(pay, R.id.goods_price_tv));
		assertEquals("运费：￥0.0", text(pay, R.id.fee_tv));
		assertEquals("合计：￥129.0", text(pay, R.id.all_price_tv));
		pay.findViewById(R.id.pay_cash).performClick();
		assertEquals("运费：￥10.0", text(pay, R.id.fee_tv));
		assertEquals("合计：￥139.0", text(pay, R.id.all_price_tv));
		pay.findViewById(R.id.pay_online).performClick();
		click(pay, R.id.submit_btn);
		waitForToast("订单200001未支付，可在我的订单中继续支付");
		assertTrue(pay.isFinishing());
		back(main);
		waitFor(() -> cart.findViewById(R.id.nodataLayout).getVisibility() == View.VISIBLE);
		assertEquals(0, SPUtil.sp.getInt("cart_count", -1));
		later(500);
		assertEquals(0, list(cart).getChildCount()); // the bought row is gone from the list and the badge
		assertEquals(View.GONE, ((ViewGroup) main.findViewById(R.id.bottom_menu)).getChildAt(2).findViewById(R.id.count_tv).getVisibility());

		tab(main, 0);
		add(main, "无痕内衣");
		CartActivity again = cart(main, 1);
		assertEquals("无痕内衣", t(row(again, 0), R.id.product_name));
		click(again, R.id.pay_btn);
		pay = pay();
		pay.findViewById(R.id.pay_cash).performClick();
		click(pay, R.id.submit_btn);
		waitForToast("订单200002已提交，等待确认");
		pay.finish();
		back(main);

		MyOrderActiviy orders = myOrders(main);
		assertEquals("支付宝：未支付", t(order(orders, "200001"), R.id.orderStatus_tv));
		assertEquals("等待支付", t(order(orders, "200001"), R.id.payStatus_btn));
		assertEquals("货到付款:等待确认", t(order(orders, "200002"), R.id.orderStatus_tv));
		assertEquals("79.0", t(order(orders, "200002"), R.id.allMoney_tv));
	}

	@Test
	public void payAnUnpaidOrderSendsItsNumberAndStaysUnpaidUntilBillingPays() {
		MainActivity main = AppDriver.start();
		login(main);
		MyOrderActiviy orders = myOrders(main);
		View row = order(orders, "100001");
		assertEquals("等待支付", t(row, R.id.payStatus_btn));
		row.findViewById(R.id.payStatus_btn).performClick();
		PayActivity pay = pay();
		assertEquals("100001", pay.getIntent().getStringExtra("orderid"));
		assertEquals("真丝睡袍", t(((ViewGroup) pay.findViewById(R.id.goods_list)).getChildAt(0), R.id.goodsName_tv));
		assertEquals("商品合计：￥317.0", text(pay, R.id.goods_price_tv));
		click(pay, R.id.submit_btn);
		waitForToast("订单100001未支付，可在我的订单中继续支付");
		orders.finish();

		assertTrue(ShopServer.markPaid("100001"));
		orders = myOrders(main);
		assertEquals("支付宝:支付成功", t(order(orders, "100001"), R.id.orderStatus_tv));
		assertEquals(View.GONE, order(orders, "100001").findViewById(R.id.payStatus_btn).getVisibility());
	}

	@Test
	public void manageRecipientsEditAddAndMakeDefault() {
		MainActivity main = AppDriver.start();
		login(main);
		MyOrderActiviy orders = myOrders(main);
		order(orders, "100001").findViewById(R.id.payStatus_btn).performClick();
		PayActivity pay = pay();

		recipient(pay, 1).performClick();
		EditRecipientActivity edit = open(EditRecipientActivity.class);
		assertEquals("李四", text(edit, R.id.edittext_recipient_name));
		assertEquals("上海市 浦东新区", text(edit, R.id.textview_edit_address));
		type(edit, R.id.edittext_recipient_address, "世纪大道8号");
		click(edit, R.id.rprompt);
		saved(pay, edit, 2001);
		waitFor(() -> "世纪大道8号".equals(t(recipient(pay, 1), R.id.address)));
		assertTrue(((RadioButton) recipient(pay, 1).findViewById(R.id.radioButton)).isChecked());
		assertFalse(((RadioButton) recipient(pay, 0).findViewById(R.id.radioButton)).isChecked());

		click(pay, R.id.add_recipient);
		edit = open(EditRecipientActivity.class);
		type(edit, R.id.edittext_recipient_name, "王五");
		pickArea(edit);
		type(edit, R.id.edittext_recipient_phone, "13700000000");
		type(edit, R.id.edittext_recipient_address, "解放路3号");
		click(edit, R.id.rprompt);
		saved(pay, edit, 2002);
		waitFor(() -> list(pay, R.id.recipient_list).getChildCount() == 3);
		View wang = recipient(pay, 2);
		assertEquals("王五", t(wang, R.id.name));
		assertEquals("13700000000", t(wang, R.id.phone));
		assertFalse(((RadioButton) wang.findViewById(R.id.radioButton)).isChecked());

		wang.findViewById(R.id.radioButton).performClick();
		waitFor(() -> dialog() == null || !dialog().isShowing());
		assertTrue(((RadioButton) recipient(pay, 2).findViewById(R.id.radioButton)).isChecked());
		assertFalse(((RadioButton) recipient(pay, 1).findViewById(R.id.radioButton)).isChecked());

		// a fresh checkout screen reads the same from the server
		pay.finish();
		order(orders, "100001").findViewById(R.id.payStatus_btn).performClick();
		PayActivity again = pay();
		assertEquals("王五", t(recipient(again, 2), R.id.name));
		assertTrue(((RadioButton) recipient(again, 2).findViewById(R.id.radioButton)).isChecked());
		assertFalse(((RadioButton) recipient(again, 1).findViewById(R.id.radioButton)).isChecked());
	}

	@Test
	public void checkoutRulesAndRecipientInputChecks() {
		MainActivity main = AppDriver.start();
		ShopServer.set("paylist", "2"); // the shop now takes cash on delivery only; the home page brings that along
		tab(main, 1);
		Activity home = tab(main, 0);
		waitFor(() -> "2".equals(SPUtil.sp.getString("paylist", "")) && find(home.getWindow().getDecorView(), "蕾丝睡裙") != null);
		add(main, "蕾丝睡裙");
		CartActivity cart = cart(main, 1);
		row(cart, 0).findViewById(R.id.check_img).performClick();
		click(cart, R.id.pay_btn);
		assertEquals("请选择商品和数量", ShadowToast.getTextOfLatestToast());
		row(cart, 0).findViewById(R.id.check_img).performClick();
		click(cart, R.id.pay_btn);
		PayActivity pay = pay();
		assertEquals(View.GONE, pay.findViewById(R.id.pay_online).getVisibility());
		assertTrue(((RadioButton) pay.findViewById(R.id.pay_cash)).isChecked());
		assertEquals("合计：￥139.0", text(pay, R.id.all_price_tv));
		assertEquals(0, list(pay, R.id.recipient_list).getChildCount());
		click(pay, R.id.submit_btn);
		assertEquals("请添加收货人", ShadowToast.getTextOfLatestToast());

		click(pay, R.id.add_recipient);
		EditRecipientActivity edit = open(EditRecipientActivity.class);
		String[] tips = { "请输入联系人", "请选择区域", "请输入电话号码", "请输入地址" };
		for (int i = 0; i < tips.length; i++) {
			click(edit, R.id.rprompt);
			assertEquals(tips[i], ShadowToast.getTextOfLatestToast());
			if (i == 0) type(edit, R.id.edittext_recipient_name, "王五");
			if (i == 1) pickArea(edit);
			if (i == 2) type(edit, R.id.edittext_recipient_phone, "13700000000");
		}
		assertFalse(edit.isFinishing());
		click(edit, R.id.ltitle);
		assertTrue(edit.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
		click(pay, R.id.ltitle);
		assertTrue(pay.isFinishing());
	}

	@Test
	public void addAndBuyNowFailWhenTheServerIsAway() {
		MainActivity main = AppDriver.start();
		ProductDetailActivity detail = product(main, "蕾丝睡裙");
		ShopServer.stop();
		try {
			click(detail, R.id.addcart_linearlayout);
			waitForToast("添加到购物车失败，请重试");
			click(detail, R.id.addfav_linearlayout);
			waitForToast("服务器请求失败，请重试");
			assertFalse(detail.isFinishing());
			assertEquals(0, SPUtil.sp.getInt("cart_count", 0));
		} finally {
			ShopServer.startOnce();
		}
	}

	// ------------------------------------------------------------ steps a user takes

	private static ProductDetailActivity product(MainActivity main, String name) {
		Activity home = main.getLocalActivityManager().getCurrentActivity();
		waitFor(() -> find(home.getWindow().getDecorView(), name) != null);
		View item = find(home.getWindow().getDecorView(), name);
		while (!item.isClickable()) {
			item = (View) item.getParent();
		}
		assertTrue(item.performClick());
		return open(ProductDetailActivity.class);
	}

	private static void add(MainActivity main, String name) {
		ProductDetailActivity detail = product(main, name);
		ShadowToast.reset();
		click(detail, R.id.addcart_linearlayout);
		waitForToast("已添加到购物车");
		detail.finish();
		back(main);
	}

	private static CartActivity cart(MainActivity main, int rows) {
		CartActivity cart = tab(main, 2);
		waitFor(() -> list(cart).getChildCount() == rows);
		later(500);
		return cart;
	}

	private static void login(MainActivity main) {
		click(tab(main, 4), R.id.btn_login);
		logIn("demo");
		back(main);
	}

	private static MyOrderActiviy myOrders(MainActivity main) {
		click(tab(main, 4), R.id.btn_myorder);
		MyOrderActiviy orders = open(MyOrderActiviy.class);
		waitFor(() -> list(orders, R.id.month_listView).getChildCount() > 0);
		return orders;
	}

	private static PayActivity pay() {
		PayActivity pay = open(PayActivity.class);
		waitFor(() -> pay.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
		return pay;
	}

	/** Turns the province wheel one step on, as the user's tap on its arrow does. */
	private static void pickArea(EditRecipientActivity edit) {
		ViewGroup province = (ViewGroup) ((ViewGroup) edit.findViewById(R.id.citypicker)).getChildAt(0);
		for (int i = 0; i < province.getChildCount(); i++) {
			if (province.getChildAt(i) instanceof ImageButton) {
				assertTrue(province.getChildAt(i).performClick());
				break;
			}
		}
		assertEquals("上海市 黄浦区", text(edit, R.id.textview_edit_address));
	}

	/** The editor saved and closed with that result; Android hands it to the checkout screen. */
	private static void saved(PayActivity pay, EditRecipientActivity edit, int code) {
		waitFor(edit::isFinishing);
		assertEquals(code, shadowOf(edit).getResultCode());
		shadowOf(pay).receiveResult(edit.getIntent(), code, shadowOf(edit).getResultIntent());
	}

	// ------------------------------------------------------------ reading the screens

	private static ListView list(CartActivity cart) {
		return list(cart, R.id.cart_list);
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	private static View row(CartActivity cart, int i) {
		return list(cart).getChildAt(i);
	}

	private static View recipient(PayActivity pay, int i) {
		return list(pay, R.id.recipient_list).getChildAt(i);
	}

	private static View order(MyOrderActiviy orders, String no) {
		ListView l = list(orders, R.id.month_listView);
		for (int i = 0; i < l.getChildCount(); i++) {
			if (("订单号：" + no).equals(t(l.getChildAt(i), R.id.orderNo_tv))) return l.getChildAt(i);
		}
		throw new AssertionError("no order " + no);
	}

	private static String total(CartActivity cart) {
		return t(cart.findViewById(R.id.pay_layout), R.id.all_price_text);
	}

	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	private static String t(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		}
		return null;
	}
}
