/*
 * Hosts a RealTimeCashView that lists RealTimeCashData entries, and offers two ways to push data
 * into it. onBindView sets the list without animation and hides the view when the list is null or
 * empty. updateRealTimeCash sets it with animation and shows the view for any non-null list, even
 * an empty one. Both do nothing if the layout has no view with the view_realtime_cash id.
 */
package com.zz.dev.team.adapter.recyclerview.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.exercise.trainer15.R;
import com.zz.dev.team.data.RealTimeCashData;
import com.zz.dev.team.ui.RealTimeCashView;

import java.util.ArrayList;

/************************************
 * 캐쉬 지급 현황
 ***********************************/
public class DT2HomeCashShopRealTimeViewHolder extends BaseViewHolder<ArrayList<RealTimeCashData>> implements View.OnClickListener {
    private RealTimeCashView realTimeCashView;

    public static DT2HomeCashShopRealTimeViewHolder newInstance(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_holder_dt2_home_cashshop_realtime, viewGroup, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new DT2HomeCashShopRealTimeViewHolder(view);
    }

    public DT2HomeCashShopRealTimeViewHolder(View view) {
        super(view);

        realTimeCashView = (RealTimeCashView) view.findViewById(R.id.view_realtime_cash);
    }

    @Override
    public void onBindView(ArrayList<RealTimeCashData> item) {
        // findViewById returns null when the id is absent from the inflated layout, hence this
        // check.
        if(realTimeCashView != null) {
            if(item != null && item.size()>0) {
                realTimeCashView.setVisibility(View.VISIBLE);
                realTimeCashView.updateUIData(item, false); //애니메이션 안되도록 처리
            } else {
                realTimeCashView.setVisibility(View.GONE);
            }
        }
    }

    //화면 갱신시 캐쉬 지급 현황도 업데이트 처리. 애니메이션 처리
    public void updateRealTimeCash(ArrayList<RealTimeCashData> item) {
        // Unlike onBindView, a null list here leaves the view as it is instead of hiding it.
        if(realTimeCashView != null && item != null) {
            realTimeCashView.setVisibility(View.VISIBLE);
            realTimeCashView.updateUIData(item, true); //애니메이션 되도록 처리
        }
    }

    @Override
    public void onClick(View v) {

    }
}
