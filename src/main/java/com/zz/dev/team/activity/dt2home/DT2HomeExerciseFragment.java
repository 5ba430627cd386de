/*
 * Shows the exercise home screen as a fixed four-row list: a badge summary, top exercise
 * shortcuts, a banner that appears only when the server flag is "Y", and bottom exercise
 * shortcuts. The fragment is the view of a presenter/model pair. It builds the presenter in
 * onCreateView and asks it for the item list once the activity exists. It requests badge counts
 * and the banner flag on every resume and every pull-to-refresh. Server results come back through
 * responseExerciseMain, which pushes them into the adapter and redraws rows 0 and 2. One click
 * listener, handed to the adapter, sends each tapped view id to the badge, login, recommendation
 * or exercise-list screens.
 */
package com.zz.dev.team.activity.dt2home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.zz.dev.team.activity.exercise.DT2ExerciseListActivity;
import com.zz.dev.team.activity.login.LoginJoinActivity;
import com.zz.dev.team.activity.my.BadgeInfoActivity;
import com.zz.dev.team.activity.my.MyFriendRecommendActivity;
import com.zz.dev.team.data.DT2HomeExerciseFragmentData;
import com.zz.dev.team.data.MainExerciseMyBadgeData;
import com.zz.dev.team.data.MainHomeUserData;
import com.zz.dev.team.dialog.DefaultAlertDialog;
import com.zz.dev.team.util.LogUtil;

