/*
 * Drives the app's download flows through Robolectric against the AppTest server. Each test opens
 * MainActivity with startMain, acts through the list rows, the manage pages, dialogs or intents,
 * and then polls with waitFor or stepUntil until DownloadManager's maps, the rows or the started
 * intents show the result. The DownloadManager singleton, the ORMLite download table and the apk
 * files in the cache dir carry state across launches. Restart tests call newProcess, clear
 * first_login_tag and then reach MainActivity through StartupActivity. server.holdFiles and
 * releaseFiles keep a transfer unfinished while a test pauses, deletes or counts it.
 */
package com.android.haoyouduo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.haoyouduo.activity.AppDetailActivity;
import com.android.haoyouduo.activity.STApplication;
import com.android.haoyouduo.common.STListener;
import com.android.haoyouduo.help.SharedPreferenceHelper;
import com.android.haoyouduo.help.Tools;
import com.android.haoyouduo.http.download.DownloadItemModel;
import com.android.haoyouduo.http.download.DownloadManager;
import com.android.haoyouduo.model.App;
import com.android.haoyouduo.view.download.DownloadingView;
import com.android.haoyouduo.view.download.DownloadingViewV2;
import com.android.haoyouduo.view.manage.AppManageDownloadedViewV2;
import com.j256.ormlite.dao.Dao;
import com.valvavia.suileyoo.gamecenter.R;
import com.zxing.activity.CaptureActivity;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Downloads, the manage pages, the queue across launches, the QR scan, and installs. */
public class DownloadTest extends AppTest {
	/**
	 * Set by startMain and replaced when a test calls it again for a second launch; list is the
	 * featured ListView that app(i) and label(i) read.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private ListView list;

	/** MainActivity as the start screen opens it, with its featured list shown. */
	void startMain(Intent intent) throws Exception {
		// setup() runs create through resume and makes the activity visible; the intent is null
		// except when it is the one StartupActivity started.
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		main = controller.get();
		list = (ListView) main.findViewById(R.id.id_index_list_view);
		// The rows exist only once the featured data has arrived from the server, so app(i),
		// label(i) and download(i) all depend on this wait.
		waitFor(() -> list.getChildCount() > 0);
	}

	DownloadManager manager() {
		// Fetched on every call rather than kept in a field, so each check after newProcess asks
		// getInstance afresh; the queue-restore test keeps the earlier instance in its own
		// variable.
		return DownloadManager.getInstance(RuntimeEnvironment.getApplication());
	}

	App app(int i) {
		// Adapter position i; it matches child i read by label(i) only while the list stays
		// scrolled to the top, which no test changes.
		return (App) list.getAdapter().getItem(i);
	}

	String label(int i) {
		return ((TextView) list.getChildAt(i).findViewById(R.id.details_download_btn)).getText().toString();
	}

	static void touch(View v, int action) {
		// Down time and event time are equal and the point (1,1) lies inside the view; only the
		// given action is sent, with no DOWN before an UP, so the target must react to that single
		// action.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
	}

	/** The row's download button; the reminder for the mobile network, if it comes, is accepted (true). */
	boolean download(int i) {
		// Taken before the tap: if the tap opens no dialog, the latest dialog is still this same
		// object, and the identity check below tells a new reminder from an old one.
		Dialog before = ShadowDialog.getLatestDialog();
		touch(list.getChildAt(i).findViewById(R.id.details_download_btn), MotionEvent.ACTION_UP);
		Dialog reminder = ShadowDialog.getLatestDialog();
		View info = reminder == before ? null : reminder.findViewById(R.id.tv_dialog_info);
		// No new dialog, or a dialog with other text, returns false and clicks nothing; on Wi-Fi
		// all three taps are expected to take this path.
		if (info == null || !text(info).equals("当前不是WiFi网络，下载会消耗手机流量，是否继续下载？"))
			return false;
		reminder.findViewById(R.id.btn_ok).performClick();
		return true;
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** Accepts the confirm dialog showing and returns its question. */
	static String confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		String question = text(dialog.findViewById(R.id.tv_dialog_info));
		dialog.findViewById(R.id.btn_ok).performClick();
		// Runs what the OK click posted, such as list updates, so callers can assert on the rows
		// straight after.
		shadowOf(Looper.getMainLooper()).idle();
		return question;
	}

