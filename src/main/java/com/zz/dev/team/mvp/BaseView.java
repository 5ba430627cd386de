package com.zz.dev.team.mvp;

/**
 * Common shape of every screen: fill default data, create the presenter, then bind the views.
 */
public interface BaseView {

    void initDefaultData();

    void initPresenter();

    void initView();
}
