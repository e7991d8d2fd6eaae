/*
 * Draws a looping loading animation in which a 60-pixel ring, a vertical bar and two arms turn
 * into three bouncing dots and back again. The enum value in currentShape picks what draw paints.
 * For every state except NORMAL and NOLL, the first draw with animating false starts that state's
 * animator or background countdown. That animation's end or cancel callback clears animating and
 * calls setCurrentShape with the next state. startLoading moves from NORMAL into O_TO_POINT after
 * a short wait, and POINT_TO_K leads back to O_TO_POINT, so the chain repeats. Animator callbacks
 * and the countdown's observer run on the main thread and share the offset, trail, sweep and flag
 * fields with draw.
 */
package com.EldaLio.wight.Loading;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loading animation that steps through a chain of shapes; each shape starts its
 * own animation on its first draw and moves on to the next shape when done.
 **/
public class OkGameLoadingView extends View {

    /**
     * Steps in the order the callbacks chain them: O_TO_POINT, O_POINT_MOVE_TO_CENTER,
     * O_POINT_BOUNCE_K_STOP, K_TO_POINT, K_DISAPPEAR_LOADING, POINT_LOADING, POINT_MOVE_TO_RIGHT,
     * POINT_TO_O, POINT_TO_K, then back to O_TO_POINT. NORMAL is the resting shape before
     * startLoading, and NOLL draws nothing.
     */
    public enum LoadingShape {
        NORMAL,
        O_TO_POINT,
        O_POINT_MOVE_TO_CENTER,
        O_POINT_BOUNCE_K_STOP,
        K_TO_POINT,
        K_DISAPPEAR_LOADING,
        POINT_LOADING,
        POINT_MOVE_TO_RIGHT,
        POINT_TO_O,
        POINT_TO_K,
        NOLL
    }

    /**
     * One paint is shared by every branch of draw. Each branch sets the style it needs, and the
     * colour and style it leaves carry into later frames, so a branch that sets neither paints
     * with the last values used.
     */
    private Paint paint = null;
    /**
     * Reused for the arms on every frame; each use calls reset first so segments from earlier
     * frames are not drawn again.
     */
    private Path path;

    /**
     * Shared by every animator here, so each value moves quickly at first and slows as it nears
     * its end value.
     */
    private Interpolator interpolator = new DecelerateInterpolator();

    /**
     * Display size in pixels from init. onMeasure replaces it with the exact size when it gets
     * one, and uses it as the measured size otherwise.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * shortDuration is the length in ms of each animator pass. longDuration and midDuration are
     * passed to animateInt as end values, not as times, so they set the peak dot lift in pixels
     * (200 and 100).
     */
    private int shortDuration = 200;
    private int longDuration = 200;
    private int midDuration = 100;

    /**
     * Middle of the view. The middle dot and the bar sit on centerX; the ring and the left dot are
     * 60 px to its left, and the right dot is 60 px to its right.
     */
    private int centerX;
    private int centerY;

    /**
     * Upward lift in pixels of the left, middle and right dot, subtracted from baseY in the dot
     * states; animateStage leaves all three at 0 when it finishes.
     */
    private int offsetA, offsetB, offsetC;
    /**
     * Vertical line the dots rest on; init and onMeasure keep it equal to centerY.
     */
    private int baseY;

    /**
     * Selects the branch draw paints. The end callbacks change it through setCurrentShape,
     * startLoading sets it directly, and detaching sets it to NOLL.
     */
    private LoadingShape currentShape = LoadingShape.NORMAL;

    /**
     * Shared by two states. In K_TO_POINT an animator on the main thread raises it from 0 to 36 or
     * 37, shrinking the bar and pulling the arm tip right. In POINT_TO_K runCountdown lowers it
     * from 30 to 0 on a background thread.
     */
    private volatile float trail;
    /**
     * Set only by animateKnifeCut and read only in K_TO_POINT, where it lifts the dots. It is
     * reset to 0 in that animator's cancel callback.
     */
    private float trailCopy;
    /**
     * Latches once the knife cut reaches 36. From then on draw shows three dots instead of the bar
     * and arms, and the next animator update cancels the cut.
     */
    private boolean cutDone = false;

