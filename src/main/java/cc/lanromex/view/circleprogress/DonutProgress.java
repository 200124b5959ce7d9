/*
 * Draws a ring split into a finished and an unfinished arc, with text in its centre; each setter
 * stores its value in a paint or field and calls invalidate, and onDraw reads them all.
 */
package cc.lanromex.view.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 环形进度：未完成部分与已完成部分两段圆弧，中间显示文字
 */
public class DonutProgress extends View {

	private final Paint unfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint finishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	/**
	 * Percent, kept within 0 to 100 by setProgress.
	 */
	private int progress = 0;
	private String prefixText = "";

	public DonutProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		unfinishedPaint.setStyle(Paint.Style.STROKE);
		finishedPaint.setStyle(Paint.Style.STROKE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
	}

	public void setUnfinishedStrokeColor(int color) {
		unfinishedPaint.setColor(color);
		invalidate();
	}

	public void setUnfinishedStrokeWidth(float width) {
		unfinishedPaint.setStrokeWidth(width);
		invalidate();
	}

	public void setFinishedStrokeColor(int color) {
		finishedPaint.setColor(color);
		invalidate();
	}

	public void setFinishedStrokeWidth(float width) {
		finishedPaint.setStrokeWidth(width);
		invalidate();
	}

	public void setProgress(int progress) {
		// e.g. 150 becomes 100 and -5 becomes 0.
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public void setTextColor(int color) {
		textPaint.setColor(color);
		invalidate();
	}

	/** 中间显示的文字 */
	public void setPrefixText(String text) {
		prefixText = text;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = Math.max(unfinishedPaint.getStrokeWidth(), finishedPaint.getStrokeWidth());
		// Insetting by half the wider stroke keeps both strokes inside the view's bounds.
		rect.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
		// e.g. 25 gives 90°: the finished arc runs clockwise from the top (-90°) to 0°, and the
		// unfinished one from 0° over the remaining 270°.
		float sweep = progress * 360f / 100;
		canvas.drawArc(rect, -90 + sweep, 360 - sweep, false, unfinishedPaint);
		canvas.drawArc(rect, -90, sweep, false, finishedPaint);
		// ascent is negative, so subtracting ascent and descent from the height and halving puts
		// the middle of the text at the view's vertical centre.
		canvas.drawText(prefixText, getWidth() / 2f, (getHeight() - textPaint.ascent() - textPaint.descent()) / 2, textPaint);
	}
}
