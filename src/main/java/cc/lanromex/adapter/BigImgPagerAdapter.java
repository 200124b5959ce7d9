/*
 * Reuses GuidePagerAdapter unchanged to page full-size images over a list of views.
 */
package cc.lanromex.adapter;

import android.view.View;

import java.util.ArrayList;

/**
 * 大图浏览的分页，每页一个视图；列表变长后调用 notifyDataSetChanged
 */
public class BigImgPagerAdapter extends GuidePagerAdapter {

	public BigImgPagerAdapter(ArrayList<View> views) {
		super(views);
	}
}
