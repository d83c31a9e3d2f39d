/*
 * Tests the manage tab of MainActivity. Installed packages are faked with the shadow package
 * manager, install and uninstall broadcasts are sent as the system sends them, and connectivity
 * changes are delivered straight to the activity's receivers. Before each test the device is put
 * on mobile data with data saving off, so tests that need Wi-Fi or no connection switch it
 * themselves. The helpers find views by text and type: tab and row climb up from a text to an
 * ancestor, find searches down. Download items are injected through DownloadManager's singleton,
 * and the rows are then checked for the state they show.
 */
package com.android.haoyouduo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.haoyouduo.activity.STApplication;
import com.android.haoyouduo.activity.TipActivity;
import com.android.haoyouduo.common.STListener;
import com.android.haoyouduo.help.SharedPreferenceHelper;
import com.android.haoyouduo.http.download.DownloadItemModel;
import com.android.haoyouduo.http.download.DownloadManager;
import com.android.haoyouduo.model.App;
import com.android.haoyouduo.view.download.DownloadItemView;
import com.android.haoyouduo.view.manage.AppManageInstalledViewV2;
import com.android.haoyouduo.view.manage.AppManageUpdateViewV2;
import com.android.haoyouduo.view.manage.UpdateItemViewV2;
import com.android.haoyouduo.view.ListView.AppListItemView;
import com.valvavia.suileyoo.gamecenter.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The manage tab's installed and updatable pages, and the package and network events behind them. */
public class ManageTest extends AppTest {
	/**
	 * Application context used for packages, preferences, broadcasts and system services; set in
	 * device before each test.
	 */
	private Context app;

	@Before
	public void device() {
		app = RuntimeEnvironment.getApplication();
		// Mobile data with data saving off is the starting state. In this state a download first
		// asks about mobile data, and a connectivity change may ask about data saving.
		network(ConnectivityManager.TYPE_MOBILE);
		SharedPreferenceHelper.getInstance(app).saveBoolean("save_flow_modle", false);
	}

	/**
	 * Registers a fake installed package. The label goes in nonLocalizedLabel so it shows without
	 * a resource, and system sets FLAG_SYSTEM, which the installed page leaves out.
	 */
	private void install(String pkg, String label, int versionCode, boolean system) {
		PackageInfo p = new PackageInfo();
		p.packageName = pkg;
		p.versionCode = versionCode;
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = pkg;
		p.applicationInfo.nonLocalizedLabel = label;
		if (system)
			p.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
		shadowOf(app.getPackageManager()).installPackage(p);
	}

