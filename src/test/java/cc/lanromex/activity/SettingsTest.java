/*
 * Checks the settings, about and feedback screens. The settings tests cover four things: the
 * mobile image switch, whose state is kept in the shared preferences and read back by a new
 * instance; clearing the image disk cache after a dialog; logout; and the three links. The about
 * test decodes the shown QR code with ZXing. The feedback test checks the length counter, the
 * contact check and the feedback stored on the stub server.
 */
package cc.lanromex.activity;

import static cc.lanromex.ServerSupport.server;
import static cc.lanromex.ServerSupport.waitFor;
import static cc.lanromex.activity.AccountTest.toast;
import static cc.lanromex.activity.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cc.android.lanromex.R;
import cc.lanromex.constant.ConstantSP;
import stubserver.Store;
import stubserver.StubServer;

/** Settings, about and feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	static int background(SetActivity a) {
		// Compares backgrounds by the drawable resource they were created from, which
		// Robolectric's shadow records.
		return shadowOf(a.findViewById(R.id.set_on_off).getBackground()).getCreatedFromResId();
	}

	@Test
	public void mobileImageSwitchFlipsAndIsKept() {
		SetActivity a = Robolectric.buildActivity(SetActivity.class).setup().get();
		assertEquals(R.drawable.down_img_close, background(a));
		a.findViewById(R.id.set_on_off).performClick();
		// Turning the switch on stores "true"; turning it off later stores an empty string.
		assertEquals("true", a.getSharedPreferences(ConstantSP.SP_KEY_denyDown));
		assertEquals(R.drawable.down_img_open, background(a));

		// A new instance reads the flag back, so it opens in the on state.
		SetActivity again = Robolectric.buildActivity(SetActivity.class).setup().get();
		assertEquals(R.drawable.down_img_open, background(again));
		again.findViewById(R.id.set_on_off).performClick();
		assertEquals("", again.getSharedPreferences(ConstantSP.SP_KEY_denyDown));
		assertEquals(R.drawable.down_img_close, background(again));
	}

	@Test
	public void clearCacheAsksFirstThenClears() throws Exception {
		server();
		String uri = "http://example.invalid/a.png";
		// Puts a small bitmap into the disk cache under a made-up URI so that clearing has
		// something to remove.
		ImageLoader.getInstance().getDiskCache().save(uri, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		SetActivity a = Robolectric.buildActivity(SetActivity.class).setup().get();
		a.findViewById(R.id.set_clear).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("清除缓存", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
		// Showing the dialog removes nothing; the entry stays on disk until a button is pressed.
		assertTrue(ImageLoader.getInstance().getDiskCache().get(uri).exists());

		// In this dialog the negative button is the one that clears the cache.
		d.findViewById(R.id.btn_negative).performClick();
		assertFalse(d.isShowing());
		assertFalse(ImageLoader.getInstance().getDiskCache().get(uri).exists());
		assertEquals("清除成功", toast());
	}

	@Test
	public void logoutClearsUserAndLinksOpenTheirScreens() {
		SetActivity a = Robolectric.buildActivity(SetActivity.class).setup().get();
		// ids and screens run in parallel: the link at index i must start the screen at the same
		// index.
		int[] ids = { R.id.set_fankui, R.id.set_guanyu, R.id.set_xieyi };
		Class<?>[] screens = { FeedBackActivity.class, AboutUsActivity.class, UserAgreementActivity.class };
		for (int i = 0; i < ids.length; i++) {
			a.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		// Saves a login first so that logout has an id and token to empty.
		a.saveSharedPreferences(ConstantSP.SP_KEY_UserId, "1");
		a.saveSharedPreferences(ConstantSP.SP_KEY_Token, "t");
		a.findViewById(R.id.set_loginout).performClick();
		assertEquals("", a.getSharedPreferences(ConstantSP.SP_KEY_UserId));
		assertEquals("", a.getSharedPreferences(ConstantSP.SP_KEY_Token));
		assertEquals("退出登录成功", toast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void aboutShowsVersionAndReadableQrCode() throws Exception {
		AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		assertEquals("Android  v1.0", ((TextView) a.findViewById(R.id.versions)).getText().toString());
		Bitmap qr = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.qrCodeBitmap)).getDrawable()).getBitmap();
		// getPixels fills one ARGB int per pixel, row by row, the layout RGBLuminanceSource takes.
		// HybridBinarizer then turns the image into the black and white grid that QRCodeReader
		// decodes.
		int[] px = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
		assertEquals("这里填写示例应用的下载链接", text);
	}

	@Test
	public void feedbackChecksContactThenReachesServer() throws Exception {
		StubServer s = server();
		Store.User u = s.store().userByTel(AccountTest.SEED);
		FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		a.saveSharedPreferences(ConstantSP.SP_KEY_UserId, String.valueOf(u.id));
		a.saveSharedPreferences(ConstantSP.SP_KEY_Token, s.store().login(u));
		// The trailing space counts: four characters plus the space give 5/200, while the feedback
		// stored below has no trailing space.
		type(a, R.id.feedback_et_fk, "加载太慢 ");
		assertEquals("5/200", ((TextView) a.findViewById(R.id.feedback_tv)).getText().toString());
		TextView send = (TextView) a.findViewById(R.id.x_top_right_text);
		assertTrue(send.isClickable());

		// A contact of "abc" is rejected with a notice before anything reaches the server, which
		// is why only one feedback is stored below.
		type(a, R.id.feedback_et_mail, "abc");
		send.performClick();
		assertEquals("请输入正确的联系方式", toast());

		type(a, R.id.feedback_et_mail, "me@example.com");
		send.performClick();
		// With a valid contact the feedback is submitted, and the screen finishes once the
		// server's reply arrives.
		waitFor(a::isFinishing);
		assertEquals("提交成功", toast());
		List<Store.Feedback> list = s.store().feedbacks();
		assertEquals(1, list.size());
		assertEquals("加载太慢", list.get(0).content);
		assertEquals("me@example.com", list.get(0).connect);
		assertEquals(u.id, list.get(0).user);
	}
}