import java.util.ArrayList;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class DT2HomeExerciseFragment extends Fragment implements DT2HomeExerciseFragmentView, SwipeRefreshLayout.OnRefreshListener {

  private static final String TAG = DT2HomeExerciseFragment.class.getSimpleName();

  /**
   * Last banner flag from the server. It stays "N" until a response arrives, and an empty value is
   * replaced by "N", so the adapter always gets a non-empty string.
   */
  private String chuchunYN = "N";

  /**
   * The model clears and refills this list on each getItem call. It is passed by reference, so the
   * model's entries land in this same instance.
   */
  private ArrayList<DT2HomeExerciseFragmentData> item = new ArrayList<>();

  /**
   * Created in onCreateView, so onActivityCreated, onResume and onRefresh, which all call it,
   * depend on the view having been created first.
   */
  private DT2HomeExerciseFragmentPresenter presenter;

  /**
   * Set from the host in onAttach and cleared in onDetach. The adapter keeps its own reference,
   * taken in onCreateView.
   */
  private OnListFragmentInteractionListener mListener;

  private SwipeRefreshLayout mSwipeRefreshLayout;

  private RecyclerView recyclerView;

  /**
   * Mandatory empty constructor for the fragment manager to instantiate the
   * fragment (e.g. upon screen orientation changes).
   */
  public DT2HomeExerciseFragment() {
  }

  /**
   * Sets no arguments; the fragment needs no input to build its rows.
   */
  public static DT2HomeExerciseFragment newInstance() {
    DT2HomeExerciseFragment fragment = new DT2HomeExerciseFragment();
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    initDefaultData();
  }

  /**
   * Fails at once with a RuntimeException when the host does not implement the listener interface,
   * because the adapter is built with this listener.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof OnListFragmentInteractionListener) {
      mListener = (OnListFragmentInteractionListener) context;
    } else {
      throw new RuntimeException(context.toString()
          + " must implement OnListFragmentInteractionListener");
    }
  }

  /**
   * Asks the server for badge counts and the banner flag each time the fragment comes to the
   * foreground, so counts are current after returning from another screen.
   */
  @Override
  public void onResume() {
    super.onResume();

    presenter.requestExerciseMain();
  }

  /**
   * Drops the host reference so the detached fragment no longer holds the activity.
   */
  @Override
  public void onDetach() {
    super.onDetach();
    mListener = null;
  }

  /**
   * Creates the presenter before anything else so later lifecycle callbacks find it. The adapter
   * gets the host listener and this fragment's click listener.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

    initPresenter();

    View view = inflater.inflate(R.layout.fragment_dt2_home_exercise, container, false);

    // Set the adapter
    recyclerView = (RecyclerView) view.findViewById(R.id.list);
    recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
    recyclerView.setAdapter(new RecyclerViewAdapter(mListener, onClickListener));

    mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
    mSwipeRefreshLayout.setOnRefreshListener(this);

    // The refresh spinner cycles through these colors in this order.
    mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
        android.R.color.holo_green_light,
        android.R.color.holo_orange_light,
        android.R.color.holo_red_light);

    return view;
  }

  /**
   * Runs after onCreateView, so the presenter exists when initView uses it.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    initView();
  }

  @Override
  public void initDefaultData() {

  }

  @Override
  public void initPresenter() {
    presenter = new DT2HomeExerciseFragmentPresenter(getContext(), this);
  }

  /**
   * Fills the item list through the model, which then calls notifyDataSetChanged back
   * synchronously.
   */
  @Override
  public void initView() {
    presenter.getItem(item);
  }

  @Override
  public void hideSpinner() {

  }

  @Override
  public void showSpinner(boolean forceNoSpinner) {

  }

  /**
   * Receives every error the presenter forwards, including status 9900 after logoutProcess has
   * already shown its dialog; nothing is done here.
   */
  @Override
  public void errorProcess(int status, int t, Object data) {

  }

  /**
   * Shows a one-button alert; confirming it logs the user out through App.logout with the current
   * activity.
   */
  @Override
  public void logoutProcess() {

    DefaultAlertDialog.show(getActivity(), getString(R.string.comm_alert_title),
        getString(R.string.alert_msg_23), getString(R.string.comm_confirm), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            App.logout(getActivity());
          }
        });

  }

  /**
   * Called with parsed server results. The adapter is updated in place, and only row 0 (badge
   * counts) and row 2 (banner) are redrawn rather than the whole list. The null check skips the
   * update when no adapter is attached.
   */
  @Override
  public void responseExerciseMain(String chuchunYN, ArrayList<MainExerciseMyBadgeData> mybadgeCountList) {

    if (TextUtils.isEmpty(chuchunYN)) {
      this.chuchunYN = "N";

    } else {
      this.chuchunYN = chuchunYN;
    }

    if (recyclerView.getAdapter() != null) {
      ((RecyclerViewAdapter) recyclerView.getAdapter()).setMainExerciseMyBadgeData(mybadgeCountList);
      recyclerView.getAdapter().notifyItemChanged(0);
      ((RecyclerViewAdapter) recyclerView.getAdapter()).setChuchunYN(this.chuchunYN);
      recyclerView.getAdapter().notifyItemChanged(2);
    }
  }

  /**
   * Redraws every row and stops the pull-to-refresh spinner. On refresh this runs as soon as the
   * model refills the item list, which happens synchronously, so the spinner stops before the
   * server reply arrives.
   */
  @Override
  public void notifyDataSetChanged() {
    recyclerView.getAdapter().notifyDataSetChanged();
    if (mSwipeRefreshLayout.isRefreshing()) {
      mSwipeRefreshLayout.setRefreshing(false);
    }
  }

  /**
   * Pull-to-refresh handler: rebuilds the item list, which also ends the spinner, then requests
   * fresh badge counts and the banner flag.
   */
  @Override
  public void onRefresh() {
    if (BuildConfig.LOGING) {
      LogUtil.d(TAG, "새로고침 시작!!!");
    }
    presenter.getItem(item);

    presenter.requestExerciseMain();
  }

  /**
   * This interface must be implemented by activities that contain this
   * fragment to allow an interaction in this fragment to be communicated
   * to the activity.
   */
  public interface OnListFragmentInteractionListener {
    void onListFragmentInteraction(DT2HomeExerciseFragmentData item);
  }

  /**
   * Adapter with a fixed number of rows and one layout per position. The only data it shows are
   * the badge list and the banner flag that the fragment pushes in.
   */
  public static class RecyclerViewAdapter
      extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Row count returned by getItemCount. With positions 0 to 3, each row gets a distinct view
     * type.
     */
    private int totlaCount = 4;
    /**
     * Banner visibility flag; only "Y", in any letter case, shows the banner.
     */
    private String chuchunYN = "N";

    /**
     * Each view type constant equals the position it is used for; see getItemViewType.
     */
    static final int TYPE_CURRENT_BADGE_INFO = 0;
    static final int TYPE_CURRENT_EXERCISE_TOP = 1;
    static final int TYPE_BANNER = 2;
    static final int TYPE_CURRENT_EXERCISE_BOTTOM = 3;

    /**
     * Replaced as a whole by setMainExerciseMyBadgeData. It becomes null if the caller passes
     * null, and onBindViewHolder checks for that.
     */
    private ArrayList<MainExerciseMyBadgeData> badgeDataArrayList = new ArrayList<>();

    private final OnListFragmentInteractionListener mListener;
    private View.OnClickListener onClickListener;

    public RecyclerViewAdapter(OnListFragmentInteractionListener listener, View.OnClickListener onClickListener) {
      mListener = listener;
      this.onClickListener = onClickListener;
    }

    /**
     * Private, yet callable from the enclosing fragment because this is a nested class. The caller
     * must notify the changed row afterwards.
     */
    private void setMainExerciseMyBadgeData(ArrayList<MainExerciseMyBadgeData> badgeDataArrayList) {
      this.badgeDataArrayList = badgeDataArrayList;
    }

    private void setChuchunYN(String chuchunYN) {
      this.chuchunYN = chuchunYN;
    }

    /**
     * Inflates one layout per view type; an unknown type falls back to the banner layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

      if (viewType == TYPE_CURRENT_BADGE_INFO) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_dt2_home_exercise_badge_info, parent, false);
        return new BadgeInfoViewHolder(view);

      } else if (viewType == TYPE_CURRENT_EXERCISE_TOP) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_dt2_home_exercise_top, parent, false);
        return new ExerciseTopViewHolder(view);

      } else if (viewType == TYPE_BANNER) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_dt2_home_exercise_cms_banner, parent, false);
        return new CMSBannerViewHolder(view);

      } else if (viewType == TYPE_CURRENT_EXERCISE_BOTTOM) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_dt2_home_exercise_bottom, parent, false);
        return new ExerciseBottomViewHolder(view);

      } else {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_dt2_home_exercise_cms_banner, parent, false);
        return new CMSBannerViewHolder(view);
      }
    }

    /**
     * Dispatches on holder class rather than position, so each row type sets its click targets
     * again every time it is bound.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

      if (holder instanceof BadgeInfoViewHolder) {

        final BadgeInfoViewHolder viewHolder = (BadgeInfoViewHolder) holder;

        viewHolder.mView.findViewById(R.id.exercise_badge_view).setOnClickListener(onClickListener);

        // Logged-in normal users see the badge counts; everyone else sees the login prompt and its
        // button.
        if (App.getUserData().isUserTypeNormal()) {

          viewHolder.mView.findViewById(R.id.exercise_plz_login_layout).setVisibility(View.GONE);
          viewHolder.mView.findViewById(R.id.exercise_badge_detail_layout).setVisibility(View.VISIBLE);

          // Each entry's midx picks one of five counters. Midx 7 and midx 0 share the first
          // counter, and any other midx is ignored. Entries are applied in list order: with two
          // entries of midx 1 and counts 3 then 5, body shows "5". A counter with no matching
          // entry keeps its previous text.
          if (badgeDataArrayList != null) {
            for (MainExerciseMyBadgeData info : badgeDataArrayList) {

              if(7 == info.get_midx() || info.get_midx() == 0) {
                viewHolder.program.setText(String.valueOf(info.get_count()));

              } else if(1 == info.get_midx()) {
                viewHolder.body.setText(String.valueOf(info.get_count()));

              }else if(2 == info.get_midx()) {
                viewHolder.up.setText(String.valueOf(info.get_count()));

              } else if(4 == info.get_midx()) {
                viewHolder.abs.setText(String.valueOf(info.get_count()));

              } else if(6 == info.get_midx()) {
                viewHolder.lo.setText(String.valueOf(info.get_count()));
              }
            }
          }

        } else {

          viewHolder.mView.findViewById(R.id.exercise_plz_login_layout).setVisibility(View.VISIBLE);
          viewHolder.mView.findViewById(R.id.exercise_plz_login_btn).setOnClickListener(onClickListener);
          viewHolder.mView.findViewById(R.id.exercise_badge_detail_layout).setVisibility(View.GONE);
        }

      } else if (holder instanceof ExerciseTopViewHolder) {
        final ExerciseTopViewHolder viewHolder = (ExerciseTopViewHolder) holder;

        viewHolder.mView.findViewById(R.id.ico_exercise_program).setOnClickListener(onClickListener);
        viewHolder.mView.findViewById(R.id.ico_exercise_my_exercise).setOnClickListener(onClickListener);


      } else if (holder instanceof CMSBannerViewHolder) {
        final CMSBannerViewHolder viewHolder = (CMSBannerViewHolder) holder;

        if(DT2HomeActivity.mainHomeUserData == null) {
          new MainHomeUserData();
        }

        // GONE collapses the row; the click listener below is attached either way.
        if (chuchunYN.equalsIgnoreCase("Y")) {
          viewHolder.itemView.findViewById(R.id.cms_banner).setVisibility(View.VISIBLE);
        } else {
          viewHolder.itemView.findViewById(R.id.cms_banner).setVisibility(View.GONE);
        }

        viewHolder.mView.findViewById(R.id.cms_banner).setOnClickListener(onClickListener);

      } else if (holder instanceof ExerciseBottomViewHolder) {

        final ExerciseBottomViewHolder viewHolder = (ExerciseBottomViewHolder) holder;

        viewHolder.mView.findViewById(R.id.ico_exercise_body).setOnClickListener(onClickListener);
        viewHolder.mView.findViewById(R.id.ico_exercise_up).setOnClickListener(onClickListener);
        viewHolder.mView.findViewById(R.id.ico_exercise_abs).setOnClickListener(onClickListener);
        viewHolder.mView.findViewById(R.id.ico_exercise_lo).setOnClickListener(onClickListener);
      }
    }

    @Override
    public int getItemCount() {

      return totlaCount;
    }

    /**
     * Positions 0, 1 and 2 map to their own types; position 3 and any higher position map to the
     * bottom shortcuts.
     */
    @Override
    public int getItemViewType(int position) {

      if (position == 0) {
        return TYPE_CURRENT_BADGE_INFO;
      } else if (position == 1) {
        return TYPE_CURRENT_EXERCISE_TOP;
      } else if (position == 2) {
        return TYPE_BANNER;
      } else {
        return TYPE_CURRENT_EXERCISE_BOTTOM;
      }
    }

    /**
     * Caches the five counter TextViews, count_badge_1 to count_badge_5, as program, body, up, abs
     * and lo in that order.
     */
    public class BadgeInfoViewHolder extends RecyclerView.ViewHolder {
      final View mView;
      public DT2HomeExerciseFragmentData mItem;
      private TextView program;
      private TextView body;
      private TextView up;
      private TextView abs;
      private TextView lo;

      BadgeInfoViewHolder(View view) {
        super(view);
        mView = view;

        this.program = (TextView) view.findViewById(R.id.count_badge_1);
        this.body = (TextView) view.findViewById(R.id.count_badge_2);
        this.up = (TextView) view.findViewById(R.id.count_badge_3);
        this.abs = (TextView) view.findViewById(R.id.count_badge_4);
        this.lo = (TextView) view.findViewById(R.id.count_badge_5);
      }

            @Override public String toString() {
                return super.toString() + " '";
            }
        }

    /**
     * Holds only the root view; click targets are looked up at bind time.
     */
    class ExerciseTopViewHolder extends RecyclerView.ViewHolder {
      final View mView;

      ExerciseTopViewHolder(View view) {
        super(view);
        mView = view;
      }
    }

    class ExerciseBottomViewHolder extends RecyclerView.ViewHolder {
      final View mView;

      ExerciseBottomViewHolder(View view) {
        super(view);
        mView = view;
      }
    }

    public class CMSBannerViewHolder extends RecyclerView.ViewHolder {
      final View mView;
      public DT2HomeExerciseFragmentData mItem;

      CMSBannerViewHolder(View view) {
        super(view);
        mView = view;
      }

      @Override
      public String toString() {
        return super.toString() + " '";
      }
    }
  }

  /**
   * Shared by all rows and routed by view id. For the badge view, normal users open the badge
   * screen and others get a dialog whose action opens login/join. The login button opens
   * login/join directly. The six exercise icons open the exercise list in the matching mode. The
   * banner opens friend recommendation with a slide animation.
   */
  public View.OnClickListener onClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.exercise_badge_view :
          // Same user-type check as the badge row binding, so the action matches what the row
          // shows.
          if (App.getUserData().isUserTypeNormal()) {

            Intent intent = new Intent(getActivity(), BadgeInfoActivity.class);
            // FLAG_ACTIVITY_SINGLE_TOP reuses the activity if it is already at the top of the task
            // instead of stacking a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);

          } else {
            DefaultAlertDialog.show(getActivity(), getActivity().getString(R.string.comm_alert_title),
                getActivity().getString(R.string.alert_cash_msg_2),
                getActivity().getString(R.string.comm_cancle),
                getActivity().getString(R.string.comm_confirm), new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {

                    Intent intent = new Intent(getActivity(), LoginJoinActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    getActivity().startActivity(intent);
                  }
                });
          }
          break;

        case R.id.exercise_plz_login_btn :

          Intent intent = new Intent(getActivity(), LoginJoinActivity.class);
          intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
          getActivity().startActivity(intent);

          break;

        case R.id.ico_exercise_program :

          startExerciseActivity(DT2ExerciseListActivity.MODE_EXERCISE_PROGRAM);

          break;
        case R.id.ico_exercise_my_exercise :

          startExerciseActivity(DT2ExerciseListActivity.MODE_EXERCISE_MY);

          break;
        case R.id.ico_exercise_body :

          startExerciseActivity(DT2ExerciseListActivity.MODE_EXERCISE_BODY);

          break;
        case R.id.ico_exercise_up :

          startExerciseActivity(DT2ExerciseListActivity.MODE_EXERCISE_UP);

          break;
        case R.id.ico_exercise_abs :

          startExerciseActivity(DT2ExerciseListActivity.MODE_EXERCISE_ABS);

          break;
        case R.id.ico_exercise_lo :

          startExerciseActivity(DT2ExerciseListActivity.MODE_EXERCISE_LO);

          break;
        case R.id.cms_banner :

          Intent validIntent = new Intent(getActivity(), MyFriendRecommendActivity.class);
          validIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
          startActivity(validIntent);
          // Replaces the default transition with slide animations; it takes effect only when
          // called right after startActivity.
          getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);


          break;
      }
    }
  };

  /**
   * Opens the exercise list with the given mode as an int extra. Unlike the other launches here,
   * it sets no flags.
   */
  private void startExerciseActivity(int mode) {
    Intent intent = new Intent(getActivity(), DT2ExerciseListActivity.class);
    intent.putExtra(DT2ExerciseListActivity.INTENT_KEY_INT_MODE, mode);
    startActivity(intent);
  }
}
