/*
 * Shows the update prompt with the caller's message and sends both buttons through one onClick to
 * the DialogClickListener, which tells them apart by the view it gets. onCreate finds the layout
 * and all three views by name through ResourceUtils, so the layout must hold every one of them,
 * the next button too even when it is hidden.
 */
package com.EldaLio.wight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.EldaLio.utils.ResourceUtils;

/**
 * 更新提示框：“立即更新”（button_updata）和“下次更新”（next_button_updata），
 * hideNextButton 为 true 时只有立即更新。按钮交给 DialogClickListener。
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {

    private final String message;

    private final boolean hideNextButton;

    private final DialogClickListener listener;

    public interface DialogClickListener {
        void onClick(View v);
    }

    public UpdateDialog(Context context, int themeResId, String message, boolean hideNextButton, DialogClickListener listener) {
        super(context, themeResId);
        this.message = message;
        this.hideNextButton = hideNextButton;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(getContext(), "l_dialog_update"));
        ((TextView) findViewById(ResourceUtils.getIdResId(getContext(), "l_dialog_update_message"))).setText(message);
        findViewById(ResourceUtils.getIdResId(getContext(), "button_updata")).setOnClickListener(this);
        View nextButton = findViewById(ResourceUtils.getIdResId(getContext(), "next_button_updata"));
        nextButton.setOnClickListener(this);
        // GONE takes the hidden button out of the layout; it keeps its click listener all the
        // same.
        nextButton.setVisibility(hideNextButton ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // With no listener the buttons do nothing, and onClick never dismisses the dialog, so
        // closing it is left to the listener.
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
