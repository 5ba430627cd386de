package com.zz.dev.team.util;

import android.os.HandlerThread;

/**
 * A named background thread with its own Looper, started at construction. Work is queued with
 * new Handler(queue.getLooper()).
 */
public class DispatchQueue extends HandlerThread {

    public DispatchQueue(String name) {
        super(name);
        start();
    }
}
