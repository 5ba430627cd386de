/*
 * Backs a ViewPager of month calendars that reports 998 pages while holding only three
 * StaticsCalendarView instances. A pager position maps to a view by position modulo 3. The
 * constructors load those three views with the previous, current and next month. As the user
 * swipes, instantiateItem relabels the incoming view one month after or before the calendar of the
 * page currently shown, and initCalendar does the same for both neighbours on demand. The views
 * are attached to the pager once and never removed, and the months they hold are the only state
 * carried between swipes.
 */
package com.zz.dev.team.adapter;

import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.exercise.trainer15.R;
import com.zz.dev.team.ui.StaticsCalendarView;
import com.zz.dev.team.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StaticsPageAdapter extends PagerAdapter {

	private static final String TAG = StaticsPageAdapter.class.getSimpleName();

	/**
	 * Number of virtual pages reported by getCount; each one maps onto one of the three real
	 * views.
	 */
	public static final int INFINITE = 998;
	/**
	 * Middle page: 998 / 2 = 499, and 499 % 3 = 1 picks view2, the view the constructors load with
	 * the centre month, so starting the pager here shows that month.
	 */
	public static final int THIS_MONTH_ITEM = INFINITE / 2;

	/**
	 * Three views after construction; indexes 0, 1 and 2 start as previous, centre and next month
	 * and are relabeled as pages turn.
	 */
	private List<StaticsCalendarView> pages = null;
	/**
	 * After construction this points at the first day of the month before the centre one, because
	 * it is the same object the previous-month view was given, and that object was moved back one
	 * month.
	 */
	private Calendar mainCal;
	
	private ViewPager mPager;
	
	/**
	 * Builds the three pages around the current month.
	 */
	public StaticsPageAdapter(LayoutInflater layoutInflater, ViewPager mPager) {
		
		pages = new ArrayList<StaticsCalendarView>();
		this.mPager = mPager;

		mainCal = Calendar.getInstance();
		// 1일 데이터로 설정
		mainCal.set(Calendar.DAY_OF_MONTH, 1);
		// Both clones are taken while mainCal still holds the first of the centre month; moving
		// them below the add on calBefore would shift the middle and next views back a month as
		// well.
		Calendar calCenter = (Calendar) mainCal.clone();
		Calendar calAfter = (Calendar) mainCal.clone();
		// 이전 달 뷰는 mainCal 객체 자체를 사용한다.
		Calendar calBefore = mainCal;
		
		StaticsCalendarView view1 = getView(layoutInflater);
		StaticsCalendarView view2 = getView(layoutInflater);
		StaticsCalendarView view3 = getView(layoutInflater);

		if (LogUtil.DEBUG)
			LogUtil.d(TAG, "Dev::view1");
		// This changes mainCal itself, because calBefore is the same object.
		calBefore.add(Calendar.MONTH, -1);
		view1.setCalendar(calBefore);
		
		if (LogUtil.DEBUG)
			LogUtil.d(TAG, "Dev::view2");
		calCenter.add(Calendar.MONTH, 0);
		view2.setCalendar(calCenter);
		
		if (LogUtil.DEBUG)
			LogUtil.d(TAG, "Dev::view3");
		calAfter.add(Calendar.MONTH, 1);
		view3.setCalendar(calAfter);
		
		pages.add(view1);
		pages.add(view2);
		pages.add(view3);
	}
	
	/**
	 * Works like the other constructor but centres on the month of mCal; the caller's own object
	 * is set to day 1, moved back one month and stays shared with the first view.
	 */
	public StaticsPageAdapter(LayoutInflater layoutInflater, ViewPager mPager, Calendar mCal) {
		
		pages = new ArrayList<StaticsCalendarView>();
		this.mPager = mPager;

		mainCal = mCal;
		// 1일 데이터로 설정
		mainCal.set(Calendar.DAY_OF_MONTH, 1);
		Calendar calCenter = (Calendar) mainCal.clone();
		Calendar calAfter = (Calendar) mainCal.clone();
		// 이전 달 뷰는 mainCal 객체 자체를 사용한다.
		Calendar calBefore = mainCal;
		
		StaticsCalendarView view1 = getView(layoutInflater);
		StaticsCalendarView view2 = getView(layoutInflater);
		StaticsCalendarView view3 = getView(layoutInflater);

		if (LogUtil.DEBUG)
			LogUtil.d(TAG, "Dev::view1");
		calBefore.add(Calendar.MONTH, -1);
		view1.setCalendar(calBefore);
		
		if (LogUtil.DEBUG)
			LogUtil.d(TAG, "Dev::view2");
		calCenter.add(Calendar.MONTH, 0);
		view2.setCalendar(calCenter);
		
		if (LogUtil.DEBUG)
			LogUtil.d(TAG, "Dev::view3");
		calAfter.add(Calendar.MONTH, 1);
		view3.setCalendar(calAfter);
		
		pages.add(view1);
		pages.add(view2);
		pages.add(view3);
	}	
	
	/**
	 * Inflated without a parent; instantiateItem attaches it to the pager later.
	 */
	private StaticsCalendarView getView(LayoutInflater layoutInflater) {
		return (StaticsCalendarView) layoutInflater.inflate(R.layout.view_statics_month_calendar, null, false);	
	}
	
	// PagerAdapter의 abstract 상속 Method이다.
	// Object 객체는 현재 instantiateItem이 리턴해 준 객체 딱 1개를 파라미터로 전달해 주면 된다.
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so the key and the view are
		// compared directly.
		return view.equals(object);
	}

	// ViewPager의 페이지를 새로 생성하고 부가적인 작업을 한다.
	@Override
	public Object instantiateItem(View container, int position) {
	    // The container is cast and stored, so mPager follows whichever pager calls this.
	    mPager = (ViewPager) container;
		int pagerPosition = mPager.getCurrentItem();
		// Maps a virtual position to a real view: positions 498, 499 and 500 give indexes 0, 1 and
		// 2.
		StaticsCalendarView view = pages.get(position%pages.size());

		if (LogUtil.DEBUG)
			LogUtil.d(TAG, "instantiateItem::position = " + position + "//pagerPosition = " + pagerPosition + "//pagerPosition % pages.size() = " + pagerPosition % pages.size());		
		
		// Relabeling happens only once all three views are in the pager; while the pager is first
		// filling up, the months set by the constructors stand.
		if (mPager.getChildCount() == pages.size()) {
			Calendar cal = ( (StaticsCalendarView) pages.get((pagerPosition)%pages.size()) ).getCalendar();
			
			if (LogUtil.DEBUG)
				LogUtil.d(TAG, "instantiateItem::cal::MONTH = " + cal.get(Calendar.MONTH));			

			// Example: with page 499 (index 1) showing month M, creating page 500 sets index 2 to
			// M+1, and creating page 498 sets index 0 to M-1; an equal position changes nothing.
			if (position > (pagerPosition)) {
				Calendar calAfter = (Calendar) cal.clone();
				calAfter.add(Calendar.MONTH, 1);
				StaticsCalendarView viewAfter = pages.get(position%pages.size());
	
				if (LogUtil.DEBUG) {
					LogUtil.d(TAG, "instantiateItem::calAfter::MONTH = " + calAfter.get(Calendar.MONTH));
				}					
				
				viewAfter.setCalendar(calAfter);				
			}
			else if(position < (pagerPosition)) {
				Calendar calBefore = (Calendar) cal.clone();
				calBefore.add(Calendar.MONTH, -1);				
				StaticsCalendarView viewBefore = pages.get(position%pages.size());
				
				if (LogUtil.DEBUG) {
					LogUtil.d(TAG, "instantiateItem::calBefore::MONTH = " + calBefore.get(Calendar.MONTH));
				}	
				
				viewBefore.setCalendar(calBefore);
			}
		}
		
		// A view is added only while the pager has fewer than three children; later calls return a
		// view that is already attached.
		if (mPager.getChildCount() < pages.size()) {
		    ((ViewPager) container).addView(view, 0);
		}
			
		return view;
	}

	@Override
	public int getCount() {
		return INFINITE;
	}

	/**
	 * Left empty, so the three shared views stay attached to the pager for reuse.
	 */
	@Override
	public void destroyItem(View item, int position, Object object) {
	}
	
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}
	
	/**
	 * No adapter state is saved; the pager receives null.
	 */
	@Override
	public final Parcelable saveState() {
		return null;
	}
	
	@Override
	public void startUpdate(View container) {
	}
	
	@Override
	public void finishUpdate(View view) {
	}

	/**
	 * Relabels both neighbours from the shown page's calendar, then asks the shown view to redraw
	 * through reflashView.
	 */
	public void refreshCurrentView() {	
    	// 이전/다음 뷰의 달력 재설정
    	initCalendar();
		
		int adapterPosition = mPager.getCurrentItem();

		StaticsCalendarView view = pages.get(adapterPosition%pages.size());		
		view.reflashView();
	}	
	
	/**
	 * Example: current item 499 makes index 1 the anchor, so index 0 gets one month earlier and
	 * index 2 one month later; the shown view's own calendar is left unchanged.
	 */
	public void initCalendar() {
		int pagerPosition = mPager.getCurrentItem();
		
		StaticsCalendarView tempView = pages.get( (pagerPosition)%pages.size() );
		Calendar cal = tempView.getCalendar();
		
		Calendar calBefore = (Calendar) cal.clone();
		Calendar calAfter = (Calendar) cal.clone();
		calBefore.add(Calendar.MONTH, -1);
		calAfter.add(Calendar.MONTH, 1);

		if (LogUtil.DEBUG)
			LogUtil.d(TAG, "initCalendar::pagerPosition = " + pagerPosition + "//pagerPosition % pages.size() = " + pagerPosition % pages.size());		
		
		// 이전 뷰와 다음 뷰의 데이터를 먼저 초기화 시켜준다.
		StaticsCalendarView viewBefore = pages.get((pagerPosition - 1)%pages.size());
		StaticsCalendarView viewAfter = pages.get((pagerPosition + 1)%pages.size());
		viewAfter.setCalendar(calAfter);
		viewBefore.setCalendar(calBefore);
		
	}
	
	/**
	 * Returns the live list, so changing it changes what the pager shows.
	 */
	public List<StaticsCalendarView> getStaticsCalendarView() {
		return pages;	
	}

	public Calendar getMainCal() {
		return mainCal;
	}

}
