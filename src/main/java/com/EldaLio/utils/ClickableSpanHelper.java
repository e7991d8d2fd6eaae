/*
 * Turns the first occurrence of each of two substrings of a TextView's current text into clickable
 * spans that forward taps to the given callbacks. It then installs LinkMovementMethod so the spans
 * receive taps. A substring that is null, absent, or paired with a null callback stays plain text.
 */
package com.EldaLio.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * 把 TextView 文字中的两段（如“服务协议”“隐私声明”）做成可点击的链接。
 */
public class ClickableSpanHelper {

    private static ClickableSpanHelper instance;

    public interface ClickableSpanCallback {
        void onClick(View view);
    }

    public static ClickableSpanHelper getInstance() {
        if (instance == null) {
            instance = new ClickableSpanHelper();
        }
        return instance;
    }

    public void setClickableSpans(TextView textView, String firstText, ClickableSpanCallback firstCallback,
                                  String secondText, ClickableSpanCallback secondCallback) {
        if (textView == null) {
            return;
        }
        // Works on the text already in the view, so the full text must be set before this call.
        SpannableString spannable = new SpannableString(textView.getText());
        addSpan(spannable, firstText, firstCallback);
        addSpan(spannable, secondText, secondCallback);
        textView.setText(spannable);
        // Without this movement method, a ClickableSpan never receives click events.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight removes the colored background the link would otherwise show
        // while pressed.
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    private void addSpan(SpannableString spannable, String text, final ClickableSpanCallback callback) {
        // indexOf finds only the first match. For example, "Terms" in "Agree to Terms and Privacy"
        // starts at 9, so the span covers 9 up to 14, with the end exclusive.
        int start = text == null ? -1 : spannable.toString().indexOf(text);
        if (start < 0 || callback == null) {
            return;
        }
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                callback.onClick(widget);
            }
        }, start, start + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
