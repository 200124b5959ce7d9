/*
 * Clips the image to a rounded rectangle with a 6 dp radius (18 px at density 3), rebuilding the
 * path on each draw so size changes take effect.
 */
package cc.lanromex.lib.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片
 */
public class RoundedImageView extends ImageView {

	private final Path mPath = new Path();

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = 6 * getResources().getDisplayMetrics().density;
		mPath.reset();
		mPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), r, r, Path.Direction.CW);
		canvas.save();
		// Clipping before super.onDraw confines the image, and restore removes the clip for
		// anything drawn later.
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
