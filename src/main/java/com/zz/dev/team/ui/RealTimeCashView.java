/*
 * A two-row card that shows the first two entries of a cash-earning feed, each row with a profile
 * image, a nickname, a cash kind and an amount. Constructors pick one of two layouts through
 * isInHomeFragment and cache the row views in init. updateUIData fills the title from App, then
 * binds entries 0 and 1 directly or through a chain of four scaleY animators: row 1 collapses, is
 * rebound, expands, and only then does row 2 do the same.
 */
package com.zz.dev.team.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.zz.dev.team.data.RealTimeCashData;
import com.zz.dev.team.util.GlideApp;
import com.zz.dev.team.util.LogUtil;

import java.util.ArrayList;

/**
 * The view keeps the last list bound with animation so callers can read it back through
 * getCurrentRealTimeCashDataList.
 */
public class RealTimeCashView extends ConstraintLayout {

	/** 실시간 데이터 리스트 */
	private ArrayList<RealTimeCashData> realTimeCashDataList;

	private TextView textTitle;
	private TextView textSubTitle;
	/**
	 * Row 1 views, filled from list index 0.
	 */
	private LinearLayout layoutRealtimeRow01;
	private ImageView imgProfile01;
	private TextView textRealtimeName01;
	private TextView textCashKind01;
	private TextView textCash01;
	/**
	 * animator01 collapses row 1 (scaleY 1 to 0) and animator02 expands it again (0 to 1).
	 */
	private ObjectAnimator animator01;
	private ObjectAnimator animator02;

	/**
	 * Row 2 views, filled from list index 1; if the list has a single entry they are never
	 * touched.
	 */
	private LinearLayout layoutRealtimeRow02;
	private ImageView imgProfile02;
	private TextView textRealtimeName02;
	private TextView textCashKind02;
	private TextView textCash02;
	/**
	 * animator03 and animator04 do the same collapse and expand for row 2 and are rebuilt on every
	 * animated update.
	 */
	private ObjectAnimator animator03;
	private ObjectAnimator animator04;

	/** 홈 화면용 뷰인지 여부 : true = 홈 화면용, false = 서브 화면용 */
	private boolean isInHomeFragment = false;

	/**
	 * Code-created views keep the field default of false and use the sub-screen layout.
	 */
	public RealTimeCashView(Context context) {
		super(context);
		init(context);
	}

