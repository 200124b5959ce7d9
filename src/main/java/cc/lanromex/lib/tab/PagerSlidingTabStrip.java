/*
 * A horizontally scrolling row of text tabs built from a ViewPager's page titles. setViewPager
 * links the two both ways: tab clicks change the page, and page changes restyle the tabs. Style
 * setters either restyle the existing tabs or just redraw. onDraw paints the underline, the
 * dividers and the selected tab's indicator before the tab views are drawn.
 */
package cc.lanromex.lib.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的选项卡：每页一个标题，选中页标题变色，下方画指示条
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private final LinearLayout tabsContainer;
	private final Paint paint = new Paint();
	private ViewPager pager;
	private int selectedPosition = 0;
	private boolean shouldExpand = false;
	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	private int indicatorHeight;
	private int underlineHeight;
	private int textSize;
	private int textColor = 0xFF666666;
	private int selectedTextColor = 0xFF666666;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill-viewport stretches the tab container to the strip's width, which equal-weight tabs
		// need when shouldExpand is set.
		setFillViewport(true);
		// Makes sure onDraw runs so the underline and indicator are painted.
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Sizes are given in dp and converted to pixels: at density 2 the indicator is 16 px, the
		// underline 4 px and the text 24 px.
		float density = getResources().getDisplayMetrics().density;
		indicatorHeight = (int) (8 * density);
		underlineHeight = (int) (2 * density);
		textSize = (int) (12 * density);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// This replaces any listener set earlier on the pager through setOnPageChangeListener.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setSelectedPosition(position);
			}
		});
		notifyDataSetChanged();
	}

	/** 按 ViewPager 的页重建标题 */
	public void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		// Requires setViewPager to have been called first, since pager is null until then; the
		// pager must also already have its adapter.
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			int pad = (int) (12 * getResources().getDisplayMetrics().density);
			tab.setPadding(pad, 0, pad, 0);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// shouldExpand is read only here, so setShouldExpand affects the tabs only at the next
			// rebuild.
			tabsContainer.addView(tab, shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		updateTabStyles();
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			// Text size is applied in pixels, so setTextSize expects px, not sp.
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tab.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		paint.setColor(underlineColor);
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
		paint.setColor(dividerColor);
		// Dividers are drawn at the right edge of every tab except the last, spanning the middle
		// half of the height.
		for (int i = 0; i < tabsContainer.getChildCount() - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), height / 4, tab.getRight(), height * 3 / 4, paint);
		}
		// getChildAt returns null for a position past the last tab, and then no indicator is
		// drawn.
		View current = tabsContainer.getChildAt(selectedPosition);
		if (current != null) {
			paint.setColor(indicatorColor);
			canvas.drawRect(current.getLeft(), height - indicatorHeight, current.getRight(), height, paint);
		}
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		updateTabStyles();
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
	}

	public void setDividerColor(int color) {
		dividerColor = color;
		invalidate();
	}

	public void setUnderlineHeight(int height) {
		underlineHeight = height;
		invalidate();
	}

	public void setIndicatorHeight(int height) {
		indicatorHeight = height;
		invalidate();
	}

	public void setTextSize(int size) {
		textSize = size;
		updateTabStyles();
	}

	public void setTextColorResource(int resId) {
		textColor = getResources().getColor(resId);
		updateTabStyles();
	}

	public void setSelectedTextColor(int color) {
		selectedTextColor = color;
		updateTabStyles();
	}

	public void setIndicatorColor(int color) {
		indicatorColor = color;
		invalidate();
	}

	public void setUnderlineColor(int color) {
		underlineColor = color;
		invalidate();
	}
}