	/** Bottom tab 管理, then its page with this label; returns the page's list of rows. */
	ViewGroup managePage(String label) {
		main.findViewById(R.id.id_tab_btn_manage).performClick();
		// The label may sit in a child view with no listener of its own, so the loop climbs
		// parents until it reaches the clickable tab.
		View tab = TestViews.findText(main.findViewById(R.id.id_tab_page_container), label);
		while (!tab.hasOnClickListeners())
			tab = (View) tab.getParent();
		tab.performClick();
		// Gives the page switch 100 ms of main-looper time, delayed posts included, before its
		// views are looked up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// 下载中 returns the first DownloadingViewV2's list found depth-first; any other label
		// returns the AppManageDownloadedViewV2 list, which callers cast to ListView.
		return label.equals("下载中") ? (ViewGroup) find(main.getWindow().getDecorView(), DownloadingViewV2.class).findViewById(R.id.download_manager_downloaded_list)
				: (ViewGroup) find(main.getWindow().getDecorView(), AppManageDownloadedViewV2.class).findViewById(R.id.id_app_manage_list);
	}

	/** The tip above a manage page's rows ("N个任务正在下载", "已下载N个文件"). */
	static String tip(ViewGroup rows) {
		// A ListView page (已下载) keeps the tip in its direct parent; the 下载中 list sits one level
		// deeper, so the grandparent is searched.
		View page = rows instanceof ListView ? (View) rows.getParent() : (View) rows.getParent().getParent();
		return text(page.findViewById(R.id.id_download_manage_tip_text));
	}

	static Intent nextInstall() throws Exception {
		final Intent[] started = new Intent[1];
		// A one-slot array holds the result because a lambda cannot assign a local;
		// getNextStartedActivity removes the intent it returns, so each call consumes one start,
		// and two calls in a row expect two installer starts.
		waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(started[0] + " " + started[0].getExtras(), Intent.ACTION_VIEW, started[0].getAction());
		assertEquals("application/vnd.android.package-archive", started[0].getType());
		return started[0];
	}

	static byte[] served(String url) throws Exception {
		// The package exactly as the server serves it, compared byte for byte with the downloaded
		// file.
		InputStream in = new URL(url).openStream();
		byte[] bytes = in.readAllBytes();
		in.close();
		return bytes;
	}

	File fileOf(String resId) {
		// Where the tests expect a featured download's package: the cache dir, named by resId with
		// .apk appended.
		return new File(main.getCacheDir(), resId + ".apk");
	}

	Dao<DownloadItemModel, String> dao() {
		// The table the manager saves its items to; saved() writes records here and the delete
		// tests check that they are gone.
		return ((STApplication) RuntimeEnvironment.getApplication()).getDatabaseHelper().getDownloadItemDao();
	}

	// ------------------------------------------------------------------ one test per job

	@Test
	public void aDownloadFromTheFeaturedListEndsInTheInstaller() throws Exception {
		startMain(null);
		String resId = app(0).getResId();
		assertTrue(download(0));
		// Straight after accepting, the row shows 0% padded to four characters, before any
		// progress arrives.
		assertEquals("  0%", label(0));
		waitFor(() -> manager().getDownloadSuccedItems().containsKey(resId));
		DownloadItemModel done = manager().getDownloadSuccedItems().get(resId);
		assertEquals(DownloadManager.DOWNLOAD_SUCCED, done.getState());
		File file = new File(done.getLocalPath());
		// At the end of the download the installer is started on the downloaded file itself.
		assertEquals(file, new File(nextInstall().getData().getPath()));
		assertTrue(Arrays.equals(served(app(0).getResPath()), Files.readAllBytes(file.toPath())));
		assertEquals("安装", label(0));
		// After completion the server's statistics must record a request carrying this resId.
		waitFor(() -> server.statistics().toString().contains("resid=" + resId));
	}

