/*
 * A Robolectric test of the follows screen against the stub server. It covers loading the single
 * followed author, a tap that arrives during a refetch, opening the author from the avatar, and
 * unfollowing by swiping a SlideView row open and tapping its delete area. The user id and a token
 * issued by the store are written to shared preferences between create() and start(), so they are
 * in place before the screen first fetches.
 */
package cc.lanromex.activity;

import static cc.lanromex.ServerSupport.server;
import static cc.lanromex.ServerSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cc.android.lanromex.R;
import cc.lanromex.constant.ConstantSP;
import cc.lanromex.lib.listdel.SlideView;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AttentionTest {

	@Test
	public void followsListSlideDeleteUnfollowsAndAvatarOpensAuthor() throws Exception {
		StubServer s = server();
		ActivityController<AttentionActivity> c = Robolectric.buildActivity(AttentionActivity.class).create();
		final AttentionActivity a = c.get();
		// The token comes from the store's own login of user 1, so the server accepts it.
		a.saveSharedPreferences(ConstantSP.SP_KEY_UserId, "1");
		a.saveSharedPreferences(ConstantSP.SP_KEY_Token, s.store().login(s.store().user(1)));
		c.start().resume().visible();
		final ListView list = (ListView) a.findViewById(R.id.list_viewcompat);
		waitFor(() -> list.getChildCount() == 1);
		// Back on the screen the list is fetched again; a tap on the row comes before the reply.
		synchronized (s.store()) {
			// Pause then resume starts the refetch while the store is held; the tap below is
			// dispatched inside the same hold.
			c.pause().resume();
			View old = list.getChildAt(0);
			// Down and up at the row's vertical centre, 50 ms apart and at the same x, form a tap.
			float cy = old.getTop() + old.getHeight() / 2f;
			long t0 = SystemClock.uptimeMillis();
			list.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, 100, cy, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 50, MotionEvent.ACTION_UP, 100, cy, 0));
		}
		// Once the reply arrives, the list must settle at exactly one row again.
		waitFor(() -> list.getChildCount() == 1);
		SlideView row = (SlideView) list.getChildAt(0);
		assertEquals("设计师阿木", ((TextView) row.findViewById(R.id.title)).getText().toString());

		row.findViewById(R.id.icon).performClick();
		Intent author = shadowOf(a).getNextStartedActivity();
		assertEquals(PersonCareActivity.class.getName(), author.getComponent().getClassName());
		assertEquals("2", author.getStringExtra("author_id"));
		assertEquals("设计师阿木", author.getStringExtra("author_name"));

		// A swipe to the left over the row opens its delete area.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, y, 0));
		// Ten moves from x=230 to x=50 in 20 px steps, timed t+30 to t+210, drag 200 px left
		// before the up event at t+300.
		for (int x = 230; x >= 50; x -= 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 260 - x, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 50, y, 0));
		View holder = row.findViewById(R.id.holder);
		// Fully opened means scrolled by exactly the delete area's width.
		assertTrue(row.getScrollX() > 0 && row.getScrollX() == holder.getWidth());

		holder.performClick();
		final View empty = a.findViewById(R.id.no_care);
		// Unfollowing empties the list, so the screen swaps the list for the empty view, and the
		// store keeps no follows for user 1.
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());
		assertTrue(s.store().followsOf(1).isEmpty());
	}
}
