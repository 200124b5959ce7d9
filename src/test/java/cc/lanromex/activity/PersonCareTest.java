/*
 * Exercises the author page against the shared stub server. The first test moves one author's
 * photos onto author 2 in the store so the page spans two pages. It then checks the header data,
 * paging by pull-up until the last-page notice, the follow toggle, the confirmed dial and the
 * detail intent of a tapped photo. The second test opens an author the server does not know and
 * checks that following is refused while no author data has arrived. pullUp is also used by
 * ProductTest.
 */
package cc.lanromex.activity;

import static cc.lanromex.ServerSupport.server;
import static cc.lanromex.ServerSupport.waitFor;
import static cc.lanromex.activity.ImageDetailTest.next;
import static cc.lanromex.activity.ImageDetailTest.row;
import static cc.lanromex.activity.ImageDetailTest.text;
import static cc.lanromex.activity.ImageDetailTest.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cc.android.lanromex.R;
import cc.lanromex.bean.IntentImgBean;
import stubserver.Store;

/** The author's page: data, photos paged by pull-up, follow, call, and a photo's detail. */
@RunWith(RobolectricTestRunner.class)
public class PersonCareTest {

	/** Drags the list up at its end, as the user loads the next page. */
	static void pullUp(PullToRefreshListView p) {
		ListView lv = p.getRefreshableView();
		// Selecting the last row and idling the looper puts the list at its end, where an upward
		// drag counts as a pull-up rather than a scroll.
		lv.setSelection(lv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// One gesture, all stamped with the same time: down at y 400, moves to 200 and 100, up at
		// 100, an upward drag of 300 pixels.
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 200, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 100, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	@Test
	public void authorPagePagesFollowsCallsAndOpensPhoto() throws Exception {
		Store s = server().store();
		// The store is edited while holding its lock, as logIn also does.
		synchronized (s) {
			for (Store.Photo p : s.photosNewestFirst()) {
				if (p.author == 3) {
					p.author = 2; // 9 + 7 photos: two pages of 10
				}
			}
		}
		ProductTest.logIn();
		Intent in = new Intent(RuntimeEnvironment.getApplication(), PersonCareActivity.class)
				.putExtra("author_id", "2").putExtra("author_name", "设计师阿木");
		final PersonCareActivity a = Robolectric.buildActivity(PersonCareActivity.class, in).setup().get();
		final PullToRefreshListView p = (PullToRefreshListView) a.findViewById(R.id.x_img_auth_lv);
		final ListView lv = p.getRefreshableView();
		waitFor(() -> lv.getAdapter() != null && !text(a, R.id.imgdetail_auth_head_name).isEmpty());
		assertEquals("设计师阿木", a.getTitleBar().getTitleTextButton().getText().toString());
		assertEquals("上海 徐汇区", text(a, R.id.imgdetail_auth_head_address));
		assertEquals("已关注", text(a, R.id.imgdetail_auth_head_attention));
		// The counts fit two photos per row beside one extra entry: the first page of 10 photos
		// gives 1 + 5, and the second page brings the total to 16 and 1 + 8.
		assertEquals(1 + 5, lv.getAdapter().getCount());
		pullUp(p);
		waitFor(() -> lv.getAdapter().getCount() == 1 + 8);
		pullUp(p);
		// With all 16 photos loaded, a third pull-up brings only the last-page notice.
		waitFor(() -> "已到最后一页".equals(toast()));

		// The author starts out followed, so the first click unfollows and the second follows
		// again. Each click waits for the server's reply to change the label.
		a.findViewById(R.id.imgdetail_auth_head_attention).performClick();
		waitFor(() -> text(a, R.id.imgdetail_auth_head_attention).equals("关注"));
		assertEquals("取消关注成功", toast());
		a.findViewById(R.id.imgdetail_auth_head_attention).performClick();
		waitFor(() -> text(a, R.id.imgdetail_auth_head_attention).equals("已关注"));
		assertEquals("关注成功", toast());

		a.findViewById(R.id.imgdetail_auth_head_call).performClick();
		// The call control first asks for confirmation; only the positive button starts the dial
		// intent with the author's stored phone number.
		assertEquals(null, shadowOf(a).getNextStartedActivity());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + s.user(2).tel, dial.getDataString());

		row(lv, 1).findViewById(R.id.item_img_auth_img2).performClick();
		IntentImgBean photo = (IntentImgBean) next(a, ImageDetailActivity.class).getSerializableExtra("IntImgBean");
		assertEquals("23", photo.getImgeID());
		assertEquals("2", photo.getAuthorID());
	}

	@Test
	public void followWaitsWhileTheAuthorIsUnknown() throws Exception {
		server();
		ProductTest.logIn();
		Intent in = new Intent(RuntimeEnvironment.getApplication(), PersonCareActivity.class)
				.putExtra("author_id", "99").putExtra("author_name", "已注销");
		PersonCareActivity a = Robolectric.buildActivity(PersonCareActivity.class, in).setup().get();
		// Author 99 is absent from the store, so the page reports an unknown user and holds no
		// author data.
		waitFor(() -> "用户不存在".equals(toast()));
		// Following is then refused with the please-wait notice instead of being sent.
		a.findViewById(R.id.imgdetail_auth_head_attention).performClick();
		assertEquals("正在请求数据,请稍等...", toast());
	}
}
