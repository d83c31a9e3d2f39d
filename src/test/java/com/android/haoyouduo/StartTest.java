package com.android.haoyouduo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.haoyouduo.view.STViewPager;
import com.valvavia.suileyoo.gamecenter.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

	@Test
	public void firstLaunchShowsThePagerThenMainWithFeaturedApps() throws Exception {
		StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
		LinearLayout container = (LinearLayout) startup.findViewById(R.id.startup_container);
		assertTrue(container.getChildAt(0) instanceof STViewPager);
		ViewPager pager = (ViewPager) startup.findViewById(R.id.startup_viewpager);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		shadowOf(Looper.getMainLooper()).idle();
		TestViews.clickText(container, "开始体验");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(startup).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		final ListView list = (ListView) main.findViewById(R.id.id_index_list_view);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertEquals(catalogue.getAsJsonArray("recommended").size(), list.getAdapter().getCount());

		StartupActivity again = Robolectric.buildActivity(StartupActivity.class).setup().get();
		LinearLayout container2 = (LinearLayout) again.findViewById(R.id.startup_container);
		assertTrue(!(container2.getChildAt(0) instanceof STViewPager));
	}
}
