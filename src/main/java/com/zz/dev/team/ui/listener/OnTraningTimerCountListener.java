/*
 * Callbacks for count changes, training completion with its count and seconds, and side
 * completion.
 */
package com.zz.dev.team.ui.listener;

/**
 * Events of TraningTimerCountLayout.
 */
public interface OnTraningTimerCountListener {

    void onCountUpdate(int count);

    void onCompleteTraning(int count, long runningSeconds, long restSeconds);

    void onCompleteLeftOrRight();
}
