package com.zz.dev.team.mvp;

import android.content.Context;

/**
 * Base of the presenters: holds the view and the model. Subclasses call setPresenterAtModel from
 * their constructor to link the model back.
 */
public abstract class AbstractPresenter<V extends BaseView, M extends AbstractModel> implements BasePresenter {

    protected Context context;

    protected V view;

    protected M model;

    public AbstractPresenter(Context context, V view, M model) {
        this.context = context;
        this.view = view;
        this.model = model;
    }

    public abstract void setPresenterAtModel();
}
