/*
 * Pages over a list of views supplied by the caller, and each page object is the view itself.
 */
package cc.lanromex.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 引导页的页面适配器
 */
public class GuidePagerAdapter extends PagerAdapter {

	private ArrayList<View> mViews;

	public GuidePagerAdapter(ArrayList<View> views) {
		// The list is kept by reference, so getCount follows later changes the caller makes to it.
		this.mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The stored view is added as it is; a view can have only one parent, so each one belongs
		// at a single position.
		container.addView(mViews.get(position));
		return mViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
