/*
 * Drives the publishing screens end to end under Robolectric against the stub server. It covers
 * cropping a gallery or camera photo to a square, picking tags one per group, writing a
 * description and uploading, then checks the server's store and the user centre's list. Each test
 * builds its own activities and passes each screen's intent to the next through next(), which
 * reads the intents the previous activity started. Posted work runs only when idle() advances the
 * paused main looper. Steps that go through the server are awaited with waitFor, and login() must
 * come before any step that needs a signed-in user.
 */
package cc.lanromex.publish;

import static cc.lanromex.ServerSupport.server;
import static cc.lanromex.ServerSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cc.android.lanromex.R;
import cc.android.utils.CcFileUtil;
import cc.lanromex.activity.AskTest;
import cc.lanromex.activity.BaseActivity;
import cc.lanromex.activity.ImageSquareCutActivity;
import cc.lanromex.activity.LabelDesActivity;
import cc.lanromex.activity.LoginActivity;
import cc.lanromex.activity.MainActivity;
import cc.lanromex.activity.SelectLabelActivity;
import cc.lanromex.activity.TagLabelActivity;
import cc.lanromex.application.XApplication;
import cc.lanromex.bean.MyIssueBean;
import cc.lanromex.constant.ConstantApp;
import cc.lanromex.constant.ConstantSP;
import cc.lanromex.utils.CacheJsonData;
import cc.lanromex.view.MaskingDialog;
import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {

	/** The main screen over a fresh server, with the tag list cached as on first launch. */
	private static ActivityController<MainActivity> openMain() {
		server();
		XApplication.refreshState = false;
		// Writes the bundled raw tags resource, read as UTF-8, into the cache file the tag picker
		// lists; without that file the picker shows no rows (see tagScreenOpensWithoutCachedTags).
		CacheJsonData.Save(ConstantApp.TAGS_FIlE, CcFileUtil.readRawByName(RuntimeEnvironment.getApplication(), R.raw.tags, "UTF-8"));
		// setup() takes the activity through create, start, resume and first layout, and idle()
		// then runs whatever those callbacks posted.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		return c;
	}

	/** Logs the seeded user 1 in on the server and saves id and token as the login screen does. */
	private static void login(BaseActivity a) {
		Store s = StubServer.shared().store();
		a.saveSharedPreferences(ConstantSP.SP_KEY_UserId, "1");
		a.saveSharedPreferences(ConstantSP.SP_KEY_Token, s.login(s.user(1)));
		a.saveSharedPreferences(ConstantSP.SP_KEY_Masking_2, "ture"); // tag screen's mask already seen
	}

	/** The user centre's list ("my publish" and the other tabs). */
	private static ListAdapter posts(MainActivity main) {
		ListAdapter a = main.userFragment.mListView.getAdapter();
		// When the list has header or footer views, ListView wraps the adapter in a
		// HeaderViewListAdapter whose positions include them; unwrapping lets getCount and getItem
		// index the posts alone.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static Store.Photo photo(int id) {
		Store.Photo p = null;
		// Scans every post for the id and gives null when none has it; if several matched, the
		// last one in newest-first order, the oldest, would win.
		for (Store.Photo x : StubServer.shared().store().photosNewestFirst()) {
			p = x.id == id ? x : p;
		}
		return p;
	}

	private static void idle() {
		// Robolectric's paused looper runs nothing until its clock moves: this advances it 600 ms
		// and runs each task due in that window, so work posted with a longer delay stays queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	private static <T extends Activity> T start(Class<T> c, Intent i) {
		T a = Robolectric.buildActivity(c, i).setup().get();
		idle();
		return a;
	}

	/** The activity a started last (null for none); earlier ones are dropped. */
	private static Intent next(Activity a) {
		// getNextStartedActivity pops the most recent start first, so this call gets the newest;
		// the empty loop drains the older ones so a later next() cannot return a stale intent.
		Intent last = shadowOf(a).getNextStartedActivity();
		while (shadowOf(a).getNextStartedActivity() != null) {
		}
		return last;
	}

	private static String toast() {
		// The toast carries a custom view, so its text is read from the toast_view_text child;
		// with no toast shown, getLatestToast gives null and this throws.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_view_text)).getText().toString();
	}

	private static String tag(GridView g, int i) {
		// getChildAt holds laid-out children only, so i must be a visible cell.
		return ((TextView) g.getChildAt(i).findViewById(R.id.tip_text)).getText().toString();
	}

	/** Long-presses a chosen tag and taps the delete popup that opens. */
	private static void delete(GridView g, int i) {
		g.getChildAt(i).findViewById(R.id.tip_text).performLongClick();
		// The long press opens a popup whose content view is the delete action; Robolectric
		// records it as the application's latest popup window.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
		idle();
	}

	private static void pick(ListView lv, int i) {
		// setSelection first brings row i into the laid-out range, because getChildAt covers
		// visible rows only; the child index is the position minus the first visible one, e.g. i =
		// 2 with row 0 on top gives child 2.
		lv.setSelection(i);
		idle();
		lv.performItemClick(lv.getChildAt(i - lv.getFirstVisiblePosition()), i, i);
		idle();
	}

	@Test
	public void galleryPhotoIsCroppedFromItsPathColumn() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ImageSquareCutActivity cut = start(ImageSquareCutActivity.class, new Intent());
		AskTest.Media.path = cut.getCacheDir() + "/gallery.jpg";
		AskTest.photo(AskTest.Media.path, Color.BLUE);
		// The uri handed back below uses the media authority, which Robolectric routes to the
		// provider installed here.
		Robolectric.setupContentProvider(AskTest.Media.class, "media");
		// Item 1 of the chooser starts a pick for result, which receiveResult answers with row 7
		// of that provider.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
		Intent pick = shadowOf(cut).getNextStartedActivityForResult().intent;
		shadowOf(cut).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		idle();
		assertEquals("重选", ((TextView) cut.findViewById(R.id.btnChooseImg)).getText().toString());
		// newBitmap is private, so it is read by reflection.
		Bitmap shown = org.robolectric.util.ReflectionHelpers.getField(cut, "newBitmap");
		assertEquals(1.5, shown.getWidth() / (double) shown.getHeight(), 0.05);// the 60x40 photo
		cut.findViewById(R.id.BTN_ADD_PIC_CAMERA_OK).performClick();
		Bitmap square = BitmapFactory.decodeFile(next(cut).getStringExtra("PATH"));
		assertEquals(square.getWidth(), square.getHeight());
	}

	@Test
	public void tagScreenOpensWithoutCachedTags() {
		// With the cached tag file gone, the picker must still open and simply list zero rows.
		new java.io.File(cc.android.path.CcFilePath.getPathFile() + ConstantApp.TAGS_FIlE).delete();
		SelectLabelActivity sel = start(SelectLabelActivity.class, new Intent());
		assertEquals(0, ((ListView) sel.findViewById(R.id.BTN_ADD_TAG_DETAIL_TAG)).getCount());
	}

	@Test
	public void publishFromMainCropsTagsDescribesAndUploads() throws Exception {
		ActivityController<MainActivity> mainCtl = openMain();
		final MainActivity main = mainCtl.get();
		main.findViewById(R.id.tab_publish).performClick();
		// Publishing while signed out leads to the login screen instead of the cropper.
		assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
		login(main);
		main.findViewById(R.id.tab_publish).performClick();

		// The chooser opens at once; "拍照" asks the camera to write a file, which is then cropped.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ImageSquareCutActivity cut = start(ImageSquareCutActivity.class, next(main));
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		// Robolectric keeps the for-result record apart from the plain list of started intents, so
		// taking it here still leaves the camera intent for next(cut).
		ShadowActivity.IntentForResult camera = shadowOf(cut).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, next(cut).getAction());
		// The test plays the camera: it writes a 600x400 JPEG to the file named by EXTRA_OUTPUT,
		// then returns RESULT_OK with an empty intent, since the output is that file.
		Bitmap photo = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(30, 120, 200));
		FileOutputStream out = new FileOutputStream(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(cut).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		idle();
		// Confirming saves a square crop, passes its path in PATH to the tag screen and finishes
		// the crop screen.
		cut.findViewById(R.id.BTN_ADD_PIC_CAMERA_OK).performClick();
		Intent toTags = next(cut);
		String path = toTags.getStringExtra("PATH");
		Bitmap square = BitmapFactory.decodeFile(path);
		assertEquals(square.getWidth(), square.getHeight());
		assertTrue(cut.isFinishing());

		// Kept as a controller so it can be paused and resumed later, which is when it shows the
		// tags chosen in the picker.
		ActivityController<TagLabelActivity> tagsCtl = Robolectric.buildActivity(TagLabelActivity.class, toTags).setup();
		TagLabelActivity tags = tagsCtl.get();
		idle();
		// No tag yet: "下一步" stops with a hint.
		tags.findViewById(R.id.x_top_right_text).performClick();
		assertEquals("至少选择一个标签", toast());
		assertNull(next(tags));
		tags.findViewById(R.id.BTN_ADD_TAG_ADD).performClick();

		SelectLabelActivity sel = start(SelectLabelActivity.class, next(tags));
		ListView lv = (ListView) sel.findViewById(R.id.BTN_ADD_TAG_DETAIL_TAG);
		GridView chosen = (GridView) sel.findViewById(R.id.grid_tips);
		// Picks within one group replace one another, so after these steps one tag per group
		// remains: 二居, 厨房 and 北欧.
		pick(lv, 0); // 一居
		pick(lv, 1); // 二居 replaces 一居 (one per group)
		((GridView) sel.findViewById(R.id.grid_types)).getChildAt(1).performClick(); // 功能区
		idle();
		assertEquals("功能区", ((TextView) sel.findViewById(R.id.text_type)).getText().toString());
		pick(lv, 0); // 客厅
		pick(lv, 2); // 厨房 replaces 客厅
		((GridView) sel.findViewById(R.id.grid_types)).getChildAt(2).performClick(); // 风格
		idle();
		pick(lv, 1); // 北欧
		assertEquals(3, chosen.getChildCount());
		assertEquals("二居", tag(chosen, 0));
		assertEquals("厨房", tag(chosen, 1));
		// Index 2 is 北欧; deleting it leaves two tags, which the top-right button returns to the
		// tag screen.
		delete(chosen, 2);
		assertEquals(2, chosen.getChildCount());
		sel.findViewById(R.id.x_top_right_text).performClick();
		assertTrue(sel.isFinishing());

		// The tag screen shows the picker's choice only after it resumes, so pause and resume play
		// the return from the picker.
		tagsCtl.pause().resume();
		idle();
		GridView shown = (GridView) tags.findViewById(R.id.mytips);
		assertEquals(2, shown.getChildCount());
		assertEquals("厨房", tag(shown, 1));
		assertEquals(View.VISIBLE, tags.findViewById(R.id.edit_tip).getVisibility());
		tags.findViewById(R.id.x_top_right_text).performClick();
		Intent toDes = next(tags);
		// Chosen tags travel to the description screen joined with |, in picking order.
		assertEquals("二居|厨房", toDes.getStringExtra("MyLable"));

		LabelDesActivity des = start(LabelDesActivity.class, toDes);
		((TextView) des.findViewById(R.id.describe)).setText("蓝色的小厨房");
		des.findViewById(R.id.x_top_right_text).performClick();
		// The save goes through the server, so the test waits for the description screen to
		// finish; the tag screen finishes with it.
		waitFor(() -> des.isFinishing());
		assertEquals("保存成功", toast());
		assertTrue(tags.isFinishing());
		// The equal width and height show that the square crop is what reached the store.
		final Store.Photo p = StubServer.shared().store().photosNewestFirst().get(0); // newest first, as the feed lists
		assertEquals(1, p.author);
		assertEquals("蓝色的小厨房", p.intro);
		assertEquals("[二居, 厨房]", p.tags.toString());
		assertEquals(p.width, p.height);
		// Back on the main screen, the user centre shows it first among my posts.
		mainCtl.pause().resume();
		waitFor(() -> main.userFragment != null && posts(main).getCount() == 3
				&& ((MyIssueBean.MyIssueDataBean.PublishList) posts(main).getItem(0)).getId().equals(String.valueOf(p.id)));
	}

	@Test
	public void editPostFromUserCentreShowsItsTagsAndImageAndSavesChanges() throws Exception {
		final MainActivity main = openMain().get();
		login(main);
		main.findViewById(R.id.tab_user).performClick();
		waitFor(() -> main.userFragment != null && posts(main).getCount() == 2);
		// getView builds row 0 outside the list to reach its edit button, whose click starts the
		// tag screen filled from that post.
		posts(main).getView(0, null, main.userFragment.mListView).findViewById(R.id.user_fabu_bj_btn).performClick();
		// This object is fetched before the edit and checked after it, so the test expects the
		// store to change it in place rather than replace it.
		Store.Photo p = photo(19); // 二居 客厅 现代简约, newest of user 1

		TagLabelActivity tags = start(TagLabelActivity.class, next(main));
		GridView shown = (GridView) tags.findViewById(R.id.mytips);
		assertEquals(3, shown.getChildCount());
		assertEquals("现代简约", tag(shown, 2));
		assertEquals(View.VISIBLE, tags.findViewById(R.id.edit_tip).getVisibility());
		final ImageView imag = (ImageView) tags.findViewById(R.id.imag);
		// The post's image arrives later than the tags; it counts as shown once the ImageView
		// holds a BitmapDrawable.
		waitFor(() -> imag.getDrawable() instanceof BitmapDrawable);
		// Child 0 is 二居, so 客厅 and 现代简约 remain and form the tag string sent on.
		delete(shown, 0);
		assertEquals(2, shown.getChildCount());
		tags.findViewById(R.id.x_top_right_text).performClick();
		Intent toDes = next(tags);
		assertEquals("客厅|现代简约", toDes.getStringExtra("MyLable"));

		LabelDesActivity des = start(LabelDesActivity.class, toDes);
		TextView text = (TextView) des.findViewById(R.id.describe);
		// The description screen opens prefilled with the post's current intro.
		assertEquals(p.intro, text.getText().toString());
		text.setText("改过的描述");
		des.findViewById(R.id.x_top_right_text).performClick();
		waitFor(() -> des.isFinishing());
		// An edit reports 修改成功, not the 保存成功 of a new post.
		assertEquals("修改成功", toast());
		assertEquals("[客厅, 现代简约]", p.tags.toString());
		assertEquals("改过的描述", p.intro);
	}

	@Test
	public void tagScreenMaskShowsOnceAndATapDismissesItForGood() {
		openMain();
		// Without login() the home screen shows its own mask; cancelling it makes the tag screen's
		// mask the latest dialog below.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof MaskingDialog) {
				d.cancel(); // the home mask, closed with back
			}
		}
		idle();

		// SP_KEY_Masking_2 is unset here, unlike after login(), so this first tag screen shows its
		// mask.
		TagLabelActivity first = start(TagLabelActivity.class, new Intent());
		Dialog mask = ShadowDialog.getLatestDialog();
		assertTrue(mask.isShowing());
		TextView hint = (TextView) ((ViewGroup) mask.findViewById(R.id.mask_lay)).getChildAt(0);
		assertEquals(first.getString(R.string.masking_text_2), hint.getText().toString());
		mask.findViewById(R.id.mask_lay).performClick();
		assertFalse(mask.isShowing());
		// The tap stores the seen flag as ture, the same value login() writes.
		assertEquals("ture", first.getSharedPreferences(ConstantSP.SP_KEY_Masking_2));

		start(TagLabelActivity.class, new Intent());
		// The second tag screen opens no new dialog, so the latest one is still the first mask.
		assertTrue(ShadowDialog.getLatestDialog() == mask);
	}
}