	/** What the system's package manager broadcasts after an install or an uninstall. */
	private void packageEvent(String action, String pkg) {
		// The data is a package: URI, as in the system's broadcast; idle delivers it to the
		// registered receivers and runs what they post.
		app.sendBroadcast(new Intent(action, Uri.parse("package:" + pkg)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** type -1: no connection. */
	private void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected, available network of the given type such as TYPE_WIFI or TYPE_MOBILE; a
		// null active network stands for no connection.
		shadowOf(cm).setActiveNetworkInfo(type == -1 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * The system tells the receivers MainActivity registered, passing that activity as their context
	 * (Robolectric would pass the activity's base context).
	 */
	private void connectivityChanged(MainActivity main) {
		Intent changed = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		// Every receiver registered for CONNECTIVITY_ACTION is called directly, and the looper is
		// then idled so the work they posted runs.
		for (BroadcastReceiver r : shadowOf((Application) app).getReceiversForIntent(changed))
			r.onReceive(main, changed);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private MainActivity start() throws Exception {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static View root(MainActivity main) {
		return main.getWindow().getDecorView();
	}

	/** Opens the bottom manage tab, then the page with this label. */
	private static void manage(MainActivity main, String page) {
		main.findViewById(R.id.id_tab_btn_manage).performClick();
		tab(main, page).performClick();
		// 100 ms of looper time lets the delayed posts from the page switch run before the test
		// reads the page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static View tab(MainActivity main, String label) {
		View v = TestViews.findText(root(main), label);
		// Climbs from the label to the first ancestor with a click listener; that view switches
		// pages and its selected state marks the current page.
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		return v;
	}

	/** The events are recycled after dispatch, as the framework does, and so reused by the next touch. */
	private static void touch(View v) {
		// Times come from the looper clock, so the events match the current uptime.
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0);
		MotionEvent up = MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0);
		v.dispatchTouchEvent(down);
		v.dispatchTouchEvent(up);
		down.recycle();
		up.recycle();
		// Idling afterwards runs what the touch handlers posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T row(View root, String text, Class<T> type) {
		View v = TestViews.findText(root, text);
		// Climbs from the matching text to the enclosing view of the type; the text must sit
		// inside one.
		while (!type.isInstance(v))
			v = (View) v.getParent();
		return (T) v;
	}

	/**
	 * Depth-first search, parent before children; returns the first view of the type, or null when
	 * the subtree has none.
	 */
	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void installedAppsAreListedByPinyinAndDeleteAsksTheSystemToUninstall() throws Exception {
		install("com.example.liaotian", "微聊", 1, false);
		install("com.example.shipin", "暴风影音", 1, false);
		install("com.example.yinyue", "酷狗音乐", 1, false);
		// A system app, which the installed page must leave out: three of the four packages are
		// listed.
		install("com.android.settings", "设置", 1, true);
		MainActivity main = start();
		manage(main, "已安装");
		final ListView list = (ListView) root(main).findViewById(R.id.id_app_manage_list);
		waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3);
		assertTrue(TestViews.texts(root(main)).contains("已安装3款应用"));
		// Pinyin order: bao (暴风影音), ku (酷狗音乐), wei (微聊).
		String[] order = { "暴风影音", "酷狗音乐", "微聊" };
		for (int i = 0; i < 3; i++)
			assertTrue(TestViews.texts(list.getChildAt(i)).contains(order[i]));

		// The row's control icon deletes: the system uninstall screen is requested with
		// ACTION_DELETE and a package URI.
		touch(list.getChildAt(0).findViewById(R.id.id_download_item_contral_image));
		Intent uninstall = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.example.shipin", uninstall.getDataString());

		// Removing the package and sending the broadcast is what the system does after the user
		// confirms; the list then drops that row.
		shadowOf(app.getPackageManager()).deletePackage("com.example.shipin");
		packageEvent(Intent.ACTION_PACKAGE_REMOVED, "com.example.shipin");
		waitFor(() -> list.getChildCount() == 2);
		assertTrue(TestViews.texts(list.getChildAt(0)).contains("酷狗音乐"));
		assertTrue(TestViews.texts(list.getChildAt(1)).contains("微聊"));
	}

	@Test
	public void anInstalledAppWithANewerServerVersionIsListedAndItsUpdateDownloads() throws Exception {
		install("com.example.yinyue", "酷狗音乐", 1, false);
		MainActivity main = start();
		manage(main, "可更新");
		final View page = find(root(main), AppManageUpdateViewV2.class);
		waitFor(() -> TestViews.findText(page, "酷狗音乐") != null);
		assertTrue(TestViews.texts(page).contains("1个应用可升级"));
		UpdateItemViewV2 item = row(page, "酷狗音乐", UpdateItemViewV2.class);

		// File answers are held, so the download is still in progress while the test switches
		// tabs.
		server.holdFiles();
		touch(item.findViewById(R.id.id_download_item_contral_image));
		// On mobile data (see device) the download asks first through a dialog, and 下载 confirms
		// it.
		Dialog mobileData = ShadowDialog.getLatestDialog();
		TestViews.clickText(mobileData.getWindow().getDecorView(), "下载");
		// another bottom tab and back while it downloads: the row still hears its download
		main.findViewById(R.id.id_tab_btn_index).performClick();
		manage(main, "可更新");
		server.releaseFiles();
		// The row is looked up again after returning; its control text must reach 100% once the
		// files flow.
		final TextView state = (TextView) row(page, "酷狗音乐", UpdateItemViewV2.class).findViewById(R.id.id_download_item_contral_text);
		waitFor(() -> "100%".equals(state.getText().toString()));
	}

	@Test
	public void packagesAddedAndRemovedByTheSystemUpdateTheLists() throws Exception {
		install("com.example.yinyue", "酷狗音乐", 1, false);
		final MainActivity main = start();
		final ListView featured = (ListView) root(main).findViewById(R.id.id_index_list_view);
		// Waits for the featured list to have more than one item and for the update check to find
		// yinyue.
		waitFor(() -> featured.getAdapter() != null && featured.getAdapter().getCount() > 1
				&& main.getUpdatePackage().size() == 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		App first = null;
		// Not every adapter item is an App, so the first App in order is taken; the loop assumes
		// one exists.
		for (int i = 0; first == null; i++)
			if (featured.getAdapter().getItem(i) instanceof App)
				first = (App) featured.getAdapter().getItem(i);
		final String name = first.getResViewName();
		TextView button = (TextView) row(featured, name, AppListItemView.class).findViewById(R.id.details_download_btn);
		// Not installed and not downloaded, so the button offers 下载.
		assertEquals("下载", button.getText().toString());
		// its download finished before (as StartupActivity restores it)
		DownloadItemModel done = new DownloadItemModel();
		done.setResId(first.getResId());
		done.setPackageName(first.getResPkgName());
		done.setAppName(name);
		// A finished download for that app is registered, so once the app is removed again, all it
		// needs is installing.
		DownloadManager.getInstance(main).addDownloadSuccedItem(done);
		manage(main, "已安装");
		final ListView installed = (ListView) root(main).findViewById(R.id.id_app_manage_list);
		waitFor(() -> installed.getAdapter() != null);

		install(first.getResPkgName(), name, 1, false);
		packageEvent(Intent.ACTION_PACKAGE_ADDED, first.getResPkgName());
		// The installed count becomes 2: yinyue plus the newly added app.
		waitFor(() -> TestViews.texts(installed.getRootView()).contains("已安装2款应用"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(TestViews.texts(installed).contains(name));
		// The featured row heard the same install and now offers 打开.
		assertEquals("打开", button.getText().toString());

		shadowOf(app.getPackageManager()).deletePackage(first.getResPkgName());
		packageEvent(Intent.ACTION_PACKAGE_REMOVED, first.getResPkgName());
		shadowOf(app.getPackageManager()).deletePackage("com.example.yinyue");
		packageEvent(Intent.ACTION_PACKAGE_REMOVED, "com.example.yinyue");
		waitFor(() -> TestViews.texts(root(main)).contains("已安装0款应用"));
		assertTrue(TestViews.texts(root(main)).contains("0个应用可升级"));
		// The app is uninstalled but its download is still finished, so the button offers 安装
		// instead of 下载; with yinyue gone, nothing is updatable.
		assertEquals("安装", button.getText().toString());
	}

	@Test
	public void leavingWifiAsksAboutTheDataSavingModeAndItsOkTurnsItOn() throws Exception {
		MainActivity main = start();
		// A change to mobile with data saving off is the one case that asks (compare the last
		// network test).
		network(ConnectivityManager.TYPE_MOBILE);
		connectivityChanged(main);
		// The application records the new network type from the receiver.
		assertEquals(ConnectivityManager.TYPE_MOBILE, ((STApplication) app).getNetworkState());
		Intent ask = shadowOf(main).getNextStartedActivity();
		assertEquals(TipActivity.class.getName(), ask.getComponent().getClassName());

		TipActivity tip = Robolectric.buildActivity(TipActivity.class, ask).setup().get();
		assertTrue(TestViews.texts(tip.getWindow().getDecorView()).contains("当前网络不是wifi，是否开启省流量模式"));
		// 确定 turns data saving on and closes the tip.
		TestViews.clickText(tip.getWindow().getDecorView(), "确定");
		assertTrue(SharedPreferenceHelper.getInstance(app).getBolean("save_flow_modle", false));
		assertTrue(tip.isFinishing());
	}

	@Test
	public void whenTheConnectionComesBackNetworkErrorsTurnToRetry() throws Exception {
		// Wi-Fi, so the download starts without the mobile-data dialog.
		network(ConnectivityManager.TYPE_WIFI);
		MainActivity main = start();
		manage(main, "下载中");
		DownloadItemModel item = new DownloadItemModel();
		item.setResId("lost-connection");
		item.setAppName("断网时的应用");
		item.setReomteUrl("http://127.0.0.1:1/lost.apk"); // nothing listens: the connection fails
		item.setLocalPath(app.getCacheDir() + "/lost-connection.apk");
		item.setDownloadType(501);
		DownloadManager.getInstance(main).addDownloadItem(item);
		waitFor(() -> TestViews.findText(root(main), "断网时的应用") != null);
		final View row = row(root(main), "断网时的应用", DownloadItemView.class);
		final View warning = row.findViewById(R.id.id_download_item_warning_triangle);
		// The failed connection shows the warning triangle on the row.
		waitFor(() -> warning.getVisibility() == View.VISIBLE);

		network(-1);
		connectivityChanged(main);
		// Going offline keeps the error; only a returning connection turns it into 点击重试.
		assertEquals(View.VISIBLE, warning.getVisibility());
		network(ConnectivityManager.TYPE_WIFI);
		connectivityChanged(main);
		assertEquals(View.GONE, warning.getVisibility());
		assertTrue(TestViews.texts(row).contains("点击重试"));
	}

	@Test
	public void theSideMenuOpensTheManageTabAtTheCodesPositions() throws Exception {
		MainActivity main = start();
		ViewPager pager = find(root(main), ViewPager.class);
		// The side menu's two entries open the manage tab at page 0 (下载中) and at page 1 (已安装).
		main.findViewById(R.id.id_left_menu_download_manage).performClick();
		assertTrue(main.findViewById(R.id.id_tab_btn_manage).isSelected());
		assertEquals(0, pager.getCurrentItem());
		assertTrue(tab(main, "下载中").isSelected());
		main.findViewById(R.id.id_left_menu_app_manage).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertTrue(tab(main, "已安装").isSelected());
	}

	@Test
	public void labelsSortBySyllableThenByLength() throws Exception {
		String[] order = { "QQ", "酷狗", "酷狗音乐", "微博", "微聊" };
		// Installed in reverse, so the list order cannot come from the install order.
		for (int i = order.length - 1; i >= 0; i--)
			install("com.example.app" + i, order[i], 1, false);
		MainActivity main = start();
		manage(main, "已安装");
		final ListView list = (ListView) root(main).findViewById(R.id.id_app_manage_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == order.length);
		for (int i = 0; i < order.length; i++)
			assertEquals(order[i], ((PackageInfo) list.getAdapter().getItem(i)).applicationInfo.nonLocalizedLabel);
	}

	@Test
	public void anUninstallTheSystemCannotStartIsToldToTheUser() throws Exception {
		install("com.example.shipin", "暴风影音", 1, false);
		MainActivity main = start();
		manage(main, "已安装");
		final ListView list = (ListView) root(main).findViewById(R.id.id_app_manage_list);
		waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1);
		// Robolectric now refuses intents that no activity resolves, so the uninstall request
		// cannot start and the app must show its toast.
		shadowOf((Application) app).checkActivities(true);
		touch(list.getChildAt(0).findViewById(R.id.id_download_item_contral_image));
		assertEquals("抱歉，卸载应用失败，请在系统应用管理里面卸载", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void onlyAppsWhoseServerVersionIsHigherAreUpdatable() throws Exception {
		install("com.example.yinyue", "酷狗音乐", 1, false); // server 29
		install("com.example.liaotian", "微聊", 1, false); // server 1
		install("com.example.weibo", "新浪微博", 99, false); // server 25
		install("org.other.app", "别处的应用", 1, false); // not on the server
		final MainActivity main = start();
		waitFor(() -> main.getUpdatePackage().size() > 0);
		manage(main, "可更新");
		View page = find(root(main), AppManageUpdateViewV2.class);
		// Only yinyue counts: liaotian matches the server version, weibo is newer than the
		// server's, and the other package is not on the server.
		assertTrue(TestViews.texts(page).contains("1个应用可升级"));
		assertTrue(TestViews.texts(page).contains("酷狗音乐"));
		assertEquals(1, main.getUpdataPackageCount());
	}

	@Test
	public void updateAllAsksFirstAndQueuesEveryRowOrSaysThereIsNothing() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		MainActivity main = start();
		manage(main, "可更新");
		// Nothing is installed, so nothing is updatable: a toast appears instead of the confirm
		// dialog.
		touch(root(main).findViewById(R.id.btn_update_all));
		assertEquals("没有可更新的应用", ShadowToast.getTextOfLatestToast());
		Dialog shown = ShadowDialog.getLatestDialog();
		// getLatestDialog may be null or an earlier dialog; either way it must not be the confirm
		// dialog.
		assertTrue(shown == null || !TestViews.texts(shown.getWindow().getDecorView()).contains("确定要全部更新吗？"));

		install("com.example.yinyue", "酷狗音乐", 1, false);
		install("com.example.shipin", "暴风影音", 1, false);
		// A new activity runs the update check with the two installed packages.
		final MainActivity again = start();
		waitFor(() -> again.getUpdatePackage().size() == 2);
		manage(again, "可更新");
		View page = find(root(again), AppManageUpdateViewV2.class);
		touch(page.findViewById(R.id.btn_update_all));
		View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(TestViews.texts(confirm).contains("确定要全部更新吗？"));
		// Cancelling queues nothing.
		TestViews.clickText(confirm, "取消");
		assertTrue(!TestViews.texts(page).contains("等待下载"));
		touch(page.findViewById(R.id.btn_update_all));
		confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		touch(TestViews.findText(confirm, "确定要全部更新吗？")); // a touch before confirming reuses the recycled events
		TestViews.findText(confirm, "确定").performClick();
		DownloadManager downloads = DownloadManager.getInstance(again);
		for (String name : new String[] { "酷狗音乐", "暴风影音" }) {
			UpdateItemViewV2 item = row(page, name, UpdateItemViewV2.class);
			assertTrue(TestViews.texts(item).contains("等待下载"));
			String resId = item.getVersion().getResId();
			// Each row's resource is either still queued or already finished, depending on how
			// fast its download ran.
			assertTrue(downloads.isDownloadItem(resId) != null || downloads.getDownloadSuccedItems().containsKey(resId));
		}
	}

	@Test
	public void onlyAConnectionOtherThanWifiWithDataSavingOffAsks() throws Exception {
		MainActivity main = start();
		STApplication application = (STApplication) app;
		// Going offline records -1 and Wi-Fi records its type; neither asks.
		network(-1);
		connectivityChanged(main);
		assertEquals(-1, application.getNetworkState());
		network(ConnectivityManager.TYPE_WIFI);
		connectivityChanged(main);
		assertEquals(ConnectivityManager.TYPE_WIFI, application.getNetworkState());
		SharedPreferenceHelper.getInstance(app).saveBoolean("save_flow_modle", true);
		network(ConnectivityManager.TYPE_MOBILE);
		connectivityChanged(main);
		// getNextStartedActivity returns the oldest start, so null here shows that none of the
		// three changes started the tip.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void theDownloadedPageDropsItemsRemovedWhileTheScreenWasAway() throws Exception {
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = screen.get();
		DownloadItemModel done = new DownloadItemModel();
		done.setResId("done-1");
		done.setAppName("下载好的应用");
		DownloadManager.getInstance(main).addDownloadSuccedItem(done);
		manage(main, "已下载");
		assertTrue(TestViews.texts(root(main)).contains("已下载1个文件"));

		// While the screen is stopped, the item is removed straight from the map, with no event
		// the page could hear.
		screen.pause().stop();
		DownloadManager.getInstance(main).getDownloadSuccedItems().remove("done-1");
		screen.restart().start().resume();
		// Resuming must refresh the page from the manager's current items.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(TestViews.texts(root(main)).contains("已下载0个文件"));
		assertEquals(null, TestViews.findText(root(main), "下载好的应用"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void theInstalledPageHearsInstallsAfterComingBackAndLetsGoWhenTheScreenCloses() throws Exception {
		install("com.example.yinyue", "酷狗音乐", 1, false);
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity main = screen.get();
		manage(main, "已安装");
		waitFor(() -> TestViews.texts(root(main)).contains("已安装1款应用"));
		// Another bottom tab is shown while the install happens.
		main.findViewById(R.id.id_tab_btn_index).performClick();
		// one of the app's downloads is installed while another tab is shown
		DownloadItemModel done = new DownloadItemModel();
		done.setResId("weiliao");
		done.setPackageName("com.example.liaotian");
		done.setAppName("微聊");
		DownloadManager.getInstance(main).addDownloadSuccedItem(done);
		install("com.example.liaotian", "微聊", 1, false);
		packageEvent(Intent.ACTION_PACKAGE_ADDED, "com.example.liaotian");
		// Back on the page, the new install is counted.
		manage(main, "已安装");
		waitFor(() -> TestViews.texts(root(main)).contains("已安装2款应用"));
		shadowOf(app.getPackageManager()).deletePackage("com.example.yinyue");
		packageEvent(Intent.ACTION_PACKAGE_REMOVED, "com.example.yinyue");
		waitFor(() -> TestViews.texts(root(main)).contains("已安装1款应用"));

		// Destroying the screen must unregister the installed page's listeners from the
		// application.
		screen.pause().stop().destroy();
		// mSTListeners is private, so reflection reads it; a listener whose enclosing class is
		// AppManageInstalledViewV2 would mean the page is still registered.
		Field listeners = STApplication.class.getDeclaredField("mSTListeners");
		listeners.setAccessible(true);
		for (STListener l : (List<STListener>) listeners.get(app))
			assertTrue(l.getClass().getEnclosingClass() != AppManageInstalledViewV2.class);
	}
}
