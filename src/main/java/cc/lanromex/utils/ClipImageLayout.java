/*
 * Crop view that draws the bitmap through mMatrix, with a shaded mask and a border around a square
 * frame. init places the frame and fits a new bitmap to it, lazily, on the first draw, touch or
 * clip after setImageBitMap or a size change. Drags and pinches then change the matrix, and fit
 * pulls it back so the image always covers the frame. clip renders what lies inside the frame into
 * a new square bitmap.
 */
package cc.lanromex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * 裁剪控件：图片可拖动、双指缩放，中间正方形框内的部分即 clip() 的结果
 */
public class ClipImageLayout extends View {

	private Bitmap mBitmap;
	private final Matrix mMatrix = new Matrix();
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint mShade = new Paint();
	private final Paint mBorder = new Paint();
	/** 正方形裁剪框 */
	private final RectF mFrame = new RectF();
	private final ScaleGestureDetector mScale;
	private final int mPadding;
	/**
	 * False means init must work out the frame and the starting matrix again.
	 */
	private boolean mInit;
	/**
	 * Set when a finger is added or lifted, so the next move only records its position instead of
	 * panning.
	 */
	private boolean mReset;
	private float mLastX, mLastY;

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// Margin on each side of the frame: 20 dp, e.g. 60 px at density 3.
		mPadding = (int) (20 * density);
		mShade.setColor(0x99000000);
		mBorder.setColor(Color.WHITE);
		mBorder.setStyle(Paint.Style.STROKE);
		mBorder.setStrokeWidth(2 * density);
		mScale = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				// Scales about the pinch centre; fit then undoes any zoom-out or shift that would
				// uncover the frame.
				mMatrix.postScale(d.getScaleFactor(), d.getScaleFactor(), d.getFocusX(), d.getFocusY());
				fit();
				return true;
			}
		});
	}

	public void setImageBitMap(Bitmap bitmap) {
		mBitmap = bitmap;
		mInit = false;
		invalidate();
	}

	public Drawable getImageDrawable() {
		return mBitmap == null ? null : new BitmapDrawable(getResources(), mBitmap);
	}

	/** 框内的正方形图片；还没有图片或控件未布局时为 null */
	public Bitmap clip() {
		if (mBitmap == null || getWidth() == 0) {
			return null;
		}
		init();
		Bitmap out = Bitmap.createBitmap((int) mFrame.width(), (int) mFrame.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		// Shifting by the frame's top-left puts that corner at the output's origin, so only the
		// framed part lands on the new bitmap.
		canvas.translate(-mFrame.left, -mFrame.top);
		canvas.drawBitmap(mBitmap, mMatrix, mPaint);
		return out;
	}

	/** 定出框的位置，新图片放大到铺满框并居中 */
	private void init() {
		if (mInit) {
			return;
		}
		// The side is the width less both margins, capped by the height and never below 1; e.g. a
		// 1080×1920 view at density 3 gives min(960, 1920) = 960, with the frame at left 60, top
		// 480.
		int side = Math.max(1, Math.min(getWidth() - 2 * mPadding, getHeight()));
		float left = (getWidth() - side) / 2f;
		float top = (getHeight() - side) / 2f;
		mFrame.set(left, top, left + side, top + side);
		// The larger ratio covers the frame both ways: a 2000×1000 bitmap in a 960 frame gets
		// max(0.48, 0.96) = 0.96, i.e. 1920×960, and centring shifts it by -420 across and 480
		// down.
		float scale = Math.max((float) side / mBitmap.getWidth(), (float) side / mBitmap.getHeight());
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate(mFrame.centerX() - mBitmap.getWidth() * scale / 2, mFrame.centerY() - mBitmap.getHeight() * scale / 2);
		mInit = true;
	}

	/** 图片始终铺满框：不够大时放大，露出空白时移回 */
	private void fit() {
		RectF r = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		mMatrix.mapRect(r);
		// s above 1 means the mapped image is narrower or shorter than the frame; scaling by s
		// about the frame centre makes it frame-sized, and the rect is mapped again for the edge
		// checks.
		float s = Math.max(mFrame.width() / r.width(), mFrame.height() / r.height());
		if (s > 1) {
			mMatrix.postScale(s, s, mFrame.centerX(), mFrame.centerY());
			r.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
			mMatrix.mapRect(r);
		}
		// Once the image is at least as wide as the frame, at most one edge can lie inside it; the
		// shift moves that edge back onto the frame border, and dy does the same vertically.
		float dx = r.left > mFrame.left ? mFrame.left - r.left : (r.right < mFrame.right ? mFrame.right - r.right : 0);
		float dy = r.top > mFrame.top ? mFrame.top - r.top : (r.bottom < mFrame.bottom ? mFrame.bottom - r.bottom : 0);
		mMatrix.postTranslate(dx, dy);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new size needs a new frame, so the next draw or touch re-runs init, which also resets
		// zoom and pan to the starting fit.
		mInit = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (mBitmap == null) {
			return true;
		}
		init();
		mScale.onTouchEvent(e);
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = e.getX();
			mLastY = e.getY();
			mReset = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			mReset = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// getX reads pointer index 0, which may be a different finger after a pointer change,
			// so panning by the delta from mLastX would make the image jump.
			if (mReset) {
				mReset = false;
			} else if (e.getPointerCount() == 1 && !mScale.isInProgress()) {
				mMatrix.postTranslate(e.getX() - mLastX, e.getY() - mLastY);
				fit();
			}
			mLastX = e.getX();
			mLastY = e.getY();
			break;
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap == null) {
			return;
		}
		init();
		canvas.drawBitmap(mBitmap, mMatrix, mPaint);
		// Four rects shade everything outside the frame: above it, below it, then to its left and
		// right.
		canvas.drawRect(0, 0, getWidth(), mFrame.top, mShade);
		canvas.drawRect(0, mFrame.bottom, getWidth(), getHeight(), mShade);
		canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mShade);
		canvas.drawRect(mFrame.right, mFrame.top, getWidth(), mFrame.bottom, mShade);
		canvas.drawRect(mFrame, mBorder);
	}
}
