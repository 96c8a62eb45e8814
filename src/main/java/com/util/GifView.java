package com.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows a GIF resource and plays its frames in a loop, each for its delay, on the UI thread.
 * showCover stops on the first frame, showAnimation plays again.
 */
public class GifView extends View implements GifAction {

	public enum GifImageType {
		/** Each frame shows as soon as it is decoded. */
		SYNC_DECODER
	}

	private GifDecoder decoder;
	private GifFrame first;
	private GifFrame current;
	private boolean pause = false;
	private int showWidth = -1;
	private int showHeight = -1;
	private final Rect rect = new Rect();

	private final Runnable nextFrame = new Runnable() {
		public void run() {
			if (current != null && !pause) {
				current = current.nextFrame != null ? current.nextFrame : first;
				invalidate();
				postDelayed(this, current.delay);
			}
		}
	};

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * SYNC_DECODER is the only type: frames are decoded on the caller's thread and show as they
	 * come.
	 */
	public void setGifImageType(GifImageType type) {
	}

	/** Draws and measures the GIF at width x height pixels instead of its own size. */
	public void setShowDimension(int width, int height) {
		showWidth = width;
		showHeight = height;
		requestLayout();
		invalidate();
	}

	/** Reads the raw resource resId and decodes it. */
	public void setGifImage(int resId) {
		destroyGIFView();
		InputStream is = getResources().openRawResource(resId);
		decoder = new GifDecoder(is, this);
		decoder.run();
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void parseOk(boolean parseStatus, int frameIndex) {
		if (!parseStatus) {
			destroyGIFView();
		} else if (frameIndex == 0) {
			first = current = decoder.getFirstFrame();
			requestLayout();
			invalidate();
			if (!pause) {
				showAnimation();
			}
		}
	}

	/** Stops on the first frame. */
	public void showCover() {
		pause = true;
		removeCallbacks(nextFrame);
		current = first;
		invalidate();
	}

	/** Plays the frames in a loop from the one shown. */
	public void showAnimation() {
		pause = false;
		removeCallbacks(nextFrame);
		if (current != null) {
			postDelayed(nextFrame, current.delay);
		}
	}

	/** Stops playing and lets the frames go; the view then draws nothing. */
	public void destroyGIFView() {
		removeCallbacks(nextFrame);
		decoder = null;
		first = current = null;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = showWidth, h = showHeight;
		if (w < 0 && first != null) {
			w = first.image.getWidth();
			h = first.image.getHeight();
		}
		w = Math.max(w, 0) + getPaddingLeft() + getPaddingRight();
		h = Math.max(h, 0) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (current != null) {
			rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
			canvas.drawBitmap(current.image, null, rect, null);
		}
	}
}
