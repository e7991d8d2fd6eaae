/*
 * Exit confirmation dialog. onCreate inflates the layout by name and sends clicks on both buttons
 * to the single OnButtonClickListener. The listener tells the buttons apart by the clicked view
 * and must close the dialog itself, because nothing here dismisses it.
 */
package com.EldaLio.wight;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.EldaLio.utils.ResourceUtils;

/**
 * 退出游戏确认框：“退出游戏”（dialog_exit）和“取消”（dialog_cancel）都交给 OnButtonClickListener。
 */
public class ExitDialog extends Dialog implements View.OnClickListener {

    /**
     * May be null, in which case clicks are ignored.
     */
    private final OnButtonClickListener listener;

    public interface OnButtonClickListener {
        void onClick(View v);
    }

    public ExitDialog(Activity activity, int themeResId, OnButtonClickListener listener) {
        super(activity, themeResId);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(getContext(), "l_dialog_exit"));
        findViewById(ResourceUtils.getIdResId(getContext(), "dialog_exit")).setOnClickListener(this);
        findViewById(ResourceUtils.getIdResId(getContext(), "dialog_cancel")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
