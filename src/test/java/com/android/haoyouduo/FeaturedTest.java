/*
 * Robolectric tests drive MainActivity and TopicDetailActivity against the test server, then check
 * the screens and the started activities against the catalogue JSON inherited from AppTest. The
 * helpers at the top create input. touch sends a press at one point. tap climbs from a text to its
 * clickable ancestor. swipeLeft drags the view and then steps the clock so the gallery fling can
 * settle. Started intents are read with shadowOf(activity).getNextStartedActivity, which takes the
 * oldest one off the queue, so each assertion sees only the intent from the action just before it.
 * Tests that redirect the app through the appstore.server property restore it in a finally block.
 */
package com.android.haoyouduo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ListView;

import com.android.haoyouduo.activity.AppDetailActivity;
import com.android.haoyouduo.activity.TopicDetailActivity;
import com.android.haoyouduo.model.App;
import com.android.haoyouduo.model.Topic;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valvavia.suileyoo.gamecenter.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The first bottom tab's pages 游戏精选 (IndexView) and 热门专题 (TopicListView). */
public class FeaturedTest extends AppTest {

	/**
	 * Finds the catalogue app with this id by a linear scan of the "apps" array and returns its
	 * resViewName, the text the list rows show; returns null when no app has that id.
	 */
	private static String name(long id) {
		for (int i = 0; i < catalogue.getAsJsonArray("apps").size(); i++) {
			JsonObject app = catalogue.getAsJsonArray("apps").get(i).getAsJsonObject();
			if (app.get("id").getAsLong() == id)
				return app.get("resViewName").getAsString();
		}
		return null;
	}

	/** A finger on the view: down, then up. */
	static void touch(View v) {
		// Down and up both land at point (1, 1) with zero down and event times, so the press falls
		// inside the view's top-left corner and reaches views that react to raw touches rather
		// than to performClick.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** Clicks the nearest view that handles clicks around the text (a tab, a row half). */
	static void tap(View root, String text) {
		View v = TestViews.findText(root, text);
		if (v == null)
			throw new AssertionError("no " + text + " in " + TestViews.texts(root));
		// Climbs until an ancestor has a click listener, such as a tab or a row half; the text
		// must sit inside one, because the climb has no other stop.
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		v.performClick();
	}

	/** A finger swipes right to left across the view. */
	static void swipeLeft(View v) {
		// Five events 10 ms apart, all at y=50: down at x=250, moves at 210, 170 and 130, up at
		// 90. The finger travels 160 px leftwards in 40 ms, which the gallery is expected to take
		// as a fling to the next banner.
		for (int i = 0; i <= 4; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, i == 0 ? MotionEvent.ACTION_DOWN
					: i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 250 - i * 40, 50, 0));
		// the fling reposts itself at once until its clock runs out: step the clock by frames
		for (int i = 0; i < 100; i++) {
			// Each of the 100 steps moves the clock 16 ms, 1.6 s in all, and runs one queued
			// main-looper task, so every repost of the fling finds time has passed.
			SystemClock.sleep(16);
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	/**
	 * The indicator dots have plain colour backgrounds, so lit and dim are compared by the
	 * ColorDrawable colour.
	 */
	private static int colour(View dot) {
		return ((ColorDrawable) dot.getBackground()).getColor();
	}

	@Test
	public void featuredPageListsRecommendedAppsAndBannersThatOpenTheirApps() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = (ListView) main.findViewById(R.id.id_index_list_view);
		final Gallery gallery = (Gallery) main.findViewById(R.id.id_index_ad_gallery);
		// The list and the banners load separately, so both are awaited before either is checked.
		waitFor(() -> list.getCount() > 0 && gallery.getAdapter() != null);

		JsonArray recommended = catalogue.getAsJsonArray("recommended");
		assertEquals(recommended.size(), list.getCount());
		assertTrue(TestViews.texts(list).contains(name(recommended.get(0).getAsLong())));
		// Row 2 is clicked with position and id 2; the intent must carry the whole App for that
		// recommended id under "data_app".
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent row = shadowOf(main).getNextStartedActivity();
		assertEquals(AppDetailActivity.class.getName(), row.getComponent().getClassName());
		assertEquals(recommended.get(2).getAsLong(), ((App) row.getSerializableExtra("data_app")).getId());

		// one dot per banner, the first lit; a tap on the first banner opens its app by id
		JsonArray banners = catalogue.getAsJsonArray("banners");
		ViewGroup dots = (ViewGroup) main.findViewById(R.id.gallery_page_indicator);
		assertEquals(banners.size(), dots.getChildCount());
		// color14 is the lit colour; the dim colour of the other dots is checked in the swipe
		// test.
		assertEquals(main.getResources().getColor(R.color.color14), colour(dots.getChildAt(0)));
		int at = gallery.getSelectedItemPosition();
		gallery.performItemClick(gallery.getSelectedView(), at, at);
		Intent banner = shadowOf(main).getNextStartedActivity();
		assertEquals(AppDetailActivity.class.getName(), banner.getComponent().getClassName());
		// A banner opens its app by the long id in resIds; the -1 default makes a missing extra
		// fail the comparison.
		assertEquals(banners.get(0).getAsJsonObject().get("resIds").getAsLong(),
				banner.getLongExtra("key_id_resource", -1));
	}

	@Test
	public void aTopicOpensItsApps() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// tap finds the clickable page switcher around this label.
		tap(main.getWindow().getDecorView(), "热门专题");
		final ListView topics = (ListView) main.findViewById(R.id.id_listview);
		waitFor(() -> topics.getChildCount() > 0);
		JsonObject first = catalogue.getAsJsonArray("topics").get(0).getAsJsonObject();
		assertTrue(TestViews.texts(topics).contains(first.get("specialName").getAsString()));

		// an app icon in the topic's grid opens that app
		touch(main.findViewById(R.id.id_category_app_item_icon));
		assertEquals(first.getAsJsonArray("apps").get(0).getAsLong(),
				shadowOf(main).getNextStartedActivity().getLongExtra("key_id_resource", -1));

		// The first topic's button, again the first in the tree, opens the detail page and passes
		// the Topic object itself as the extra.
		touch(main.findViewById(R.id.id_topic_list_item_btn));
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(TopicDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(first.get("id").getAsLong(), ((Topic) open.getSerializableExtra("key_data_topic")).getId());

		// The detail screen is built from the captured intent, as the system would start it.
		TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, open).setup().get();
		final ListView apps = (ListView) detail.findViewById(R.id.id_listview);
		waitFor(() -> apps.getCount() > 0);
		assertEquals(first.getAsJsonArray("apps").size(), apps.getCount());
		assertTrue(TestViews.texts(detail.getWindow().getDecorView()).contains(first.get("specialDes").getAsString()));
		apps.performItemClick(apps.getChildAt(1), 1, 1);
		assertEquals(first.getAsJsonArray("apps").get(1).getAsLong(),
				shadowOf(detail).getNextStartedActivity().getLongExtra("key_id_resource", -1));
		// The header button finishes the detail screen.
		detail.findViewById(R.id.id_head_btn).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void swipedBannersMoveTheDotRoundAndOpenTheirAppForUrlTypes1And2Only() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final Gallery gallery = (Gallery) main.findViewById(R.id.id_index_ad_gallery);
		waitFor(() -> gallery.getAdapter() != null);
		JsonArray banners = catalogue.getAsJsonArray("banners");
		ViewGroup dots = (ViewGroup) main.findViewById(R.id.gallery_page_indicator);
		int lit = main.getResources().getColor(R.color.color14), dim = main.getResources().getColor(R.color.color7);
		// With three banners, for example, i runs from 1 to 3. The lit dots are 1, 2, then 0 as
		// the gallery wraps round, and the dot dimmed each time is i-1, the one lit before.
		for (int i = 1; i <= banners.size(); i++) {
			swipeLeft(gallery);
			int at = gallery.getSelectedItemPosition();
			JsonObject banner = banners.get(i % banners.size()).getAsJsonObject();
			assertEquals(lit, colour(dots.getChildAt(i % banners.size())));
			assertEquals(dim, colour(dots.getChildAt(i - 1)));
			// Clicking the selected banner starts an activity only for urlType 1 or 2; for any
			// other type nothing is queued and getNextStartedActivity returns null.
			gallery.performItemClick(gallery.getSelectedView(), at, at);
			Intent open = shadowOf(main).getNextStartedActivity();
			int type = banner.get("urlType").getAsInt();
			if (type == 1 || type == 2)
				assertEquals(banner.get("resIds").getAsLong(), open.getLongExtra("key_id_resource", -1));
			else
				assertNull(open);
		}
	}

