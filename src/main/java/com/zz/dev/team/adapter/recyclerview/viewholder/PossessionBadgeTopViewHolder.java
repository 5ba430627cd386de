/*
 * Shows a header row of up to five badge totals, each a count paired with a title. newInstance
 * inflates the row and sets its list layout params, and the constructor looks up the ten text
 * views once. onBindView then copies each entry of the item's total-info list into the pair of
 * views at the same position. The bound item is kept in a field next to the views, so a holder
 * reused by the list is rebound in place rather than recreated.
 */
package com.zz.dev.team.adapter.recyclerview.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.exercise.trainer15.R;
import com.zz.dev.team.data.NetMyPossessionBadgeData;

public class PossessionBadgeTopViewHolder extends BaseViewHolder<NetMyPossessionBadgeData> implements View.OnClickListener {

    /**
     * Inflates with attachToRoot false so the RecyclerView, not the parent, adds the row. The
     * params are then replaced so the row spans the list's full width and grows only as tall as
     * its content.
     */
    public static PossessionBadgeTopViewHolder newInstance(ViewGroup container) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.view_holder_possession_badge_top, container, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new PossessionBadgeTopViewHolder(view);
    }

    private NetMyPossessionBadgeData item;

    /**
     * Slots 01 to 05 pair up by suffix: entry 0 of the total-info list fills Cnt01 and Title01,
     * and entry 4 fills Cnt05 and Title05.
     */
    private TextView textBadgePossessionTotalCnt01;
    private TextView textBadgePossessionTotalTitle01;
    private TextView textBadgePossessionTotalCnt02;
    private TextView textBadgePossessionTotalTitle02;
    private TextView textBadgePossessionTotalCnt03;
    private TextView textBadgePossessionTotalTitle03;
    private TextView textBadgePossessionTotalCnt04;
    private TextView textBadgePossessionTotalTitle04;
    private TextView textBadgePossessionTotalCnt05;
    private TextView textBadgePossessionTotalTitle05;

    /**
     * All ten lookups happen here so that onBindView, which runs each time the row is reused, does
     * no view searching.
     */
    public PossessionBadgeTopViewHolder(View itemView) {
        super(itemView);

        textBadgePossessionTotalCnt01 = (TextView) itemView.findViewById(R.id.text_badge_possession_total_cnt01);
        textBadgePossessionTotalTitle01 = (TextView) itemView.findViewById(R.id.text_badge_possession_total_title01);
        textBadgePossessionTotalCnt02 = (TextView) itemView.findViewById(R.id.text_badge_possession_total_cnt02);
        textBadgePossessionTotalTitle02 = (TextView) itemView.findViewById(R.id.text_badge_possession_total_title02);
        textBadgePossessionTotalCnt03 = (TextView) itemView.findViewById(R.id.text_badge_possession_total_cnt03);
        textBadgePossessionTotalTitle03 = (TextView) itemView.findViewById(R.id.text_badge_possession_total_title03);
        textBadgePossessionTotalCnt04 = (TextView) itemView.findViewById(R.id.text_badge_possession_total_cnt04);
        textBadgePossessionTotalTitle04 = (TextView) itemView.findViewById(R.id.text_badge_possession_total_title04);
        textBadgePossessionTotalCnt05 = (TextView) itemView.findViewById(R.id.text_badge_possession_total_cnt05);
        textBadgePossessionTotalTitle05 = (TextView) itemView.findViewById(R.id.text_badge_possession_total_title05);

        itemView.setOnClickListener(this);
    }

    @Override
    public void onBindView(NetMyPossessionBadgeData item) {
        this.item = item;
        // A null or empty list skips binding entirely, so every slot keeps whatever text it showed
        // before, whether from the layout or from an earlier bind of this holder.
        if (item.getMyBadgeTotalInfoDataArrayList() != null && item.getMyBadgeTotalInfoDataArrayList().size() > 0) {
            for (int i = 0; i < item.getMyBadgeTotalInfoDataArrayList().size(); i++) {
                // The switch has cases only for positions 0 through 4. A list of seven entries
                // fills all five slots and skips entries 5 and 6; a list of two fills slots 01 and
                // 02 and leaves slots 03 to 05 untouched.
                switch (i) {
                    case 0 :
                        textBadgePossessionTotalCnt01.setText(item.getMyBadgeTotalInfoDataArrayList().get(i).getCount());
                        textBadgePossessionTotalTitle01.setText(item.getMyBadgeTotalInfoDataArrayList().get(i).getTitle());
                        break;
                    case 1 :
                        textBadgePossessionTotalCnt02.setText(item.getMyBadgeTotalInfoDataArrayList().get(i).getCount());
                        textBadgePossessionTotalTitle02.setText(item.getMyBadgeTotalInfoDataArrayList().get(i).getTitle());
                        break;
                    case 2 :
                        textBadgePossessionTotalCnt03.setText(item.getMyBadgeTotalInfoDataArrayList().get(i).getCount());
                        textBadgePossessionTotalTitle03.setText(item.getMyBadgeTotalInfoDataArrayList().get(i).getTitle());
                        break;
                    case 3 :
                        textBadgePossessionTotalCnt04.setText(item.getMyBadgeTotalInfoDataArrayList().get(i).getCount());
                        textBadgePossessionTotalTitle04.setText(item.getMyBadgeTotalInfoDataArrayList().get(i).getTitle());
                        break;
                    case 4 :
                        textBadgePossessionTotalCnt05.setText(item.getMyBadgeTotalInfoDataArrayList().get(i).getCount());
                        textBadgePossessionTotalTitle05.setText(item.getMyBadgeTotalInfoDataArrayList().get(i).getTitle());
                        break;
                }

            }
        }
    }

    @Override
    public void onClick(View v) {

    }
}
