package com.zz.dev.team.activity.my;

import androidx.fragment.app.Fragment;

import com.exercise.trainer15.R;

/**
 * 레벨 정보 Activity 입니다.
 *
 * Two pages: position 0 the exercise level ("E"), position 1 the pedometer level ("W").
 */
public class LevelInfoActivity extends TwoTabActivity {

    public static final String TAG = "LevelInfoActivity";

    @Override
    protected int getTitleId() {
        return R.string.screens_level_title;
    }

    @Override
    protected int[] getTabTextIds() {
        return new int[]{R.string.my_level_sports_tab, R.string.my_level_pedometer_tab};
    }

    @Override
    protected Fragment getPage(int position) {
        // 운동 레벨, 만보기 레벨
        return LevelFragment.newInstance(position, position == 1 ? "W" : "E");
    }
}
