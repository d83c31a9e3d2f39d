/*
 * Runs the app end to end as a user would, from the manifest's launcher activity to a rendered
 * main screen, on a 360×640 dp xhdpi screen with native graphics so that drawing produces real
 * pixels.
 */
package com.android.haoyouduo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.valvavia.suileyoo.gamecenter.R;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command's host part (not a test): the stand-in server runs (AppTest), the launcher
 * activity of the manifest starts, the first-run pager's button and guide are pressed, the splash hands over
 * to the main screen, whose texts are printed and whose picture goes to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch extends AppTest {

	@Test
	public void start() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// The launcher class is read from the manifest through the package manager, so the run
		// follows whatever the manifest declares.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		Activity startup = Robolectric.buildActivity(
				Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
		ViewPager pager = (ViewPager) startup.findViewById(R.id.startup_viewpager);
		// Jumps to the last first-run page without animation (false), so the start button is there
		// at once; idle then runs the layout and callbacks the jump posted.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		shadowOf(Looper.getMainLooper()).idle();
		TestViews.clickText(startup.getWindow().getDecorView(), "开始体验");
		// Advancing the looper clock 3 s lets the splash's delayed hand-over run; the activity it
		// starts is taken from the queue, since Robolectric does not launch it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(startup).getNextStartedActivity();

		// Built from the captured intent so the main screen gets the same extras as in a real
		// start.
		Activity main = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		final ListView list = (ListView) main.findViewById(R.id.id_index_list_view);
		final AdapterView<?> banners = (AdapterView<?>) main.findViewById(R.id.id_index_ad_gallery);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && banners.getAdapter() != null);
		long end = System.currentTimeMillis() + 2000; // icons arrive from the stand-in
		// Real time passes here while each 50 ms the main looper is idled, so results posted from
		// other threads reach the views.
		while (System.currentTimeMillis() < end) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		FrameLayout content = (FrameLayout) main.findViewById(android.R.id.content);
		if (content.getChildCount() > 1) // the first-run guide over the screen: a tap removes it
			content.getChildAt(content.getChildCount() - 1).performClick();
		View screen = main.getWindow().getDecorView();
		System.out.println("Screen " + main.getClass().getSimpleName() + ": " + TestViews.texts(screen));
		// The bitmap has the decor view's laid-out size, 720×1280 px for 360×640 dp at xhdpi's
		// density of 2.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality of 100 changes nothing; the path is relative to the
			// working directory.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/screen.png");
	}
}
