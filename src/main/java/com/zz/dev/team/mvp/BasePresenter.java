package com.zz.dev.team.mvp;

/**
 * Marker type for presenters, so adapters can take any presenter.
 */
public interface BasePresenter {
}
