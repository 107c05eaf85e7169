/*
 * Adds an edge bounce to ViewPager. Dragging past the first or last page, or sideways on a
 * single-page adapter, shifts the whole view by half the finger movement. While the view is
 * displaced, move events are consumed instead of reaching ViewPager. dispatchTouchEvent tracks the
 * gesture's start page, direction and travel, and moveBy saves the original bounds on the first
 * shift. On up or cancel, resetBounce starts a 300 ms translate animation and lays the view out at
 * the saved bounds again.
 */
package com.miui.hybrid.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;

import miui.view.ViewPager;

public class BounceBackViewPager extends ViewPager {

	private float mLastX;
	private float mLastY;
	private float mTotalDx;
	private float mTotalDy;
	private int mDirection;
	private boolean mAtRest;
	private int mStartPage = 0;
	/**
	 * An empty rect means no bounce is in progress; moveBy fills it once per bounce and
	 * animateBack clears it.
	 */
	private Rect mOriginalBounds = new Rect();
	/**
	 * Example: a 40 px finger step moves the view by (int)(40 × 0.5) = 20 px.
	 */
	private static final float SCROLL_FACTOR = 0.5f;
	private static final int DIRECTION_NONE = 0;
	private static final int DIRECTION_LEFT = 1;
	private static final int DIRECTION_RIGHT = 2;
	/**
	 * Steps larger than this, in px, start or extend a bounce through moveBy; smaller steps only
	 * adjust a view that is already displaced.
	 */
	private static final float NORMAL_SCROLL_DISTANCE = 10;

	public BounceBackViewPager(Context context) {
		super(context);
		mAtRest = true;
		mLastX = 0;
		mLastY = 0;
		mDirection = DIRECTION_NONE;
	}

	public BounceBackViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAtRest = true;
		mLastX = 0;
		mLastY = 0;
		mDirection = DIRECTION_NONE;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = true;

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTotalDx = 0;
			mTotalDy = 0;
			mLastX = ev.getX();
			mLastY = ev.getY();
			// The page under the finger at touch-down, not the current page, decides which edge
			// may bounce for the whole gesture.
			mStartPage = getCurrentItem();
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			resetBounce();
			break;

		case MotionEvent.ACTION_MOVE:
			final float x = ev.getX();
			final float y = ev.getY();
			// Absolute distances add up, so back-and-forth motion counts in full; ties go to
			// horizontal, so 30 px across and 30 px down still enter the bounce branch.
			mTotalDx += Math.abs(x - mLastX);
			mTotalDy += Math.abs(y - mLastY);
			if (!mAtRest || mTotalDx >= mTotalDy) {

				// The first horizontal step of the gesture sets the direction, which stays until
				// resetBounce.
				if (mDirection == DIRECTION_NONE) {
					if (ev.getX() < mLastX) {
						mDirection = DIRECTION_LEFT;
					} else if (ev.getX() > mLastX) {
						mDirection = DIRECTION_RIGHT;
					}
				}

				if (getAdapter().getCount() == 1) {
					float dx = x - mLastX;
					mLastX = x;
					if (dx > NORMAL_SCROLL_DISTANCE) {
						moveBy(dx);
					} else if (dx < -NORMAL_SCROLL_DISTANCE) {
						moveBy(dx);
					} else if (!mAtRest
							&& getLeft() + (int) (dx * SCROLL_FACTOR) != mOriginalBounds.left) {
						layout(getLeft() + (int) (dx * SCROLL_FACTOR), getTop(),
								getRight() + (int) (dx * SCROLL_FACTOR), getBottom());
					}
				} else if (mStartPage == 0 && mDirection == DIRECTION_RIGHT) {
					float dx = x - mLastX;
					mLastX = x;
					if (dx > NORMAL_SCROLL_DISTANCE) {
						moveBy(dx);
					} else if (!mAtRest
							&& getLeft() + (int) (dx * SCROLL_FACTOR) >= mOriginalBounds.left) {
						layout(getLeft() + (int) (dx * SCROLL_FACTOR), getTop(),
								getRight() + (int) (dx * SCROLL_FACTOR), getBottom());
					}
				} else if (mStartPage == getAdapter().getCount() - 1 && mDirection == DIRECTION_LEFT) {
					float dx = x - mLastX;
					mLastX = x;
					if (dx < -NORMAL_SCROLL_DISTANCE) {
						moveBy(dx);
					} else if (!mAtRest
							&& getRight() + (int) (dx * SCROLL_FACTOR) <= mOriginalBounds.right) {
						layout(getLeft() + (int) (dx * SCROLL_FACTOR), getTop(),
								getRight() + (int) (dx * SCROLL_FACTOR), getBottom());
					}
				} else {
					mAtRest = true;
				}
				// While displaced, the move is consumed so that ViewPager does not also scroll.
				if (!mAtRest)
					return result;
			} else {
				// Vertical-dominant moves at rest only refresh the last position and go to
				// ViewPager unchanged.
				mLastX = x;
				mLastY = y;
			}
		}
		result = super.dispatchTouchEvent(ev);
		return result;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	private void moveBy(float dx) {
		// The bounds are captured only on the first shift of a bounce, so later shifts do not
		// overwrite the rest position.
		if (mOriginalBounds.isEmpty()) {
			mOriginalBounds.set(getLeft(), getTop(), getRight(), getBottom());
		}
		mAtRest = false;
		layout(getLeft() + (int) (dx * SCROLL_FACTOR), getTop(),
				getRight() + (int) (dx * SCROLL_FACTOR), getBottom());
	}

	private void resetBounce() {
		if (!mOriginalBounds.isEmpty()) {
			animateBack();
		}
		mDirection = DIRECTION_NONE;
		mAtRest = true;
	}

	private void animateBack() {
		final TranslateAnimation animation = new TranslateAnimation(getLeft(),
				mOriginalBounds.left, 0, 0);
		animation.setDuration(300);
		startAnimation(animation);
		// The layout jumps to the original bounds at once, and the cleared rect then marks the
		// bounce as over.
		layout(mOriginalBounds.left, mOriginalBounds.top, mOriginalBounds.right,
				mOriginalBounds.bottom);
		mOriginalBounds.setEmpty();
	}
}
