/*
 * Each test builds MainActivity after setting Android state through Robolectric shadows, such as
 * storage stats, external storage state and installed packages. The second storage check shows
 * that these figures are read when the activity is built, not later. Results are read back from
 * views, from intents queued on the activity's shadow, from what the test server received and from
 * the download database.
 */
package com.android.haoyouduo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.haoyouduo.activity.ExceptionActivity;
import com.android.haoyouduo.database.DatabaseHelper;
import com.android.haoyouduo.http.download.DownloadItemModel;
import com.android.haoyouduo.http.download.DownloadManager;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.valvavia.suileyoo.gamecenter.R;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;

/**
 * MainActivity's own parts: the first-run guide, the 发现 tab, the storage bars in the menu, the crash report,
 * the scan, the update check.
 */
public class MainScreenTest extends AppTest {

	/**
	 * When a guide is shown it is the last child of the content frame. When the last child is the
	 * normal root, sliding_pane_layout, there is no guide and null is returned.
	 */
	private static View guide(MainActivity main) {
		FrameLayout content = (FrameLayout) main.findViewById(android.R.id.content);
		View last = content.getChildAt(content.getChildCount() - 1);
		return last.getId() == R.id.sliding_pane_layout ? null : last;
	}

	@Test
	public void guideShowsOnceAndATapRemovesItForGood() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		assertTrue(guide(main) instanceof ImageView);
		controller.pause().stop().restart().start().resume(); // away and back before the tap
		guide(main).performClick();
		assertEquals(null, guide(main));
		controller.pause().stop().restart().start().resume();
		assertEquals(null, guide(main));
		// A fresh activity shows no guide either, so the dismissal outlasts the activity instance.
		assertEquals(null, guide(Robolectric.buildActivity(MainActivity.class).setup().get()));
	}

	@Test
	public void findTabShowsItsThreePages() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View find = main.findViewById(R.id.id_tab_btn_find);
		// The tab button holds exactly one text.
		assertEquals("[发现]", TestViews.texts(find).toString());
		find.performClick();
		assertTrue(find.isSelected());
		assertFalse(main.findViewById(R.id.id_tab_btn_index).isSelected());
		List<String> texts = TestViews.texts(main.findViewById(R.id.id_tab_page_container));
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("发现1", "发现2", "发现3")));
	}

	@Test
	public void storageBarsShowUsedOverTotal() {
		// phone: 4 GiB, 1 GiB free; no card
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 18, 1 << 18);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("3GB/4GB", ((TextView) main.findViewById(R.id.phone_storage_size)).getText().toString());
		assertEquals(75, ((ProgressBar) main.findViewById(R.id.phone_size_progress)).getProgress());
		// With no card mounted, the card figures are hidden.
		assertEquals(View.GONE, main.findViewById(R.id.card_storage_size).getVisibility());

		// a card of 2 GiB with 0.5 GiB free
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 2^19 and 2^17 blocks give 2 GiB total and 0.5 GiB free. The 1.5 GiB used is again 75%,
		// and the fractional size is printed with one decimal.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 19, 1 << 17, 1 << 17);
		// A new activity is needed because the figures are taken when it is built.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.card_storage_size_text).getVisibility());
		assertEquals("1.5GB/2GB", ((TextView) main.findViewById(R.id.card_storage_size)).getText().toString());
		assertEquals(75, ((ProgressBar) main.findViewById(R.id.card_size_progress)).getProgress());
	}
	@Test
	public void anUncaughtExceptionOpensTheReportWhichReachesTheServer() throws Exception {
		// Mounted external storage is needed for the crash log that is written under it later.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Thread thread = new Thread() {
			public void run() {
				throw new IllegalStateException("测试中的崩溃");
			}
		};
		// The uncaught-exception handler runs on the dying thread before that thread ends, so join
		// waits for the handler to kill the process and start the report screen.
		thread.start();
		thread.join();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		Intent report = shadowOf(main).getNextStartedActivity();
		assertEquals(ExceptionActivity.class.getName(), report.getComponent().getClassName());

		ExceptionActivity crash = Robolectric.buildActivity(ExceptionActivity.class, report).setup().get();
		// The report screen sends feedback on its own; the last entry received must carry the
		// crash message and qtype 5.
		waitFor(() -> !server.feedback().isEmpty()
				&& server.feedback().get(server.feedback().size() - 1).get("qdescription").contains("测试中的崩溃"));
		assertEquals("5", server.feedback().get(server.feedback().size() - 1).get("qtype"));
		final File logs = new File(Environment.getExternalStorageDirectory(), "suileyoo/log");
		// the log file exists before its line is written
		waitFor(() -> logs.list() != null && logs.list().length == 1
				&& new String(Files.readAllBytes(logs.listFiles()[0].toPath()), "UTF-8").contains("测试中的崩溃"));

		// restart keeps the download queue (paused) before the process ends
		DownloadItemModel waiting = new DownloadItemModel();
		waiting.setResId("crash-test");
		DownloadManager.getInstance(crash).getDownloadItem().add(waiting);
		// Clearing the killed list makes the next wasKilled check show that the restart button
		// ended the process, not the earlier crash.
		ShadowProcess.clearKilledProcesses();
		crash.findViewById(R.id.id_btn_restart).performClick();
		assertEquals(StartupActivity.class.getName(), shadowOf(crash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		DatabaseHelper db = OpenHelperManager.getHelper(crash, DatabaseHelper.class);
		// The queued item was written to the download table in the paused state.
		assertEquals(DownloadManager.DOWNLOAD_PAUSE, db.getDownloadItemDao().queryForId("crash-test").getState());
		// Releases the helper reference taken just above.
		OpenHelperManager.releaseHelper();
	}

	@Test
	public void aScanReturnsAtOnceAndItsAddressOpensWhenItsServerAnswers() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.id_head_downloadmanager_img).performClick();
		Intent scan = shadowOf(main).getNextStartedActivity();
		// Port 0 picks a free port. The socket accepts connections into its backlog but never
		// reads or answers, so receiveResult returning within 3 s shows that result handling does
		// not wait on that server.
		try (ServerSocket slow = new ServerSocket(0)) { // takes the connection, answers nothing
			String address = "http://localhost:" + slow.getLocalPort() + "/qr";
			long start = System.currentTimeMillis();
			shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", address));
			assertTrue(System.currentTimeMillis() - start < 3000);
		}
		// The socket closes at the end of the try block, which ends the connection; the activity
		// started afterwards must be an ACTION_VIEW one.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
	}

	@Test
	public void openedOnTheManageTabItChecksUpdatesOnce() throws Exception {
		PackageInfo p = new PackageInfo();
		p.packageName = "com.example.yinyue"; // the server has 29
		p.versionCode = 1;
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = p.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
		Intent manage = new Intent().putExtra("key_main_tab_button_id", R.id.id_tab_btn_manage); // as a download's notification
		MainActivity main = Robolectric.buildActivity(MainActivity.class, manage).setup().get();
		waitFor(() -> main.getUpdatePackage().size() > 0);
		for (int i = 0; i < 50; i++) { // time for a second answer
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Exactly one entry: a second answer must not add the same package again, so the list and
		// the count both stay at 1.
		assertEquals(1, main.getUpdatePackage().size());
		assertEquals(1, main.getUpdataPackageCount());
	}
}
