/*
 * Edit text that shows a clear icon in its right compound-drawable slot only while it has focus
 * and text. Every constructor calls setupClear, which picks the icon once, adds a text watcher and
 * registers this view as its own focus listener. Text changes, focus changes and setupClear all
 * recompute visibility through setClearIconVisible, and a touch released over the icon area
 * empties the text.
 */
package com.EldaLio.wight;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.EldaLio.utils.ResourceUtils;

/**
 * 输入框：有焦点且有内容时在右侧显示清除图标（布局里的 drawableRight，否则用 l_edit_clear），点它清空。
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener {

    /**
     * Icon shown in the right slot; null until the first setupClear call.
     */
    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        super(context);
        setupClear();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupClear();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupClear();
    }

    /**
     * 装上清除图标和它的显示规则；重复调用只刷新图标
     */
    public void setupClear() {
        // Only the first call picks the icon and adds listeners, so repeated calls don't stack
        // watchers.
        if (clearDrawable == null) {
            clearDrawable = getCompoundDrawables()[2];
            if (clearDrawable == null) {
                clearDrawable = getResources().getDrawable(ResourceUtils.getDrawableId(getContext(), "l_edit_clear"));
            }
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // intrinsic size here.
            clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
            addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    setClearIconVisible(hasFocus() && s.length() > 0);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            setOnFocusChangeListener(this);
        }
        setClearIconVisible(hasFocus() && length() > 0);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and swaps only the right one.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The right slot is non-null only while the icon shows. The hit area runs from the start
        // of the total right padding to the start of the plain right padding, which covers the
        // icon and its drawable padding; for example, with width 300, total right padding 60 and
        // padding 10, touches between x 240 and 290 count.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight()) {
            setText("");
        }
        // The event still goes to EditText, so cursor placement and focus keep working.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        setClearIconVisible(hasFocus && length() > 0);
    }
}
