package com.android.haoyouduo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.haoyouduo.stub.StoreServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
		System.setProperty("appstore.server", server.url());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		System.clearProperty("appstore.server");
	}

	/** Runs the main looper until the condition holds (HTTP callbacks arrive on it), 10 s at most. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
