/*
 * Round red text badge pinned over a target view. The constructor styles the badge, hides it and
 * attaches it: a FrameLayout parent is used directly, and any other ViewGroup parent has the
 * target swapped for a new FrameLayout holding both the target and the badge. setBadgePosition
 * moves the badge by changing its FrameLayout gravity, and refresh shows it only while it has
 * text, so callers set the text and then call refresh.
 */
package com.EldaLio.wight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 盖在目标 View 角上的小红点角标；有文字时显示，没有时隐藏。目标的父布局不是 FrameLayout 时，
 * 用一个 FrameLayout 把目标包起来再放角标。
 */
public class BadgeView extends TextView {

    /**
     * Position codes for setBadgePosition; any other value falls through to the top-right default.
     */
    private static final int POSITION_TOP_LEFT = 1;
    private static final int POSITION_TOP_RIGHT = 2;
    private static final int POSITION_BOTTOM_LEFT = 3;
    private static final int POSITION_BOTTOM_RIGHT = 4;
    private static final int POSITION_CENTER = 5;

    public BadgeView(Context context, View target) {
        super(context);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.RED);
        setBackgroundDrawable(background);
        // Stays hidden until refresh finds text.
        setVisibility(GONE);
        applyTo(target);
    }

    private void applyTo(View target) {
        // A detached target, or one whose parent is not a ViewGroup, gets no badge; the badge then
        // has no layout params and setBadgePosition does nothing.
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        FrameLayout container;
        if (parent instanceof FrameLayout) {
            container = (FrameLayout) parent;
        } else {
            // The wrapper takes the target's old index and layout params, so the parent places it
            // exactly where the target was, at the same size.
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            int index = parent.indexOfChild(target);
            parent.removeView(target);
            container = new FrameLayout(getContext());
            parent.addView(container, index, lp);
            // The target fills the wrapper, so the wrapper is the target's size and the badge's
            // gravity is measured against the target.
            container.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        container.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        setBadgePosition(POSITION_TOP_RIGHT);
    }

    public void setBadgePosition(int position) {
        // Guards against calls made before the badge sits in a FrameLayout.
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        switch (position) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                break;
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                break;
        }
        // Setting the params again makes the parent re-lay the badge with the new gravity.
        setLayoutParams(lp);
    }

    /**
     * 按当前文字显示或隐藏角标
     */
    public void refresh() {
        setVisibility(TextUtils.isEmpty(getText()) ? GONE : VISIBLE);
    }
}
