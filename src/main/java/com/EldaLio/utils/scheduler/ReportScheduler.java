/*
 * Runs ReportTask on one static Timer at a fixed period, starting immediately. Each run reports
 * the current user's uid and real-name flag and state through ApiClient. startReporting replaces
 * any running task with a new interval. stopReporting cancels both the timer and the task so a
 * later start begins fresh.
 */
package com.EldaLio.utils.scheduler;

import android.util.Log;

import com.EldaLio.net.http.ApiClient;
import com.EldaLio.sdk.OkGameSdk;
import com.EldaLio.user.UserManager;

import java.util.Timer;
import java.util.TimerTask;

public class ReportScheduler {

    private static Timer timer;
    private static ReportTask reportTask;

    public static void startReporting(int minute) {
        try {
            if (timer == null) {
                timer = new Timer();
            }
            // a task runs on one schedule only: a new start replaces it, with its new interval
            if (reportTask != null) {
                reportTask.cancel();
            }
            reportTask = new ReportTask();
            // The period is minute × 60000 ms, so 5 gives 300000 ms. A minute of 0 or less makes
            // schedule throw, and that is caught and printed. Very large minute values overflow
            // int.
            timer.schedule(reportTask, 0, 60 * 1 * 1000 * minute);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void stopReporting() {
        try {
            if (timer != null) {
                // A cancelled Timer rejects new schedules, so it is nulled here and startReporting
                // will build a new one.
                timer.cancel();
                timer = null;
            }
            if (reportTask != null) {
                reportTask.cancel();
                reportTask = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class ReportTask extends TimerTask {

        @Override
        public void run() {
            // An exception escaping run would end the Timer thread and every later run. Catching
            // it keeps the schedule alive for the next period.
            try {
                Log.w("注意", "下面出现的日志，不影响游戏，可以忽略。");
                ApiClient.getInstance().reportOnlineStatus(UserManager.getInstance().getUser().getUid(), OkGameSdk.getInstance().getRealNameFlag(), OkGameSdk.getInstance().getRealNameState());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
