/*
 * Presses the tool screen's buttons in order against the stub server. They show a progress dialog
 * that closes on its own, then a custom toast, then fetch the city and tag lists into the cache.
 * Three reads follow and end in a completion toast, and last a local PNG is uploaded and becomes
 * the newest photo on the server.
 */
package cc.lanromex.activity;

import static cc.lanromex.ServerSupport.server;
import static cc.lanromex.ServerSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cc.android.lanromex.R;
import cc.lanromex.constant.ConstantApp;
import cc.lanromex.utils.CacheJsonData;
import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ToolTestActivityTest {

	@Test
	public void buttonsShowProgressToastRefreshAndReadCachesAndUploadToServer() throws Exception {
		final StubServer s = server();
		ToolTestActivity tool = Robolectric.buildActivity(ToolTestActivity.class).setup().get();

		tool.findViewById(R.id.btn1).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// Advancing the main looper by 4000 ms lets the dialog's delayed dismissal run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
		assertFalse(progress.isShowing());

		tool.findViewById(R.id.btn2).performClick();
		// The toast uses its own layout, so its text is read from that view rather than with
		// getTextOfLatestToast.
		assertEquals("用户收藏成功", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_view_text)).getText());

		tool.findViewById(R.id.btn8).performClick();
		waitFor(() -> CacheJsonData.read(ConstantApp.CITYS_FIlE).contains("西安") && CacheJsonData.read(ConstantApp.TAGS_FIlE).contains("预算"));
		// Empties the tags cache so that only btn3's own fetch can bring the tag list back.
		CacheJsonData.Save(ConstantApp.TAGS_FIlE, "");
		tool.findViewById(R.id.btn3).performClick();
		waitFor(() -> CacheJsonData.read(ConstantApp.TAGS_FIlE).contains("预算"));
		tool.findViewById(R.id.btn4).performClick();
		tool.findViewById(R.id.btn5).performClick();
		tool.findViewById(R.id.btn6).performClick();
		assertEquals("数据获取完成", ShadowToast.getTextOfLatestToast());

		// the upload try sends test2.png from the storage root to the server replacement
		Files.write(new File(Environment.getExternalStorageDirectory(), "test2.png").toPath(), s.store().png("p1"));
		tool.findViewById(R.id.btn7).performClick();
		waitFor(() -> s.store().photosNewestFirst().get(0).intro.equals("111111111111111111"));
		Store.Photo p = s.store().photosNewestFirst().get(0);
		assertEquals(2, p.author);
		assertEquals(Arrays.asList("12312131231313"), p.tags);
	}
}
