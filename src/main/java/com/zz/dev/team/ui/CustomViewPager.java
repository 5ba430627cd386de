package com.zz.dev.team.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swipes can be limited to one direction. "right" lets the user move only to the
 * page on the right (the next page), "left" only to the page on the left (the previous page),
 * "all" both. Moving by setCurrentItem is never limited.
 */
public class CustomViewPager extends ViewPager {

    public enum SwipeDirection {
        all, left, right
    }

    private SwipeDirection direction = SwipeDirection.all;

    /** x of the finger at ACTION_DOWN; a move is judged against it. */
    private float initialXValue;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAllowedSwipeDirection(SwipeDirection direction) {
        this.direction = (direction == null) ? SwipeDirection.all : direction;
    }

    public SwipeDirection getAllowedSwipeDirection() {
        return direction;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            initialXValue = event.getX();
        }

        // A drag in a blocked direction is not taken from the children.
        if (!isSwipeAllowed(event)) {
            return false;
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            initialXValue = event.getX();
        }

        if (!isSwipeAllowed(event)) {
            // The pager may already be dragging (the finger turned back past its start), so it
            // still gets the event, held at the start x: the page cannot move the blocked way and
            // ACTION_UP settles it back.
            MotionEvent clamped = MotionEvent.obtain(event);
            clamped.offsetLocation(initialXValue - event.getX(), 0);
            try {
                return super.onTouchEvent(clamped);
            } finally {
                clamped.recycle();
            }
        }

        return super.onTouchEvent(event);
    }

    private boolean isSwipeAllowed(MotionEvent event) {
        if (direction == SwipeDirection.all) {
            return true;
        }

        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) {
            return true;
        }

        float diffX = event.getX() - initialXValue;

        // Finger moving right shows the previous (left) page.
        if (diffX > 0 && direction == SwipeDirection.right) {
            return false;
        }

        // Finger moving left shows the next (right) page.
        if (diffX < 0 && direction == SwipeDirection.left) {
            return false;
        }

        return true;
    }
}