	@Test
	public void aFailedLoadShowsTheTipAndATapOnItRetries() throws Exception {
		// A local port with no listener is set before the activity is built, so its very first
		// load fails.
		System.setProperty("appstore.server", "http://127.0.0.1:1");
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			final View page = main.getWindow().getDecorView();
			final String reload = main.getString(R.string.reload);
			waitFor(() -> TestViews.findText(page, reload) != null);
			// The reload text's parent is the whole error tip, the view that takes the retry
			// click.
			View error = (View) TestViews.findText(page, reload).getParent();
			assertEquals(View.VISIBLE, error.getVisibility());
			assertEquals(View.VISIBLE, error.findViewById(R.id.id_error_image).getVisibility());
			final ListView list = (ListView) main.findViewById(R.id.id_index_list_view);
			assertEquals(0, list.getCount());

			// Pointing back at the test server before the click lets the retry succeed.
			System.setProperty("appstore.server", server.url());
			error.performClick();
			final Gallery gallery = (Gallery) main.findViewById(R.id.id_index_ad_gallery);
			waitFor(() -> list.getCount() > 0 && gallery.getAdapter() != null);
			assertEquals(catalogue.getAsJsonArray("recommended").size(), list.getCount());
			// After a successful retry the tip is GONE, not merely INVISIBLE.
			assertEquals(View.GONE, error.getVisibility());
		} finally {
			// Restored even when an assertion fails, so later tests still reach the server.
			System.setProperty("appstore.server", server.url());
		}
	}

	@Test
	public void aFailedRetryOfATopicShowsTheReloadTip() throws Exception {
		// Id 999 is not among the catalogue topics, so the first load ends in the not-found text
		// inside the list's empty view.
		Topic missing = new Topic();
		missing.setId(999);
		missing.setSpecialName("没有的专题");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class).putExtra("key_data_topic", missing);
		TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, open).setup().get();
		final View error = ((ListView) detail.findViewById(R.id.id_listview)).getEmptyView();
		waitFor(() -> TestViews.findText(error, "专题不存在") != null);
		final String reload = detail.getString(R.string.reload);
		// the stand-in answers 404 under /page/
		System.setProperty("appstore.server", server.url() + "/page");
		try {
			// This retry gets an error answer, which must replace the not-found text with the
			// reload tip.
			error.performClick();
			waitFor(() -> TestViews.findText(error, reload) != null);
		} finally {
			System.setProperty("appstore.server", server.url());
		}
	}
}
