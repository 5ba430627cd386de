/*
 * Draws a progress ring: a full background circle, then an arc from the top whose sweep is
 * progress over max, scaled by animationWxStep. startCircleAnimation grows that factor from 0 to 1
 * in 10 ms Handler steps, redrawing each time. A static SparseBooleanArray keyed by view id lets
 * the animation run once per id across all instances for the life of the process; otherwise the
 * factor stays 1 and the full arc shows at once.
 */
package com.zz.dev.team.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.animation.Animation;

import com.zz.dev.team.util.AndroidUtil;

public class CircleProgressAnimationView extends View {
    public static final String TAG = "CircleProgressAnimationView";
    private Paint paint;
    private float arcAngle;
    private float strokeWidth;
    private int finishedStrokeColor;
    private int unfinishedStrokeColor;
    private Context context = null;
    private final int default_max = 100;
    private final float default_arc_angle = 360;
    private RectF rectF = new RectF();
    private int progress = 0;
    private int max = 100;
    /**
     * Shared by every instance; views without an id all use the NO_ID key, so only the first of
     * them animates.
     */
    public static SparseBooleanArray hashMapIsFinishedAnimation = new SparseBooleanArray();
    public long viewTag;
    private int animationStep = 0;
    private int animationTotalStep = 0;
    private float aniW = 0;
    private float animationWxStep = 1;
    private static final int ANIMATION_FRAME = 10;

    public CircleProgressAnimationView(Context context) {
        super(context);
        this.context = context;
        initDefaultData();
        initDefaultView();
    }

    public CircleProgressAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initDefaultData();
        initDefaultView();
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);

        // Inset by half the stroke width on each side so the stroke, centered on the path, stays
        // inside the view bounds.
        rectF.set(strokeWidth / 2, strokeWidth / 2, MeasureSpec.getSize(widthMeasureSpec) - strokeWidth / 2, MeasureSpec.getSize(heightMeasureSpec) - strokeWidth / 2);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(unfinishedStrokeColor);
        canvas.drawArc(rectF, -90, arcAngle, false, paint);

        // Example: progress 50, max 100, factor 1 and a 360 degree arc give a 180 degree sweep
        // clockwise from the top.
        float sweepAngle = ((progress * animationWxStep) / getMax()) * arcAngle;

        paint.setColor(finishedStrokeColor);
        canvas.drawArc(rectF, -90, sweepAngle, false, paint);
    }


    private void initDefaultData() {
        finishedStrokeColor = Color.parseColor("#70FF70");
        unfinishedStrokeColor = Color.parseColor("#FFFFFF");
        strokeWidth = AndroidUtil.dp2px(getResources(), 4);

        arcAngle = default_arc_angle;

    }

    private void initDefaultView() {
        paint = new Paint();
        paint.setColor(unfinishedStrokeColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.SQUARE);

        setWillNotDraw(false);

    }

    private void reDraw() {
        invalidate();
    }

    public void setProgressBarColor(int progressBarColor) {
        finishedStrokeColor = progressBarColor;
    }


    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        paint.setStrokeWidth(strokeWidth);
        requestLayout();
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // Values above max wrap by modulo: with max 100, 150 becomes 50 and 200 becomes 0, while
        // exactly 100 stays a full ring.
        if (this.progress > getMax()) {
            this.progress %= getMax();
        }
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public void startCircleAnimation(int aniTime) {
        int hashCode = getId();

        // Non-positive progress returns before the id is marked, so a later call with positive
        // progress can still animate.
        if(progress <=0) {
            return;
        }

        if (hashMapIsFinishedAnimation.get(hashCode, false) == true) {
            return;
        }
        hashMapIsFinishedAnimation.put(getId(), true);

        animationWxStep = 0;
        animationStep = 0;
        // Integer divisions: aniTime must be at least ANIMATION_FRAME so the step count is not
        // zero; 1000 ms gives 100 steps and, with max 100, aniW 1.
        animationTotalStep = (aniTime / ANIMATION_FRAME);
        aniW = (max / animationTotalStep);
        aniHandler.sendEmptyMessageDelayed(0, ANIMATION_FRAME);
    }

    private class AniHandler extends Handler {
        @Override
        public void handleMessage(Message stepRateMsg) {

            animationStep++;

            if (animationTotalStep > animationStep) {
                // Sweep becomes aniW times step over max of the circle, so the arc fills at the
                // same speed whatever the progress and stops on reaching it: with aniW 1, max 100
                // and progress 50, step 51 gives 1.02, clamps to 1 and stops rescheduling.
                animationWxStep = (aniW * animationStep) / progress;
                if(animationWxStep <=1) {
                    aniHandler.sendEmptyMessageDelayed(0, ANIMATION_FRAME);
                } else {
                    animationWxStep = 1;
                }
            } else {
                animationWxStep = 1;
            }

            reDraw();


            super.handleMessage(stepRateMsg);
        }
    }
    /**
     * The no-argument Handler binds to the thread that constructs the view, so redraws run on that
     * thread's looper.
     */
    private AniHandler aniHandler = new AniHandler();

    Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }
    };
}