	@Test
	public void theNotificationCountsTheTasksAndOpensTheDownloadingPage() throws Exception {
		// Held files keep both transfers unfinished, so the notification counts two running tasks.
		server.holdFiles();
		startMain(null);
		download(0);
		download(1);
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(0);
		assertEquals("下载管理", shadowOf(n).getContentTitle().toString());
		assertEquals("2个任务正在下载", shadowOf(n).getContentText().toString());

		// Delivers the notification's content intent as a new intent, the way a tap on it would,
		// which must select the 管理 tab and show the downloading rows.
		controller.newIntent(shadowOf(n.contentIntent).getSavedIntent());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(main.findViewById(R.id.id_tab_btn_manage).isSelected());
		ViewGroup rows = (ViewGroup) main.findViewById(R.id.download_manager_downloaded_list);
		assertTrue(rows.isShown());
		assertEquals(2, rows.getChildCount());
		assertEquals("2个任务正在下载", tip(rows));
	}

	@Test
	public void theDownloadingPagePausesAndResumes() throws Exception {
		server.holdFiles();
		startMain(null);
		String resId = app(0).getResId();
		download(0);
		ViewGroup rows = managePage("下载中");
		View row = rows.getChildAt(0);
		assertTrue(TestViews.texts(row).containsAll(Arrays.asList(app(0).getResViewName(), Tools.formatSize(app(0).getResSize()))));
		TextView control = (TextView) row.findViewById(R.id.id_download_item_contral_text);
		// Waits for at least 1%, so the pause lands mid-transfer.
		waitFor(() -> control.getText().toString().matches("[1-9][0-9]*%"));
		row.findViewById(R.id.id_download_item_contral_image).performClick();
		// 暂停中 shows at once while the transfer is still blocked; 已暂停 follows only once the
		// released server lets it stop.
		assertEquals("暂停中", text(control));
		server.releaseFiles();
		waitFor(() -> text(control).equals("已暂停"));
		assertEquals("1个任务正在下载", tip(rows));

		// A second tap resumes; the byte comparison afterwards shows the resumed file matches the
		// whole package.
		row.findViewById(R.id.id_download_item_contral_image).performClick();
		waitFor(() -> manager().getDownloadSuccedItems().containsKey(resId));
		nextInstall();
		assertTrue(Arrays.equals(served(app(0).getResPath()), Files.readAllBytes(fileOf(resId).toPath())));
		waitFor(() -> rows.getChildCount() == 0);
		assertEquals("0个任务正在下载", tip(rows));
	}

	@Test
	public void deletingADownloadRemovesTheTaskItsRowAndItsFile() throws Exception {
		server.holdFiles();
		startMain(null);
		String resId = app(0).getResId();
		download(0);
		ViewGroup rows = managePage("下载中");
		View row = rows.getChildAt(0);
		// Waits until part of the package is on disk, so the delete has a partial file to remove.
		waitFor(() -> fileOf(resId).length() > 0);
		// Clicking the row reveals its delete button.
		row.performClick();
		row.findViewById(R.id.btn_delete).performClick();
		assertEquals("确定要删除该下载任务吗？", confirm());
		assertEquals(0, rows.getChildCount());
		assertEquals("0个任务正在下载", tip(rows));
		assertTrue(manager().getDownloadItem().isEmpty());
		server.releaseFiles();
		// The file disappears and the featured row reads 下载 again only after the server lets the
		// stopped transfer end, hence the wait.
		waitFor(() -> !fileOf(resId).exists() && label(0).equals("下载"));
	}

	@Test
	public void theDownloadedPageInstallsAndDeletes() throws Exception {
		startMain(null);
		String resId = app(0).getResId();
		download(0);
		waitFor(() -> manager().getDownloadSuccedItems().containsKey(resId));
		nextInstall();
		ListView done = (ListView) managePage("已下载");
		waitFor(() -> done.getChildCount() == 1);
		assertEquals("已下载1个文件", tip(done));
		View row = done.getChildAt(0);
		assertTrue(TestViews.texts(row).containsAll(Arrays.asList(app(0).getResViewName(), "安装")));
		// The 已下载 page's buttons react to ACTION_DOWN, unlike the featured row's button, which
		// reacts to ACTION_UP.
		touch(row.findViewById(R.id.id_download_item_install_btn), MotionEvent.ACTION_DOWN);
		assertEquals(fileOf(resId), new File(nextInstall().getData().getPath()));

		touch(row.findViewById(R.id.id_download_item_contral_image), MotionEvent.ACTION_DOWN);
		assertEquals("确定要删除此安装文件吗？", confirm());
		waitFor(() -> done.getAdapter().getCount() == 0);
		assertFalse(fileOf(resId).exists());
		assertEquals("已下载0个文件", tip(done));
		assertEquals("下载", label(0));
	}