    /**
     * Lift in pixels of the middle dot (radiusX) and the right dot (radiusY) in POINT_TO_O,
     * derived from the sweep value; at 360 they are about 55.4 and 48.
     */
    private float radiusX;
    private float radiusY;
    /**
     * dotOffsetRaw follows the POINT_MOVE_TO_RIGHT animator from 0 to 30 and lifts the middle and
     * right dots. dotOffset moves the left dot right and is held at 30 once the raw value reaches
     * 29.
     */
    private int dotOffsetRaw;
    private int dotOffset;
    private boolean dotsReachedEnd = false;

    /**
     * Leftward shift in pixels of the single dot in O_POINT_MOVE_TO_CENTER. It is reset to 0 in
     * the same update that reaches 8, so draw sees at most 7.
     */
    private int bounceOffset;

    /**
     * startAngle is never reassigned here, so every arc starts at 0 degrees. sweepAngle is the arc
     * length, and 360 means a full ring.
     */
    private float startAngle = 0;
    private float sweepAngle = 360f;
    /**
     * Each flag latches when its arc animation reaches its limit and is cleared in that animator's
     * final callback, so the next loop starts fresh.
     */
    private boolean arcFinished = false;
    private boolean sweepDone = false;

    /**
     * endDelay is the pause in ms after the countdown reaches 0; stepDelay is the sleep between
     * countdown steps.
     */
    private int endDelay = 280;
    private long stepDelay = 10;

    /**
     * Makes each state start its animation only on its first draw. Every end or cancel callback
     * sets it false before switching state, so the next state's first draw starts its own
     * animation. If it stayed true, the chain would halt on the current shape.
     */
    private boolean animating = false;

    public OkGameLoadingView(Context context) {
        this(context, null);
    }

    public OkGameLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public OkGameLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Sets the size, centres and paint from the display metrics. With a null context it returns
     * early, leaving paint and path null.
     */
    private void init(Context context) {
        if (context == null)
            return;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // Until onMeasure sees an exact size, the figure is centred on the display rather than on
        // the view's bounds.
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;
        baseY = centerY;
        paint = new Paint();
        // Red is only the starting colour. NORMAL and several other branches switch the paint to
        // white, and no branch switches it back.
        paint.setColor(Color.RED);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(10.0f);
        paint.setStrokeJoin(Paint.Join.ROUND);
        path = new Path();
    }