	public RealTimeCashView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NewAttr);
		// Only index 0 of the styleable is read; when the attribute is absent an XML-inflated view
		// defaults to the home layout, unlike the one-argument constructor.
		isInHomeFragment = typedArray.getBoolean(0, true);
		typedArray.recycle();

		init(context);
	}

	/**
	 * isInHomeFragment must be set before init, because init reads it to choose the layout.
	 */
	public RealTimeCashView(Context context, boolean isInHomeFragment) {
		super(context);

		this.isInHomeFragment = isInHomeFragment;

		init(context);
	}

	/**
	 *  init
	 * @param context the context
	 **/
	private void init(Context context) {
		// Any failure during inflation is logged and swallowed, which leaves the cached view
		// fields null.
		try {
			if( BuildConfig.LOGING )
				LogUtil.d("context = " + context );

			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View rootView;
			// textSubTitle is looked up only in the home layout, so it stays null for the
			// sub-screen layout; updateUIData checks it for null for this reason.
			if( isInHomeFragment ) {
				rootView = mInflater.inflate(R.layout.view_realtime_cash_in_home, this);
				textSubTitle = rootView.findViewById(R.id.text_sub_title);
			}
			else
				rootView = mInflater.inflate(R.layout.view_realtime_cash, this);

			// The remaining ids are looked up in either layout, so both layouts are expected to
			// contain them.
			textTitle = rootView.findViewById(R.id.text_title);

			layoutRealtimeRow01 = rootView.findViewById(R.id.layout_realtime_row01);
			imgProfile01 = rootView.findViewById(R.id.img_profile01);
			textRealtimeName01 = rootView.findViewById(R.id.text_realtime_name01);
			textCashKind01 = rootView.findViewById(R.id.text_cash_kind01);
			textCash01 = rootView.findViewById(R.id.text_cash01);

			layoutRealtimeRow02 = rootView.findViewById(R.id.layout_realtime_row02);
			imgProfile02 = rootView.findViewById(R.id.img_profile02);
			textRealtimeName02 = rootView.findViewById(R.id.text_realtime_name02);
			textCashKind02 = rootView.findViewById(R.id.text_cash_kind02);
			textCash02 = rootView.findViewById(R.id.text_cash02);
		}
		catch( Exception e ) {
			LogUtil.e( e );
		}
	}

	/**
	 * 데이터로 ui 업데이트
	 * @param animate true : 애니메이션 사용, false : 애니메이션 미사용
	 */
	public void updateUIData(final ArrayList<RealTimeCashData> realTimeCashDataList, boolean animate) {
		// The title pair's first element goes to textTitle and its second goes to the subtitle
		// when one exists; a null pair leaves both texts unchanged.
		Pair listTitle = App.getAppServiceTitleNInfo(7);

		if( listTitle != null ) {
			textTitle.setText((CharSequence) listTitle.first);
			if( textSubTitle != null )
				textSubTitle.setText((CharSequence) listTitle.second);
		}

		// A null or empty list changes nothing besides the titles, and entries past index 1 are
		// never shown.
		if( realTimeCashDataList != null && realTimeCashDataList.size() > 0 ) {
			if( animate ) {
				this.realTimeCashDataList = realTimeCashDataList;

				// With 500 ms per animator, a two-entry list runs four steps in sequence, about
				// 2000 ms in total: collapse row 1, bind entry 0, expand row 1, then collapse row
				// 2, bind entry 1 and expand row 2.
				animator01 = ObjectAnimator.ofFloat(layoutRealtimeRow01, "scaleY", 1, 0);
				animator02 = ObjectAnimator.ofFloat(layoutRealtimeRow01, "scaleY", 0, 1);
				animator01.setInterpolator(new DecelerateInterpolator());
				animator02.setInterpolator(new AccelerateDecelerateInterpolator());

				// Data is bound at the end of the collapse, while the row has zero height, so the
				// text and image switch without being seen.
				animator01.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);

						// A non-empty image URL is loaded through Glide and stretched with FIT_XY;
						// otherwise the bundled placeholder is centered without scaling.
						if( !TextUtils.isEmpty(realTimeCashDataList.get(0).getUserImg()) ) {
							GlideApp.with(getContext()).load(realTimeCashDataList.get(0).getUserImg()).into(imgProfile01);
							imgProfile01.setVisibility(VISIBLE);
							imgProfile01.setScaleType(ImageView.ScaleType.FIT_XY);
						}
						else {
							imgProfile01.setVisibility(VISIBLE);
							imgProfile01.setImageResource(R.drawable.ico_profile_img);
							imgProfile01.setScaleType(ImageView.ScaleType.CENTER);
						}
						textRealtimeName01.setText(String.format(getContext().getString(R.string.home_cashshop_realtime_nickname), realTimeCashDataList.get(0).getUserNickName()));
						textCashKind01.setText(realTimeCashDataList.get(0).getCashKind());
						textCashKind01.setVisibility(VISIBLE);
						textCash01.setText(String.format(getContext().getString(R.string.home_cashshop_realtime_cash), realTimeCashDataList.get(0).getCashPoint()));

						animator02.start();
					}
				});

				// Row 2 is chained from the end of row 1's expansion, so the two rows never
				// animate at the same time.
				animator02.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);

						// realTimeCashDataList here is the final parameter captured by the
						// listener, not the field, so the size check uses the list passed to this
						// call.
						if( realTimeCashDataList.size() > 1 ) {
							animator03 = ObjectAnimator.ofFloat(layoutRealtimeRow02, "scaleY", 1, 0);
							animator04 = ObjectAnimator.ofFloat(layoutRealtimeRow02, "scaleY", 0, 1);
							animator03.setInterpolator(new DecelerateInterpolator());
							animator04.setInterpolator(new AccelerateDecelerateInterpolator());

							animator03.addListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									super.onAnimationEnd(animation);

									if( !TextUtils.isEmpty(realTimeCashDataList.get(1).getUserImg()) ) {
										GlideApp.with(getContext()).load(realTimeCashDataList.get(1).getUserImg()).into(imgProfile02);
										imgProfile02.setVisibility(VISIBLE);
										imgProfile02.setScaleType(ImageView.ScaleType.FIT_XY);
									}
									else {
										imgProfile02.setVisibility(VISIBLE);
										imgProfile02.setImageResource(R.drawable.ico_profile_img);
										imgProfile02.setScaleType(ImageView.ScaleType.CENTER);
									}
									textRealtimeName02.setText(String.format(getContext().getString(R.string.home_cashshop_realtime_nickname), realTimeCashDataList.get(1).getUserNickName()));
									textCashKind02.setText(realTimeCashDataList.get(1).getCashKind());
									textCashKind02.setVisibility(VISIBLE);
									textCash02.setText(String.format(getContext().getString(R.string.home_cashshop_realtime_cash), realTimeCashDataList.get(1).getCashPoint()));

									animator04.start();
								}

								@Override
								public void onAnimationStart(Animator animation, boolean isReverse) {}
							});

							animator03.setDuration(500);
							animator04.setDuration(500);
							animator03.start();
						}
					}
				});

				animator01.setDuration(500);
				animator02.setDuration(500);
				animator01.start();
			}
			else {
				// The non-animated path binds the same fields immediately and does not store the
				// list in the field.
				if( !TextUtils.isEmpty(realTimeCashDataList.get(0).getUserImg()) ) {
					GlideApp.with(getContext()).load(realTimeCashDataList.get(0).getUserImg()).into(imgProfile01);
					imgProfile01.setVisibility(VISIBLE);
					imgProfile01.setScaleType(ImageView.ScaleType.FIT_XY);
				}
				else {
					imgProfile01.setVisibility(VISIBLE);
					imgProfile01.setImageResource(R.drawable.ico_profile_img);
					imgProfile01.setScaleType(ImageView.ScaleType.CENTER);
				}
				textRealtimeName01.setText(String.format(getContext().getString(R.string.home_cashshop_realtime_nickname), realTimeCashDataList.get(0).getUserNickName()));
				textCashKind01.setText(realTimeCashDataList.get(0).getCashKind());
				textCashKind01.setVisibility(VISIBLE);
				textCash01.setText(String.format(getContext().getString(R.string.home_cashshop_realtime_cash), realTimeCashDataList.get(0).getCashPoint()));

				if( realTimeCashDataList.size() > 1 ) {
					if( !TextUtils.isEmpty(realTimeCashDataList.get(1).getUserImg()) ) {
						GlideApp.with(getContext()).load(realTimeCashDataList.get(1).getUserImg()).into(imgProfile02);
						imgProfile02.setVisibility(VISIBLE);
						imgProfile02.setScaleType(ImageView.ScaleType.FIT_XY);
					}
					else {
						imgProfile02.setVisibility(VISIBLE);
						imgProfile02.setImageResource(R.drawable.ico_profile_img);
						imgProfile02.setScaleType(ImageView.ScaleType.CENTER);
					}
					textRealtimeName02.setText(String.format(getContext().getString(R.string.home_cashshop_realtime_nickname), realTimeCashDataList.get(1).getUserNickName()));
					textCashKind02.setText(realTimeCashDataList.get(1).getCashKind());
					textCashKind02.setVisibility(VISIBLE);
					textCash02.setText(String.format(getContext().getString(R.string.home_cashshop_realtime_cash), realTimeCashDataList.get(1).getCashPoint()));
				}
			}
		}
	}

	/**
	 * Returns null if no animated update has run yet.
	 */
	public ArrayList<RealTimeCashData> getCurrentRealTimeCashDataList() {
		return realTimeCashDataList;
	}
}