	@Test
	public void theQueueSavedAtTheDoubleBackExitComesBackAtTheNextStart() throws Exception {
		startMain(null);
		String done = app(0).getResId(), held = app(1).getResId();
		download(0);
		waitFor(() -> manager().getDownloadSuccedItems().containsKey(done));
		server.holdFiles();
		download(1);
		waitFor(() -> fileOf(held).length() > 0);
		DownloadManager before = manager();
		// System.exit would end the test JVM, so a SecurityManager is installed whose checkExit
		// throws; its empty checkPermission lets every other check pass, including restoring the
		// old manager in finally.
		SecurityManager system = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		try {
			// The first back press must be handled (true) without exiting; the second is expected
			// to reach System.exit and throw.
			assertTrue(main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
			main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			// If no exit happens, this AssertionError is not caught by the SecurityException
			// handler and fails the test.
			throw new AssertionError("no exit");
		} catch (SecurityException exit) {
		} finally {
			System.setSecurityManager(system);
		}
		server.releaseFiles();
		// The first launch's manager instance is asked directly, since manager() may return a
		// different one after newProcess.
		waitFor(() -> !before.isDownloading(held));

		// the next start: a new process, past the first launch's guide
		newProcess();
		SharedPreferenceHelper.getInstance(main).saveBoolean("first_login_tag", false);
		Activity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
		// The restored state: the finished item back in the succeeded map and the held one alone
		// in the queue, in the paused state.
		waitFor(() -> manager().getDownloadSuccedItems().containsKey(done) && manager().getDownloadItem().size() == 1);
		assertEquals(held, manager().getDownloadItem().get(0).getResId());
		assertEquals(DownloadManager.DOWNLOAD_PAUSE, manager().getDownloadItem().get(0).getState());
		// StartupActivity starts the next screen only after main-looper time passes; the intent it
		// started then opens MainActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		startMain(shadowOf(startup).getNextStartedActivity());
		assertEquals("安装", label(0));
		ViewGroup rows = managePage("下载中");
		// The restored paused item shows as 等待下载 until its control is tapped.
		assertTrue(TestViews.texts(rows).containsAll(Arrays.asList(app(1).getResViewName(), "等待下载")));
		rows.getChildAt(0).findViewById(R.id.id_download_item_contral_image).performClick();
		waitFor(() -> manager().getDownloadSuccedItems().containsKey(held));
		assertTrue(Arrays.equals(served(app(1).getResPath()), Files.readAllBytes(fileOf(held).toPath())));
		assertEquals(2, ((ListView) managePage("已下载")).getAdapter().getCount());
	}

	// ------------------------------------------------------------------ the rules the jobs rest on

	@Test
	public void aWrongMd5EndsInTheMd5ErrorAndRedownloadStartsClean() throws Exception {
		startMain(null);
		String resId = app(0).getResId();
		// The 下载中 page is built first so its list is already following the manager when the error
		// arrives; the index tab then brings the featured list back for download(0).
		ViewGroup rows = managePage("下载中");
		main.findViewById(R.id.id_tab_btn_index).performClick();
		// a damaged piece from an earlier run: the range resumes after it and the whole fails its MD5
		Files.write(fileOf(resId).toPath(), "not the package".getBytes());
		download(0);
		waitFor(() -> manager().getDownloadState(resId) == DownloadManager.DOWNLOAD_ERROR_MD5 && rows.getChildCount() == 1
				&& rows.getChildAt(0).findViewById(R.id.id_download_item_warning_triangle).getVisibility() == View.VISIBLE);
		// The failed file is removed, so a redownload starts from byte zero.
		assertFalse(fileOf(resId).exists());
		assertTrue(main.findViewById(R.id.id_head_error_view).isShown());
		assertEquals(main.getString(R.string.head_error_md5), text(main.findViewById(R.id.id_head_error_tip)));

		// The row is kept across reopening the page; clicking it reveals the redownload button.
		View row = rows.getChildAt(0);
		managePage("下载中");
		row.performClick();
		row.findViewById(R.id.btn_redownload).performClick();
		waitFor(() -> manager().getDownloadSuccedItems().containsKey(resId));
		assertTrue(Arrays.equals(served(app(0).getResPath()), Files.readAllBytes(fileOf(resId).toPath())));
	}

	@Test
	public void deletingRestoredItemsRemovesTheirRecordsAndFiles() throws Exception {
		startMain(null);
		// A paused item with the package's first 1000 bytes and a finished item with the whole
		// package, both written before the restart.
		DownloadItemModel paused = saved(app(0), DownloadManager.DOWNLOAD_PAUSE, 1000), finished = saved(app(1), DownloadManager.DOWNLOAD_SUCCED, -1);
		newProcess();
		SharedPreferenceHelper.getInstance(main).saveBoolean("first_login_tag", false);
		Activity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		startMain(shadowOf(startup).getNextStartedActivity());

		ViewGroup rows = managePage("下载中");
		waitFor(() -> rows.getChildCount() == 1);
		rows.getChildAt(0).performClick();
		rows.getChildAt(0).findViewById(R.id.btn_delete).performClick();
		assertEquals("确定要删除该下载任务吗？", confirm());
		assertTrue(manager().getDownloadItem().isEmpty());
		assertFalse(new File(paused.getLocalPath()).exists());
		assertNull(dao().queryForId(paused.getResId()));

		ListView done = (ListView) managePage("已下载");
		waitFor(() -> done.getChildCount() == 1);
		touch(done.getChildAt(0).findViewById(R.id.id_download_item_contral_image), MotionEvent.ACTION_DOWN);
		assertEquals("确定要删除此安装文件吗？", confirm());
		waitFor(() -> done.getAdapter().getCount() == 0);
		assertFalse(new File(finished.getLocalPath()).exists());
		assertNull(dao().queryForId(finished.getResId()));
	}

	/** An item as an earlier launch saved it: its record, and its file (the first bytes, or whole for -1). */
	DownloadItemModel saved(App app, int state, int bytes) throws Exception {
		DownloadItemModel item = new DownloadItemModel();
		item.setResId(app.getResId());
		item.setAppName(app.getResViewName());
		item.setReomteUrl(app.getResPath());
		item.setLocalPath(fileOf(app.getResId()).getPath());
		item.setFileSize(app.getResSize());
		item.setDownloadType(501);
		item.setState(state);
		byte[] file = served(app.getResPath());
		// Arrays.copyOf pads with zero bytes if bytes exceeds the package length; -1 writes the
		// whole package.
		Files.write(fileOf(app.getResId()).toPath(), bytes < 0 ? file : Arrays.copyOf(file, bytes));
		// createOrUpdate replaces any record already stored under this resId.
		dao().createOrUpdate(item);
		return item;
	}

	@Test
	public void onWifiTwoRunAtOnceAndTheOthersWait() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network means no mobile-data reminder appears, so download(i) must
		// return false for every row.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		server.holdFiles();
		startMain(null);
		for (int i = 0; i < 3; i++)
			assertFalse(download(i));
		// With held files, only two tasks run at once and the third stays in the waiting state
		// until a slot frees.
		waitFor(() -> manager().getDownloadingTask().size() == 2);
		assertTrue(manager().isDownloading(app(0).getResId()) && manager().isDownloading(app(1).getResId()));
		assertEquals(DownloadManager.DOWNLOAD_WAIT, manager().getDownloadState(app(2).getResId()));
		server.releaseFiles();
		waitFor(() -> manager().getDownloadSuccedItems().size() == 3);
	}

