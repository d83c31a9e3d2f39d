/*
 * Checks the statistics records the app posts to the test server. Each test notes how many records
 * the server already holds and looks only at those received afterwards, so records from earlier
 * tests and launches do not count. records filters that tail by its "type" field, and await waits
 * until each listed type has arrived as often as it is listed. Launch records are checked for
 * their key and version, the download record for the MD5 of the exact package served, and the exit
 * record for play times carried into the next start.
 */
package com.android.haoyouduo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;

import com.android.haoyouduo.activity.AboutUsActivity;
import com.android.suileyoo.opensdk.help.FileHelper;
import com.valvavia.suileyoo.gamecenter.R;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The statistics records of the start, a finished download and the exit reach the stand-in. */
public class StatsTest extends AppTest {

	/** The records received since the first `from` ones, of the given type. */
	private static List<Map<String, String>> records(int from, String type) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		List<Map<String, String>> all = server.statistics();
		// Only records at index from and beyond are looked at, so the caller must take from from
		// the server's size before acting.
		for (Map<String, String> r : all.subList(from, all.size()))
			if (type.equals(r.get("type")))
				out.add(r);
		return out;
	}

	/** Waits until the records of these types (a type as often as it is named) came in since `from`. */
	private static void await(final int from, final String... types) throws Exception {
		waitFor(() -> {
			for (String type : types)
				if (records(from, type).size() < Collections.frequency(Arrays.asList(types), type))
					return false;
			return true;
		});
	}

	@Test
	public void launchSendsActivationStartAndRetentionOnceEach() throws Exception {
		final int from = server.statistics().size();
		Robolectric.buildActivity(StartupActivity.class).setup();
		await(from, "1", "3", "5");
		// the app keeps each sent record's time once the server's answer is back
		final File cache = RuntimeEnvironment.getApplication().getCacheDir();
		// The existence of both cache files shows the app has stored the times after the server's
		// answers came back.
		waitFor(() -> new File(cache, FileHelper.activity_file_name_activity).exists()
				&& new File(cache, FileHelper.activity_file_name_retention).exists());
		for (String type : new String[] { "1", "3", "5" }) {
			Map<String, String> r = records(from, type).get(0);
			// Every launch record carries the same app key, and version "1.0", which the About
			// screen also shows.
			assertEquals("APP_ID_PLACEHOLDER", r.get("appkey"));
			assertEquals("1.0", r.get("version"));
		}
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		assertTrue(TestViews.texts(about.getWindow().getDecorView()).contains("版本号：1.0"));

		// the second start of the day: a start record only (activation once, retention once a day)
		Robolectric.buildActivity(StartupActivity.class).setup();
		// The second launch must bring the "3" count to two. The sleep and the idle then give any
		// late "1" or "5" record time to arrive before their counts are checked to still be one.
		await(from, "3", "3");
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, records(from, "1").size());
		assertEquals(1, records(from, "5").size());
	}

	@Test
	public void finishedDownloadSendsItsRecord() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = (ListView) main.findViewById(R.id.id_index_list_view);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// Waits until a row with a download button has been laid out, not just until the adapter
		// has data.
		waitFor(() -> list.findViewById(R.id.details_download_btn) != null);
		// Taken after the main screen has loaded, so only records caused by the download are
		// counted.
		final int from = server.statistics().size();
		// the button's own touch listener starts it
		list.findViewById(R.id.details_download_btn).dispatchTouchEvent(
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// not on Wi-Fi: the download is confirmed first
		List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
		// The confirmation is taken to be the latest shown dialog, and its "下载" button is clicked.
		TestViews.clickText(shown.get(shown.size() - 1).getWindow().getDecorView(), "下载");
		waitFor(() -> records(from, "4").size() == 1);
		Map<String, String> r = records(from, "4").get(0);
		// resid must be the uppercase 32-digit MD5 of the downloaded package, and channel_id is
		// compared verbatim. user_id is empty because nobody has signed in during this test.
		assertEquals(md5Of101(), r.get("resid"));
		assertEquals("9000071296", r.get("channel_id"));
		assertEquals("", r.get("user_id"));
	}

	/** The MD5 of the package the first featured app (101) downloads: its resId. */
	private static String md5Of101() throws Exception {
		// Fetches the same file from the server and hashes it in 4096-byte chunks until read
		// returns -1.
		InputStream in = new URL(server.url() + "/file/101.apk").openStream();
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			md5.update(buf, 0, n);
		in.close();
		// Signum 1 keeps the digest positive. %032X pads with leading zeros, so a digest starting
		// with byte 0x0A still prints "0A" and stays 32 digits long.
		return String.format("%032X", new BigInteger(1, md5.digest()));
	}

	@Test
	public void exitKeepsPlayTimeAndTheNextStartSendsIt() throws Exception {
		int before = server.statistics().size();
		Robolectric.buildActivity(StartupActivity.class).setup();
		await(before, "1", "3", "5");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Replaces the security manager so that System.exit throws instead of ending the test JVM.
		// checkPermission allows everything else, including putting the old manager back.
		SecurityManager none = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
			main.onKeyUp(KeyEvent.KEYCODE_BACK, back);
			// The first Back does not exit and the second does. If no exit is attempted, fail is
			// reached.
			main.onKeyUp(KeyEvent.KEYCODE_BACK, back);
			fail("the second Back exits");
		} catch (SecurityException exited) {
		} finally {
			// The old manager is restored whether or not the exit was attempted.
			System.setSecurityManager(none);
		}
		final int from = server.statistics().size();
		Robolectric.buildActivity(StartupActivity.class).setup();
		await(from, "3", "6");
		Map<String, String> r = records(from, "6").get(0);
		// The exit's times are stored and sent by the next start as a "6" record, whose back_time
		// may not be earlier than its start_time.
		assertTrue(Long.parseLong(r.get("back_time")) >= Long.parseLong(r.get("start_time")));
		assertEquals("APP_ID_PLACEHOLDER", r.get("appkey"));
	}
}
