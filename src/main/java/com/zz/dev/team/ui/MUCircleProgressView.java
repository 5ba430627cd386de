/*
 * Draws a circular progress ring as two stroked arcs that both start at the top. The first is a
 * full track in the unfinished colour; over it goes an arc in the finished colour whose sweep is
 * progress divided by max, times the arc angle. onMeasure fits the arc bounds to the view size,
 * inset by half the stroke, and the progress, max and stroke-width setters trigger a redraw. The
 * defaults are a 360-degree arc, a maximum of 100 and a 4 dp rounded stroke.
 */
package com.zz.dev.team.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.exercise.trainer15.R;
import com.zz.dev.team.util.AndroidUtil;

public class MUCircleProgressView extends View {

    public static final String TAG = "MUCircleProgressView";

    private Context context = null;

    private final int default_max = 100;
    private final float default_arc_angle = 360f;

    private int finishedStrokeColor;
    private int unfinishedStrokeColor;

    private float arcAngle;

    private float strokeWidth;
    private RectF rectF = new RectF();


    private Paint paint;

    private int progress = 0;
    private int max = default_max;

    public MUCircleProgressView(Context context) {
        super(context);

        this.context = context;

        initDefaultData();
        initDefaultView();
    }


    public MUCircleProgressView(Context context, AttributeSet attrs) {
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
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // The stroke is centred on the arc path, so insetting by half its width keeps it inside
        // the view: with an 8 px stroke on a 100 px view, the bounds run from 4 to 96.
        this.rectF.set(
                this.strokeWidth / 2,
                this.strokeWidth / 2,
                width - this.strokeWidth / 2,
                MeasureSpec.getSize(heightMeasureSpec) - this.strokeWidth / 2
        );

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(this.unfinishedStrokeColor);
        // -90 degrees is twelve o'clock. Drawing the full track first lets the progress arc paint
        // over it.
        canvas.drawArc(rectF, -90, arcAngle, false, paint);

        // The float cast keeps fractions: progress 25 of max 100 with a 360-degree arc sweeps 90
        // degrees.
        float sweepAngle = (getProgress() / (float) getMax()) * arcAngle;

        paint.setColor(this.finishedStrokeColor);
        canvas.drawArc(rectF, -90, sweepAngle, false, paint);
    }

    private void initDefaultData() {

        this.finishedStrokeColor = getResources().getColor(R.color.timer_circle_progress_default_finished_color);
        this.unfinishedStrokeColor = getResources().getColor(R.color.timer_circle_progress_default_unfinished_color);

        this.strokeWidth = AndroidUtil.dp2px(getResources(), 4);

        this.arcAngle = default_arc_angle;
    }

    private void initDefaultView() {
        paint = new Paint();
        paint.setColor(this.unfinishedStrokeColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(this.strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Only the track colour is stored, with no invalidate, so the change appears on the next
        // redraw; the usual View background is not touched.
        this.unfinishedStrokeColor = color;
    }

    public void setProgressBarColor(int color) {

        this.finishedStrokeColor = color;
    }

    public float getStrokeWidth() {
        return this.strokeWidth;
    }

    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
        paint.setStrokeWidth(width);
        // requestLayout reruns onMeasure so the arc bounds are recomputed for the new inset before
        // the redraw.
        this.requestLayout();
        this.invalidate();
    }

    public int getProgress() {
        return this.progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // Values above max wrap by modulo, so 130 of 100 becomes 30, while exactly max stays a
        // full circle. Negative values are kept as given.
        if (this.progress > getMax()) {
            this.progress %= getMax();
        }
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        // Zero or negative values are ignored, which keeps max a valid divisor in onDraw.
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

}
