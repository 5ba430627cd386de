/*
 * Draws a home ranking section header: a title, a date and time, and a pair of day and accumulate
 * toggles. The adapter binds it through the four-argument onBindView, which stores the row type
 * and title that the click handler reads later. Tapping the title opens RankingActivity. Tapping a
 * toggle posts a ranking data request on the Otto bus. Tapping the date and time area posts a web
 * view request for a guide page.
 */
package com.zz.dev.team.adapter.recyclerview.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.zz.dev.team.activity.ranking.RankingActivity;
import com.zz.dev.team.busevent.otto.BusEvents;
import com.zz.dev.team.busevent.otto.BusProvider;
import com.zz.dev.team.util.LogUtil;

public class DT2HomeRankingTitleViewHolder extends BaseViewHolder<String> implements View.OnClickListener{

    private View itemView;

    private TextView textTitel;
    private TextView textDate;
    private TextView textTime;
    private ToggleButton toggleDay;
    private ToggleButton toggleAccumulate;

    private String item;
    /**
     * A value of 1 selects the exercise guide URL; any other value selects the passometer guide
     * URL.
     */
    private int rowType;

    public static DT2HomeRankingTitleViewHolder newInstance(ViewGroup parent){
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_home_ranking_title, parent, false);

        final RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);

        return new DT2HomeRankingTitleViewHolder(view);
    }

    public DT2HomeRankingTitleViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;

        textTitel = (TextView)itemView.findViewById(R.id.text_title);
        textTitel.setOnClickListener(this);
        textDate = (TextView)itemView.findViewById(R.id.text_date);
        textTime = (TextView)itemView.findViewById(R.id.text_time);
        itemView.findViewById(R.id.date_time_layout).setOnClickListener(this);
        toggleDay = (ToggleButton)itemView.findViewById(R.id.toggle_day);
        toggleDay.setOnClickListener(this);
        toggleAccumulate = (ToggleButton)itemView.findViewById(R.id.toggle_accumulate);
        toggleAccumulate.setOnClickListener(this);
    }

    /**
     * Unused; the one-argument overload leaves every view untouched.
     */
    @Override
    public void onBindView(String item) {

    }

    /**
     * Only sets text. Toggle check states and typefaces are not reset here, so a recycled holder
     * keeps its previous selection.
     */
    public void onBindView(int rowType, String item, String createDate, String createTime) {
        this.rowType = rowType;
        this.item = item;

        try{

            textTitel.setText(item);
            textDate.setText(createDate);
            textTime.setText(createTime);

        } catch(Exception e) {
            if(BuildConfig.LOGING) { LogUtil.e(e); }
        }
    }

    @Override
    public void onClick(View view) {
        try{

            if(view.getId() == R.id.text_title){
                Intent intent = new Intent(itemView.getContext(), RankingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The title decides the type: a case-insensitive match with the sports label gives
                // "E", anything else gives "W". A null title throws, and the catch swallows it.
                if(item.equalsIgnoreCase(itemView.getContext().getString(R.string.home_ranking_sports))) {
                    intent.putExtra("INTENT_EW_TYPE", "E");
                }else{
                    intent.putExtra("INTENT_EW_TYPE", "W");
                }
                itemView.getContext().startActivity(intent);
                ((Activity)itemView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
            }else if(view.getId() == R.id.toggle_day){
                // The two toggles act as a radio pair. Checking Day bolds it, unchecks and
                // un-bolds Accumulate, and requests "D" data. A tap on Day while it is already on
                // would switch it off, so it is checked again and nothing is posted.
                if(toggleDay.isChecked()){
                    toggleDay.setTypeface(null, Typeface.BOLD);
                    toggleAccumulate.setTypeface(null, Typeface.NORMAL);
                    toggleAccumulate.setChecked(false);
                    if(item.equalsIgnoreCase(itemView.getContext().getString(R.string.home_ranking_sports))) {
                        BusProvider.getInstance().post(new BusEvents.GetHomeRankingDatagBusEvent("E", "D"));
                    }else{
                        BusProvider.getInstance().post(new BusEvents.GetHomeRankingDatagBusEvent("W", "D"));
                    }
                }else{
                    toggleDay.setChecked(true);
                }

            }else if(view.getId() == R.id.toggle_accumulate){
                // Mirror of the Day branch, requesting "A" data and re-checking Accumulate if the
                // tap switched it off.
                if(toggleAccumulate.isChecked()){
                    toggleDay.setTypeface(null, Typeface.NORMAL);
                    toggleAccumulate.setTypeface(null, Typeface.BOLD);
                    toggleDay.setChecked(false);
                    if(item.equalsIgnoreCase(itemView.getContext().getString(R.string.home_ranking_sports))) {
                        BusProvider.getInstance().post(new BusEvents.GetHomeRankingDatagBusEvent("E", "A"));
                    }else{
                        BusProvider.getInstance().post(new BusEvents.GetHomeRankingDatagBusEvent("W", "A"));
                    }
                }else{
                    toggleAccumulate.setChecked(true);
                }
            }else if(view.getId() == R.id.date_time_layout){
                String url;
                if(rowType == 1){
                    url = itemView.getContext().getString(R.string.guide_url_exercise);
                }else{
                    url = itemView.getContext().getString(R.string.guide_url_passometer);
                }

                // The URL is not opened here; whichever bus subscriber handles ShowWebViewBusEvent
                // does that.
                BusProvider.getInstance().post(new BusEvents.ShowWebViewBusEvent(url));
            }

        }catch (Exception e){
            if(BuildConfig.LOGING) { LogUtil.e(e); }
        }
    }
}
