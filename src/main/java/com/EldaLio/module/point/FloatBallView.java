/*
 * Shows a draggable floating ball in its own window on top of the host activity. Touch events do
 * three things: a tap opens the account screen and shrinks the ball away, a drag moves the window
 * and shows a drop target at the top of the screen for hiding, and a release slides the ball to
 * the nearer side. That slide runs in three stepping passes on background threads, and each step
 * posts a layout update to the main thread. After 3 seconds of no touch, a handler message spins
 * the icon toward its edge and swaps it for a narrow half image. The touch code, the stepping
 * threads and configuration changes all change the one floatParams object, and the hidden flag
 * keeps shrink and expand from running twice.
 */
package com.EldaLio.module.point;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.EldaLio.config.GlobalConfig;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.sdk.OkGameSdk;
import com.EldaLio.utils.DialogUtils;
import com.EldaLio.utils.LogUtils;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.wight.BadgeView;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as its own touch listener. The window manager holds this view, with the inflated ball
 * layout as its only child.
 */
public class FloatBallView extends FrameLayout implements View.OnTouchListener {

    /**
     * Set by a menu action that opens another screen, so the dialog's dismiss callback does not
     * expand the ball again. The callback clears it after using it once.
     */
    private boolean skipNextHide=false;

    private FrameLayout iconContainer;

    private ImageView iconView;

    private BadgeView badgeView;

    private Context context;

    private int screenWidth;

    private int screenHeight;

    /**
     * Decided on each touch release by comparing x with half the screen width. It picks the slide
     * direction, the edge image and the final x.
     */
    private boolean isOnRightSide;

    private WindowManager windowManager;

    /**
     * Uses TOP|LEFT gravity, so x and y are pixel offsets from the window's top-left corner.
     */
    private WindowManager.LayoutParams floatParams;

    /**
     * Touch position inside the view at ACTION_DOWN. It is subtracted from the raw coordinates so
     * the same point of the ball stays under the finger.
     */
    private float touchDownX;

    private float touchDownY;

    private final int msgHideTimeout;

    private final int msgClearFirstShow;

    /**
     * The handler only acts on the timeout while this is true, so clearing it is enough to make an
     * already queued timeout do nothing.
     */
    private boolean timerArmed;

    private boolean firstShowPending = true;

    /**
     * Set after the idle animation has shrunk the icon to its half image, so the next drag
     * restores the full size first.
     */
    private boolean sizeResetPending = false;

    private AnimatorSet edgeAnimator;

    private ObjectAnimator rotateAnimator;

    private ObjectAnimator slideAnimator;

    private float slideStartX;

    private FloatHandler handler = null;

    private boolean moved = false;

    /**
     * True from shrinkAndHide until expandAndShow. Both methods return early when the flag already
     * has their target value.
     */
    private boolean hidden = false;

    private int animDuration = 200;

    private ImageView hideIcon;

    private TextView hideText;

    private WindowManager.LayoutParams hideAreaParams;

    private boolean inHideArea = false;

    /**
     * Set while the ball is over the drop target; releaseDrag reads it when the finger lifts.
     */
    private boolean dropOnHideArea;

    private int hideAreaMeasuredWidth = 0;

    private int hideAreaMeasuredHeight = 0;

    private boolean hideViewAdded;

    /**
     * Stays 0 until the hide view first reports a zero measured size, at which point
     * updateHideAreaState sets it to 55dp.
     */
    private int hideAreaBaseX = 0;

    private int hideAreaCurrentX = 0;

    private boolean hideAreaEnabled = true;

    private View hideView;

    /**
     * 120dp, the height of the hide window and the y threshold for the drop target. A third of it
     * is the lowest y the ball settles at after a slide.
     */
    private int hideAreaTargetHeight;

    /**
     * Milliseconds slept per step of the slide to the edge. releaseDrag raises it to 8 while the
     * hide dialog is open, and either answer sets it back to 3.
     */
    private int slideDelay = 3;

    private int settleDelay = 4;

