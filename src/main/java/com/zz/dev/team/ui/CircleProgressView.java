/*
 * Draws a ring-shaped progress indicator. A full background arc is drawn in the unfinished colour,
 * and an arc in the finished colour is drawn over it, with a sweep proportional to progress over
 * max. The constructors set default colours, a 4dp stroke and a 360-degree arc, then build the
 * single shared Paint. onMeasure fits the arc rectangle inside the view, and the setters change
 * state and invalidate so that onDraw repaints.
 */
package com.zz.dev.team.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zz.dev.team.util.AndroidUtil;

// 圆形进度条
public class CircleProgressView extends View {
    public static final String TAG = CircleProgressView.class.getSimpleName();

    private Context context = null;
	// 默认的总数量        
    private final int default_max = 100;                    
	//  Progressbar默认角度
	private final float default_arc_angle = 360;
	
	/**
	 * Arc bounds, recomputed in onMeasure and inset by half the stroke width so the stroke is not
	 * clipped at the view edges.
	 */
	private RectF rectF = new RectF();
	
	private Paint paint;

	private int finishedStrokeColor;// 进度条色

	private int unfinishedStrokeColor;// 背景色

	private float arcAngle;
    //  线宽
	private float strokeWidth;
	// 当前进度
	private int progress = 0;
	//  总量
	private int max = default_max;

	// 进度弧度的比例系数
	public float animationWxStep = 1f;
	
	
	public void invalidate() {
		super.invalidate();
	}

	public CircleProgressView(Context context) {
		super(context);
		this.context = context;
		initDefaultData();
		initDefaultView();
	}

	
	public CircleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initDefaultData();
		initDefaultView();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);

		int widthView = MeasureSpec.getSize(widthMeasureSpec);
		// With a 200px wide view and a 4px stroke, the rectangle spans 2 to 198, so the outer edge
		// of the stroke meets the view bounds.
		rectF.set(strokeWidth / 2, strokeWidth / 2, widthView - strokeWidth / 2, MeasureSpec.getSize(heightMeasureSpec) - strokeWidth / 2);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		paint.setColor(unfinishedStrokeColor);
		// The background ring is drawn first, starting at -90 degrees (the top), so the finished
		// arc painted next sits on top of it.
		canvas.drawArc(rectF, -90, arcAngle, false, paint);

		// 已完成部分
		float sweepAngle = (float) ((float) progress * animationWxStep / getMax() * arcAngle);
		// The sweep is progress times animationWxStep, divided by max, times arcAngle: progress
		// 25, max 100, step 1 and arc 360 give 90 degrees, a quarter ring clockwise from the top.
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

	public void setProgressBarColor(int color) {
		// Only stores the colour and does not invalidate, so the new colour appears on the next
		// redraw.
		finishedStrokeColor = color;
	}

	
	
	// ############# 属性方法 ################################
	public float getStrokeWidth() {
		return strokeWidth;
	}

	public void setStrokeWidth(float strokeWidth) {
		// requestLayout makes onMeasure recompute the inset rectangle for the new width, and the
		// paint is updated so the next draw uses the new width.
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
		// Only values above max are reduced, by wrapping: with max 100, 130 becomes 30 and 200
		// becomes 0, while exactly 100 stays a full ring.
		if (this.progress > getMax()) {
			this.progress %= getMax();
		}
		invalidate();
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		// Zero or negative values are ignored, which keeps max positive for the division in onDraw
		// and the modulo in setProgress.
		if (max > 0) {
			this.max = max;
			invalidate();			
		}
	}
}
