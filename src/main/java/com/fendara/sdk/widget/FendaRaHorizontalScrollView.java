/*
 * Horizontal scroll view that reports its scroll offset to one listener on every touch event.
 * After the finger lifts, it keeps polling every 50 ms so that fling movement is reported until
 * scrolling stops.
 */
package com.fendara.sdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class FendaRaHorizontalScrollView extends HorizontalScrollView {

    public interface OnScrollListener {
        void onScroll(int scrollX);
    }

    /**
     * At most one listener. When it is null, offsets are not reported, although polling after
     * ACTION_UP still runs.
     */
    private OnScrollListener onScrollListener;
    private int lastScrollX;

    public FendaRaHorizontalScrollView(Context context) {
        this(context, null);
    }

    public FendaRaHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FendaRaHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @SuppressLint("ClickableViewAccessibility")
	@Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(onScrollListener != null) {
            lastScrollX = getScrollX();
            onScrollListener.onScroll(lastScrollX);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                handler.sendMessageDelayed(handler.obtainMessage(), 50);
                break;
        }
        return super.onTouchEvent(ev);
    }
    
    /**
     * Polls scrollX every 50 ms while it keeps changing and reports each read, e.g. reads of 200,
     * 350 and 350 report three times and stop after the unchanged one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int scrollX = getScrollX();
            if(lastScrollX != scrollX) {
                lastScrollX = scrollX;
                handler.sendMessageDelayed(handler.obtainMessage(), 50);
            }
            if(onScrollListener != null) {
                onScrollListener.onScroll(scrollX);
            }
        };
    };
    
}
