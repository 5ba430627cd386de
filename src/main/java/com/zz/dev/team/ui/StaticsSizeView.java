/*
 * Composite layout that turns one month of body-measurement records into a chart and two summary
 * figures, and lets the user drag and pinch that chart. A caller first sets the month and menu
 * number through initCalendar or setCalendar, then passes the month's records to
 * responseDiaryMonthList. That method filters and unit-converts the records, hands them to the
 * child StaticsDimemsionView and fills the text views. onTouchEvent keeps the mode, distance and
 * position fields across successive touch events and turns finger movement into moveX and zoom
 * calls on the same chart.
 */
package com.zz.dev.team.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.exercise.trainer15.App;
import com.exercise.trainer15.R;
import com.zz.dev.team.data.DimensionsDailyData;
import com.zz.dev.team.data.dt1.DimensionsData;
import com.zz.dev.team.util.DateUtil;
import com.zz.dev.team.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class StaticsSizeView extends LinearLayout {
	private static String TAG = StaticsSizeView.class.getSimpleName();

	private Context context;
	/**
	 * Month shown by the chart; it stays null until initCalendar runs, and responseDiaryMonthList
	 * dereferences it, so it must be set before data arrives.
	 */
	private Calendar calendar;
	
	private LinearLayout layoutChart = null;
	private StaticsDimemsionView viewChart = null;
	
	// 3: 체중, 그 외: 신체 치수
	private int menuNumber = 1;
	
	int mode  = 0;//모드를 초기화.
	final static int NONE=0;//모드 초기값.
	final static int DRAG=1;//드래그 값.
	final static int ZOOM=2;//줌 값.
	float oldDist=1;
	float newDist = 1;
	/**
	 * Anchor point of the current touch: set on ACTION_DOWN and moved forward after each drag
	 * step, so posX1 is also the x position passed to zoom; posX2/posY2 hold the latest move
	 * position.
	 */
	int posX1=0,posX2=0;
	int posY1=0,posY2=0;
	
	public StaticsSizeView(Context context) {
		super(context);
		init(context);
	}
	
	public StaticsSizeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	/**
	 * Inflates the layout straight into this view (attachToRoot true), so later findViewById calls
	 * on this view find the chart and the text views that responseDiaryMonthList fills.
	 */
	private void init(Context context) {
		this.context = context;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_statics_size, this, true);
		
		layoutChart = (LinearLayout)findViewById(R.id.layout_zoom_move);
		viewChart = (StaticsDimemsionView)findViewById(R.id.view_zoom_move);
	}
	
	/**
	 * Re-applies the stored menu number, so setCalendar and reflashView change only the month.
	 */
	private void initCalendar(Calendar calendar) {
		if (LogUtil.DEBUG) {
			LogUtil.d("initCalendar::call!!!");
		}
		
		initCalendar(calendar, menuNumber);
	}
	
	public void initCalendar(Calendar calendar, int menuNumber) {
		if (LogUtil.DEBUG) {
			LogUtil.d( "initCalendar::menuNumber = " + menuNumber);
		}

		this.calendar = calendar;
		this.menuNumber = menuNumber;
	}
	
	/**
	 * Largest value in the list, used as the chart's top; the search starts from 0, so an empty
	 * list returns 0 and the result is never negative.
	 */
	private float getMaxValue(ArrayList<DimensionsDailyData> list) {
		float value = 0.0f;
		
		for ( int i = 0; list.size() > i; i++) {
			if (value < list.get(i).get_values()) {
				value = list.get(i).get_values();
			}
		}
		
		return value;
	}
	
	public Calendar getCalendar() {
		return this.calendar;
	}
	
	public void setCalendar(Calendar calendar) {
		initCalendar(calendar);
	}
	
	/**
	 * Only stores the current calendar again; it does not redraw the chart or reload data.
	 */
	public void reflashView() {
		if (this.calendar != null) {
			initCalendar(calendar);
		}
	}
	
	public StaticsDimemsionView getViewChart() {
		return viewChart;
	}
	
	/**
	 * Turns the month's raw records into chart points and summary text. Each record's string for
	 * menuNumber becomes a float, empty strings count as 0, and only days above 0 are kept, so
	 * days without entries stay out of the chart. Non-empty values must parse as floats or the
	 * call throws.
	 */
	public void responseDiaryMonthList(ArrayList<DimensionsData> list) {
		ArrayList<DimensionsDailyData> listDaily = new ArrayList<DimensionsDailyData>();
		DimensionsDailyData dayData;
		DimensionsData data;
		int len = list.size();
		String first = "";
		String last = "";
		
		for (int i = 0; len > i; i++) {
			dayData = new DimensionsDailyData();
			
			data = list.get(i);
			dayData.set_day(data.get_day());
			dayData.set_values(TextUtils.isEmpty(data.get_values(menuNumber)) ? 0f : Float.parseFloat(data.get_values(menuNumber)));
			
			if (dayData.get_values() > 0) {
				listDaily.add(dayData);
			}
		}
		
		// first is the earliest kept value and last the latest, both taken before unit conversion;
		// last needs at least two kept entries, so a single entry leaves last empty.
		if (listDaily.size() > 0) {
			first = String.valueOf(listDaily.get(0).get_values());
		}
		if (listDaily.size() > 1) {
			last = String.valueOf(listDaily.get(listDaily.size() - 1).get_values());
		}
		
		if (LogUtil.DEBUG) {
			LogUtil.d( "responseDiaryMonthList::AAA::first = " + first);
		}
		
		if (LogUtil.DEBUG) {
			LogUtil.d( "responseDiaryMonthList::AAA::last = " + last);
		}
		
		if (LogUtil.DEBUG) {
			LogUtil.d( "responseDiaryMonthList::AAA::this.menuNumber = " + this.menuNumber);
		}
		
		if (LogUtil.DEBUG) {
			LogUtil.d( "responseDiaryMonthList::AAA::App.getWeightUnit().equals(App.LB) = " + App.getWeightUnit().equals("lb"));
		}
		
		// Menu 3 runs the kept points through the weight helper when the weight unit is lb; every
		// other menu uses the length helper when the length unit is in; otherwise values stay as
		// stored.
		if (this.menuNumber == 3) {
			float lb_value;
			
			if (App.getWeightUnit().equals("lb")) {
				for (int i = 0; i < listDaily.size(); i++) {
					lb_value = Float.parseFloat(App.getWeightTypeTransValue(context, listDaily.get(i).get_values(), false));
					
					if (LogUtil.DEBUG) {
						LogUtil.d(TAG, "responseDiaryMonthList::AAA::lb_value - " + lb_value);
					}
					
					listDaily.get(i).set_values(lb_value);
				}
			}
		} else {
			float in_value;
			
			if (App.getLengthUnit().equals("in")) {
				for (int i = 0; i < listDaily.size(); i++) {
					if (LogUtil.DEBUG) {
						LogUtil.d(TAG, "responseDiaryMonthList::AAA::in_value_before - " + listDaily.get(i).get_values());
					}
					
					in_value = Float.parseFloat(App.getLengthTypeTransValueIN(context, listDaily.get(i).get_values()));
					listDaily.get(i).set_values(in_value);
					
					if (LogUtil.DEBUG) {
						LogUtil.d(TAG, "responseDiaryMonthList::AAA::in_value_after - " + listDaily.get(i).get_values());
					}
				}
			}
		}
		
		// Number of days in the selected month, which gives the chart its x range.
		int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		
		//0. 선택된 년월 가져오기
		//1. 현재 년월보다 미래인 경우 A, 과거인 경우 B, 같은 경우 N
		String currentDate = DateUtil.getDate();
		
		// Month is zero-based, so 1 is added and the result is padded to two digits after the
		// year; for example month index 0 gives the suffix 01. The resulting six-digit year-month
		// number is compared with the first six characters of DateUtil.getDate().
		Integer selectDate = Integer.valueOf(calendar.get(Calendar.YEAR)+String.format("%02d",(calendar.get(Calendar.MONTH)+1)));
		String currDate = "N";
		if(selectDate.intValue() > Integer.valueOf(currentDate.substring(0, 6)).intValue())
			currDate = "A";
		else if(selectDate.intValue() < Integer.valueOf(currentDate.substring(0, 6)).intValue())
			currDate = "B";
		
		//2. 메뉴에 따라 무게 또는 길이 unit을 그래프에 넘겨줌
		//3. 목표 무게는 체중 메뉴에만 넘기고, 그 외에는 0f 넘겨줌
		float goal = 0f;
		// The goal line comes from the MY_INFO / GOAL_WEIGHT preference only for menu 3; an empty
		// or missing value gives 0, and a non-numeric stored string would throw.
		if(menuNumber==3)
		{	
			String goalWeight = App.getAppPreferences(context, "MY_INFO", "GOAL_WEIGHT");
			if(!TextUtils.isEmpty(goalWeight)){
				goal = Float.valueOf(goalWeight);
			}else{
				goal = 0f;
			}
		}else{
			goal = 0f;
		}		

		// screenFlag carries the full current date string only when the selected month equals the
		// current month; otherwise it stays null.
		String screenFlag = null;
		if((calendar.get(Calendar.YEAR)+String.format("%02d",(calendar.get(Calendar.MONTH)+1)))
				.equals(currentDate.substring(0, 6)))
			screenFlag = currentDate;
		
		String unit;
		if(menuNumber == 3) unit = App.getWeightUnit();
		else unit = App.getLengthUnit();
		
		viewChart.setData(true, screenFlag, currDate, getMaxValue(listDaily)
			, maxDay
		    , goal
		    , unit
		    , listDaily);
		
		TextView textView = (TextView)findViewById(R.id.tv_this_value_title);
		
		if (this.menuNumber == 3) {
			textView.setText(R.string.stat_now);
		} else {
			textView.setText(R.string.stat_now_value);
		}
		
		textView = (TextView)findViewById(R.id.tv_month_value_title);

		if (this.menuNumber == 3) {
			textView.setText(R.string.stat_month_loss);
		} else {
			textView.setText(R.string.stat_month_loss_value);
		}

		if (LogUtil.DEBUG) {
			LogUtil.d( "responseDiaryMonthList::AAA::01::first = " + first);
		}
		
		if (LogUtil.DEBUG) {
			LogUtil.d( "responseDiaryMonthList::AAA::01::last = " + last);
		}
		
		// first and last still hold unconverted values, so they go through the same helper as the
		// chart points before display.
		if (this.menuNumber == 3) {
			if (App.getWeightUnit().equals("lb")) {
				if (!first.isEmpty()) {
					first = App.getWeightTypeTransValue(context, Float.parseFloat(first), false);
				}
				
				if (!last.isEmpty()) {
					last = App.getWeightTypeTransValue(context, Float.parseFloat(last), false);
				}
			}
		} else {
			if (App.getLengthUnit().equals("in")) {
				if (!first.isEmpty()) {
					first = App.getLengthTypeTransValueIN(context, Float.parseFloat(first));
				}
				
				if (!last.isEmpty()) {
					last = App.getLengthTypeTransValueIN(context, Float.parseFloat(last));
				}
			}
		}
		
		if (LogUtil.DEBUG) {
			LogUtil.d( "responseDiaryMonthList::AAA::02::first = " + first);
		}
		
		if (LogUtil.DEBUG) {
			LogUtil.d( "responseDiaryMonthList::AAA::02::last = " + last);
		}

		// The current value shows the latest point, or the only point when just one exists; with
		// no points both strings are empty.
		textView = (TextView)findViewById(R.id.tv_this_value_value);

		if (TextUtils.isEmpty(last)) {
			textView.setText(first);
		} else {
			textView.setText(last);
		}
		
		// The change needs both ends, otherwise it shows 0.0. A drop (first larger) gets a minus
		// sign and a rise a plus: first 70.0 and last 68.5 give 1.5, shown as -1.5; first 68.0 and
		// last 69.2 give about -1.2, shown as +1.2.
		if (first.equals("") || last.equals("")) {
			textView = (TextView)findViewById(R.id.tv_month_value_value);
			textView.setText("0.0");
		} else {
			float subtractFirstLast = Float.valueOf(first)-Float.valueOf(last);
			textView = (TextView)findViewById(R.id.tv_month_value_value);

			if (subtractFirstLast > 0) {
				textView.setText(String.format(Locale.KOREA, "-%.1f", subtractFirstLast));
			} else if (subtractFirstLast == 0) {
				textView.setText("0.0");
			} else {
				subtractFirstLast = Math.abs(subtractFirstLast);
				
				textView.setText(String.format(Locale.KOREA, "+%.1f", subtractFirstLast));
			}
			
			if (LogUtil.DEBUG) {
				LogUtil.d("responseDiaryMonthList::AAA::Float.valueOf(first) - Float.valueOf(last) = " + subtractFirstLast);
			}
		}
		
		if (this.menuNumber == 3) {
			unit = App.getWeightUnit();
		} else {
			unit = App.getLengthUnit();
		}
		
		textView = (TextView)findViewById(R.id.tv_this_value_unit);
		textView.setText(unit);

		textView = (TextView)findViewById(R.id.tv_month_value_unit);
		textView.setText(unit);
	}
	
	/**
	 * One finger drags and two fingers zoom. It always returns true, so this view keeps receiving
	 * the whole gesture, and it asks the parent not to intercept while a finger is down, so the
	 * parent does not scroll.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int act = event.getAction();
		LogUtil.d("zoom", "act="+act);
		switch(act & MotionEvent.ACTION_MASK)
		  {
		  case MotionEvent.ACTION_DOWN: //첫번째 손가락 터치(드래그 스타트)
		   //드래그. 부모 뷰의 스크롤 잠금.
		   getParent().requestDisallowInterceptTouchEvent(true);
		   posX1=(int) event.getX();
		   posY1=(int) event.getY();
		   LogUtil.d("zoom", "mode=DRAG");
		   mode=DRAG;
		   break;
		  case MotionEvent.ACTION_UP: //터치가 끝났다.
		  // Lifting any finger ends both modes, so after a pinch the remaining finger does not
		  // drag until a new ACTION_DOWN.
		  case MotionEvent.ACTION_POINTER_UP: //멀티 터치 끝
		   //스크롤 잠금 해제.
		   mode=NONE;
		   getParent().requestDisallowInterceptTouchEvent(false);
		   break;
		  case MotionEvent.ACTION_POINTER_DOWN: //두번째 손가락 터치(손가락 2개 모두 인식. 줌 모드)
		   mode=ZOOM;
		   //두 손가락 사이의 간격을 잰다.
		   newDist = spacing(event);
		   // Both distances start equal, so the first move is compared with the finger spread at
		   // the moment the second finger landed.
		   oldDist = spacing(event);
		   
		   LogUtil.d("zoom", "newDist="+newDist);
		   LogUtil.d("zoom", "oldDist="+oldDist);
		   
		   LogUtil.d("zoom", "mode=ZOOM");
		   break;
		  case MotionEvent.ACTION_MOVE:

		   if(mode==DRAG){ //드래그
			   LogUtil.d("zoom", "mode=DRAG, ACTION_MOVE");
		    posX2=(int) event.getX();
		    posY2=(int) event.getY();
		    // Moves under 20 px on both axes are ignored and the anchor is kept, so small jitter
		    // adds up until it passes the threshold; then the chart shifts by the x difference and
		    // the anchor resets.
		    if(Math.abs(posX2-posX1)>20 || Math.abs(posY2-posY1)>20){ //'오차 범위'값 이상 또는 이하로 스크롤을 했습니다.
		     StaticsDimemsionView mView = viewChart;
		     mView.moveX(posX2-posX1, getParent());
		     posX1=posX2;
		     posY1=posY2;
		    }
		   }else if(mode==ZOOM){
		    newDist = spacing(event);
		    LogUtil.d("zoom", "newDist="+newDist);
		    LogUtil.d("zoom", "oldDist="+oldDist);
		    
		    // Each change of more than 10 px in finger spread triggers one zoom step and resets
		    // oldDist; spreading calls zoom(false), pinching calls zoom(true), both around posX1,
		    // the last drag anchor.
		    if((newDist-oldDist)>10f){
		     oldDist=newDist;
		     StaticsDimemsionView mView = viewChart;
		     mView.zoom(false, posX1);
		    }else if((oldDist-newDist)>10f){
		     oldDist=newDist;
		     StaticsDimemsionView mView = viewChart;
		     mView.zoom(true, posX1);
		    }
		   }
		   
		   break;
		  }
		
		  super.onTouchEvent(event);
		 
		  return true;
	}
	 
	/**
	 * Euclidean distance between pointers 0 and 1; called on second-finger down and on moves in
	 * ZOOM mode, when a second pointer is present.
	 */
	private float spacing(MotionEvent event) { //거리구하기
		 float x = event.getX(0)-event.getX(1);
		 float y = event.getY(0)-event.getY(1);
		 return (float) Math.sqrt(x * x + y * y);
	}
}
