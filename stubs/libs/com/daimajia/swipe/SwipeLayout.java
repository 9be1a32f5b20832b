/*
 * Stand-in for com.daimajia.swipe.SwipeLayout (the SwipeLayout library, which no registry serves).
 * A list row that the user drags to the left to uncover the actions lying under it, and that
 * settles open or closed when let go. Only the members the app calls are here.
 */
package com.daimajia.swipe;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * A FrameLayout of two children: the first is the bottom view (the actions, laid at the end edge,
 * e.g. with layout_gravity="end"), the last is the surface view (the row itself). Dragging the
 * surface to the left uncovers the bottom view, at most by the bottom view's width. Let go past
 * half of that width it opens, otherwise it closes. A tap on the uncovered surface closes it.
 */
public class SwipeLayout extends FrameLayout {

    private static final String TAG = "SwipeLayout";

    private static final long SETTLE_DURATION_MS = 200;

    /**
     * How the bottom view behaves while the surface moves: LayDown keeps it in place under the
     * surface, PullOut slides it in from the end edge together with the surface.
     */
    public enum ShowMode {
        LayDown,
        PullOut
    }

    private final int mTouchSlop;
    private boolean mSwipeEnabled = true;
    private ShowMode mShowMode = ShowMode.PullOut;
    /** Horizontal offset of the surface: 0 when closed, minus the bottom view's width when open. */
    private float mOffset;
    private float mStartOffset;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;
    private ValueAnimator mAnimator;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Turning swiping off also closes the row at once, so a recycled row never stays open.
     */
    public void setSwipeEnabled(boolean swipeEnabled) {
        mSwipeEnabled = swipeEnabled;
        if (!swipeEnabled) {
            cancelAnimation();
            mDragging = false;
            applyOffset(0);
        }
    }

    public boolean isSwipeEnabled() {
        return mSwipeEnabled;
    }

    public void setShowMode(ShowMode showMode) {
        mShowMode = showMode;
        applyOffset(mOffset);
    }

    /**
     * Slides the surface open so the whole bottom view shows.
     */
    public void open() {
        animateTo(-getOpenDistance());
    }

    private void close() {
        animateTo(0);
    }

    private View getSurfaceView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private View getBottomView() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private int getOpenDistance() {
        View bottomView = getBottomView();
        return bottomView == null ? 0 : bottomView.getWidth();
    }

    private void applyOffset(float offset) {
        int distance = getOpenDistance();
        mOffset = Math.max(-distance, Math.min(0, offset));
        View surfaceView = getSurfaceView();
        View bottomView = getBottomView();
        if (surfaceView == null || bottomView == null) {
            return;
        }
        surfaceView.setTranslationX(mOffset);
        bottomView.setTranslationX(mShowMode == ShowMode.PullOut ? distance + mOffset : 0);
        // Hidden while closed, so a surface without a background does not show the actions.
        bottomView.setVisibility(mOffset == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    private void animateTo(float target) {
        cancelAnimation();
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(SETTLE_DURATION_MS);
        mAnimator.addUpdateListener(animation -> applyOffset((float) animation.getAnimatedValue()));
        mAnimator.start();
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    private void settle() {
        if (-mOffset > getOpenDistance() / 2f) {
            open();
        } else {
            close();
        }
    }

    private void startTracking(MotionEvent ev) {
        cancelAnimation();
        mDownX = ev.getX();
        mDownY = ev.getY();
        mStartOffset = mOffset;
        mDragging = false;
    }

    /**
     * Starts a drag once the finger moved further sideways than up or down, past the touch slop.
     */
    private boolean checkDragStart(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (!mDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            mDragging = true;
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        return mDragging;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyOffset(mOffset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mSwipeEnabled || getBottomView() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTracking(ev);
                // A touch on the surface of an open row closes it rather than clicking the row.
                return mOffset != 0 && ev.getX() < getWidth() + mOffset;
            case MotionEvent.ACTION_MOVE:
                return checkDragStart(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mSwipeEnabled || getBottomView() == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTracking(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (checkDragStart(ev)) {
                    applyOffset(mStartOffset + ev.getX() - mDownX);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    settle();
                } else if (mOffset != 0) {
                    close();
                }
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    settle();
                }
                mDragging = false;
                return true;
            default:
                return true;
        }
    }
}
