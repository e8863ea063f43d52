/*
 * Drives the forum tab of the app end to end under Robolectric against the stub shop server,
 * checking what each screen shows and which screen it starts. Each test starts the app, opens tab
 * 3, and then walks through boards, post details, replies, new posts, and the user's own post and
 * reply lists. The helpers share one pattern: open a screen, wait until its loading layout is
 * gone, then pause briefly so list rows are laid out before they are read. Text checks go through
 * shown, which flattens visible text into a "|"-joined string, so row lookups and regex matches
 * depend on the order views appear on screen. Several tests stop the server to force a failed
 * request, then call startOnce before the retry so the next request can succeed.
 */
package com.lorvano.sexapp;

import static com.lorvano.sexapp.AppDriver.click;
import static com.lorvano.sexapp.AppDriver.later;
import static com.lorvano.sexapp.AppDriver.logIn;
import static com.lorvano.sexapp.AppDriver.open;
import static com.lorvano.sexapp.AppDriver.pull;
import static com.lorvano.sexapp.AppDriver.start;
import static com.lorvano.sexapp.AppDriver.started;
import static com.lorvano.sexapp.AppDriver.tab;
import static com.lorvano.sexapp.AppDriver.text;
import static com.lorvano.sexapp.AppDriver.type;
import static com.lorvano.sexapp.AppDriver.waitFor;
import static com.lorvano.sexapp.AppDriver.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvano.sexapp.activity.BBSActivity;
import com.lorvano.sexapp.activity.BBSDetailActivity;
import com.lorvano.sexapp.activity.BBSListActivity;
import com.lorvano.sexapp.activity.EditRegisterActivity;
import com.lorvano.sexapp.activity.MainActivity;
import com.lorvano.sexapp.activity.MyBBSActivity;
import com.lorvano.sexapp.activity.PostBBSActivity;
import com.lorvano.sexapp.activity.ReplyRecordActivity;
import com.lorvano.sexapp.adapter.BBSListAdapter;
import com.lorvano.sexapp.bean.BBSListBean;
import com.lorvano.sexapp.imageindicator.ImageIndicatorView;
import com.lorvano.sexapp.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import stubserver.ShopServer;

