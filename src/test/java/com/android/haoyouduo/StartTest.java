/*
 * Checks a first launch end to end: the startup pager, the count of installed apps that the server
 * has newer versions of, the hand-off of that count to the main screen, and the main screen's
 * featured list loaded from the catalogue. A second StartupActivity then must not show the pager,
 * because the first launch has been recorded.
 */
package com.android.haoyouduo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.haoyouduo.view.STViewPager;
import com.valvavia.suileyoo.gamecenter.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

	/**
	 * Registers a package in the shadow package manager, so the app's update check finds it
	 * installed with the given versionCode.
	 */
	private static void install(String pkg, int versionCode) {
		PackageInfo p = new PackageInfo();
		p.packageName = pkg;
		p.versionCode = versionCode;
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = pkg;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
	}

	@Test
	public void firstLaunchShowsThePagerThenMainWithFeaturedApps() throws Exception {
		install("com.example.yinyue", 1); // the server has 29
		install("com.example.weibo", 99); // the server has 25
		StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
		LinearLayout container = (LinearLayout) startup.findViewById(R.id.startup_container);
		assertTrue(container.getChildAt(0) instanceof STViewPager);
		ViewPager pager = (ViewPager) startup.findViewById(R.id.startup_viewpager);
		// Jumps without animation to the last page, which holds the start button. Idling lets the
		// page change settle.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		shadowOf(Looper.getMainLooper()).idle();
		// Only one app is updatable: the installed version 1 is below the server's 29, while 99 is
		// above 25.
		waitFor(() -> startup.canUpdate == 1); // the splash counts the updatable apps meanwhile
		TestViews.clickText(container, "开始体验");
		// Three seconds of idle time let any delayed start of the main screen run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(startup).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The default of -1 makes a missing extra fail instead of reading as 0.
		assertEquals(1, next.getIntExtra("canUpdate", -1));

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		final ListView list = (ListView) main.findViewById(R.id.id_index_list_view);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// The featured list shows exactly as many rows as the catalogue's "recommended" array
		// holds.
		assertEquals(catalogue.getAsJsonArray("recommended").size(), list.getAdapter().getCount());

		StartupActivity again = Robolectric.buildActivity(StartupActivity.class).setup().get();
		LinearLayout container2 = (LinearLayout) again.findViewById(R.id.startup_container);
		assertTrue(!(container2.getChildAt(0) instanceof STViewPager));
	}
}