    private int slideStep = 8;

    /**
     * Holds a dp value until initWindow turns it into pixels. For example, at density 3 it becomes
     * (int)(55*3+0.5) = 165. It serves both as the idle slide distance and as the margin from the
     * right edge.
     */
    private float sideOffset = 55.0f;

    private int edgeGap = 20;

    /**
     * Pixels moved per step in the settle and inward passes; slideStep is used for the first,
     * coarser pass.
     */
    private int settleStep = 3;

    /**
     * Holds the view through a weak reference so delayed messages waiting in the queue do not keep
     * a discarded ball alive.
     */
    static class FloatHandler extends Handler {
        private WeakReference<FloatBallView> hostRef= null;

        public FloatHandler(FloatBallView host) {
            if (hostRef == null) {
                hostRef = new WeakReference<>(host);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            final FloatBallView host = hostRef.get();
            // Once the view has been collected, any late message is dropped.
            if (host == null) {return;}

            // Idle timeout: the icon turns 360 degrees while sliding sideOffset pixels toward its
            // side, and both animations run together for 250 ms.
            if (msg.what == host.msgHideTimeout) {
                if (host.timerArmed) {
                    host.timerArmed = false;
                    host.edgeAnimator=new AnimatorSet();
                    host.rotateAnimator= ObjectAnimator.ofFloat(host.iconView, "rotation", 0f, 360f);
                    host.slideStartX = host.getTranslationX();
                    if (host.isOnRightSide) {
                        host.slideAnimator= ObjectAnimator.ofFloat(host.iconView, "translationX", host.slideStartX, host.sideOffset);
                    } else {
                        host.slideAnimator= ObjectAnimator.ofFloat(host.iconView, "translationX", host.slideStartX, -host.sideOffset);
                    }
                    host.edgeAnimator.playTogether(host.rotateAnimator,host.slideAnimator);
                    host.edgeAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (host.isOnRightSide) {
                                ObjectAnimator snapBack = ObjectAnimator.ofFloat(host.iconView, "translationX", host.sideOffset, host.slideStartX);
                                snapBack.start();
                                FrameLayout.LayoutParams rightParams = (FrameLayout.LayoutParams) host.iconContainer.getLayoutParams();
                                rightParams.height = host.dpToPx(host.context, 50);
                                rightParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                                host.iconContainer.setLayoutParams(rightParams);
                                FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) host.iconView.getLayoutParams();
                                iconParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                                iconParams.width = host.dpToPx(host.context, 14);
                                iconParams.gravity = Gravity.RIGHT;
                                host.iconView.setLayoutParams(iconParams);
                                host.iconView.setImageResource(ResourceUtils.getDrawableId(host.context, "l_float_right"));
                                host.badgeView.refresh();
                            } else {
                                ObjectAnimator snapBack = ObjectAnimator.ofFloat(host.iconView, "translationX", -host.sideOffset, host.slideStartX);
                                snapBack.start();
                                FrameLayout.LayoutParams leftParams = (FrameLayout.LayoutParams) host.iconContainer.getLayoutParams();
                                leftParams.height = host.dpToPx(host.context, 50);
                                leftParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                                host.iconContainer.setLayoutParams(leftParams);
                                FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) host.iconView.getLayoutParams();
                                iconParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                                iconParams.width = host.dpToPx(host.context, 14);
                                iconParams.gravity = Gravity.LEFT;
                                host.iconView.setLayoutParams(iconParams);
                                host.iconView.setImageResource(ResourceUtils.getDrawableId(host.context, "l_float_left"));
                                host.badgeView.refresh();
                            }
                            host.edgeAnimator = null;
                            host.rotateAnimator = null;
                            host.slideAnimator = null;
                            // Makes the next drag call resetIconSize before moving.
                            host.sizeResetPending = true;
                        }
                    });
                    host.edgeAnimator.setDuration(250).start();
                }
            } else if (msg.what == host.msgClearFirstShow) {
                host.firstShowPending = false;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Stopping first leaves at most one timeout queued; the message fires 3000 ms later.
     */
    private void startHideTimer() {
        stopHideTimer();
        timerArmed = true;
        handler.sendEmptyMessageDelayed(msgHideTimeout, 3000);
    }

    /**
     * removeCallbacksAndMessages(null) clears every message on this handler, not only the timeout.
     */
    private void stopHideTimer() {
        timerArmed = false;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Reads the new screen size. A ball on the right is pinned to the new width, a ball on the
     * left keeps its x, and y is kept in either orientation.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics dm=new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth=dm.widthPixels;
        screenHeight=dm.heightPixels;
        int x=floatParams.x;
        int y=floatParams.y;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                if (isOnRightSide){
                    floatParams.x =screenWidth;
                    floatParams.y =y;
                }else {
                    floatParams.x =x;
                    floatParams.y =y;
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                if (isOnRightSide){
                    floatParams.x = screenWidth;
                    floatParams.y =y;
                }else {
                    floatParams.x =x;
                    floatParams.y =y;
                }
                break;
        }
        windowManager.updateViewLayout(this, floatParams);
    }

    /**
     * Message codes and the handler must exist before initWindow, because initWindow starts the
     * hide timer. setupLayoutParams runs after it because it needs the context and the screen
     * width that initWindow stores.
     */
    public FloatBallView(Context context) {
        super(context);
        this.msgHideTimeout = 100;
        this.msgClearFirstShow = 101;
        this.handler = new FloatHandler(this);
        initWindow(context);
        setupLayoutParams();
    }

    /**
     * Builds the parameters of the hide window, which is centered at the top, 3/5 of the screen
     * wide (648 px on a 1080 px screen) and 120dp high. The hide view is inflated once here and
     * only attached to the window manager during a drag.
     */
    private void setupLayoutParams() {

        hideAreaTargetHeight = dpToPx(context, 120);
        hideAreaParams = new WindowManager.LayoutParams();

        hideAreaParams.width = screenWidth*3/5;
        hideAreaParams.height = hideAreaTargetHeight;

        hideAreaParams.format = PixelFormat.TRANSLUCENT;

        floatParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;


        hideAreaParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        hideAreaParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

        hideAreaParams.horizontalWeight = 2.0f;

        if (hideView==null){
            hideView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "l_hide_float_layout"), null);
            hideIcon = (ImageView) hideView.findViewById(ResourceUtils.getIdResId(context, "l_hide_float_img"));
            hideText = (TextView) hideView.findViewById(ResourceUtils.getIdResId(context, "l_hide_float_text"));
        }
    }

    /**
     * 初始化窗口
     * @param context 上下文
     */
    private void initWindow(Context context){
        this.context = context;
        // Takes the window manager of the SDK singleton's activity, so the ball is an application
        // window inside that activity.
        this.windowManager = OkGameSdk.getInstance().activity.getWindowManager();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        floatParams = new WindowManager.LayoutParams();
        floatParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        floatParams.format = PixelFormat.RGBA_8888;
        floatParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // The ball starts at the left edge, halfway down the screen.
        floatParams.gravity = Gravity.TOP | Gravity.LEFT;

        screenHeight = windowManager.getDefaultDisplay().getHeight();
        floatParams.x = 0;
        floatParams.y = screenHeight / 2;

        floatParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        floatParams.height  = WindowManager.LayoutParams.WRAP_CONTENT;
        // The ball layout must be a child before this view is added to the window.
        this.addView(createFloatView(context));
        try {
            // If adding fails, the exception is only logged and construction goes on.
            windowManager.addView(this, floatParams);
        } catch (Exception e) {
            LogUtils.logDebug("7.1.1版本，权限不足 " + e);
        }

        // The timer starts at once, so the ball tucks itself in after 3 seconds without a touch.
        startHideTimer();
        // The conversion happens after the timer starts, but the first timeout arrives 3 seconds
        // later, by which time sideOffset is already in pixels.
        sideOffset = dpToPx(context, sideOffset);
    }

    /**
     * Inflates the ball layout and puts a badge on the icon. The view is measured with UNSPECIFIED
     * specs so it has a size before the window lays it out.
     */
    private View createFloatView(Context context) {
        View view = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "l_float_view"), null);

        iconContainer = (FrameLayout) view.findViewById(ResourceUtils.getIdResId(context, "l_fl_view"));
        iconView = (ImageView) view.findViewById(ResourceUtils.getIdResId(context, "l_float_view_icon_imageView"));

        badgeView = new BadgeView(context, iconView);
        badgeView.setBadgePosition(2);
        badgeView.setTextSize(7.0f);
        badgeView.refresh();

        setIconGravity(isOnRightSide);
        view.setOnTouchListener(this);
        // Setting even a null click listener makes the view clickable, so it keeps receiving MOVE
        // and UP events even though onTouch returns false.
        view.setOnClickListener(null);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view;
    }

    /**
     * Clears timerArmed so a queued timeout does nothing while the menu is open. Each action opens
     * its screen, closes the dialog and sets skipNextHide, so the dismiss callback does not expand
     * the ball.
     */
    private void showActionMenu() {
        timerArmed = false;
        DialogUtils.showActionDialog(OkGameSdk.getInstance().activity, new DialogUtils.MultiChoiceListener() {
            @Override
            public void onUserCenter() {
                openUserInfo();
                DialogUtils.dismiss();
                skipNextHide=true;
            }

            @Override
            public void onSecurity() {
                openGiftBag();
                DialogUtils.dismiss();
                skipNextHide=true;
            }

            @Override
            public void onPayment() {
                openCustomService();
                DialogUtils.dismiss();
                skipNextHide=true;
            }

            @Override
            public void onLogout() {
                // Logout runs on the activity's UI thread when there is an activity. If no user
                // listener is registered, nothing happens and the dialog stays open.
                if(OkGameSdk.getInstance().activity!=null){
                    OkGameSdk.getInstance().activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            OkGameSdk.getInstance();
                            if(OkGameSdk.userApiListener!=null){
                                logout();
                                DialogUtils.dismiss();
                                skipNextHide=true;
                            }
                        }
                    });

                }else {
                    OkGameSdk.getInstance();
                    if(OkGameSdk.userApiListener!=null){
                        logout();
                        DialogUtils.dismiss();
                        skipNextHide=true;
                    }
                }
            }

            @Override
            public void onDismiss() {
                badgeView.refresh();
                if (!skipNextHide){
                    expandAndShow();
                }else {
                    skipNextHide=false;
                }
            }
        });
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets startActivity work with a context that is not an activity. The
     * zero transition makes the screen appear without animation.
     */
    private void openAccountHome() {
        Intent intent = new Intent(context, BaseAccountActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("showingType", 0);
        context.startActivity(intent);
        OkGameSdk.getInstance().activity.overridePendingTransition(0, 0);
    }

    /**
     * Rounds to the nearest pixel, for example 50dp at density 2.75 gives (int)(137.5+0.5) = 138.
     * A null context yields 0.
     */
    private int dpToPx(Context context, float dpVal) {
        if (context == null) {return 0;}
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * DOWN stops the timer and restores the full icon. MOVE drags the window. UP picks a side,
     * treats a touch without movement as a tap, and then either handles a drop or starts the slide
     * to the edge.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopHideTimer();
                touchDownX = event.getX();
                touchDownY = event.getY();

                resetIconSize();
                iconView.setImageResource(ResourceUtils.getDrawableId(context, "l_float_img"));

                this.dragged = false;
                this.moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                // Movement is measured in view coordinates against a 4 px threshold, so a slightly
                // shaky tap does not move the ball and still counts as a tap.
                if (Math.abs(touchDownX - moveX) > 4 || Math.abs(touchDownY - moveY) > 4) {
                    if (sizeResetPending) {
                        sizeResetPending = false;
                        resetIconSize();
                    }
                    dragged = true;
                    // Keeps the grab point under the finger: a touch at (30,40) inside the view
                    // with the finger at raw (500,800) puts the window at (470,760).
                    floatParams.x = (int) (rawX - touchDownX);
                    floatParams.y = (int) (rawY - touchDownY);
                    windowManager.updateViewLayout(this, floatParams);
                    moved = true;
                    this.addHideArea();
                    this.updateHideAreaState(floatParams.x, floatParams.y);
                }
                return false;
            case MotionEvent.ACTION_UP:
                // On a 1080 px screen, x = 540 counts as the right side and x = 539 as the left.
                if (floatParams.x >= screenWidth / 2) {
                    isOnRightSide = true;
                } else if (floatParams.x < screenWidth / 2) {
                    isOnRightSide = false;
                }
                startHideTimer();
                // A tap is ignored for the account screen while a dialog is already showing.
                // Otherwise the tap opens it and shrinks the ball, and the shrink cancels the
                // timer started just above.
                if (!this.moved && !DialogUtils.isShowing()) {
                    openAccountHome();
                    shrinkAndHide();
                }
                // Runs before the slide so a drop on the target can set slideDelay before the
                // stepping thread reads it.
                this.releaseDrag(floatParams.x, floatParams.y);
                if (moved) {
                    snapToEdge();
                }
                this.moved = false;
                touchDownY = 0;
                touchDownX = 0;
                break;
            default:
                break;
        }
        return false;
    }

    private boolean dragged;
    /**
     * Scales the ball to zero while turning it a full circle. A new thread sleeps for the same
     * animDuration and then, on the main thread, makes the view GONE.
     */
    private void shrinkAndHide() {
        if (hidden) {return;}
        stopHideTimer();
        hidden = true;
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1.0f, 0.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1.0f, 0.0f);
        ObjectAnimator rotation = ObjectAnimator.ofFloat(this, "rotation", 0.0f, 360.0f);
        AnimatorSet set=new AnimatorSet();
        set.playTogether(scaleX, scaleY, rotation);
        set.setDuration(animDuration).start();
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                try {
                    Thread.sleep(animDuration);
                } catch (InterruptedException e) {
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        // A show within the shrink time has already made the ball visible again.
                        if (hidden) {
                            setVisibility(GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                    }
                });
    }

    /**
     * Makes the view visible before the animation starts so the scale-up can be seen. The
     * full-size icon is restored and the idle timer restarted.
     */
    private void expandAndShow() {
        if (!hidden) {return;}
        hidden = false;
        resetIconSize();
        iconView.setImageResource(ResourceUtils.getDrawableId(context, "l_float_img"));
        setVisibility(VISIBLE);
        startHideTimer();

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 0.0f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 0.0f, 1.0f);
        ObjectAnimator rotation = ObjectAnimator.ofFloat(this, "rotation", 360.0f, 0.0f);
        AnimatorSet set=new AnimatorSet();
        set.playTogether(scaleX, scaleY, rotation);
        set.setDuration(animDuration);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(VISIBLE);
            }
        });
        set.start();
    }

    /**
     * The target window is centered, so its bounds come from its measured width. On a 1080 px
     * screen with a 648 px target, left = 216 and right = 864. With a base of 165, a ball at x =
     * 100 gives 265 ≥ 216, and with x ≤ 864 and y ≤ 120dp it counts as inside.
     */
    private void updateHideAreaState(float newX, float newY) {
        hideAreaMeasuredHeight = hideView.getMeasuredHeight();
        hideAreaMeasuredWidth = hideView.getMeasuredWidth();
        // Before the hide view has been laid out its measured size is zero. Such a call only sets
        // the 55dp base offset and skips the check.
        if ((hideAreaMeasuredWidth == 0) || (hideAreaMeasuredHeight == 0)) {
            hideAreaBaseX = dpToPx(context, 55);
            return;
        }

        int areaLeft = screenWidth / 2 - hideAreaMeasuredWidth / 2;
        int areaRight = screenWidth / 2 + hideAreaMeasuredWidth / 2;
        hideAreaCurrentX = (int) (hideAreaBaseX + newX);

        boolean nearHeight = newY <= hideAreaTargetHeight;
        boolean inHorizontalRange = (hideAreaCurrentX >= areaLeft) && (newX <= areaRight);
        boolean withinRegion = nearHeight && inHorizontalRange;
        if (withinRegion) {
            // Icon, text and color change only when the ball enters or leaves the target, not on
            // every move event.
            if (!inHideArea) {
                hideIcon.setImageResource(ResourceUtils.getDrawableId(context, "l_hide_float_selected"));
                hideText.setText("释放隐藏浮点");
                hideText.setTextColor(context.getResources().getColor(ResourceUtils.getColorId(context, "okgame_hide_float_color")));
                inHideArea = true;
                dropOnHideArea = true;
            }
        } else if (inHideArea) {
            hideIcon.setImageResource(ResourceUtils.getDrawableId(context, "l_hide_float_normal"));
            hideText.setText("拖动到此隐藏浮点");
            hideText.setTextColor(context.getResources().getColor(ResourceUtils.getColorId(context, "okgame_light_black")));
            inHideArea = false;
            dropOnHideArea = false;
        }
    }

    /**
     * Adds the target once per drag. It stays off after hideWindow until showWindow enables it
     * again.
     */
    private void addHideArea() {
        if (hideViewAdded || !hideAreaEnabled) {return;}
        windowManager.addView(hideView, hideAreaParams);
        hideViewAdded = true;
    }

    /**
     * A drop on the target closes any open dialog, shrinks the ball and asks the user to confirm.
     * Cancel brings the ball back at a third of the target height; confirm clears the global flag,
     * so showWindow returns early from then on.
     */
    public void releaseDrag(int x, int y) {
        if (dropOnHideArea) {
            // The drop is handled once: a later tap must not reopen the dialog, and the next drag
            // starts from the normal hide-area look.
            dropOnHideArea = false;
            inHideArea = false;
            hideIcon.setImageResource(ResourceUtils.getDrawableId(context, "l_hide_float_normal"));
            hideText.setText("拖动到此隐藏浮点");
            hideText.setTextColor(context.getResources().getColor(ResourceUtils.getColorId(context, "okgame_light_black")));
            stopHideTimer();
            if (DialogUtils.isShowing()) {
                DialogUtils.dismiss();
            }
            shrinkAndHide();
            slideDelay = 8;
            DialogUtils.showHideFloatDialog(OkGameSdk.getInstance().activity,new DialogUtils.SimpleListener() {
                @Override
                public void onCancel() {
                    floatParams.y = hideAreaTargetHeight/3;
                    windowManager.updateViewLayout(FloatBallView.this, floatParams);
                    expandAndShow();
                    slideDelay = 3;
                }

                @Override
                public void onConfirm() {
                    GlobalConfig.floatBallEnabled = false;
                    floatParams.y = hideAreaTargetHeight/3;
                    windowManager.updateViewLayout(FloatBallView.this, floatParams);
                    shrinkAndHide();
                    slideDelay = 3;
                }
            });
        }
        // The target window is removed on every release, whether or not the drop hit it.
        if (hideViewAdded && hideAreaEnabled) {
            windowManager.removeView(hideView);
            hideViewAdded = false;
        }
    }

    /**
     * Starts a chain of three passes. snapStep pushes the ball to or past the edge, animateSettle
     * pulls it back by edgeGap, and fixAtEdge pushes it out again and pins it. Each pass runs on a
     * new thread and sleeps between steps, and each onNext applies the current floatParams on the
     * main thread.
     */
    private void snapToEdge() {
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                snapStep(subscriber);
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        animateSettle();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logDebug("浮点执行动画出错，错误：" + e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        windowManager.updateViewLayout(FloatBallView.this, floatParams);
                    }
                });
    }

    /**
     * On the right side x grows by 8 px until it reaches screenWidth - sideOffset. For example,
     * with width 1080, offset 165 and x 600, it takes 40 steps to reach 920. On the left side x
     * shrinks until it is ≤ 0 and can end below zero, for example 5 becomes -3.
     */
    private void snapStep(Subscriber<? super Object> subscriber) {
        if (isOnRightSide) {
            while (floatParams.x < screenWidth - sideOffset) {
                floatParams.x += slideStep;
                // A ball above a third of the target height is lowered each step by a twentieth of
                // that third, for example 6 px when the third is 120 px. It is then clamped to at
                // least that third so it ends clear of the drop target.
                if (floatParams.y <= hideAreaTargetHeight/3) {
                    floatParams.y += ((hideAreaTargetHeight/3)/20);
                }
                try { Thread.sleep(slideDelay); } catch (InterruptedException ignored) {}
                subscriber.onNext(1);
            }
            if (floatParams.y <= hideAreaTargetHeight/3) {
                floatParams.y = hideAreaTargetHeight/3;
            }
            subscriber.onCompleted();
        } else {
            while (floatParams.x > 0) {
                floatParams.x -= slideStep;
                if (floatParams.y <= hideAreaTargetHeight/3) {
                    floatParams.y += ((hideAreaTargetHeight/3)/20);
                }
                try { Thread.sleep(slideDelay); } catch (InterruptedException ignored) {}
                subscriber.onNext(1);
            }
            if (floatParams.y <= hideAreaTargetHeight/3) {
                floatParams.y = hideAreaTargetHeight/3;
            }
            subscriber.onCompleted();
        }
    }

    private void animateSettle() {
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                settleBackStep(subscriber);
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        fixAtEdge();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logDebug("浮点执行动画出错，错误：" + e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        windowManager.updateViewLayout(FloatBallView.this, floatParams);
                    }
                });
    }

    /**
     * On the right, x moves back 3 px at a time until it is at most screenWidth - edgeGap -
     * sideOffset: 1080 - 20 - 165 = 895, so from 920 it takes 9 steps to 893. On the left, x rises
     * until it is at least edgeGap.
     */
    private void settleBackStep(Subscriber<? super Object> subscriber) {
        if (isOnRightSide) {
            while (floatParams.x > screenWidth - edgeGap - sideOffset) {
                floatParams.x -= settleStep;
                try { Thread.sleep(settleDelay); } catch (InterruptedException ignored) {}
                subscriber.onNext(1);
            }
            subscriber.onCompleted();
        } else {
            while (floatParams.x < edgeGap) {
                floatParams.x += settleStep;
                try { Thread.sleep(settleDelay); } catch (InterruptedException ignored) {}
                subscriber.onNext(1);
            }
            subscriber.onCompleted();
        }
    }

    private void fixAtEdge() {
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                moveInwardStep(subscriber);
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    // The final x is set outright to the screen width or 0, so the stepping passes
                    // only shape the motion, not where the ball ends up.
                    @Override
                    public void onCompleted() {
                        if(isOnRightSide){
                            floatParams.x = screenWidth;
                        }else{
                            floatParams.x = 0;
                        }
                        windowManager.updateViewLayout(FloatBallView.this, floatParams);
                        LogUtils.logDebug("浮点固定了  ===   "+floatParams.x+"    ,,,,  "+floatParams.y);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logDebug("浮点执行动画出错，错误：" + e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        windowManager.updateViewLayout(FloatBallView.this, floatParams);
                    }
                });
    }

    /**
     * On the right, x rises 3 px at a time until it is at least screenWidth - edgeGap - sideOffset
     * again. On the left, x falls until it is at most edgeGap.
     */
    private void moveInwardStep(Subscriber<? super Object> subscriber) {
        if (isOnRightSide) {
            while (floatParams.x < screenWidth - edgeGap - sideOffset) {
                floatParams.x += settleStep;
                try { Thread.sleep(settleDelay); } catch (InterruptedException ignored) {}
                subscriber.onNext(1);
            }
            subscriber.onCompleted();
        } else {
            while (floatParams.x > edgeGap) {
                floatParams.x -= settleStep;
                try { Thread.sleep(settleDelay); } catch (InterruptedException ignored) {}
                subscriber.onNext(1);
            }
            subscriber.onCompleted();
        }
    }

    /**
     * Errors from removal are swallowed, for example when the view is not attached.
     */
    private void removeFromWindow() {
        try {
            windowManager.removeView(FloatBallView.this);
        } catch (Exception e) {

        }
    }

    /**
     * Restores the full icon and opacity, shrinks the ball and stops the timer. hideAreaEnabled is
     * cleared only when the hide window happened to be attached at that moment.
     */
    public void hideWindow(){
        try {
            resetIconSize();
            floatParams.alpha = 1.0f;
            windowManager.updateViewLayout(FloatBallView.this, floatParams);
            shrinkAndHide();
            stopHideTimer();
            if (hideViewAdded && hideView!=null) {
                windowManager.removeView(hideView);
                hideViewAdded = false;
                hideAreaEnabled = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing while the global flag is off or the ball is already shown. The first successful
     * call also restores the full icon and opacity, then clears firstShowPending.
     */
    public void showWindow(){
        try {
            if (!GlobalConfig.floatBallEnabled){
                return;
            }
            if (hidden) {
                expandAndShow();
                if (firstShowPending) {
                    iconView.setImageResource(ResourceUtils.getDrawableId(context, "l_float_img"));
                    resetIconSize();
                    floatParams.alpha = 1.0f;
                    windowManager.updateViewLayout(FloatBallView.this, floatParams);
                    firstShowPending = false;
                }
                badgeView.refresh();
                hideAreaEnabled = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Undoes the idle animation's half image by restoring a 50dp square container with the icon
     * filling it.
     */
    public void resetIconSize() {
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) iconContainer.getLayoutParams();
        p.height = dpToPx(context, 50);
        p.width = dpToPx(context, 50);
        iconContainer.setLayoutParams(p);

        iconView.setImageResource(ResourceUtils.getDrawableId(context, "l_float_img"));

        FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) iconView.getLayoutParams();
        iconParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        iconParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        iconView.setLayoutParams(iconParams);
    }

    /**
     * Called once at creation, when isOnRightSide is still false, so the container starts aligned
     * left.
     */
    private void setIconGravity(boolean rightSide) {
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) iconContainer.getLayoutParams();
        p.setMargins(0, 0, 0, 0);
        p.gravity = rightSide ? Gravity.RIGHT : Gravity.LEFT;
        iconContainer.setLayoutParams(p);
    }

    /**
     * Opens the same account activity as openAccountHome, differing only in the showingType extra;
     * likewise for the next two methods.
     */
    private void openUserInfo() {
        Intent intent = new Intent(context, BaseAccountActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("showingType", 1);
        context.startActivity(intent);
        OkGameSdk.getInstance().activity.overridePendingTransition(0, 0);
    }

    private void openGiftBag() {
        Intent intent = new Intent(context, BaseAccountActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("showingType", 7);
        context.startActivity(intent);
        OkGameSdk.getInstance().activity.overridePendingTransition(0, 0);
    }

    private void openCustomService() {
        Intent intent = new Intent(context, BaseAccountActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("showingType", 3);
        context.startActivity(intent);
        OkGameSdk.getInstance().activity.overridePendingTransition(0, 0);
    }

    private void logout() {
        // Hands the logout to the SDK as a message instead of acting on it here.
        OkGameSdk.getInstance().sendMessageWithObject(OkGameSdk.MSG_LOGOUT_UI, "logout");
    }

    /**
     * Hides the ball, detaches it from the window manager, then clears queued messages so no
     * timeout runs against a detached view.
     */
    public void destroy() {
        hideWindow();
        removeFromWindow();
        try {
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {}
    }
}