/** Issue 11, the forum (发现 tab): home, boards, posts, replies, new posts, my posts and replies, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ForumTest {

	@Test
	public void forumHome() {
		BBSActivity bbs = forum();
		ListView boards = bbs.findViewById(R.id.lv_bbs);
		// Each board row shows its name and then its description, so six texts here stand for
		// three boards, the same count that forumOfflineThenBack reads from the list.
		assertEquals("情感交流|聊聊心事|经验分享|分享好物心得|新手求助|新人提问", shown(boards));
		ImageIndicatorView banner = bbs.findViewById(R.id.indicate_view);
		assertEquals(2, banner.getTotalCount());
		// A banner page passes its post to the detail screen as the serializable extra
		// "bbs_detail", which is then read back from the started intent.
		assertTrue(banner.getViewPager().getChildAt(0).performClick());
		BBSListBean post = (BBSListBean) started(BBSDetailActivity.class).getSerializableExtra("bbs_detail");
		assertEquals("501 欢迎来到情感交流区", post.getCommid() + " " + post.getTitle());
		// The row view and the position are both 1 here, so the second board opens, and its list
		// screen receives keyid "2" together with the board title.
		boards.performItemClick(boards.getChildAt(1), 1, 1);
		Intent board = started(BBSListActivity.class);
		assertEquals("2 经验分享", board.getStringExtra("keyid") + " " + board.getStringExtra("title"));
		// The title's right icon opens a popup menu, which popup() finds by scanning every
		// window's root view rather than the activity's own views.
		click(bbs, R.id.rtitle);
		assertEquals("我的帖子|我的评论|评论我的", shown(popup(R.id.ll_options_menu)));
		assertTrue(popup(R.id.tv_popcancel).performClick());
		// The popup takes time to close, so after 500 ms the menu view is no longer shown and
		// popup returns null.
		later(500);
		assertEquals(null, popup(R.id.ll_options_menu));
	}

	@Test
	public void board() {
		BBSActivity bbs = forum();
		BBSListActivity board = board(bbs, 0);
		ListView list = board.findViewById(R.id.listview);
		// The header row carries the board name, its description and the pinned rule post, and
		// only the first pinned slot is visible.
		View head = row(list, "版规：互相尊重");
		assertTrue(shown(head).startsWith("情感交流|聊聊心事|版规：互相尊重|"));
		assertEquals(View.GONE, head.findViewById(R.id.layout_zd_2).getVisibility());
		View text = row(list, "第一次约会送什么");
		assertEquals(View.GONE, text.findViewById(R.id.ll_image_layout).getVisibility());
		View pictures = row(list, "欢迎来到情感交流区");
		// Post pictures load asynchronously, so the check waits for the second image; with two
		// pictures, the third slot is INVISIBLE rather than GONE.
		waitFor(() -> pictures.findViewById(R.id.image2).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, pictures.findViewById(R.id.image1).getVisibility());
		assertEquals(View.INVISIBLE, pictures.findViewById(R.id.image3).getVisibility());
		assertTrue(pictures.findViewById(R.id.layout_bbs_ls).performClick());
		assertEquals("501", ((BBSListBean) started(BBSDetailActivity.class).getSerializableExtra("bbs_detail")).getCommid());
		BBSListBean bare = new BBSListBean(); // a text-and-pictures post without pictures, drawn in a recycled row
		bare.setTitle("无图");
		bare.setModule_type("1");
		// Passing the picture row as the recycled view to position 1 checks that the adapter hides
		// the image block for a post with no pictures, instead of leaving the old row's pictures
		// showing.
		new BBSListAdapter(board, Arrays.asList(bare, bare), null, "", "").getView(1, pictures, list);
		assertEquals(View.GONE, pictures.findViewById(R.id.ll_image_layout).getVisibility());
		assertTrue(head.findViewById(R.id.layout_zd_1).performClick());
		assertEquals("508", ((BBSListBean) started(BBSDetailActivity.class).getSerializableExtra("bbs_detail")).getCommid());

		BBSListActivity adverts = board(bbs, 1);
		View ad = row(adverts.findViewById(R.id.listview), "本周特卖");
		assertTrue(ad.findViewById(R.id.layout_ad).performClick());
		// The advert opens a web page through an ACTION_VIEW intent, which is read from the
		// application's shadow instead of the board activity's.
		Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " http://android.app-host.example/cph/page/sale.html", link.getAction() + " " + link.getData());

		BBSListActivity many = board(bbs, 2);
		ListView pages = many.findViewById(R.id.listview);
		// The third board's first page fills exactly 20 rows, which is why a "load more" footer
		// follows it.
		assertEquals(20, rows(pages));
		// Scrolling to position 20 lays out the footer, so findViewById can reach its button.
		pages.setSelection(20);
		later(100);
		TextView more = pages.findViewById(R.id.load_moredata_button);
		assertEquals("点击此处加载更多", more.getText().toString());
		ShopServer.stop();
		assertTrue(more.performClick());
		// After restarting, a single further post arrives (20 becomes 21). That page is short, so
		// the footer is removed and the footer count drops to 0.
		waitFor(() -> "点击此处加载更多".equals(more.getText().toString())); // the page failed: the footer can be tapped again
		ShopServer.startOnce();
		assertTrue(more.performClick());
		waitFor(() -> rows(pages) == 21);
		assertEquals("新手提问1", ((BBSListBean) pages.getItemAtPosition(20)).getTitle()); // the page after the last post's id
		assertEquals(0, pages.getFooterViewsCount());
		pages.setSelection(0);
		later(100);
		pull(many.findViewById(R.id.fullupdatesview));
		// A pull-to-refresh starts again from the first page, so the list goes back to 20 rows and
		// the footer returns.
		waitFor(() -> rows(pages) == 20 && pages.getFooterViewsCount() == 1);
		ShopServer.stop();
		pull(many.findViewById(R.id.fullupdatesview));
		// With the server stopped, the refresh fails and the empty-data layout is shown instead of
		// the rows.
		waitFor(() -> many.findViewById(R.id.nodataLayout).getVisibility() == View.VISIBLE);
		ShopServer.startOnce();
		pull(many.findViewById(R.id.fullupdatesview)); // the failed pull stopped its spinner, so a pull works again
		waitFor(() -> many.findViewById(R.id.nodataLayout).getVisibility() == View.GONE);
		click(many, R.id.ltitle);
		assertTrue(many.isFinishing());
	}

	@Test
	public void readPost() {
		BBSListActivity board = board(forum(), 0);
		assertTrue(row(board.findViewById(R.id.listview), "欢迎来到情感交流区").findViewById(R.id.layout_bbs_ls).performClick());
		BBSDetailActivity post = detail();
		assertEquals("欢迎来到情感交流区|莉莉|大家好，这里可以畅所欲言。", text(post, R.id.tv_bbs_detail_title) + "|"
				+ text(post, R.id.tv_bbs_detail_nickname) + "|" + text(post, R.id.tv_bbs_detail_content));
		// The post body holds its two pictures as two children of the picture container.
		assertEquals(2, ((ViewGroup) post.findViewById(R.id.ll_bbs_detail_picture)).getChildCount());
		String replies = shown(post.findViewById(R.id.lv_bbs_detail_picture));
		// Each reply shows as name, text and a time of any text without "|". The list starts with
		// a header and ends with a closing line.
		assertTrue(replies, replies.matches("全部回复\\|汤姆\\|说得好\\|[^|]*\\|演示用户\\|支持一下\\|[^|]*\\|没有更多回复了"));
		// The reply count matches the two replies in the list.
		assertEquals("2", text(post, R.id.tv_bbs_feedback));
		click(post, R.id.ltitle);
		assertTrue(post.isFinishing());
		// The only requirement for a detail screen built with no intent extras is that its loading
		// layout goes away.
		BBSDetailActivity none = Robolectric.buildActivity(BBSDetailActivity.class).setup().get(); // opened without a post
		waitFor(() -> none.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
	}

	@Test
	public void reply() {
		BBSListActivity board = board(forum(), 0);
		assertTrue(row(board.findViewById(R.id.listview), "第一次约会送什么").findViewById(R.id.layout_bbs_ls).performClick());
		Intent opened = started(BBSDetailActivity.class);
		BBSDetailActivity post = detail(opened);
		type(post, R.id.et_bbs_detail_discuss, "香薰不错");
		// Send is tapped once while logged out and again after logIn; only the second tap is
		// expected to post.
		click(post, R.id.tv_bbs_detail_send);
		logIn("demo");
		click(post, R.id.tv_bbs_detail_send);
		waitForToast("评论成功");
		String replies = shown(post.findViewById(R.id.lv_bbs_detail_picture));
		// A freshly sent reply is shown at once with "刚刚" as its time, before any reload.
		assertTrue(replies, replies.contains("|演示用户|香薰不错|刚刚|"));
		assertEquals("", text(post, R.id.et_bbs_detail_discuss));
		// Reopening the same intent reloads the replies from the server, and the new reply appears
		// after the existing one.
		String again = shown(detail(opened).findViewById(R.id.lv_bbs_detail_picture));
		assertTrue(again, again.matches(".*送香薰蜡烛吧\\|.*\\|演示用户\\|香薰不错\\|.*"));
		BBSDetailActivity quoted = detail(opened);
		// Quotes and a comma in the reply check that the text comes back from the server
		// unchanged.
		type(quoted, R.id.et_bbs_detail_discuss, "选\"无香\",不刺鼻");
		click(quoted, R.id.tv_bbs_detail_send);
		waitFor(() -> text(quoted, R.id.et_bbs_detail_discuss).isEmpty()); // sent
		assertTrue(shown(detail(opened).findViewById(R.id.lv_bbs_detail_picture)).contains("|演示用户|选\"无香\",不刺鼻|"));
		// The next expected toast has the same text as the earlier one, so the old toast is
		// cleared and cannot satisfy waitForToast.
		ShadowToast.reset();
		ShopServer.stop();
		// This screen failed to load its replies, yet once the server is back a reply from it
		// still posts.
		BBSDetailActivity cut = detail(opened); // its replies could not be loaded
		ShopServer.startOnce();
		type(cut, R.id.et_bbs_detail_discuss, "再来一条");
		click(cut, R.id.tv_bbs_detail_send);
		waitForToast("评论成功");
	}

	@Test
	public void newPost() throws Exception {
		BBSListActivity board = board(forum(), 1);
		// Tapping 发帖 while logged out comes before logIn; write then taps it again to open the
		// editor.
		click(board, R.id.rprompt);
		logIn("demo");
		PostBBSActivity post = write(board, "香薰怎么挑选", "求推荐");
		// On the editor the same right-title id sends the post, and the screen finishes once the
		// upload succeeds.
		click(post, R.id.rprompt);
		waitFor(post::isFinishing);
		waitForToast("上传成功");

		post = write(board, "晒晒我的收藏", "两张图");
		// Each picture slot opens a chooser; the 600 ms pause lets it appear before camera or
		// gallery is tapped.
		click(post, R.id.ivPic1);
		later(600);
		click(post, R.id.photo_take);
		Intent camera = shadowOf(post).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera is asked to write to the EXTRA_OUTPUT file, so the test writes a JPEG there
		// and returns RESULT_OK with no data, as a camera does.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		picture(shot);
		shadowOf(post).receiveResult(camera, Activity.RESULT_OK, null);
		later(600);
		click(post, R.id.ivPic2);
		later(600);
		click(post, R.id.photo_pick);
		Intent gallery = shadowOf(post).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK + " image/*", gallery.getAction() + " " + gallery.getType());
		Uri picked = photo(post, "gallery7.jpg", true);
		shadowOf(post).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		later(600);
		click(post, R.id.ivPic1); // another photo for the first slot replaces the camera's
		later(600);
		click(post, R.id.photo_pick);
		shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(photo(post, "gallery8.jpg", true)));
		later(600);
		click(post, R.id.rprompt);
		PostBBSActivity sent = post;
		waitFor(sent::isFinishing);
		waitForToast("上传成功");

		// Both new posts appear only after a refresh, and the two-picture post shows two image
		// slots with the third INVISIBLE.
		pull(board.findViewById(R.id.fullupdatesview));
		ListView list = board.findViewById(R.id.listview);
		waitFor(() -> shown(list).contains("晒晒我的收藏"));
		assertTrue(shown(list).contains("香薰怎么挑选"));
		View pictures = row(list, "晒晒我的收藏");
		waitFor(() -> pictures.findViewById(R.id.image2).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, pictures.findViewById(R.id.image3).getVisibility());
	}

	@Test
	public void myPosts() {
		BBSActivity bbs = forum();
		menu(bbs, R.id.tv_options_menu_bbs_mine);
		logIn("demo");
		menu(bbs, R.id.tv_options_menu_bbs_mine);
		MyBBSActivity mine = open(MyBBSActivity.class);
		ListView list = mine.findViewById(R.id.my_bbs_list);
		// The first page of my posts holds 10 rows.
		waitFor(() -> rows(list) == 10);
		later(100);
		assertEquals("演示用户", text(mine, R.id.tv_user_name));
		// A row shows name, title, content, time and reply count; the second post is still under
		// review and has 0 replies.
		assertTrue(shown(list.getChildAt(0)).matches("演示用户\\|周末的烛光晚餐\\|分享一下布置\\|.*\\|2"));
		assertTrue(shown(list.getChildAt(1)).matches("演示用户\\|按摩油怎么选\\|这篇还在审核中\\|.*\\|0"));
		// The first three rows carry the audit badges for passed, in review and failed, in that
		// order, checked by the drawable's source resource.
		int[] badges = { R.mipmap.audit_success, R.mipmap.audit_runing, R.mipmap.audit_failed };
		for (int i = 0; i < 3; i++) {
			ImageView badge = list.getChildAt(i).findViewById(R.id.iv_audit_result);
			assertEquals(badges[i], shadowOf(badge.getDrawable()).getCreatedFromResId());
		}
		ShopServer.stop();
		list.setSelection(rows(list));
		later(100);
		assertTrue(list.findViewById(R.id.loadmore_button).performClick());
		waitForToast("加载失败"); // the footer is idle again, so the taps below load
		ShopServer.startOnce();
		// Each tap loads one page: 10 becomes 20, then a short page gives 24, and a third tap adds
		// nothing. After each tap the footer label must revert, showing the load has finished.
		for (int expected : new int[] { 20, 24, 24 }) {
			list.setSelection(rows(list));
			later(100);
			assertTrue(list.findViewById(R.id.loadmore_button).performClick());
			waitFor(() -> rows(list) == expected && "点击此处加载更多".equals(((TextView) list.findViewById(R.id.loadmore_button)).getText().toString()));
		}
		list.setSelection(0);
		later(100);
		// A refresh drops the extra pages and returns to the first 10 rows.
		pull(mine.findViewById(R.id.swipe_container));
		waitFor(() -> rows(list) == 10);
		later(100);
		assertTrue(list.getChildAt(0).findViewById(R.id.layout_bbs_ls).performClick());
		assertEquals("503", ((BBSListBean) started(BBSDetailActivity.class).getSerializableExtra("bbs_detail")).getCommid());
		// The title's right icon leads to the profile editor.
		click(mine, R.id.iv_title_right);
		started(EditRegisterActivity.class);
	}

	@Test
	public void myRepliesAndRepliesToMe() {
		BBSActivity bbs = forum();
		menu(bbs, R.id.tv_options_menu_bbs_mineanswer);
		logIn("demo");
		menu(bbs, R.id.tv_options_menu_bbs_mineanswer);
		ReplyRecordActivity replies = open(ReplyRecordActivity.class);
		ListView mine = replies.findViewById(R.id.forMeListView);
		// The "my replies" list holds two rows, each showing author, time, reply text and "主题："
		// plus the post title, followed by the footer.
		waitFor(() -> rows(mine) == 2);
		later(100);
		assertTrue(shown(mine).matches("演示用户\\|.*\\|送香薰蜡烛吧\\|主题：第一次约会送什么\\|演示用户\\|.*\\|支持一下\\|主题：欢迎来到情感交流区\\|点击此处加载更多"));
		assertEquals("我的评论", selectedTab(replies));
		click(replies, R.id.toMeButton);
		assertEquals("评论我的", selectedTab(replies));
		ListView toMe = replies.findViewById(R.id.toMeListView);
		waitFor(() -> rows(toMe) == 2);
		later(100);
		// The footer view is moved to the list being shown, so the hidden list no longer contains
		// the load-more button.
		assertEquals(null, mine.findViewById(R.id.loadmore_button)); // the shared footer has left the hidden list
		assertTrue(shown(toMe).matches("汤姆\\|.*\\|学习了\\|回复我的主题：周末的烛光晚餐\\|莉莉\\|.*\\|好浪漫\\|回复我的主题：周末的烛光晚餐\\|点击此处加载更多"));
		// Tapping a row's theme opens the post that was replied to, here 503.
		assertTrue(row(toMe, "回复我的主题：周末的烛光晚餐").findViewById(R.id.theme).performClick());
		assertEquals("503", ((BBSListBean) started(BBSDetailActivity.class).getSerializableExtra("bbs_detail")).getCommid());
		// The menu's other entry opens the same screen, but starting on the "评论我的" tab with its
		// refresh layout shown.
		menu(bbs, R.id.tv_options_menu_bbs_answer);
		ReplyRecordActivity other = open(ReplyRecordActivity.class);
		ListView first = other.findViewById(R.id.toMeListView);
		waitFor(() -> rows(first) == 2);
		assertEquals(View.VISIBLE, other.findViewById(R.id.reft_layout_1).getVisibility());
		assertEquals("评论我的", selectedTab(other));
	}

	@Test
	public void forumOfflineThenBack() {
		MainActivity main = start();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the forum tab shows its no-network layout instead of loading.
		shadowOf(cm).setActiveNetworkInfo(null);
		BBSActivity bbs = tab(main, 3);
		assertEquals(View.VISIBLE, bbs.findViewById(R.id.noNetLayout).getVisibility());
		AppDriver.online();
		// Once online again, tapping the no-network layout retries the load.
		click(bbs, R.id.noNetLayout);
		waitFor(() -> bbs.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
		assertEquals(3, ((ListView) bbs.findViewById(R.id.lv_bbs)).getCount());
	}

	@Test
	public void replyChecks() {
		BBSListActivity board = board(forum(), 0);
		assertTrue(row(board.findViewById(R.id.listview), "第一次约会送什么").findViewById(R.id.layout_bbs_ls).performClick());
		BBSDetailActivity post = detail();
		click(post, R.id.tv_bbs_detail_send);
		logIn("demo");
		click(post, R.id.tv_bbs_detail_send);
		// A send with an empty box while logged in is refused with a toast and no request is made.
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		type(post, R.id.et_bbs_detail_discuss, "有人吗");
		ShopServer.stop();
		click(post, R.id.tv_bbs_detail_send);
		waitForToast("评论失败，请重试");
		ShopServer.startOnce();
		// A failed send leaves the typed text in the box so it can be sent again.
		assertEquals("有人吗", text(post, R.id.et_bbs_detail_discuss));
	}

	@Test
	public void newPostChecks() throws Exception {
		BBSListActivity board = board(forum(), 1);
		click(board, R.id.rprompt);
		logIn("demo");
		PostBBSActivity post = write(board, "", "");
		// Validation runs in this order: empty title, then a title under 4 characters ("abc" has
		// 3), then empty content, and each case is checked against the latest toast.
		String[][] cases = { { "", "", "请输入标题" }, { "abc", "", "标题文字至少4个字" }, { "香薰怎么挑选", "", "请输入内容" } };
		for (String[] c : cases) {
			type(post, R.id.edtTitle, c[0]);
			type(post, R.id.edtContent, c[1]);
			click(post, R.id.rprompt);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		type(post, R.id.edtContent, "求推荐");
		ShopServer.stop();
		click(post, R.id.rprompt);
		waitForToast("上传失败，请重试");
		ShopServer.startOnce();

		// write gave the title focus; clearing it makes the send path run with getCurrentFocus()
		// returning null.
		shadowOf(post).setCurrentFocus(null); // no view holds focus
		click(post, R.id.ivPic1);
		later(600);
		click(post, R.id.photo_pick);
		Intent gallery = shadowOf(post).getNextStartedActivityForResult().intent;
		// The gallery hands back a file that is not an image, so sending fails with the file error
		// and the editor stays open.
		shadowOf(post).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo(post, "notes.jpg", false)));
		later(600);
		click(post, R.id.rprompt);
		waitForToast("上传失败，获取文件出错");
		assertFalse(post.isFinishing());
		click(post, R.id.ltitle);
		assertTrue(post.isFinishing());
	}

	@Test
	public void myListsRefusedOnceLoggedOut() {
		BBSActivity bbs = forum();
		menu(bbs, R.id.tv_options_menu_bbs_mine);
		logIn("demo");
		menu(bbs, R.id.tv_options_menu_bbs_mine);
		MyBBSActivity mine = open(MyBBSActivity.class);
		ListView posts = mine.findViewById(R.id.my_bbs_list);
		waitFor(() -> rows(posts) == 10);
		menu(bbs, R.id.tv_options_menu_bbs_answer);
		ReplyRecordActivity replies = open(ReplyRecordActivity.class);
		ListView toMe = replies.findViewById(R.id.toMeListView);
		waitFor(() -> rows(toMe) == 2);
		later(100);
		SPUtil.sp.edit().remove("lorvano_account").commit(); // the session ends while the lists are open

		// A refresh with no session is refused with a toast and leaves the 10 rows as they were.
		pull(mine.findViewById(R.id.swipe_container));
		waitForToast("请先登录");
		assertEquals(10, rows(posts));
		ShadowToast.reset();
		posts.setSelection(10);
		later(100);
		TextView more = posts.findViewById(R.id.loadmore_button);
		assertTrue(more.performClick());
		waitForToast("请先登录");
		// The refused load leaves the footer at its idle label, so it can be tapped again later.
		assertEquals("点击此处加载更多", more.getText().toString());
		ShadowToast.reset();
		// The reply screen's footer is refused in the same way.
		assertTrue(toMe.findViewById(R.id.loadmore_button).performClick());
		waitForToast("请先登录");
		assertEquals("点击此处加载更多", text(replies, R.id.loadmore_button));
		// A refused refresh on the reply screen leaves it showing its empty-data layout.
		pull(replies.findViewById(R.id.reft_layout_1));
		waitFor(() -> replies.findViewById(R.id.nodataLayout).getVisibility() == View.VISIBLE);

		SPUtil.sp.edit().putString("lorvano_account", "demo").commit(); // logged in again: both refused requests can be made anew
		// The footer refused earlier now loads the second page: 10 becomes 20.
		assertTrue(more.performClick());
		waitFor(() -> rows(posts) == 20);
		posts.setSelection(0);
		later(100);
		pull(mine.findViewById(R.id.swipe_container));
		waitFor(() -> rows(posts) == 10);
	}

	// ---------------------------------------------------------------- helpers

	/** The title's right icon opens the forum menu; taps that entry. */
	private static void menu(BBSActivity bbs, int entry) {
		click(bbs, R.id.rtitle);
		// The entry is looked up among all shown window views, because the menu is a popup window.
		assertTrue(popup(entry).performClick());
		// The wait lets the popup close and the started screen settle.
		later(500);
	}

	/** The app from its start, on the forum tab once its reply has shown. */
	private static BBSActivity forum() {
		// Tab 3 is the forum. The short pause after loading lets the board list lay out its rows.
		BBSActivity bbs = tab(start(), 3);
		waitFor(() -> bbs.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
		later(100);
		return bbs;
	}

	/** Taps the board at that row of the forum home and opens its list once loaded. */
	private static BBSListActivity board(BBSActivity bbs, int position) {
		ListView boards = bbs.findViewById(R.id.lv_bbs);
		// The same number serves as both position and id, so the board's row index chooses the
		// board.
		boards.performItemClick(boards.getChildAt(position), position, position);
		BBSListActivity board = open(BBSListActivity.class);
		waitFor(() -> board.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
		later(100);
		return board;
	}

	private static BBSDetailActivity detail() {
		// Uses the most recently started detail intent.
		return detail(started(BBSDetailActivity.class));
	}

	private static BBSDetailActivity detail(Intent intent) {
		// setup() runs the activity through create, start and resume, which begins loading the
		// post's replies.
		BBSDetailActivity post = Robolectric.buildActivity(BBSDetailActivity.class, intent).setup().get();
		waitFor(() -> post.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
		later(100);
		return post;
	}

	/** The label of the reply records' selected tab: the one drawn in white. */
	private static String selectedTab(Activity replies) {
		TextView toMe = replies.findViewById(R.id.toMeButton);
		// Only the toMe button's colour is tested; when it is not white, the forMe label is
		// returned without checking its colour.
		return (toMe.getCurrentTextColor() == Color.WHITE ? toMe : (TextView) replies.findViewById(R.id.forMeButton)).getText().toString();
	}

	/** 发帖 on the board, then the title and content typed into the new post. */
	private static PostBBSActivity write(BBSListActivity board, String title, String content) {
		click(board, R.id.rprompt);
		PostBBSActivity post = open(PostBBSActivity.class);
		later(100);
		View field = post.findViewById(R.id.edtTitle);
		field.requestFocus(); // the user taps into the title to type; Robolectric answers getCurrentFocus() from its shadow
		shadowOf(post).setCurrentFocus(field);
		type(post, R.id.edtTitle, title);
		type(post, R.id.edtContent, content);
		return post;
	}

	/** A photo as the camera or the gallery leaves it. */
	private static void picture(File file) throws Exception {
		// A 1600×1200 solid-colour bitmap saved as a JPEG at quality 90 stands for a real photo.
		Bitmap b = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xffcc6699);
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** A file in the phone's gallery (the media store): a photo, or not a picture at all; the uri the gallery hands back. */
	private static Uri photo(Activity activity, String name, boolean picture) throws Exception {
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		// The media store assigns the file path, so the row is inserted first and its DATA column
		// read back to learn where to write.
		Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		try (Cursor c = activity.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			c.moveToNext();
			File file = new File(c.getString(0));
			// The directory named by the media store may not exist yet.
			file.getParentFile().mkdirs();
			if (picture) {
				picture(file);
			} else {
				// Plain text under a .jpg name lets the app's image reading fail.
				Files.write(file.toPath(), "not a picture".getBytes());
			}
		}
		return uri;
	}

	/** The shown view with that id in a popup window, or null. */
	private static View popup(int id) {
		// The first matching view that is actually shown wins, so a dismissed popup still in the
		// window list is skipped.
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			View v = root.findViewById(id);
			if (v != null && v.isShown()) {
				return v;
			}
		}
		return null;
	}

	/** The list's row showing that text. */
	private static View row(View list, String text) {
		ViewGroup g = (ViewGroup) list;
		for (int i = 0; i < g.getChildCount(); i++) {
			// Wrapping both sides in "|" matches whole texts only, so "情感交流" does not match a row
			// that shows "情感交流区".
			if (("|" + shown(g.getChildAt(i)) + "|").contains("|" + text + "|")) {
				return g.getChildAt(i);
			}
		}
		// The failure message lists the whole list's text to show what rows were there.
		throw new AssertionError("no row " + text + " in " + shown(list));
	}

	private static int rows(ListView list) {
		// Header and footer views are excluded, so 20 posts plus a footer (getCount 21) count as
		// 20.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The texts shown in a view, joined by "|". */
	private static String shown(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		// Drops the leading "|" added before the first text, and gives "" when nothing is shown.
		return sb.length() == 0 ? "" : sb.substring(1);
	}

	private static void collect(View v, StringBuilder sb) {
		// Views that are GONE or INVISIBLE, and everything under them, are left out, so hidden
		// image slots and footers add no text.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews are skipped, so the string never contains "||".
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append('|').append(((TextView) v).getText());
		}
		// Depth-first: a view's own text comes before its children's text, in child order.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
