/*
 * Notice dialog with a title, body text and a confirm button. The constructor looks up the theme
 * by resource name, onCreate applies the texts, and a confirm click hands the dialog and the
 * clicked view to ClickListener.
 */
package com.EldaLio.wight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.EldaLio.utils.ResourceUtils;

/**
 * 公告框：标题、可滚动的正文和“确定”按钮，按钮交给 ClickListener。
 */
public class NoticeDialog extends Dialog {

    private final String title;

    private final String content;

    private final ClickListener listener;

    public interface ClickListener {
        /**
         * Receives the dialog itself, so the listener can dismiss it.
         */
        void onClick(NoticeDialog dialog, View view);
    }

    public NoticeDialog(Context context, String title, String content, ClickListener listener) {
        // The style is resolved by name at run time, so a style with exactly this name must exist
        // in the resources.
        super(context, ResourceUtils.getResourceId(context, "OkGame_Dialog_theme", "style"));
        this.title = title;
        this.content = content;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(getContext(), "l_dialog_notice"));
        ((TextView) findViewById(ResourceUtils.getIdResId(getContext(), "l_dialog_notice_title"))).setText(title);
        ((TextView) findViewById(ResourceUtils.getIdResId(getContext(), "l_dialog_notice_content"))).setText(content);
        findViewById(ResourceUtils.getIdResId(getContext(), "l_dialog_notice_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the button does nothing and the dialog stays open.
                if (listener != null) {
                    listener.onClick(NoticeDialog.this, v);
                }
            }
        });
    }
}
