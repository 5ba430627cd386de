/*
 * Exposes one shared MyBus instance, created at class load, through getInstance.
 */
package com.zz.dev.team.busevent.otto;

import com.squareup.otto.Bus;

public final class BusProvider {

    private static final Bus BUS = new MyBus();

    public static Bus getInstance() {
        return BUS;
    }

    private BusProvider() {
    }

}
