/*
 * Robolectric tests of the shop screens, each started from the launcher through AppDriver against
 * stubs/server. They cover the home banner and its seven sections, web pages, search, categories,
 * the product list's grid and list modes and tabs, product detail and favourites. The helpers find
 * views by what is on screen: home waits for all seven sections, shownPage picks the banner page
 * by its left edge, and pyjamas opens the first sub-category's list. Some tests stop ShopServer or
 * empty its categories through reflection to reach the failure paths. ShopServer.startOnce brings
 * it back where a later step needs the server.
 */
package com.lorvano.sexapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.Paint;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvano.sexapp.activity.CategoryActivity;
import com.lorvano.sexapp.activity.CategoryDetailActivity;
import com.lorvano.sexapp.activity.FavActivity;
import com.lorvano.sexapp.activity.HomeActivity;
import com.lorvano.sexapp.activity.MainActivity;
import com.lorvano.sexapp.activity.ProductDetailActivity;
import com.lorvano.sexapp.activity.SearchActivity;
import com.lorvano.sexapp.activity.WebViewActivity;
import com.lorvano.sexapp.imageindicator.ImageIndicatorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import stubserver.ShopServer;

/** Issue 6: home, web pages, search, categories, product lists, product detail and favourites, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ShopTest {

	/**
	 * Base of the web page and goods page URLs that the started intents and the WebView loads are
	 * checked against.
	 */
	private static final String HOST = "http://android.app-host.example/cph/";

	@Test
	public void homePageDrawsEverySectionAndATapGoesByTheItemsForward() {
		HomeActivity home = home(AppDriver.start());
		ImageIndicatorView banner = (ImageIndicatorView) home.findViewById(R.id.indicate_view);
		assertEquals(3, banner.getTotalCount());
		ImageView page0 = (ImageView) shownPage(banner);
		AppDriver.waitFor(() -> page0.getDrawable() != null);
		// Page 0 opens a product by id, page 1 opens a category list with ishome set, and page 2
		// opens a web page under HOST.
		page0.performClick();
		assertEquals("1001", AppDriver.started(ProductDetailActivity.class).getStringExtra("product_id"));
		// After 3500 ms of AppDriver.later the banner's index is 1 and after 3000 more it is 2, so
		// it advances on its own, one page at a time.
		AppDriver.later(3500);
		assertEquals(1, banner.getCurrentIndex());
		shownPage(banner).performClick();
		Intent list = AppDriver.started(CategoryDetailActivity.class);
		assertEquals("11", list.getStringExtra("subCateid"));
		assertEquals("睡衣", list.getStringExtra("subCateName"));
		assertTrue(list.getBooleanExtra("ishome", false));
		AppDriver.later(3000);
		assertEquals(2, banner.getCurrentIndex());
		shownPage(banner).performClick();
		assertEquals(HOST + "page/about.html", AppDriver.started(WebViewActivity.class).getStringExtra("url"));

		// Section 0 is a goods block: the price carries a ¥ sign and the name is preceded by two
		// spaces.
		ViewGroup type2 = section(home, 0);
		assertEquals("今日推荐", t(type2, R.id.title));
		View goods = ((ViewGroup) type2.findViewById(R.id.goods_layout)).getChildAt(0);
		assertEquals("¥129.0", t(goods, R.id.goods_price));
		assertEquals("  蕾丝睡裙", t(goods, R.id.goods_info));
		ImageView icon = (ImageView) goods.findViewById(R.id.icon);
		AppDriver.waitFor(() -> icon.getDrawable() != null);
		goods.performClick();
		assertEquals("1002", AppDriver.started(ProductDetailActivity.class).getStringExtra("product_id"));
		assertEquals("精选专题", t(section(home, 1), R.id.title));
		// Section 1's rows hold pairs, and the second item of the first pair opens sub-category
		// 21.
		ViewGroup pair = (ViewGroup) ((ViewGroup) section(home, 1).findViewById(R.id.goods_layout)).getChildAt(0);
		pair.getChildAt(1).performClick();
		assertEquals("21", AppDriver.started(CategoryDetailActivity.class).getStringExtra("subCateid"));
		assertEquals("新品上架", t(section(home, 2), R.id.title));
		// Section 3's first row has four items. The fourth, 内衣, opens a product list titled with
		// its name and holding two products.
		ViewGroup grid5 = (ViewGroup) ((ViewGroup) section(home, 3).findViewById(R.id.goods_layout)).getChildAt(0);
		assertEquals(4, grid5.getChildCount());
		assertEquals("内衣", t(grid5.getChildAt(3), R.id.name));
		grid5.getChildAt(3).findViewById(R.id.itemLayout).performClick();
		CategoryDetailActivity fromHome = AppDriver.open(CategoryDetailActivity.class);
		AppDriver.waitFor(() -> products(fromHome).getChildCount() == 2);
		assertEquals("内衣", AppDriver.text(fromHome, R.id.tvTitle));
		assertEquals("无痕内衣", name(products(fromHome), 0));
		assertEquals("活动专区", t(section(home, 4), R.id.title));
		// Section 5 uses the type7 layout with type8_layout hidden, and section 6 is a type8 block
		// whose fourth item opens product 1013.
		ViewGroup type7 = section(home, 5);
		assertEquals(View.GONE, type7.findViewById(R.id.type8_layout).getVisibility());
		assertEquals("热卖榜", t(type7, R.id.title7));
		ViewGroup grid7 = (ViewGroup) ((ViewGroup) type7.findViewById(R.id.goods_layout)).getChildAt(0);
		assertEquals("纯棉睡衣套装", t(grid7.getChildAt(0), R.id.title));
		assertEquals("¥89.0", t(grid7.getChildAt(0), R.id.info));
		ViewGroup type8 = section(home, 6);
		assertEquals("猜你喜欢", t(type8, R.id.title));
		ViewGroup grid8 = (ViewGroup) ((ViewGroup) type8.findViewById(R.id.goods_layout)).getChildAt(0);
		grid8.getChildAt(3).findViewById(R.id.itemLayout).performClick();
		assertEquals("1013", AppDriver.started(ProductDetailActivity.class).getStringExtra("product_id"));
	}

	@Test
	public void webPagesOpenFromAHomeItemAndFromTheProductsMore() {
		HomeActivity home = home(AppDriver.start());
		((ViewGroup) section(home, 4).findViewById(R.id.goods_layout)).getChildAt(0).performClick();
		WebViewActivity sale = AppDriver.open(WebViewActivity.class);
		// A sale page opened from a home item has an empty title and loads HOST plus
		// page/sale.html.
		assertEquals("", AppDriver.text(sale, R.id.tvTitle));
		assertEquals(HOST + "page/sale.html", shadowOf((WebView) sale.findViewById(R.id.webview)).getLastLoadedUrl());
		AppDriver.click(sale, R.id.ltitle);
		assertTrue(sale.isFinishing());

		ProductDetailActivity detail = detailFromBanner(home);
		AppDriver.click(detail, R.id.moru_textView);
		WebViewActivity more = AppDriver.open(WebViewActivity.class);
		// Opened from a product's more link, the page is titled with the product name and loads
		// that product's goods page under HOST.
		assertEquals("真丝睡袍", AppDriver.text(more, R.id.tvTitle));
		assertEquals(HOST + "goods/1001.html", shadowOf((WebView) more.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void searchFromTheTitlesByHotKeywordOrTypedWordOpensTheMatches() {
		MainActivity main = AppDriver.start();
		AppDriver.click(home(main), R.id.rtitle);
		SearchActivity search = AppDriver.open(SearchActivity.class);
		AbsListView keys = (AbsListView) search.findViewById(R.id.searchListView);
		AppDriver.waitFor(() -> keys.getChildCount() == 4);
		// Ranks 1 to 3 get their own badges and the rest share no. Drawables are compared by
		// constant state because each getDrawable call returns a new object.
		int[] badges = { R.drawable.no1, R.drawable.no2, R.drawable.no3, R.drawable.no };
		for (int i = 0; i < 4; i++) {
			TextView rank = (TextView) keys.getChildAt(i).findViewById(R.id.keyIndexTxt);
			assertEquals(String.valueOf(i + 1), rank.getText().toString());
			assertEquals(search.getDrawable(badges[i]).getConstantState(), rank.getBackground().getConstantState());
		}
		assertEquals("按摩油", t(keys.getChildAt(1), R.id.keyTxt));
		// Tapping a hot keyword opens a product list titled with that keyword.
		keys.performItemClick(keys.getChildAt(1), 1, 1);
		CategoryDetailActivity oils = AppDriver.open(CategoryDetailActivity.class);
		AppDriver.waitFor(() -> products(oils).getChildCount() == 2);
		assertEquals("按摩油", AppDriver.text(oils, R.id.tvTitle));
		assertEquals("薰衣草按摩油", t(products(oils).getChildAt(0), R.id.productNameTextView));

		// The search screen stays open under the list, so a typed word can be searched from it
		// straight after.
		AppDriver.type(search, R.id.searchEditText, "蜡烛");
		AppDriver.click(search, R.id.searchBtn);
		CategoryDetailActivity candles = AppDriver.open(CategoryDetailActivity.class);
		AppDriver.waitFor(() -> products(candles).getChildCount() == 2);
		assertEquals("檀香蜡烛", t(products(candles).getChildAt(1), R.id.productNameTextView));
		AppDriver.click(search, R.id.ltitle);
		assertTrue(search.isFinishing());

		// The category tab's right title also opens search.
		CategoryActivity category = AppDriver.tab(main, 1);
		AppDriver.click(category, R.id.rtitle);
		assertNotNull(AppDriver.started(SearchActivity.class));
	}

	@Test
	public void searchWantsAKeywordAndSaysWhenNothingIsFound() {
		AppDriver.click(home(AppDriver.start()), R.id.rtitle);
		SearchActivity search = AppDriver.open(SearchActivity.class);
		// With no keyword, the field is given an animation, a toast asks for a keyword and no
		// activity starts.
		assertTrue(search.findViewById(R.id.searchBtn).performClick());
		assertNotNull(search.findViewById(R.id.searchEditText).getAnimation());
		assertEquals("请输入关键字!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// A word with no matches still opens the list, which shows nodataLayout, no products and a
		// toast naming the word.
		AppDriver.type(search, R.id.searchEditText, "独角兽");
		AppDriver.click(search, R.id.searchBtn);
		CategoryDetailActivity none = AppDriver.open(CategoryDetailActivity.class);
		AppDriver.waitForToast("抱歉，没有找到与\"独角兽\"相关的商品");
		assertEquals(View.VISIBLE, none.findViewById(R.id.nodataLayout).getVisibility());
		assertEquals(0, products(none).getChildCount());
	}

	@Test
	public void categoriesShowTheFirstOnesSubCategoriesAndASubCategoryOpensItsProducts() {
		CategoryActivity category = AppDriver.tab(AppDriver.start(), 1);
		AbsListView left = (AbsListView) category.findViewById(R.id.left_listView);
		AbsListView right = (AbsListView) category.findViewById(R.id.right_listView);
		AppDriver.waitFor(() -> left.getChildCount() == 3);
		AppDriver.later(50);
		// The right list is checked only after the left list holds its three categories and a
		// short AppDriver.later has passed. It then shows the first category's two sub-categories.
		AppDriver.waitFor(() -> right.getChildCount() == 2);
		assertEquals("服饰", t(left.getChildAt(0), R.id.text));
		assertEquals("睡衣", t(right.getChildAt(0), R.id.sub_category_name));
		assertEquals("丝滑舒适", t(right.getChildAt(0), R.id.sub_category_description));
		ImageView icon = (ImageView) right.getChildAt(0).findViewById(R.id.sub_category_icon);
		AppDriver.waitFor(() -> icon.getDrawable() != null);

		// Choosing the third category replaces the right list, and the wait ends when its second
		// row reads 礼盒.
		left.performItemClick(left.getChildAt(2), 2, 2);
		AppDriver.waitFor(() -> "礼盒".equals(text(right, 1, R.id.sub_category_name)));
		right.getChildAt(1).findViewById(R.id.right_listview_item_layout).performClick();
		CategoryDetailActivity boxes = AppDriver.open(CategoryDetailActivity.class);
		AppDriver.waitFor(() -> products(boxes).getChildCount() == 1);
		assertEquals("礼盒", AppDriver.text(boxes, R.id.tvTitle));
		assertEquals("浪漫礼盒", t(products(boxes).getChildAt(0), R.id.productNameTextView));
		assertEquals("299.0", t(products(boxes).getChildAt(0), R.id.priceTextView));

		// A shop without categories: the tab stays, with none to select.
		((Map<?, ?>) ReflectionHelpers.getField(ReflectionHelpers.getStaticField(ShopServer.class, "shop"), "cats")).clear();
		// With the stub shop's cats map emptied, a fresh launch still shows the tab, and its left
		// list must hold nothing after half a second.
		CategoryActivity none = AppDriver.tab(AppDriver.launch(), 1);
		AppDriver.later(500);
		assertEquals(0, ((AbsListView) none.findViewById(R.id.left_listView)).getCount());
	}

	@Test
	public void productListPagesSwitchesBetweenGridAndListAndOpensADetail() {
		CategoryDetailActivity list = pyjamas();
		AbsListView grid = products(list);
		assertEquals(View.VISIBLE, list.findViewById(R.id.tablayout).getVisibility());
		// The grid's five children are four products plus the footer. Tapping the footer loads the
		// second page, whose only product, 情侣睡衣, takes the footer's place.
		assertEquals(5, grid.getChildCount());
		assertEquals("点击加载更多", t(grid.getChildAt(4), R.id.footview_loadmore));
		grid.getChildAt(4).performClick();
		AppDriver.waitFor(() -> "情侣睡衣".equals(name(grid, 4)));
		assertEquals("月销量：41", t(grid.getChildAt(4), R.id.salesVolumeTextView));

		AppDriver.click(list, R.id.ltitle);
		assertTrue(list.isFinishing());
		CategoryDetailActivity again = pyjamas();
		// rtitle toggles between the grid and the list, and each of them has its own footer and
		// load-more.
		AppDriver.click(again, R.id.rtitle);
		AbsListView rows = (AbsListView) again.findViewById(R.id.listview);
		assertEquals(View.VISIBLE, rows.getVisibility());
		assertEquals(View.GONE, products(again).getVisibility());
		AppDriver.waitFor(() -> rows.getChildCount() == 5);
		assertEquals("点击此处加载更多", t(rows.getChildAt(4), R.id.loadmore_button));
		rows.getChildAt(4).findViewById(R.id.loadmore_button).performClick();
		// After the second page, five rows hold all five products and the footer is no longer a
		// child.
		AppDriver.waitFor(() -> rows.getChildCount() == 5 && "情侣睡衣".equals(name(rows, 4)));
		rows.performItemClick(rows.getChildAt(4), 4, 4);
		assertEquals("1005", AppDriver.started(ProductDetailActivity.class).getStringExtra("product_id"));
		AppDriver.click(again, R.id.rtitle);
		assertEquals(View.VISIBLE, products(again).getVisibility());
		assertEquals(View.GONE, rows.getVisibility());
		products(again).performItemClick(products(again).getChildAt(0), 0, 0);
		assertEquals("1001", AppDriver.started(ProductDetailActivity.class).getStringExtra("product_id"));
	}

	@Test
	public void productListTabsReloadAndThePriceTabFlipsTheSort() {
		CategoryDetailActivity list = pyjamas();
		AbsListView grid = products(list);
		AppDriver.click(list, R.id.tab2_layout);
		// The loading dialog's content box holds the message as its second child.
		ViewGroup box = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("数据加载中，请稍候...", ((TextView) box.getChildAt(1)).getText().toString());
		AppDriver.waitFor(() -> "纯棉睡衣套装".equals(name(grid, 0)));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("真丝睡袍", name(grid, 1));
		// tab1 is the price tab. The first tap puts 纯棉睡衣套装 and 冰丝睡衣 first, and a second tap
		// reverses the order so 真丝睡袍 and 情侣睡衣 lead.
		AppDriver.click(list, R.id.tab1_layout);
		AppDriver.waitFor(() -> "纯棉睡衣套装".equals(name(grid, 0)) && "冰丝睡衣".equals(name(grid, 1)));
		AppDriver.click(list, R.id.tab1_layout);
		AppDriver.waitFor(() -> "真丝睡袍".equals(name(grid, 0)) && "情侣睡衣".equals(name(grid, 1)));
		// Load-more keeps the reversed order, so the second page's item is 纯棉睡衣套装.
		grid.getChildAt(4).performClick();
		AppDriver.waitFor(() -> "纯棉睡衣套装".equals(name(grid, 4)));
		// tab0 brings back the default order.
		AppDriver.click(list, R.id.tab0_layout);
		AppDriver.waitFor(() -> "真丝睡袍".equals(name(grid, 0)) && "蕾丝睡裙".equals(name(grid, 1)));
	}

	@Test
	public void productListLoadMoreFailureSaysSoAndOfflineOffersTheSettings() {
		Button more = loadMoreWithTheServerDown(false);
		AppDriver.waitFor(() -> "当前加载不给力,请稍后再试".equals(more.getText().toString()));
		// The server is back before the retry, so the retried tap must succeed.
		ShopServer.startOnce();
		more.performClick(); // tried again: the tab's second page follows its first, not the first again
		ListView rows = (ListView) more.getRootView().findViewById(R.id.listview);
		// Once no footer is left, five rows must remain, meaning both pages arrived and neither
		// came twice.
		AppDriver.waitFor(() -> rows.getFooterViewsCount() == 0);
		assertEquals(5, rows.getCount());
		// When offline, the footer offers the network settings, and tapping it starts
		// Settings.ACTION_SETTINGS.
		Button offline = loadMoreWithTheServerDown(true);
		AppDriver.waitFor(() -> "网络未连接,点击此处设置网络连接".equals(offline.getText().toString()));
		offline.performClick();
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
	}

	@Test
	public void productDetailShowsPricesSalesPicturesAndComments() {
		HomeActivity home = home(AppDriver.start());
		ProductDetailActivity detail = detailFromBanner(home);
		assertEquals("真丝睡袍", AppDriver.text(detail, R.id.tvTitle));
		assertEquals("真丝睡袍", AppDriver.text(detail, R.id.productDes_textView));
		assertEquals("199.0", AppDriver.text(detail, R.id.price_textView));
		TextView old = (TextView) detail.findViewById(R.id.oldPrice_textView);
		assertEquals("259.0", old.getText().toString());
		// The old price is drawn struck through, and the discount reads 7.7 next to prices of
		// 199.0 and 259.0.
		assertTrue((old.getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals("7.7", AppDriver.text(detail, R.id.discount_textView));
		assertEquals("月销量：120", AppDriver.text(detail, R.id.saleVolum_textView));
		assertEquals(3, ((ImageIndicatorView) detail.findViewById(R.id.indicate_view)).getTotalCount());
		ImageView promise = (ImageView) detail.findViewById(R.id.prmise_imageView);
		AppDriver.waitFor(() -> promise.getDrawable() != null);
		ViewGroup comments = (ViewGroup) detail.findViewById(R.id.comment_listView);
		assertEquals(View.VISIBLE, comments.getVisibility());
		assertEquals(2, comments.getChildCount());
		assertEquals("汤姆", ((TextView) comments.getChildAt(0).findViewById(R.id.comment_nickname)).getText().toString()); // the nickname, not the account
		AppDriver.click(detail, R.id.ltitle);
		assertTrue(detail.isFinishing());

		((ViewGroup) section(home, 0).findViewById(R.id.goods_layout)).getChildAt(0).performClick();
		// The first home goods, 蕾丝睡裙, has no comments, so its comment list is hidden once loading
		// ends.
		ProductDetailActivity plain = AppDriver.open(ProductDetailActivity.class);
		AppDriver.waitFor(() -> plain.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
		assertEquals("蕾丝睡裙", AppDriver.text(plain, R.id.productDes_textView));
		assertEquals(View.GONE, plain.findViewById(R.id.comment_listView).getVisibility());

		ShopServer.stop(); // more details, tapped before the product has come, opens nothing
		((ViewGroup) section(home, 0).findViewById(R.id.goods_layout)).getChildAt(0).performClick();
		AppDriver.click(AppDriver.open(ProductDetailActivity.class), R.id.moru_textView);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void addToFavouritesNeedsALoginThenHidesTheStarAndTheListHoldsIt() {
		MainActivity main = AppDriver.start();
		ProductDetailActivity detail = detailFromBanner(home(main));
		View star = detail.findViewById(R.id.product_fav_imageview);
		assertEquals(View.VISIBLE, star.getVisibility());
		// The first tap, with no one logged in, leads to a login that AppDriver.logIn completes.
		// Only the second tap adds the favourite.
		star.performClick();
		AppDriver.logIn("demo");

		star.performClick();
		AppDriver.waitForToast("已添加到我的收藏");
		// The star becomes INVISIBLE rather than GONE, so it keeps its space in the layout.
		assertEquals(View.INVISIBLE, star.getVisibility());

		AppDriver.click(AppDriver.tab(main, 4), R.id.btn_collect);
		FavActivity fav = AppDriver.open(FavActivity.class);
		AbsListView favs = (AbsListView) fav.findViewById(R.id.listView);
		AppDriver.waitFor(() -> favs.getChildCount() == 1);
		assertEquals("真丝睡袍", t(favs.getChildAt(0), R.id.productNameTextView));

		AppDriver.tab(main, 0);
		ProductDetailActivity again = detailFromBanner(home(main));
		// A new detail of the same product opens with the star already hidden, so the hidden star
		// does not depend on the earlier detail screen.
		assertEquals(View.INVISIBLE, again.findViewById(R.id.product_fav_imageview).getVisibility());
	}

	private static HomeActivity home(MainActivity main) {
		// home_activity is the id the home tab is kept under in MainActivity's
		// LocalActivityManager. Seven children means every section is built.
		HomeActivity home = (HomeActivity) main.getLocalActivityManager().getActivity("home_activity");
		AppDriver.waitFor(() -> ((ViewGroup) home.findViewById(R.id.home_layout)).getChildCount() == 7);
		return home;
	}

	/** The page of the banner now shown (pages lie side by side, a pager's width each). */
	private static View shownPage(ImageIndicatorView banner) {
		ViewPager pager = banner.getViewPager();
		// Before layout the width is 0, which would match every page at left 0.
		AppDriver.waitFor(() -> pager.getWidth() > 0);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Page i lies at left i times the width. With a width of 1080, for example, index 2 is
			// the child whose left is 2160.
			if (pager.getChildAt(i).getLeft() == banner.getCurrentIndex() * pager.getWidth()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page shown");
	}

	private static ProductDetailActivity detailFromBanner(HomeActivity home) {
		ImageIndicatorView banner = (ImageIndicatorView) home.findViewById(R.id.indicate_view);
		// Jumping to page 0 without animation makes the product page the one shown before the tap,
		// whatever the auto-advance did before.
		banner.getViewPager().setCurrentItem(0, false);
		shownPage(banner).performClick();
		ProductDetailActivity detail = AppDriver.open(ProductDetailActivity.class);
		AppDriver.waitFor(() -> detail.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
		return detail;
	}

	/** The product list of 睡衣 (5 goods, 4 a page), from the Category tab. */
	private static CategoryDetailActivity pyjamas() {
		CategoryActivity category = AppDriver.tab(AppDriver.start(), 1);
		AbsListView right = (AbsListView) category.findViewById(R.id.right_listView);
		AppDriver.waitFor(() -> ((AbsListView) category.findViewById(R.id.left_listView)).getChildCount() == 3);
		AppDriver.later(50);
		AppDriver.waitFor(() -> right.getChildCount() == 2);
		// The first sub-category of the first category is 睡衣.
		right.getChildAt(0).findViewById(R.id.right_listview_item_layout).performClick();
		CategoryDetailActivity list = AppDriver.open(CategoryDetailActivity.class);
		AppDriver.waitFor(() -> products(list).getChildCount() == 5);
		return list;
	}

	/** The list view of 睡衣; the footer's load-more is tapped while stubs/server is down (and the phone offline). */
	private static Button loadMoreWithTheServerDown(boolean offline) {
		CategoryDetailActivity list = pyjamas();
		// Switching to tab2 first makes the failing load-more that tab's second page, which the
		// retry in the failure test checks.
		AppDriver.click(list, R.id.tab2_layout);
		AppDriver.waitFor(() -> "纯棉睡衣套装".equals(name(products(list), 0)));
		AppDriver.click(list, R.id.rtitle);
		AbsListView rows = (AbsListView) list.findViewById(R.id.listview);
		AppDriver.waitFor(() -> rows.getChildCount() == 5);
		Button more = (Button) rows.getChildAt(4).findViewById(R.id.loadmore_button);
		if (offline) {
			// Without an active network the footer shows the settings prompt instead of the retry
			// text.
			shadowOf((ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		}
		// The server is stopped only after the first page has loaded, so only the load-more tap
		// fails.
		ShopServer.stop();
		more.performClick();
		return more;
	}

	private static ViewGroup section(HomeActivity home, int index) {
		return (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_layout)).getChildAt(index);
	}

	private static AbsListView products(Activity list) {
		return (AbsListView) list.findViewById(R.id.gridview);
	}

	private static String name(AbsListView products, int index) {
		return text(products, index, R.id.productNameTextView);
	}

	/** The text of that view in the row shown at index, or null while there is none. */
	private static String text(AbsListView list, int index, int id) {
		// Null while the row or its view is not there yet, so wait conditions can be checked
		// before the list fills without throwing.
		View row = list.getChildAt(index);
		return row == null || row.findViewById(id) == null ? null : t(row, id);
	}

	private static String t(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
