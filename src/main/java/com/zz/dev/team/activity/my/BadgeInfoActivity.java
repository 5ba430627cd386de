package com.zz.dev.team.activity.my;

import androidx.fragment.app.Fragment;

import com.exercise.trainer15.R;

/**
 * 배지 정보 Activity 입니다.
 *
 * Two pages: position 0 the badges the member owns, position 1 all badges.
 */
public class BadgeInfoActivity extends TwoTabActivity {

    public static final String TAG = "BadgeInfoActivity";

    @Override
    protected int getTitleId() {
        return R.string.screens_badge_title;
    }

    @Override
    protected int[] getTabTextIds() {
        return new int[]{R.string.screens_badge_possession_tab, R.string.screens_badge_all_tab};
    }

    @Override
    protected Fragment getPage(int position) {
        // 보유 배지, 전체 배지
        return position == 1 ? AllBadgeFragment.newInstance(position) : PossessionBadgeFragment.newInstance(position);
    }
}
