/*
 * Tests the profile editing screen end to end against the stub server. open logs the seeded user
 * in on the server, fetches the profile through the same UserInfoUrl request the app uses, passes
 * it to the screen and then saves the id and token. info is reused to read the profile back after
 * saving. choose and region drive the list dialogs and the two-wheel region dialog. The tests
 * cover a full edit saved and read back, the avatar surviving a recreated screen and coming from
 * the gallery, and the first city's districts.
 */
package cc.lanromex.activity;

import static cc.lanromex.ServerSupport.server;
import static cc.lanromex.ServerSupport.waitFor;
import static cc.lanromex.activity.AccountTest.toast;
import static cc.lanromex.activity.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import cc.android.http.CcHttpUtil;
import cc.android.http.CcRequestParams;
import cc.android.http.CcStringHttpResponseListener;
import cc.android.lanromex.R;
import cc.android.utils.CcJsonUtil;
import cc.lanromex.bean.UserInfoBean;
import cc.lanromex.constant.ConstantSP;
import cc.lanromex.constant.ConstantUrl;
import stubserver.Store;
import stubserver.StubServer;

/** Profile editing: avatar, type, sex, nickname and region saved on the server. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoEditTest {

	/**
	 * Set by open and read by info, so info works only after open has run.
	 */
	private Store.User user;
	private String token;
	/**
	 * Kept so that a test can recreate the screen and pick up the new instance.
	 */
	private ActivityController<UserInfoEditActivity> controller;

	/** The user's data as the profile screen gets it from UserInfoUrl. */
	private UserInfoBean.UserInfoDataBean info() throws Exception {
		final String[] body = new String[1];
		CcRequestParams p = new CcRequestParams();
		p.put("user_id", String.valueOf(user.id));
		p.put("token", token);
		new CcHttpUtil().post(ConstantUrl.UserInfoUrl, p, new CcStringHttpResponseListener() {
			public void onStart() {}
			public void onFinish() {}
			public void onFailure(int code, String content, Throwable e) {}
			// Only a success fills the slot; on failure it stays null and waitFor keeps polling.
			public void onSuccess(int code, String content) {
				body[0] = content;
			}
		});
		waitFor(() -> body[0] != null);
		return CcJsonUtil.json2Bean(body[0], UserInfoBean.class).getData();
	}

	private UserInfoEditActivity open() throws Exception {
		StubServer s = server();
		user = s.store().userByTel(AccountTest.SEED);
		token = s.store().login(user);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), UserInfoEditActivity.class).putExtra("userInfo", info());
		controller = Robolectric.buildActivity(UserInfoEditActivity.class, i).setup();
		UserInfoEditActivity a = controller.get();
		a.saveSharedPreferences(ConstantSP.SP_KEY_UserId, String.valueOf(user.id));
		a.saveSharedPreferences(ConstantSP.SP_KEY_Token, token);
		return a;
	}

	private static void choose(Activity a, int row, int item) {
		a.findViewById(row).performClick();
		// Clicks an item in the list dialog that the row opened. In the avatar dialog item 0 leads
		// to the camera and item 1 to the gallery, as the intents below show.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/** Opens the region dialog, scrolls the pickers to the given rows and confirms. */
	private static void region(Activity a, int cities, int districts) throws Exception {
		a.findViewById(R.id.user_region_rl).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// as a scroll of the wheel ends: the value is set and the listener told
		Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
		set.setAccessible(true);
		set.invoke(d.findViewById(R.id.select_region1), cities, true);
		set.invoke(d.findViewById(R.id.select_region2), districts, true);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the looper so that work posted by the confirm button runs before the test reads
		// the label.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void editedProfileIsSavedAndComesBackFromServer() throws Exception {
		UserInfoEditActivity a = open();
		assertEquals(user.username, text(a, R.id.user_nickname_value));
		String oldHead = info().getHead();

		choose(a, R.id.user_icon_rl, 0);
		Intent camera = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes a 300 by 200 JPEG to the output path named by the capture intent, as the camera
		// would, and then returns RESULT_OK with no data.
		FileOutputStream f = new FileOutputStream(out.getPath());
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
		f.close();
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);

		choose(a, R.id.user_type_rl, 1);
		choose(a, R.id.user_sex_rl, 1);
		// The second type item shows as 设计师 and is saved as type 2; the second sex item comes back
		// from the server as 女.
		assertEquals("设计师", text(a, R.id.job));

		a.findViewById(R.id.user_nickname_rl).performClick();
		Intent nickIntent = shadowOf(a).getNextStartedActivity();
		UserNicknameEditeActivity nick = Robolectric.buildActivity(UserNicknameEditeActivity.class, nickIntent).setup().get();
		assertEquals(user.username, text(nick, R.id.user_nickname_edit));
		type(nick, R.id.user_nickname_edit, "新名字");
		nick.findViewById(R.id.user_nickname_ok).performClick();
		// The nickname screen's result code and intent are handed back to the profile screen by
		// hand.
		shadowOf(a).receiveResult(nickIntent, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());

		// City row 1 with district row 1 shows as "上海 徐汇区"; the server stores the same pair joined
		// by a bar.
		region(a, 1, 1);
		assertEquals("上海 徐汇区", text(a, R.id.region_value));

		a.findViewById(R.id.x_top_right_text).performClick();
		waitFor(() -> "修改信息成功".equals(toast()));

		UserInfoBean.UserInfoDataBean back = info();
		assertEquals("新名字", back.getUsername());
		assertEquals("女", back.getSex());
		assertEquals("2", back.getType());
		assertEquals("上海|徐汇区", back.getAddress());
		assertNotEquals(oldHead, back.getHead());
		// The new head URL is fetched from the stub server; the 300-pixel-wide capture comes back
		// at most 100 pixels wide.
		InputStream in = new URL(back.getHead()).openStream();
		Bitmap head = BitmapFactory.decodeStream(in);
		in.close();
		assertTrue(head.getWidth() <= 100 && head.getWidth() > 0);
	}

	@Test
	public void avatarComesBackToARebuiltScreenAndFromTheGallerysPathColumn() throws Exception {
		UserInfoEditActivity a = open();
		choose(a, R.id.user_icon_rl, 0);
		Intent camera = shadowOf(a).getNextStartedActivity();
		AskTest.photo(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), Color.RED);
		// Recreating between the capture and its result checks that the result still reaches the
		// new instance, which then shows the save label.
		controller.recreate();// the system rebuilds the screen while the camera is open
		a = controller.get();
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals("保存", text(a, R.id.x_top_right_text));

		// AskTest.Media answers with a path column pointing at a blue JPEG in the cache directory
		// and is registered under the media authority.
		AskTest.Media.path = a.getCacheDir() + "/gallery.jpg";
		AskTest.photo(AskTest.Media.path, Color.BLUE);
		Robolectric.setupContentProvider(AskTest.Media.class, "media");
		choose(a, R.id.user_icon_rl, 1);
		Intent pick = shadowOf(a).getNextStartedActivity();
		// The picked item's URI is the pick intent's URI plus row 7, so the avatar is read through
		// the provider's path column.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(pick.getData(), "7")));
		ImageView icon = (ImageView) a.findViewById(R.id.circleImageView1);
		// Requiring a blue component above 200 leaves room for JPEG loss on the pure blue image.
		assertTrue(Color.blue(((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0)) > 200);
	}

	@Test
	public void firstCityOffersAllItsDistricts() throws Exception {
		UserInfoEditActivity a = open();
		// City row 0 with district row 1 gives "北京 西城区", so the first city's district wheel offers
		// more than one district.
		region(a, 0, 1);
		assertEquals("北京 西城区", text(a, R.id.region_value));
	}
}
