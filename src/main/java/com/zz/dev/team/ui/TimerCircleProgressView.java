package com.zz.dev.team.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.exercise.trainer15.R;
import com.zz.dev.team.util.AndroidUtil;

/**
 * Ring progress indicator. A full track is drawn from the top (-90°), and the finished part is
 * drawn over it counter-clockwise.
 */
public class TimerCircleProgressView extends View{
	public static final String TAG = "TimerCircleProgressView";
	
	private Context context = null;
	
	private final int default_max = 100;
    private final float default_arc_angle = 360;
    /**
     * The progress.
     */
    private int progress;
    /**
     * The max value.
     */
    private int max;
    /**
     * The arc angle.
     * 테두리 각도(degree)
     */
    private float arcAngle;
    /**
     * The Unfinished stroke color
     */
    private int unfinishedStrokeColor;
    /**
     * The Finished stroke color
     */
    private int finishedStrokeColor;
    /**
     * The progress stroke width.
     */
    private float strokeWidth;

    /**
     * Instance variables for the widget dimensions.
     */
    private RectF rectF = new RectF();

    /**
     * The Paint of the bottom progress
     */
    private Paint paint;
    
    public TimerCircleProgressView(Context context) {
        super(context);
        
        // Colours and stroke width are set before initDefaultView, because the Paint reads them
        // once there.
        this.context = context;
        progress = 0;
        max = default_max;
        initDefaultData();

        initDefaultView();
    }

    public TimerCircleProgressView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        
        this.context = context;
        progress = 0;
        max = default_max;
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
        
    	int width = View.MeasureSpec.getSize(widthMeasureSpec);
        
        int height = View.MeasureSpec.getSize(heightMeasureSpec);

        // Inset by half the stroke so the ring stays inside the bounds. For example, an 8 px
        // stroke gives a 4 px inset on each side. A view that is not square draws an oval.
        rectF.set(strokeWidth / 2.0f, strokeWidth / 2.0f,
        		width - strokeWidth / 2.0f,
        		height - strokeWidth / 2.0f);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        paint.setColor(unfinishedStrokeColor); // 테두리 색상
        // 가장 기본이 되는 색상으로 칠해진다.
        canvas.drawArc(rectF, -90, arcAngle, false, paint);
        
    	// For example, progress 25 with max 100 gives -90°, a quarter ring counter-clockwise from
    	// the top.
    	float finishedSweepAngle = ((float) progress / (float) getMax()) * -arcAngle;
    	    	
        paint.setColor(finishedStrokeColor); //그릴색상   
        //역시계뱡향 테두리
        // 진행된 부분 : finished_color
        canvas.drawArc(rectF, -90, finishedSweepAngle, false, paint);

    }
   
    /**
     * The initialization of the default data.
     */
    private void initDefaultData() {
    	
    	finishedStrokeColor = this.getResources().getColor(R.color.timer_circle_progress_default_finished_color);
    	unfinishedStrokeColor = this.getResources().getColor(R.color.timer_circle_progress_default_unfinished_color);
    	
    	float mStrokeWidthInDp = 4.0f;
        
    	strokeWidth = AndroidUtil.dp2px(this.getResources(), mStrokeWidthInDp);
        
    	arcAngle = default_arc_angle;
    }

    /**
     * The initialization of the default view.
     */
    private void initDefaultView() {
        // init Paint
        paint = new Paint();
        paint.setColor(unfinishedStrokeColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth); //라인굵기.
        paint.setStrokeCap(Paint.Cap.ROUND); //선 끝을 둥글게.
    }
    
    /**
     * Only the field changes. The new colour appears on the next draw, such as after setProgress.
     */
    private void setProgressBarColor(int color) {
    	finishedStrokeColor = color;
    }
    
    public void setProgressBarColorRest() {
    	setProgressBarColor(this.getResources().getColor(R.color.timer_circle_progress_default_finished_color_rest));
    }
    
    public void setProgressBarColorRun() {
    	setProgressBarColor(this.getResources().getColor(R.color.timer_circle_progress_default_finished_color));
    }
    
    public void setProgressBarColorReady() {
    	setProgressBarColor(this.getResources().getColor(R.color.timer_circle_progress_default_finished_color_ready));
    }
    
    /**
     * Uses the track colour, so the finished part cannot be told apart from the track.
     */
    public void setProgressBarColorStop() {
    	setProgressBarColor(this.getResources().getColor(R.color.timer_circle_progress_default_unfinished_color));
    }
    
    
    
    /**
     * Get progress width
     *
     * @return progress width and unfinished width
     */
    public float getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * Set progress width
     *
     * @param width width of progressbar
     */
    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
        paint.setStrokeWidth(width);
        requestLayout();
        invalidate();
    }
    
    /**
     * Get progress value
     *
     * @return progress
     */
    public int getProgress() {
        return progress;
    }

    /**
     * Set progress value
     *
     * @param progress progress
     */
    public void setProgress(int progress) {
        this.progress = progress;

        // Values above max wrap around, so 130 with max 100 gives 30. A value equal to max stays
        // as it is and draws a full ring.
        if(this.progress > getMax()) {
        	this.progress %= getMax();
        }
        invalidate();
    }
    
    /**
     * Get max value
     *
     * @return max
     */
    public int getMax() {
        return max;
    }

    /**
     * Set max value
     *
     * @param max max
     */
    public void setMax(int max) {
        // Values of 0 or below are ignored, so onDraw never divides by zero.
        if(max > 0) {
            this.max = max;
            invalidate();
        }
    }
}
