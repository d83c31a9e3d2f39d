/*
 * Drives the app's detail page, screenshot viewer, comment list and related-app grid against the
 * local StoreServer, and checks what they show and which activities they start. Helpers send raw
 * touches, open a detail by resource id, read comment texts through the list's wrapped adapter,
 * fetch an app as the detail page does, read the application's listener list by reflection and
 * seed comments over HTTP. Tests that need failures point "appstore.server" at a path that fails
 * and restore it in a finally block.
 */
package com.android.haoyouduo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.haoyouduo.activity.AppDetailActivity;
import com.android.haoyouduo.activity.AppDetailPictureActivity;
import com.android.haoyouduo.activity.STApplication;
import com.android.haoyouduo.help.GSonHelpder;
import com.android.haoyouduo.model.App;
import com.android.haoyouduo.model.Comment;
import com.android.haoyouduo.view.comment.CommentView;
import com.android.haoyouduo.view.detail.GameDetailHeadView;
import com.android.haoyouduo.view.detail.GameDetailLikeView;
import com.valvavia.suileyoo.gamecenter.R;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DetailTest extends AppTest {

	/**
	 * Sends a down event, an optional move and an up event at x = 10. Equal fromY and toY make a
	 * tap, and different values make a vertical drag; for example, 100 to 500 pulls a list down.
	 */
	private static void touch(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		if (toY != fromY)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, toY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	private static AppDetailActivity detailById(long id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppDetailActivity.class);
		// setup takes the activity through create, start and resume before it returns.
		return Robolectric.buildActivity(AppDetailActivity.class, intent.putExtra("key_id_resource", id)).setup().get();
	}

	private static List<String> comments(ListView list) {
		List<String> out = new ArrayList<String>();
		if (list.getAdapter() == null)
			return out;
		// The cast holds only once the list has a header or footer, which makes ListView wrap its
		// adapter; getWrappedAdapter then gives the comments without those extra rows.
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		for (int i = 0; i < adapter.getWrappedAdapter().getCount(); i++)
			out.add(((Comment) adapter.getWrappedAdapter().getItem(i)).getContent());
		return out;
	}

	/** The stand-in's app by id, as the detail page gets it. */
	static App app(long id) throws Exception {
		InputStream in = new URL(server.url() + "/index.php?m=Androidinterface&a=getResDataByResid&id=" + id).openStream();
		App app = (App) GSonHelpder.json2App(new String(in.readAllBytes(), "UTF-8")).getData();
		in.close();
		return app;
	}

	/** The views the application calls on download events. */
	static List<?> listeners() throws Exception {
		Field f = STApplication.class.getDeclaredField("mSTListeners");
		f.setAccessible(true);
		List<?> listeners = (List<?>) f.get(RuntimeEnvironment.getApplication());
		// A null list, before any view has registered, is treated as empty so that contains checks
		// still work.
		return listeners == null ? new ArrayList<Object>() : listeners;
	}

	/** Accepts the reminder for the mobile network, if one came up. */
	static void acceptReminder() {
		Dialog reminder = ShadowDialog.getLatestDialog();
		// Does nothing if no dialog came up or the latest one is already closed.
		if (reminder != null && reminder.isShowing())
			reminder.findViewById(R.id.btn_ok).performClick();
	}

	/** Posts a comment to the stand-in as the app does (addComment). */
	private static void seed(long appId, String content) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.url()
				+ "/index.php?m=Commentinterface&a=addComment").openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		// Only the content is URL-encoded; the numeric id and the nickname x need no encoding.
		out.write(("resId=" + appId + "&nickname=x&content=" + URLEncoder.encode(content, "UTF-8")).getBytes("UTF-8"));
		out.close();
		// A non-200 reply fails the test here, rather than showing up later as a missing comment.
		assertEquals(200, c.getResponseCode());
	}

	@Test
	public void detailByIdShowsTheStandInsApp() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final AdapterView<?> banners = (AdapterView<?>) main.findViewById(R.id.id_index_ad_gallery);
		// The banner gallery fills asynchronously, so the test waits for at least one item before
		// clicking.
		waitFor(() -> banners.getAdapter() != null && banners.getAdapter().getCount() > 0);
		// the first banner (七杀, 119) opens the detail by id
		int first = banners.getSelectedItemPosition() - banners.getSelectedItemPosition() % catalogue.getAsJsonArray("banners").size();
		banners.performItemClick(null, first, first);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(119, next.getLongExtra("key_id_resource", -1));

		// The detail is built from the exact Intent the gallery started, so this exercises the
		// path that opens by id.
		final AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, next).setup().get();
		final View tabs = detail.findViewById(R.id.id_game_detail_tab_container);
		waitFor(() -> TestViews.findText(tabs, "七杀") != null);
		// containsAll checks only that these texts are present, in any order, so extra texts in
		// the tabs do not fail the test.
		assertTrue(TestViews.texts(tabs).containsAll(Arrays.asList("详情", "评论", "七杀", "1万次下载    2KB",
				"七杀是一款角色扮演类游戏，画面精美，操作简单。", "下载")));
	}

	@Test
	public void aScreenshotTapOpensTheViewerAtThatPicture() throws Exception {
		final AppDetailActivity detail = detailById(119);
		waitFor(() -> detail.findViewById(R.id.details_app_sceenshots_2) != null);
		// A tap with no movement on the second screenshot, which should open the viewer at index 1
		// with all three URLs.
		touch(detail.findViewById(R.id.details_app_sceenshots_2), 10, 10);
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(AppDetailPictureActivity.class.getName(), next.getComponent().getClassName());
		List<String> shots = new ArrayList<String>();
		for (int n = 1; n <= 3; n++)
			shots.add(server.url() + "/img/shot/119_" + n + ".png");
		assertEquals(shots, next.getStringArrayListExtra("picture"));

		AppDetailPictureActivity viewer = Robolectric.buildActivity(AppDetailPictureActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewpager);
		LinearLayout dots = (LinearLayout) viewer.findViewById(R.id.ll);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		// The dot for the current picture is the disabled one, so index 1 gives true, false, true.
		assertEquals(Arrays.asList(true, false, true), Arrays.asList(dots.getChildAt(0).isEnabled(),
				dots.getChildAt(1).isEnabled(), dots.getChildAt(2).isEnabled()));

		// a dot moves there; a swipe keeps the viewer, a tap closes it
		dots.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertEquals(Arrays.asList(true, true, false), Arrays.asList(dots.getChildAt(0).isEnabled(),
				dots.getChildAt(1).isEnabled(), dots.getChildAt(2).isEnabled()));
		long t = SystemClock.uptimeMillis();
		// A 50px horizontal move between down and up counts as a swipe, so the viewer must stay
		// open.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 150, 100, 0));
		assertFalse(viewer.isFinishing());
		touch(pager, 100, 100);
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void aFailedFetchShowsTheRetryTipAndATapRetries() throws Exception {
		final AppDetailActivity missing = detailById(999);
		// An unknown id expects the not-found tip, not the load-failed one.
		waitFor(() -> TestViews.findText(missing.findViewById(R.id.errorview), "没有找到该应用，点击重试") != null);

		// the stand-in answers 404 under /page/
		System.setProperty("appstore.server", server.url() + "/page");
		final AppDetailActivity detail = detailById(119);
		final View error = detail.findViewById(R.id.errorview);
		// finally restores the address even if the wait times out, so later tests still reach the
		// server.
		try {
			waitFor(() -> TestViews.findText(error, "加载失败，点击重试") != null);
		} finally {
			System.setProperty("appstore.server", server.url());
		}
		error.performClick();
		waitFor(() -> TestViews.findText(detail.findViewById(R.id.id_game_detail_tab_container), "七杀") != null);
		// A successful retry must also hide the error view.
		assertEquals(View.GONE, error.getVisibility());
	}

	@Test
	public void theButtonLabelFollowsTheInstalledVersion() throws Exception {
		// Checks one version below the point where the label switches and one at that point: 14
		// expects 更新 and 15 expects 打开.
		for (int installed : new int[] { 14, 15 }) {
			PackageInfo info = new PackageInfo();
			info.packageName = "com.example.qisha";
			info.versionCode = installed;
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
			final AppDetailActivity detail = detailById(119);
			waitFor(() -> TestViews.findText(detail.getWindow().getDecorView(), "七杀") != null);
			assertEquals(installed < 15 ? "更新" : "打开",
					((TextView) detail.findViewById(R.id.details_download_text)).getText().toString());
		}
	}

	@Test
	public void commentsListAndAPostedCommentComesBackOnReload() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView featured = (ListView) main.findViewById(R.id.id_index_list_view);
		waitFor(() -> featured.getAdapter() != null && featured.getAdapter().getCount() > 0);
		featured.performItemClick(null, 0, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		// The featured row passes the App itself as "data_app", and the app id for the server
		// checks comes from that object.
		App app = (App) next.getSerializableExtra("data_app");

		AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, next).setup().get();
		ViewGroup tabs = (ViewGroup) detail.findViewById(R.id.id_game_detail_tab_container);
		View tab = TestViews.findText(tabs, "评论");
		// Climbs from the 评论 text to its first ancestor with a click listener, since the label
		// itself may not be the clickable view.
		while (!tab.hasOnClickListeners())
			tab = (View) tab.getParent();
		tab.performClick();
		// The pager is the tab container's last child, and the comments tab is page 1.
		assertEquals(1, ((ViewPager) tabs.getChildAt(tabs.getChildCount() - 1)).getCurrentItem());
		final ListView list = (ListView) detail.findViewById(R.id.id_game_comment_listview);
		waitFor(() -> list.getAdapter() != null);
		// The first featured app starts with no comments.
		assertEquals(new ArrayList<String>(), comments(list));

		EditText box = (EditText) detail.findViewById(R.id.id_game_comment_text);
		// Nine characters, one short of the minimum, so no comment should reach the server.
		box.setText("九个字还不够长呀呢");
		detail.findViewById(R.id.id_game_comment_text_submit).performClick();
		// idleFor lets the toast be posted before it is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("至少输入10个字符", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.comments(app.getId()).size());

		// Ten characters counting the comma, exactly the minimum.
		final String text = "画面精美，关卡有意思";
		box.setText(text);
		detail.findViewById(R.id.id_game_comment_text_submit).performClick();
		waitFor(() -> comments(list).contains(text));
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals("", box.getText().toString());
		assertEquals(text, server.comments(app.getId()).get(0).get("content"));

		// pull to refresh: the list comes again from the stand-in, with the phone's brand and the date
		seed(app.getId(), "第二条评论，来自另一位玩家。");
		// A drag from y = 100 to y = 500 pulls the list down to refresh it.
		touch(list, 100, 500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> comments(list).size() == 2);
		// Newest first: the seeded comment, posted later, comes before the typed one.
		assertEquals(Arrays.asList("第二条评论，来自另一位玩家。", text), comments(list));
		// Adapter position 2 is the typed comment, because position 0 is the header row and the
		// two comments follow it, newest first.
		List<String> row = TestViews.texts(list.getAdapter().getView(2, null, list));
		// The row's texts come in the order date, device brand, content; the expected date is
		// computed from today, so the check holds on any day.
		assertEquals(Arrays.asList(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), Build.BRAND, text), row);
	}

	@Test
	public void commentsComeTwentyAPageAndARefreshStartsOver() throws Exception {
		// 25 comments on app 137 make one full page of 20 and a second page of 5.
		for (int i = 1; i <= 25; i++)
			seed(137, "第" + i + "条评论：这款赛车游戏真不错");
		final AppDetailActivity detail = detailById(137);
		waitFor(() -> detail.findViewById(R.id.id_game_comment_listview) != null);
		final ListView list = (ListView) detail.findViewById(R.id.id_game_comment_listview);
		waitFor(() -> comments(list).size() > 0);
		assertEquals(20, comments(list).size());
		// The newest comment, number 25, comes first.
		assertEquals("第25条评论：这款赛车游戏真不错", comments(list).get(0));

		// The last adapter position is the footer row, whose click asks for the next page.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> comments(list).size() > 20);
		assertEquals(25, comments(list).size());
		// Number 1, the oldest, ends the second page at index 24.
		assertEquals("第1条评论：这款赛车游戏真不错", comments(list).get(24));

		touch(list, 100, 500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// A pull to refresh drops the second page and reloads only the first 20.
		waitFor(() -> comments(list).size() == 20);
	}

	@Test
	public void theViewerOpensAtTheFirstPictureWithoutAnIndexInItsList() throws Exception {
		ArrayList<String> shots = new ArrayList<String>(Arrays.asList(server.url() + "/img/shot/119_1.png",
				server.url() + "/img/shot/119_2.png"));
		// -1 leaves the index extra out, and 2 is past the last of two pictures; in both cases the
		// viewer must open at picture 0.
		for (int index : new int[] { -1, 2 }) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppDetailPictureActivity.class)
					.putStringArrayListExtra("picture", shots);
			if (index >= 0)
				intent.putExtra("index", index);
			AppDetailPictureActivity viewer = Robolectric.buildActivity(AppDetailPictureActivity.class, intent).setup().get();
			ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewpager);
			LinearLayout dots = (LinearLayout) viewer.findViewById(R.id.ll);
			assertEquals(0, pager.getCurrentItem());
			assertEquals(Arrays.asList(false, true), Arrays.asList(dots.getChildAt(0).isEnabled(), dots.getChildAt(1).isEnabled()));
			dots.getChildAt(1).performClick();
			assertEquals(1, pager.getCurrentItem());
			assertEquals(Arrays.asList(true, false), Arrays.asList(dots.getChildAt(0).isEnabled(), dots.getChildAt(1).isEnabled()));
		}
		Intent none = new Intent(RuntimeEnvironment.getApplication(), AppDetailPictureActivity.class)
				.putStringArrayListExtra("picture", new ArrayList<String>());
		// An empty picture list must not close the viewer.
		assertFalse(Robolectric.buildActivity(AppDetailPictureActivity.class, none).setup().get().isFinishing());
	}

	@Test
	public void aFailedLoadMoreAddsNothingAndTheNextAsksForThatPageAgain() throws Exception {
		for (int i = 1; i <= 25; i++)
			seed(121, "第" + i + "条评论：剑侠的故事很好看");
		final AppDetailActivity detail = detailById(121);
		waitFor(() -> detail.findViewById(R.id.id_game_comment_listview) != null);
		final ListView list = (ListView) detail.findViewById(R.id.id_game_comment_listview);
		waitFor(() -> comments(list).size() > 0);
		final View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		final String more = detail.getString(R.string.xlistview_footer_hint_normal);

		// the stand-in answers 404 under /page/
		System.setProperty("appstore.server", server.url() + "/page");
		try {
			footer.performClick();
			// Right after the click, the footer no longer shows its normal hint because a load is
			// under way.
			assertTrue(TestViews.findText(footer, more) == null);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			// The hint coming back marks the failed load as finished.
			waitFor(() -> TestViews.findText(footer, more) != null);
		} finally {
			System.setProperty("appstore.server", server.url());
		}
		// The failure added nothing, so the next click must fetch the same page again and reach 25
		// comments.
		assertEquals(20, comments(list).size());
		footer.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> comments(list).size() > 20);
		assertEquals(25, comments(list).size());
		assertEquals("第1条评论：剑侠的故事很好看", comments(list).get(24));
	}

	@Test
	public void aCommentViewFromALayoutLoadsOnceItHasItsApp() throws Exception {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// Built the way a layout would build it, from an attribute set and with no app yet, so it
		// has nothing to load until setApp is called.
		CommentView comments = new CommentView(screen, Robolectric.buildAttributeSet().build());
		final ListView list = (ListView) comments.findViewById(R.id.id_game_comment_listview);
		seed(122, "天龙八部的画面真是不错呀");
		comments.setApp(app(122));
		// onRefresh after setApp starts the first load, which should bring back the one seeded
		// comment.
		comments.onRefresh();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> comments(list).size() == 1);
	}

	@Test
	public void aSecondLikeListJoinsTheGridItsCellsOpen() throws Exception {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		GameDetailLikeView like = new GameDetailLikeView(screen);
		final GridView grid = (GridView) like.findViewById(R.id.id_game_like_grid);
		like.setApp(app(119));
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		final App racing = app(137);
		// A second setApp with another app should add matching apps to the same grid.
		like.setApp(racing);
		final List<Integer> at = new ArrayList<Integer>();
		waitFor(() -> {
			// Finds the first cell whose resType equals the second app's; the loop stops as soon
			// as one is found.
			for (int i = 0; at.isEmpty() && i < grid.getAdapter().getCount(); i++)
				if (((App) grid.getAdapter().getItem(i)).getResType() == racing.getResType())
					at.add(i);
			return !at.isEmpty();
		});
		grid.performItemClick(null, at.get(0), at.get(0));
		App opened = (App) shadowOf(screen).getNextStartedActivity().getSerializableExtra("data_app");
		// The opened app must be the one in the clicked cell.
		assertEquals(((App) grid.getAdapter().getItem(at.get(0))).getId(), opened.getId());
	}

	@Test
	public void aDownloadStartedElsewhereInstallsFromTheDetailAndLeavingLetsGoOfTheHead() throws Exception {
		// holdFiles keeps file downloads from finishing until releaseFiles is called, so the test
		// can watch progress mid-download.
		server.holdFiles();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), AppDetailActivity.class).putExtra("key_id_resource", 119L);
		final AppDetailActivity first = Robolectric.buildActivity(AppDetailActivity.class, open).setup().get();
		waitFor(() -> first.findViewById(R.id.details_app_download_btn) != null);
		first.findViewById(R.id.details_app_download_btn).performClick();
		acceptReminder();

		// the head of the older detail layout follows the download, and lets go when its screen closes
		ActivityController<Activity> other = Robolectric.buildActivity(Activity.class).setup();
		GameDetailHeadView head = new GameDetailHeadView(other.get());
		head.setApp(app(119));
		other.get().setContentView(head);
		// setApp alone registers the head with the application's listeners.
		assertTrue(listeners().contains(head));
		// Destroying the head's screen must remove the head from that list.
		other.pause().stop().destroy();
		assertFalse(listeners().contains(head));

		final AppDetailActivity second = Robolectric.buildActivity(AppDetailActivity.class, open).setup().get();
		waitFor(() -> second.findViewById(R.id.details_download_text) != null);
		final TextView label = (TextView) second.findViewById(R.id.details_download_text);
		// The second detail joins the download already running and shows its percent.
		assertTrue(label.getText().toString().endsWith("%"));
		server.releaseFiles();
		waitFor(() -> label.getText().toString().equals("安装"));
		// The install Intent from the download itself is taken first, and then the button must
		// start an install of the same file.
		Intent installer = DownloadTest.nextInstall();
		second.findViewById(R.id.details_app_download_btn).performClick();
		assertEquals(installer.getData(), DownloadTest.nextInstall().getData());
	}
}
