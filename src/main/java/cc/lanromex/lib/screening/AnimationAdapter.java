/*
 * A decorator adapter: every call passes to the wrapped adapter, and getView adds a one-time
 * entrance animation that combines the subclass's animators with a fade-in. Data-change observers
 * are registered on the wrapped adapter, so changes must be announced there for the list to
 * refresh.
 */
package cc.lanromex.lib.screening;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 包装一个 BaseAdapter：每一行第一次出现时淡入，并播放子类给出的动画，依次错开 getAnimationDelayMillis
 */
public abstract class AnimationAdapter extends BaseAdapter {

	private final BaseAdapter mDecoratedBaseAdapter;
	private AbsListView mAbsListView;
	/**
	 * The highest position animated so far. It only grows, so rows scrolled back into view are not
	 * animated again.
	 */
	private int mLastAnimatedPosition = -1;

	public AnimationAdapter(BaseAdapter baseAdapter) {
		mDecoratedBaseAdapter = baseAdapter;
	}

	public void setAbsListView(AbsListView listView) {
		mAbsListView = listView;
	}

	protected abstract long getAnimationDelayMillis();

	protected abstract long getAnimationDurationMillis();

	public abstract Animator[] getAnimators(ViewGroup parent, View view);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = mDecoratedBaseAdapter.getView(position, convertView, parent);
		// Nothing animates until setAbsListView has been called.
		if (mAbsListView != null && position > mLastAnimatedPosition) {
			mLastAnimatedPosition = position;
			// getAnimators must return a non-null array, possibly empty, since its length is read.
			Animator[] others = getAnimators(parent, view);
			Animator[] all = new Animator[others.length + 1];
			System.arraycopy(others, 0, all, 0, others.length);
			all[others.length] = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
			AnimatorSet set = new AnimatorSet();
			set.playTogether(all);
			// Rows that appear together start one after another: with a 100 ms delay and first
			// visible row 3, row 5 waits 200 ms. Math.max keeps the multiplier from going
			// negative.
			set.setStartDelay(getAnimationDelayMillis() * Math.max(0, position - mAbsListView.getFirstVisiblePosition()));
			set.setDuration(getAnimationDurationMillis());
			// Alpha is zeroed before the delayed start so the row does not show at full opacity
			// before its fade begins.
			view.setAlpha(0);
			set.start();
		}
		return view;
	}

	@Override
	public int getCount() {
		return mDecoratedBaseAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return mDecoratedBaseAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return mDecoratedBaseAdapter.getItemId(position);
	}

	@Override
	public int getViewTypeCount() {
		return mDecoratedBaseAdapter.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return mDecoratedBaseAdapter.getItemViewType(position);
	}

	/** 被包装的 adapter 刷新时，列表跟着刷新 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mDecoratedBaseAdapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mDecoratedBaseAdapter.unregisterDataSetObserver(observer);
	}
}
