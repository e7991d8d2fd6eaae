/*
 * Keeps one process-wide FloatBallView tied to at most one Activity at a time, with the manager
 * created lazily through getInstance. attach, detach, showFloat and hideFloat all act on that
 * single view.
 */
package com.EldaLio.module.point;

import android.app.Activity;

/**
 * 管理游戏界面上的浮点：登录后挂到游戏 Activity 上（每个 Activity 只挂一个），随生命周期显示、隐藏，
 * Activity 销毁时移除。未挂载时的显示/隐藏调用不做任何事。
 */
public class TrackingManager {

    private static TrackingManager instance;

    private FloatBallView floatBall;

    private Activity attachedActivity;

    public static TrackingManager getInstance() {
        if (instance == null) {
            instance = new TrackingManager();
        }
        return instance;
    }

    /**
     * 重新登录时沿用已挂在同一 Activity 上的浮点；换了 Activity 则先移除旧的
     */
    public void attach(Activity activity) {
        if (activity == null) {
            return;
        }
        if (floatBall != null) {
            if (attachedActivity == activity) {
                floatBall.showWindow();
                return;
            }
            detach(attachedActivity);
        }
        floatBall = new FloatBallView(activity);
        attachedActivity = activity;
    }

    public void detach(Activity activity) {
        // A detach for any other Activity is ignored, so a stale Activity destroyed after a switch
        // cannot remove the float ball that now belongs to the new one.
        if (floatBall != null && activity == attachedActivity) {
            floatBall.destroy();
            floatBall = null;
            attachedActivity = null;
        }
    }

    public void showFloat() {
        if (floatBall != null) {
            floatBall.showWindow();
        }
    }

    public void hideFloat() {
        if (floatBall != null) {
            floatBall.hideWindow();
        }
    }
}
