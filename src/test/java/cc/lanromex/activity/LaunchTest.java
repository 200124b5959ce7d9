/*
 * Checks the app's start under Robolectric along both paths the guide screen takes. With no guide
 * flag saved, the guide pager shows, and its close control caches the tag and city lists, saves
 * the flag, opens the main screen and finishes. With the flag saved, the guide passes straight to
 * the splash. The splash stores the server's image URL, opens the main screen only after its delay
 * and, on a later start, shows the downloaded image.
 */
package cc.lanromex.activity;

import static cc.lanromex.ServerSupport.server;
import static cc.lanromex.ServerSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cc.android.lanromex.R;
import cc.lanromex.constant.ConstantApp;
import cc.lanromex.constant.ConstantSP;
import cc.lanromex.utils.CacheJsonData;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void firstLaunchShowsGuideAndSkipCachesDataAndOpensMain() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
		// The pager holds four guide pages before anything is clicked.
		assertEquals(4, pager.getAdapter().getCount());

		guide.findViewById(R.id.guide_close1).performClick();

		assertTrue(CacheJsonData.read(ConstantApp.TAGS_FIlE).contains("户型"));
		assertTrue(CacheJsonData.read(ConstantApp.CITYS_FIlE).contains("上海"));
		// The guide flag is stored as the string "true", the value that sends a later start to the
		// splash instead.
		assertEquals("true", guide.getSharedPreferences(ConstantSP.SP_KEY_Guide));
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void laterLaunchShowsSplashSavesServerImageAndOpensMainAfterDelay() throws Exception {
		server();
		GuideActivity first = Robolectric.buildActivity(GuideActivity.class).setup().get();
		// This first instance only writes the flag into the shared preferences that the next
		// instance reads at start.
		first.saveSharedPreferences(ConstantSP.SP_KEY_Guide, "true");

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());

		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
		// The image URL is saved from a server reply, so the test polls until the preference is
		// non-empty.
		waitFor(() -> !welcome.getSharedPreferences(ConstantSP.SP_KEY_WelcomeImgUrlNew).isEmpty());
		final String url = welcome.getSharedPreferences(ConstantSP.SP_KEY_WelcomeImgUrlNew);
		// While the splash delay is still running, nothing has been started yet.
		assertNull(shadowOf(welcome).getNextStartedActivity());

		// Advancing the main looper's clock by 1500 ms lets the splash's delayed start of the main
		// screen run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

		// The splash's own prefetch fills the disk cache, whatever the collector does meanwhile,
		// and the next splash shows the server's image instead of the bundled one.
		waitFor(() -> {
			System.gc();
			return ImageLoader.getInstance().getDiskCache().get(url).exists();
		});
		// A fresh splash built without an intent must now load the image from the disk cache. It
		// passes only when the drawable is a bitmap made from neither bundled resource.
		WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		final ImageView splash = (ImageView) again.findViewById(R.id.welcom_img);
		waitFor(() -> splash.getDrawable() instanceof BitmapDrawable
				&& shadowOf(splash.getDrawable()).getCreatedFromResId() != R.drawable.x_welcome
				&& shadowOf(splash.getDrawable()).getCreatedFromResId() != R.drawable.index_image_load_bg);
	}
}