    /**
     * Paints the current shape on every frame and, for each state except NORMAL and NOLL, starts
     * that state's animation on its first draw. Nothing is drawn unless the view is VISIBLE, so no
     * new animation starts while it is hidden.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        try {
            if (getVisibility() == VISIBLE) {
                switch (currentShape) {
                    case NOLL:
                        break;
                    case NORMAL:
                        paint.setColor(Color.WHITE);
                        paint.setStyle(Paint.Style.STROKE);
                        // The oval is 60 px square and centred 60 px left of centerX, so the ring
                        // has radius 30 and sits where the left dot appears.
                        RectF oval = new RectF(centerX - 90, centerY - 30, centerX - 30, centerY + 30);
                        // sweepAngle starts at 360, so this is a full ring before the loop begins.
                        canvas.drawArc(oval, 0, sweepAngle, false, paint);

                        paint.setStyle(Paint.Style.FILL);
                        // The vertical bar is 60 px tall, reaching chevronHalf above and below
                        // centerY.
                        canvas.drawLine(centerX, centerY - chevronHalf, centerX, centerY + chevronHalf, paint);

                        paint.setStyle(Paint.Style.STROKE);
                        path.reset();
                        // The arms run from points 60 px right of the bar, 30 px above and below
                        // centre, to a point 25 px right of the bar, so the bar and arms together
                        // form a K-like figure.
                        path.moveTo(centerX + chevronBack, centerY - chevronHalf);
                        path.lineTo(centerX + chevronTip, centerY);
                        path.lineTo(centerX + chevronBack, centerY + chevronHalf);
                        canvas.drawPath(path, paint);
                        break;
                    case O_TO_POINT:
                        paint.setStyle(Paint.Style.FILL);
                        canvas.drawLine(centerX, centerY - chevronHalf, centerX, centerY + chevronHalf, paint);

                        path.reset();
                        path.moveTo(centerX + chevronBack, centerY - chevronHalf);
                        path.lineTo(centerX + chevronTip, centerY);
                        path.lineTo(centerX + chevronBack, centerY + chevronHalf);


                        paint.setStyle(Paint.Style.STROKE);
                        canvas.drawPath(path, paint);

                        // The frame that starts the shrink draws no ring; later frames draw the
                        // arc with the shrinking sweepAngle.
                        if (!animating) {
                            animating = true;
                            animateArcShrink();
                        } else {
                            paint.setColor(Color.WHITE);
                            paint.setStyle(Paint.Style.STROKE);
                            RectF rectF = new RectF(centerX - 90, centerY - 30, centerX - 30, centerY + 30);
                            canvas.drawArc(rectF, startAngle, sweepAngle, false, paint);
                        }

                        break;
                    case O_POINT_MOVE_TO_CENTER:
                        paint.setStyle(Paint.Style.FILL);
                        canvas.drawLine(centerX, centerY - chevronHalf, centerX, centerY + chevronHalf, paint);

                        path.reset();
                        path.moveTo(centerX + chevronBack, centerY - chevronHalf);
                        path.lineTo(centerX + chevronTip, centerY);
                        path.lineTo(centerX + chevronBack, centerY + chevronHalf);


                        paint.setStyle(Paint.Style.STROKE);
                        canvas.drawPath(path, paint);
                        if (!animating) {
                            animating = true;
                            animateBounce();
                        } else {
                            paint.setStyle(Paint.Style.FILL); // 点
                            // The dot replaces the ring at the ring's centre and shifts left by
                            // bounceOffset.
                            canvas.drawCircle(centerX - 60 - bounceOffset, baseY, 10, paint);
                        }
                        break;
                    case O_POINT_BOUNCE_K_STOP:
                        paint.setStyle(Paint.Style.FILL);
                        canvas.drawLine(centerX, centerY - chevronHalf, centerX, centerY + chevronHalf, paint);

                        path.reset();
                        path.moveTo(centerX + chevronBack, centerY - chevronHalf);
                        path.lineTo(centerX + chevronTip, centerY);
                        path.lineTo(centerX + chevronBack, centerY + chevronHalf);

                        paint.setStyle(Paint.Style.STROKE);
                        canvas.drawPath(path, paint);

                        if (!animating) {
                            animating = true;
                            animatePointBounce();
                        } else {
                            paint.setStyle(Paint.Style.FILL);
                            // The left dot rises by offsetA, first up to 200 px and back, then up
                            // to 100 px and back.
                            canvas.drawCircle(centerX - 60, baseY - (offsetA), 10, paint);
                        }

                        break;
                    case K_TO_POINT:
                        paint.setStyle(Paint.Style.FILL); // 点
                        // The left dot is drawn on every frame of this state and rises with
                        // trailCopy as the cut proceeds.
                        canvas.drawCircle(centerX - 60, baseY - (trailCopy), 10, paint);
                        if (!animating) {
                            animating = true;
                            animateKnifeCut();
                        } else {
                            // Once the cut is done the bar and arms are gone, and two more dots
                            // appear to the right at the same height as the left one.
                            if (cutDone) {
                                paint.setStyle(Paint.Style.FILL);
                                canvas.drawCircle(centerX, centerY - (trailCopy), 10, paint);
                                canvas.drawCircle(centerX + 60, centerY - (trailCopy), 10, paint);
                                break;
                            }

                            paint.setStyle(Paint.Style.FILL);
                            // Example: at trail 15 the bar spans centerY-15 to centerY+15. At 30
                            // it shrinks to a point, and past 30 its ends cross, so at 36 it is 12
                            // px long again.
                            canvas.drawLine(centerX, centerY - chevronHalf + trail,
                                    centerX, centerY + chevronHalf - trail, paint);

                            path.reset();
                            path.moveTo(centerX + chevronBack, centerY - chevronHalf + trail);
                            // The arm tip moves right by trail while the arm ends move toward
                            // centerY, so at trail 30 the arms lie flat between centerX+55 and
                            // centerX+60.
                            path.lineTo(centerX + chevronTip + trail, centerY);
                            path.lineTo(centerX + chevronBack, centerY + chevronHalf - trail);


                            paint.setStyle(Paint.Style.STROKE);
                            canvas.drawPath(path, paint);
                        }
                        break;
                    case K_DISAPPEAR_LOADING:
                        paint.setStyle(Paint.Style.FILL);
                        if (!animating) {
                            // The first frame shows the three dots at rest before
                            // animateCircleSpread lifts them.
                            canvas.drawCircle(centerX - 60, baseY, 10, paint);
                            canvas.drawCircle(centerX, baseY, 10, paint);
                            canvas.drawCircle(centerX + 60, baseY, 10, paint);

                            animating = true;
                            animateCircleSpread();

                        } else {
                            // Lifts follow animateCircleSpread: the middle dot leads, the right
                            // dot rises 0.8 as far and the left dot 1/2.5 as far, for example 200,
                            // 160 and 80.
                            canvas.drawCircle(centerX - 60, baseY - offsetA, 10, paint);
                            canvas.drawCircle(centerX, baseY - offsetB, 10, paint);
                            canvas.drawCircle(centerX + 60, baseY - offsetC, 10, paint);
                        }
                        break;
                    case POINT_LOADING:
                        paint.setStyle(Paint.Style.FILL);
                        if (!animating) {
                            canvas.drawCircle(centerX - 60, baseY, 10, paint);
                            canvas.drawCircle(centerX, baseY, 10, paint);
                            canvas.drawCircle(centerX + 60, baseY, 10, paint);

                            animating = true;
                            // The first frame shows the dots at rest while animatePointsGather
                            // starts.
                            animatePointsGather();

                        } else {
                            // The offsets come from the four steps of animatePointsGather; see
                            // that method for the ratios.
                            canvas.drawCircle(centerX - 60, baseY - offsetA, 10, paint);
                            canvas.drawCircle(centerX, baseY - offsetB, 10, paint);
                            canvas.drawCircle(centerX + 60, baseY - offsetC, 10, paint);
                        }


                        break;
                    case POINT_MOVE_TO_RIGHT:
                        // No style is set here, so the dots use the FILL left by the previous
                        // state. The first frame draws nothing while the animator starts.
                        if (!animating) {
                            animating = true;
                            animateDotsRight();
                        } else {
                            // At the end of the pass the left dot is 30 px right of where it
                            // rested, the middle dot is 36 px up and the right dot is 30 px up.
                            canvas.drawCircle(centerX - 60 + dotOffset, baseY, 10, paint);
                            canvas.drawCircle(centerX, baseY - (dotOffsetRaw * 1.2f), 10, paint);
                            canvas.drawCircle(centerX + 60, baseY - (dotOffsetRaw), 10, paint);
                        }
                        break;
                    case POINT_TO_O:
                        paint.setStyle(Paint.Style.FILL);
                        // The middle and right dots rise and fall with the sweep through radiusX
                        // and radiusY on every frame of this state.
                        canvas.drawCircle(centerX, baseY - radiusX, 10, paint);
                        canvas.drawCircle(centerX + 60, baseY - radiusY, 10, paint);


                        if (!animating) {
                            animating = true;
                            animateArcSweep();
                        } else {
                            paint.setColor(Color.WHITE);
                            paint.setStyle(Paint.Style.STROKE);
                            RectF rectF = new RectF(centerX - 90, centerY - 30, centerX - 30, centerY + 30);
                            // The arc grows from 0 degrees to sweepAngle. After the first
                            // near-full sweep it stays a complete ring while the dots keep
                            // bouncing.
                            canvas.drawArc(rectF, startAngle, sweepAngle, false, paint);
                        }
                        break;
                    case POINT_TO_K:
                        paint.setColor(Color.WHITE);
                        paint.setStyle(Paint.Style.STROKE);
                        RectF fullOval = new RectF(centerX - 90, centerY - 30, centerX - 30, centerY + 30);
                        // The ring is always full here; only the bar and arms animate.
                        canvas.drawArc(fullOval, 0, 360, false, paint);

                        if (!animating) {
                            animating = true;
                            startCountdown();
                        } else {
                            paint.setStyle(Paint.Style.FILL);
                            // The bar grows back from a point: at trail 30 both ends sit on
                            // centerY, and at 0 it spans centerY-30 to centerY+30.
                            canvas.drawLine(centerX,
                                    centerY + (trail) - 30,
                                    centerX, centerY - (trail) + 30, paint);

                            path.reset();
                            path.moveTo(centerX + chevronBack, centerY - 30);
                            // The arm tip starts 55 px right of the bar at trail 30 and returns to
                            // 25 px as trail falls to 0; the arm ends stay 30 px above and below
                            // centre.
                            path.lineTo(centerX + chevronTip + trail //拉伸宽度
                                    , centerY);
                            path.lineTo(centerX + chevronBack, centerY + 30);


                            paint.setStyle(Paint.Style.STROKE);
                            canvas.drawPath(path, paint);
                        }
                        break;
                }

            }
        } catch (Exception e) {
            // A failure while drawing hides the view instead of propagating out of draw.
            e.printStackTrace();
            this.setVisibility(View.GONE);
        }
    }

    /**
     * Lifts the dots with the middle one leading, up to 200 px and back. It then runs animateStage
     * 2, where the middle dot reaches 100 and the others 66, before moving to POINT_LOADING. All
     * offsets are back at 0 when the chain ends because animateStage zeroes them.
     */
    private void animateCircleSpread() {
        animateInt(0, longDuration, shortDuration, new ValueUpdateListener() {
            @Override
            public void onUpdate(ValueAnimator animator) {
                offsetB = (int) animator.getAnimatedValue();
                offsetC = (int) (offsetB * .8f);
                offsetA = (int) (offsetB / 2.5f);
                invalidate();
            }
        }, new StepFinishedCallback() {
            @Override
            public void onFinished() {
                animateStage(2, new StepFinishedCallback() {
                    @Override
                    public void onFinished() {
                        animating = false;
                        setCurrentShape(LoadingShape.POINT_LOADING);
                    }
                });
            }
        });
    }

