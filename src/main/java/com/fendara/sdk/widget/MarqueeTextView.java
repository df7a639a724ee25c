package com.fendara.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One-line text that scrolls from right to left. Each round starts with the text's left edge at
 * the scroll width and ends once the text has left the view on the left. After playTimes rounds
 * (at least one) the scrolling stops and message 0 is sent to the callback handler. Every new
 * text (setText) starts over: first round, from the scroll width. Scrolling runs on the UI
 * thread while the view is attached to a window.
 */
public class MarqueeTextView extends TextView {

	/** Time between two scroll steps, in ms. */
	private static final int FRAME_DELAY = 16;

	/** x where every round starts (usually the display width). */
	private int scrollWidth;
	/** x of the text's left edge now. */
	private int currentPosition;
	/** Rounds to play before the callback is told. */
	private int playTimes;
	/**
	 * Rounds finished for the current text. Only restarter resets it.
	 */
	private int currentPlayTimes;
	private Handler callBack;
	/** Pixels moved per step, about 1dp. */
	private int step;

	/** One scroll step; posts itself again until the rounds are played. */
	private final Runnable scroller = new Runnable() {
		@Override
		public void run() {
			CharSequence text = getText();
			// Empty text ends the chain without reposting. Only a new text or reattaching starts
			// it again.
			if (text == null || text.length() == 0) {
				return;
			}
			// The round is over once the text's right edge (left edge plus measured width) is left
			// of x 0.
			currentPosition -= step;
			if (currentPosition + getPaint().measureText(text.toString()) < 0) {
				currentPlayTimes++;
				if (currentPlayTimes >= playTimes) {
					// No repost here, so the text stays at its last x, fully off the view's left
					// side.
					invalidate();
					if (callBack != null) {
						callBack.sendEmptyMessage(0);
					}
					return;
				}
				currentPosition = scrollWidth;
			}
			invalidate();
			postDelayed(this, FRAME_DELAY);
		}
	};

	/** Starts the first round again; always run on the UI thread. */
	private final Runnable restarter = new Runnable() {
		@Override
		public void run() {
			// Removing the old chain first keeps two scrollers from running at once, which would
			// double the speed.
			removeCallbacks(scroller);
			currentPosition = scrollWidth;
			currentPlayTimes = 0;
			invalidate();
			postDelayed(scroller, FRAME_DELAY);
		}
	};

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		// With density 2.75 the step is 3 px, so at one step per 16 ms the text moves about 187 px
		// a second. The max keeps densities below 0.5, which round to 0, from freezing the text.
		step = Math.max(1, Math.round(getResources().getDisplayMetrics().density));
	}

	public void setScrollWidth(int scrollWidth) {
		this.scrollWidth = scrollWidth;
	}

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
		invalidate();
	}

	public void setPlayTimes(int playTimes) {
		this.playTimes = playTimes;
	}

	/**
	 * Handler told with message 0 when the rounds of the current text are played.
	 */
	public void setCallBack(Handler callBack) {
		this.callBack = callBack;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// TextView's constructor sets the text before this class's fields are set up.
		if (restarter != null) {
			// Posted, so the restart runs on the UI thread after the change. Several quick changes
			// each post one, and each run cancels the chain the one before started.
			post(restarter);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post(restarter);
	}

	@Override
	protected void onDetachedFromWindow() {
		// No step runs while detached. onAttachedToWindow starts over from the first round.
		removeCallbacks(restarter);
		removeCallbacks(scroller);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		CharSequence text = getText();
		if (text == null || text.length() == 0) {
			return;
		}
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();
		// ascent is negative. With height 60, ascent -30 and descent 8, the baseline is
		// (60+30-8)/2 = 41, so the glyphs span 11 to 49 with 11 px free above and below.
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Baseline that centres the line vertically.
		float y = (getHeight() - fm.ascent - fm.descent) / 2f;
		// Drawn here instead of through super.onDraw, so padding and gravity play no part in where
		// the text sits.
		canvas.drawText(text.toString(), currentPosition, y, paint);
	}
}
