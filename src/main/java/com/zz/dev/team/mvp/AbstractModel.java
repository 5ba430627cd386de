package com.zz.dev.team.mvp;

import android.content.Context;

/**
 * Base of the models. The presenter is set by the presenter itself through setPresenter, after
 * both objects exist.
 */
public abstract class AbstractModel<P extends AbstractPresenter> {

    protected Context context;

    protected P presenter;

    public AbstractModel(Context context) {
        this.context = context;
    }

    protected abstract void setPresenter(P presenter);
}
