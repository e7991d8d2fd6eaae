/*
 * Each tick makes the TextView unclickable and prints the whole seconds left; finishing makes it
 * clickable again and shows the retry label.
 */
package com.EldaLio.module.login.timer;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Countdown on a "get code" button: shows the seconds left on its TextView and keeps it unclickable
 * until the time is up.
 */
public class CodeCountDownTimer extends CountDownTimer {

    private TextView textView;

    public CodeCountDownTimer(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setClickable(false);
        // Integer division truncates, so 59 800 ms left shows "59s". Ticks only come after the
        // caller starts the timer.
        textView.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        textView.setClickable(true);
        textView.setText("重新获取");
    }
}
