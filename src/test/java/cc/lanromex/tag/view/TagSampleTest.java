/*
 * Checks the tag overlay sample screen, which is the MainActivity of this package rather than the
 * app's main screen. Its content's first child is a list of 20 rows, each an image with tags laid
 * over it.
 */
package cc.lanromex.tag.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The tag overlay sample screen. */
@RunWith(RobolectricTestRunner.class)
public class TagSampleTest {

	@Test
	public void sampleListsRowsOfTagsOverAnImage() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(20, list.getAdapter().getCount());
		TagItemView row = (TagItemView) list.getAdapter().getView(0, null, list);
		// The row's first child is not a tag, so the count minus one gives the tags, and child 1
		// is the first of them.
		int tags = row.rootView.getChildCount() - 1;
		assertTrue(tags >= 1 && tags <= 4);
		assertTrue(row.backImage.getDrawable() != null);
		TagView tag = (TagView) row.rootView.getChildAt(1);
		assertEquals("鼻子整形0", tag.text.getText().toString());
	}
}