    /**
     * Runs runCountdown on a new thread and delivers each step and the completion on the main
     * thread. invalidate and setCurrentShape therefore run on the UI thread, while trail is
     * written off it.
     */
    private void startCountdown() {
        Observable observable = Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                runCountdown(subscriber);
            }
        });
        Subscriber<Object> subscriber = new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                // runCountdown has already held the finished K on screen for endDelay (280 ms),
                // so the cycle restarts at O_TO_POINT at once.
                animating = false;
                setCurrentShape(LoadingShape.O_TO_POINT);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                // The emitted value is ignored; draw reads the trail field directly.
                invalidate();
            }
        };
        observable
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    private void runCountdown(Subscriber<? super Object> subscriber) {
        // trail drops from 30 to 0 by 1 every stepDelay (10 ms), about 300 ms in all; an
        // interrupted sleep just shortens that step. The field is written on this thread and read
        // by draw on the main thread. The finished K then stays for endDelay (280 ms), waited out
        // here and not on the main thread.
        trail = 30;
        while (trail > 0) {
            trail -= 1.0f;
            if (trail < 0)
                trail = 0f;
            try {
                Thread.sleep(stepDelay);
            } catch (InterruptedException e) {
            }
            subscriber.onNext(trail);
        }
        try {
            Thread.sleep(endDelay);
        } catch (InterruptedException e) {
        }
        subscriber.onCompleted();
    }

    /**
     * Plays 1 to 360 four times with alternating direction, in 200 ms passes, 800 ms in all. The
     * arc follows the value only until it first reaches 350 and is then pinned at 360. radiusX and
     * radiusY keep following the value, so the dots rise and fall twice while the ring stays
     * closed.
     */
    private void animateArcSweep() {
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 360f);
        animator.setInterpolator(interpolator);
        animator.setDuration(200);
        animator.setRepeatCount(3);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float angle = 0;
                if (!sweepDone) {
                    angle = (float) animator.getAnimatedValue();
                    sweepAngle = angle;
                    radiusY = angle / 7.5f;
                    radiusX = angle / 6.5f;
                    if (sweepAngle >= 350) {
                        sweepDone = true;
                    }
                } else {
                    sweepAngle = 360f;
                    angle = (float) animator.getAnimatedValue();
                    radiusY = angle / 7.5f;
                    radiusX = angle / 6.5f;
                }
                invalidate();
            }
        });
        animator.start();
        // onAnimationEnd fires only after the last reversed pass, when the value is back near 1,
        // so the dots end near baseY. sweepDone is cleared here for the next loop.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                sweepDone = false;
                animating = false;
                setCurrentShape(LoadingShape.POINT_TO_K);
            }
        });
    }

    /**
     * Animates trail from 0 to 37 over 200 ms with a reversed repeat, but the return pass is cut
     * short. Once trail reaches 36, cutDone is set and the next update cancels. The cancel
     * callback, not an end callback, resets trail, trailCopy and cutDone and advances to
     * K_DISAPPEAR_LOADING.
     */
    private void animateKnifeCut() {
        ValueAnimator animator = ValueAnimator.ofInt(0, 37);
        animator.setInterpolator(interpolator);
        animator.setDuration(shortDuration);
        animator.setRepeatCount(1);
        animator.setRepeatMode(ValueAnimator.REVERSE);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                if (!cutDone) {
                    // The int animator value goes into the float trail, so trail moves in
                    // whole-pixel steps here.
                    trail = (int) animator.getAnimatedValue();  // 获取当前动画值
                    trailCopy = trail;
                    if (trail >= 36) {
                        cutDone = true;
                    }

                    invalidate();
                } else {
                    // Cancelling from inside the update triggers onAnimationCancel, the only
                    // listener on this animator that moves the chain on.
                    animator.cancel();
                }
            }
        });
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
                cutDone = false;
                trail = 0;
                trailCopy = 0;
                setCurrentShape(LoadingShape.K_DISAPPEAR_LOADING);
            }
        });
    }

    /**
     * Runs four steps in sequence, each started from the previous step's end callback. First the
     * left dot leads (at 200: left 200, middle 80, right 57), then animateStage 1 runs (left 100,
     * others 66). Next the middle dot leads (middle 200, left 80, right 160), then animateStage 2
     * runs (middle 100, others 66). Finally dotOffset is cleared and the state moves to
     * POINT_MOVE_TO_RIGHT.
     */
    private void animatePointsGather() {
        animateInt(0, longDuration, shortDuration, new ValueUpdateListener() {
            @Override
            public void onUpdate(ValueAnimator animator) {
                offsetA = (int) animator.getAnimatedValue();
                offsetB = (int) (offsetA / 2.5f);
                offsetC = (int) (offsetA / 3.5f);
                invalidate();
            }
        }, new StepFinishedCallback() {
            @Override
            public void onFinished() {
                animateStage(1, new StepFinishedCallback() {
                    @Override
                    public void onFinished() {
                        animateInt(0, longDuration, shortDuration, new ValueUpdateListener() {
                            @Override
                            public void onUpdate(ValueAnimator animator) {
                                offsetB = (int) animator.getAnimatedValue();
                                offsetA = (int) (offsetB / 2.5f);
                                offsetC = (int) (offsetB * .8f);
                                invalidate();
                            }
                        }, new StepFinishedCallback() {
                            @Override
                            public void onFinished() {
                                animateStage(2, new StepFinishedCallback() {
                                    @Override
                                    public void onFinished() {
                                        animating = false;
                                        dotOffset = 0;
                                        setCurrentShape(LoadingShape.POINT_MOVE_TO_RIGHT);
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Plays one 0 to 100 to 0 bounce in which the dot chosen by stage (1 left, 2 middle, 3 right)
     * leads and the other two rise to 1/1.5 of it, for example 100 and 66. When it finishes, all
     * three offsets are zeroed whatever the stage, and only then does callback run, so the next
     * step starts from rest. A stage outside 1 to 3 changes no offset but still redraws and still
     * calls back.
     */
    private void animateStage(int stage, final StepFinishedCallback callback) {
        animateInt(0, midDuration, shortDuration, new ValueUpdateListener() {
            @Override
            public void onUpdate(ValueAnimator animator) {
                switch (stage) {
                    case 1:
                        offsetA = (int) animator.getAnimatedValue();
                        offsetB = (int) (offsetA / 1.5f);
                        offsetC = (int) (offsetA / 1.5f);
                        break;
                    case 2:
                        offsetB = (int) animator.getAnimatedValue();
                        offsetA = (int) (offsetB / 1.5f);
                        offsetC = (int) (offsetB / 1.5f);
                        break;
                    case 3:
                        offsetC = (int) animator.getAnimatedValue();
                        offsetA = (int) (offsetC / 1.5f);
                        offsetB = (int) (offsetC / 1.5f);
                        break;
                }
                invalidate();
            }
        }, new StepFinishedCallback() {
            @Override
            public void onFinished() {
                switch (stage) {
                    case 1:
                        offsetA = 0;
                        offsetB = 0;
                        offsetC = 0;
                        break;
                    case 2:
                        offsetB = 0;
                        offsetA = 0;
                        offsetC = 0;
                        break;
                    case 3:
                        offsetC = 0;
                        offsetA = 0;
                        offsetB = 0;
                        break;
                }
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
    }

    /**
     * Runs start to end and back (one reversed repeat), so a call lasts twice the given duration.
     * With (0, longDuration, shortDuration) the value climbs from 0 to 200 and back over about 400
     * ms. If any check fails it returns without calling callback, so a chain built on it stops
     * with animating still true.
     */
    private void animateInt(int startInt, int endInt, int duration, final ValueUpdateListener listener, final StepFinishedCallback callback) {
        if (startInt < 0 || endInt <= 0 || duration <= 0 || listener == null || callback == null)
            return;

        ValueAnimator animator = ValueAnimator.ofInt(startInt, endInt);
        animator.setInterpolator(interpolator);
        animator.setDuration(duration);
        animator.setRepeatCount(1);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (listener != null) {
                    listener.onUpdate(animation);
                }
            }
        });
        animator.start();
        // This listener is added after start(). onAnimationEnd arrives only after the reversed
        // repeat has finished, not between the two passes.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
    }

    /**
     * A single 200 ms pass from 0 to 30 with no repeat. Once the raw value reaches 29, the left
     * dot's shift is pinned at 30 for the remaining frames. On end it resets dotsReachedEnd,
     * animating and dotOffset and sets sweepAngle to 360 before moving to POINT_TO_O.
     */
    private void animateDotsRight() {
        ValueAnimator animator = ValueAnimator.ofInt(0, 30);
        animator.setInterpolator(interpolator);
        animator.setDuration(shortDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                dotOffsetRaw = (int) animator.getAnimatedValue();
                dotOffset = dotOffsetRaw;
                if (dotsReachedEnd) {
                    dotOffset = 30;
                } else {
                    if (dotOffset >= 29) {
                        dotsReachedEnd = true;
                    }
                }
                invalidate();
            }
        });
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                dotsReachedEnd = false;
                animating = false;
                sweepAngle = 360f;
                dotOffset = 0;
                setCurrentShape(LoadingShape.POINT_TO_O);
            }
        });
    }


    /**
     * Geometry of the bar and arms in pixels. chevronHalf is half the bar's height and the arms'
     * vertical reach; chevronTip and chevronBack are the x offsets from centerX of the arm point
     * and the arm ends. POINT_TO_K and the ring's oval write 30 as a literal.
     */
    private float chevronHalf = 30f;
    private int chevronTip = 25;
    private int chevronBack = 60;

    /**
     * Shrinks sweepAngle from 360 to 0 in a 300 ms pass. The local startAngle and endAngle hide
     * the fields of the same name and only set the animator's range. When the value drops to 1 or
     * below, the arc is fixed at 0 and the next update cancels; the cancel callback moves on to
     * O_POINT_MOVE_TO_CENTER.
     */
    private void animateArcShrink() {
        float startAngle = 360f;
        float endAngle = 0f;

        ValueAnimator animator = ValueAnimator.ofFloat(startAngle, endAngle);
        animator.setInterpolator(interpolator);
        animator.setDuration(300);
        animator.setRepeatCount(1);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                if (!arcFinished) {
                    sweepAngle = (float) animator.getAnimatedValue();
                    if (sweepAngle <= 1) {
                        arcFinished = true;
                        sweepAngle = 0;
                    }
                    invalidate();
                } else {
                    sweepAngle = 0;
                    animator.cancel();
                }
            }
        });
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                arcFinished = false;
                animating = false;
                setCurrentShape(LoadingShape.O_POINT_MOVE_TO_CENTER);
            }
        });
    }

    /**
     * Counts 0 to 10 over 200 ms but cancels at 8, so the dot moves up to 7 px left. The cancel
     * callback zeroes bounceOffset and moves to O_POINT_BOUNCE_K_STOP.
     */
    private void animateBounce() {
        ValueAnimator animator = ValueAnimator.ofInt(0, 10);
        animator.setInterpolator(interpolator);
        animator.setDuration(shortDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                bounceOffset = (int) animator.getAnimatedValue();
                if (bounceOffset >= 8) {
                    animator.cancel();
                } else {
                    invalidate();
                }
            }
        });
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                animating = false;
                bounceOffset = 0;
                setCurrentShape(LoadingShape.O_POINT_BOUNCE_K_STOP);
            }
        });
    }

    /**
     * Raises offsetA (the left dot) to 200 px and back, then runs animateStage 1 to 100 px and
     * back. animateStage also sets offsetB and offsetC, but this state draws only the left dot.
     * Finally it clears cutDone so the knife cut starts fresh, and moves to K_TO_POINT.
     */
    private void animatePointBounce() {
        animateInt(0, longDuration, shortDuration, new ValueUpdateListener() {
            @Override
            public void onUpdate(ValueAnimator animator) {
                offsetA = (int) animator.getAnimatedValue();
                invalidate();
            }
        }, new StepFinishedCallback() {
            @Override
            public void onFinished() {
                animateStage(1, new StepFinishedCallback() {
                    @Override
                    public void onFinished() {
                        animating = false;
                        cutDone = false;
                        setCurrentShape(LoadingShape.K_TO_POINT);
                    }
                });
            }
        });
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // In AT_MOST or UNSPECIFIED mode, the size is the display's pixel size captured in init,
        // and the centres keep their init values. Only an exact size recomputes them, and baseY
        // follows centerY.
        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY);
        } else {
            screenWidth = MeasureSpec.getSize(widthMeasureSpec);
            centerX = screenWidth / 2;
        }
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(screenHeight, MeasureSpec.EXACTLY);
        } else {
            screenHeight = MeasureSpec.getSize(heightMeasureSpec);
            centerY = screenHeight / 2;
            baseY = centerY;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * Switches state and requests a redraw. The new state's animation starts in that draw as long
     * as animating is already false.
     */
    private void setCurrentShape(LoadingShape shape) {
        this.currentShape = shape;
        invalidate();
    }

    /**
     * Waits 120 ms on a new thread, then on the main thread sets O_TO_POINT, whose first draw
     * starts the loop. animating is left as it is, so the loop starts only if it is false.
     */
    public void startLoading() {
        Observable observable = Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                delay(subscriber);
            }
        });
        Subscriber<Object> subscriber = new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                currentShape = LoadingShape.O_TO_POINT;
                invalidate();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {

            }
        };
        observable
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Runs on the background thread created by startLoading. An interrupted sleep just ends the
     * wait early, and completion is signalled either way.
     */
    private void delay(Subscriber<? super Object> subscriber) {
        try {
            Thread.sleep(120);
        } catch (InterruptedException e) {
        }
        subscriber.onCompleted();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (currentShape != null) {
            // NOLL makes draw paint nothing on later frames.
            currentShape = LoadingShape.NOLL;
        }
    }

    /**
     * Called by animateInt's end listener, and passed on by animateStage, to link one animation
     * step to the next.
     */
    interface StepFinishedCallback {
        void onFinished();
    }

    /**
     * Receives each animator frame from animateInt; implementations read the value, set the
     * offsets and redraw.
     */
    interface ValueUpdateListener {
        void onUpdate(ValueAnimator animator);
    }
}
