/*
 * Row layout whose first child is the content at full width, with the other children as menu items
 * placed side by side to its right, outside the visible area. A horizontal drag past the touch
 * slop is taken from the children and turned into horizontal scrolling between 0 and the total
 * menu width. On release the row snaps open if more than half the menu shows, and closes
 * otherwise.
 */
package com.EldaLio.wight.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 可左滑出菜单的列表项：第一个子 View 是内容，占满宽度；其余子 View 是菜单，排在内容右侧，
 * 左滑超过菜单一半宽度松手即展开，否则收回。
 */
public class SwipeMenuLayout extends ViewGroup {

    private final int touchSlop;

    /**
     * Sum of the visible menu children's widths, recomputed on every measure; it is also the
     * maximum scroll.
     */
    private int menuWidth;

    private float downX;

    private float lastX;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        // The content's height sets both the row height and the menu height, so a GONE first child
        // leaves the height at 0.
        menuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (i == 0) {
                measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
                height = child.getMeasuredHeight();
            } else {
                // Menu items take their natural width at exactly the content's height.
                measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                menuWidth += child.getMeasuredWidth();
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children are laid out in a row starting at x 0, so the menu begins at the row's
            // right edge and is seen only by scrolling.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // A sideways move past the slop claims the gesture and asks the parent not to
                // intercept, so a scrolling parent leaves the swipe alone.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                // Returning true on down makes the following move and up events come to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left lowers x and raises the scroll, and the clamp keeps the
                // scroll between 0 and menuWidth.
                int scrollX = (int) (getScrollX() + lastX - ev.getX());
                scrollTo(Math.max(0, Math.min(scrollX, menuWidth)), 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With a 200 px menu, releasing at scroll 120 opens it fully to 200, while
                // releasing at 80 closes it to 0.
                if (getScrollX() > menuWidth / 2) {
                    scrollTo(menuWidth, 0);
                } else {
                    closeMenu();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    public void closeMenu() {
        scrollTo(0, 0);
    }
}