	// ------------------------------------------------------------------ the scan icon

	/** The head's scan icon, the address typed into the scanner stand-in, its result back to MainActivity. */
	void scan(String address) {
		main.findViewById(R.id.id_head_downloadmanager_img).performClick();
		// The scanner is started for a result; its intent is replayed below into a CaptureActivity
		// built here.
		Intent scanner = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).getNextStartedActivity(); // the same start: the scan's outcome comes after it
		assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
		Activity capture = Robolectric.buildActivity(CaptureActivity.class, scanner).setup().get();
		View screen = capture.getWindow().getDecorView();
		// The first EditText found depth-first on the capture screen receives the address.
		find(screen, EditText.class).setText(address);
		TestViews.clickText(screen, "确定");
		// Hands CaptureActivity's result code and data to MainActivity as its activity result.
		shadowOf(main).receiveResult(scanner, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Depth-first, pre-order search returning the first view of the type, or null if none. A
	 * matching child is searched twice: once to test it and once to return it.
	 */
	static <T> T find(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (find(((ViewGroup) v).getChildAt(i), type) != null)
				return find(((ViewGroup) v).getChildAt(i), type);
		return null;
	}

	@Test
	public void aScannedPackageAddressIsDownloadedAndInstalled() throws Exception {
		startMain(null);
		String address = server.url() + "/go/101";
		scan(address);
		// A scanned download is keyed by the MD5 of the scanned address, not by a resId.
		waitFor(() -> manager().getDownloadSuccedItems().containsKey(Tools.MD5(address)));
		DownloadItemModel item = manager().getDownloadSuccedItems().get(Tools.MD5(address));
		assertEquals(500, item.getDownloadType());
		// Both the name and the bytes come from /file/101.apk, not from the scanned /go/101 path.
		assertEquals("101.apk", item.getAppName());
		File file = new File(item.getLocalPath());
		assertTrue(Arrays.equals(served(server.url() + "/file/101.apk"), Files.readAllBytes(file.toPath())));
		assertEquals(file, new File(nextInstall().getData().getPath()));
	}

	@Test
	public void aScannedWebAddressOpensTheBrowser() throws Exception {
		startMain(null);
		String address = server.url() + "/page/101";
		scan(address);
		// peek leaves the intent in the queue; the next line takes it.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(address, browser.getDataString());
		assertTrue(manager().getDownloadItem().isEmpty());
	}

	@Test
	public void scannedAddressesThatFailTellTheUser() throws Exception {
		startMain(null);
		ViewGroup rows = managePage("下载中");
		// no browser on the phone: the code's toast
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		String page = server.url() + "/page/101";
		scan(page);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("无法打开指定地址!\n扫描结果为：" + page, ShadowToast.getTextOfLatestToast());
		// a package address the server does not have: the server error on the row and in the head
		String missing = server.url() + "/file/999.apk";
		scan(missing);
		// A package address the server lacks ends in the server-error state, shown on the row's
		// warning triangle and in the head.
		waitFor(() -> manager().getDownloadState(Tools.MD5(missing)) == DownloadManager.DOWNLOAD_ERROR_SERVER);
		waitFor(() -> rows.getChildCount() == 1 && rows.getChildAt(0).findViewById(R.id.id_download_item_warning_triangle).isShown());
		assertEquals(main.getString(R.string.head_error_server), text(main.findViewById(R.id.id_head_error_tip)));
	}

	// ------------------------------------------------------------------ downloads and installs

	/** Runs the UI thread one task at a time until the condition holds; no frame runs, so no list is laid out again. */
	static void stepUntil(Callable<Boolean> condition) throws Exception {
		// Gives up after 30 s of wall time.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// One task at a time lets the caller act on the exact task that changes the state,
			// before later posted tasks run; when idle, the short sleep leaves time for background
			// threads to post more.
			if (shadowOf(Looper.getMainLooper()).isIdle())
				Thread.sleep(5);
			else
				shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	/** What the system's package manager broadcasts after an install or an uninstall. */
	void packageEvent(String action, String pkg) {
		// The package: scheme data matches what the system sends in these broadcasts.
		main.sendBroadcast(new Intent(action, Uri.parse("package:" + pkg)));
	}

	@Test
	public void theRowInstallsADownloadTheDetailScreenStarted() throws Exception {
		startMain(null);
		App app = app(0);
		AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class,
				new Intent(main, AppDetailActivity.class).putExtra("data_app", app)).setup().get();
		TextView button = (TextView) detail.findViewById(R.id.details_download_text);
		// The detail screen reads 下载 only after its own setup has run.
		waitFor(() -> text(button).equals("下载"));
		button.performClick();
		// No Wi-Fi is set here, so the mobile-data reminder is expected.
		assertEquals("当前不是WiFi网络，下载会消耗手机流量，是否继续下载？", confirm());
		// the tap on 安装 as soon as the row shows it
		stepUntil(() -> label(0).equals("安装"));
		touch(list.getChildAt(0).findViewById(R.id.details_download_btn), MotionEvent.ACTION_UP);
		// the installer at the download's end, then the tap's
		assertEquals(fileOf(app.getResId()), new File(nextInstall().getData().getPath()));
		assertEquals(fileOf(app.getResId()), new File(nextInstall().getData().getPath()));
	}

	@Test
	public void aRowWhoseAppIsUninstalledInstallsItsDownloadAgain() throws Exception {
		startMain(null);
		App app = app(0);
		DownloadItemModel done = saved(app, DownloadManager.DOWNLOAD_SUCCED, -1);
		// The package name links the saved download to the installed app, which makes the row show
		// 打开.
		done.setPackageName(app.getResPkgName());
		manager().addDownloadSuccedItem(done);
		PackageInfo installed = new PackageInfo();
		installed.packageName = app.getResPkgName();
		// The same version code as the listed app, so the row counts it as installed rather than
		// offering the download.
		installed.versionCode = app.getResVersionCode();
		installed.applicationInfo = new ApplicationInfo();
		installed.applicationInfo.packageName = app.getResPkgName();
		shadowOf(main.getPackageManager()).installPackage(installed);
		packageEvent(Intent.ACTION_PACKAGE_ADDED, app.getResPkgName());
		waitFor(() -> label(0).equals("打开"));

		shadowOf(main.getPackageManager()).deletePackage(app.getResPkgName());
		packageEvent(Intent.ACTION_PACKAGE_REMOVED, app.getResPkgName());
		// After the removal broadcast the row falls back to 安装 from the saved download, and the
		// tap installs that file again.
		stepUntil(() -> label(0).equals("安装"));
		touch(list.getChildAt(0).findViewById(R.id.details_download_btn), MotionEvent.ACTION_UP);
		assertEquals(fileOf(app.getResId()), new File(nextInstall().getData().getPath()));
	}

	@Test
	public void theDownloadManagersListFollowsADownloadThatStalled() throws Exception {
		server.holdFiles();
		startMain(null);
		String resId = app(0).getResId();
		download(0);
		// the download manager screen's list (its screen's layout is not here), on the main screen
		DownloadingView downloading = new DownloadingView(main);
		// Adding the view to the window gives the list a size, so its row is laid out and counted
		// straight away.
		main.addContentView(downloading, new ViewGroup.LayoutParams(480, 800));
		ViewGroup rows = (ViewGroup) downloading.findViewById(R.id.download_manager_downloaded_list);
		assertEquals(1, rows.getChildCount());
		waitFor(() -> fileOf(resId).length() > 0);
		// two seconds without a byte after the first KB: the speed is 0 bytes a millisecond
		Thread.sleep(2000);
		server.releaseFiles();
		waitFor(() -> manager().getDownloadSuccedItems().containsKey(resId));
		// The row leaves the list once the stalled download completes.
		waitFor(() -> rows.getChildCount() == 0);
	}

	@Test
	public void aServerWithoutByteRangesStillGivesTheWholePackage() throws Exception {
		// The server then ignores Range requests; the finally block restores them for the tests
		// that follow.
		server.ranges(false);
		try {
			startMain(null);
			String resId = app(0).getResId();
			download(0);
			// Integer division: any state from 6000 to 6099 gives 60, which also ends the wait;
			// the whole file must match either way.
			waitFor(() -> manager().getDownloadSuccedItems().containsKey(resId) || manager().getDownloadState(resId) / 100 == 60);
			assertTrue(Arrays.equals(served(app(0).getResPath()), Files.readAllBytes(fileOf(resId).toPath())));
			assertEquals(fileOf(resId), new File(nextInstall().getData().getPath()));
		} finally {
			server.ranges(true);
		}
	}

	@SuppressWarnings("unchecked")
	@Test
	public void theDownloadingPageOfARecreatedMainScreenLetsGoOfTheApplicationEvenOffScreen() throws Exception {
		startMain(null);
		managePage("下载中");
		DownloadingViewV2 page = find(main.getWindow().getDecorView(), DownloadingViewV2.class);
		// another bottom tab takes the page off the screen first
		main.findViewById(R.id.id_tab_btn_ranking).performClick();
		assertFalse(page.isAttachedToWindow());
		controller.recreate();
		// mSTListeners is private, so reflection reads it; the old page must no longer be
		// registered with the application after recreate.
		Field listeners = STApplication.class.getDeclaredField("mSTListeners");
		listeners.setAccessible(true);
		assertFalse(((List<STListener>) listeners.get(RuntimeEnvironment.getApplication())).contains(page));
	}
}
