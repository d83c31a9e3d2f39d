/*
 * Base class for the Robolectric tests. One StoreServer runs for each test class, and its URL goes
 * into the "appstore.server" system property; the catalogue file provides the data that tests
 * compare against. Before and after every test, the app's static singletons are cleared by
 * reflection and both storage roots report free space, so no state carries over between tests.
 * waitFor polls a condition while letting HTTP callbacks queued on the main looper run.
 */
package com.android.haoyouduo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.android.haoyouduo.help.SharedPreferenceHelper;
import com.android.haoyouduo.http.download.DownloadManager;
import com.android.haoyouduo.stub.StoreServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.FileReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

/** Base of the app's tests: the server stand-in on this machine, and a wait that runs the UI thread. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static StoreServer server;
	/** The stand-in's data, to tell what the screens should show. */
	protected static JsonObject catalogue;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StoreServer.start();
		catalogue = JsonParser.parseReader(new FileReader("stubs/server/catalogue.json")).getAsJsonObject();
		// DetailTest changes this property to make requests fail and sets it back afterwards, so
		// it must be cleared when the class ends.
		System.setProperty("appstore.server", server.url());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		System.clearProperty("appstore.server");
	}

	/** Each test starts as a new process would: the app's singletons empty, a phone with free space. */
	@Before
	@After
	public void newProcess() throws Exception {
		server.releaseFiles();
		// setStatic writes a static field whatever its access modifier; the name must match a
		// declared field exactly, or getDeclaredField throws NoSuchFieldException.
		setStatic(DownloadManager.class, "downloadManager", null);
		setStatic(SharedPreferenceHelper.class, "mHelper", null);
		setStatic(OpenHelperManager.class, "helper", null);
		setStatic(OpenHelperManager.class, "instanceCount", 0);
		// Each root gets 100000 blocks, of which 50000 are free and 50000 are available.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
	}

	static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Runs the UI thread and its frames until the condition holds (HTTP callbacks arrive on it), 30 s at most. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			// The condition is checked before each sleep, so one that already holds returns at
			// once, and one that never holds fails after about 30 s.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}
}
