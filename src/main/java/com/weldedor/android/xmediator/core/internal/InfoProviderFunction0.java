/*
 * Defers a ServiceLocator lookup until invoked, choosing one of thirty static accessors by index.
 * Indexes 0 to 28 map to fixed accessors, with 10 returning the app version name, and any other
 * index, including a negative one, falls back to ServiceLocator.F().
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class InfoProviderFunction0 implements Function0 {
    public final int index;

    /**
     * The index is not range-checked here; an out-of-range value is silently routed to the default
     * branch.
     */
    public InfoProviderFunction0(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke() {
        // Nothing is cached, so each invoke calls the chosen accessor again.
        switch (this.index) {
            case 0:
                return ServiceLocator.D();
            case 1:
                return ServiceLocator.w1();
            case 2:
                return ServiceLocator.D1();
            case 3:
                return ServiceLocator.i();
            case 4:
                return ServiceLocator.y();
            case 5:
                return ServiceLocator.M1();
            case 6:
                return ServiceLocator.K1();
            case 7:
                return ServiceLocator.w();
            case 8:
                return ServiceLocator.L1();
            case 9:
                return ServiceLocator.h();
            case 10:
                return ServiceLocator.getAppVersionName();
            case 11:
                return ServiceLocator.V0();
            case 12:
                return ServiceLocator.W0();
            case 13:
                return ServiceLocator.K();
            case 14:
                return ServiceLocator.d2();
            case 15:
                return ServiceLocator.s1();
            case 16:
                return ServiceLocator.j();
            case 17:
                return ServiceLocator.t1();
            case 18:
                return ServiceLocator.E1();
            case 19:
                return ServiceLocator.x();
            case 20:
                return ServiceLocator.l2();
            case 21:
                return ServiceLocator.k();
            case 22:
                return ServiceLocator.i1();
            case 23:
                return ServiceLocator.C();
            case 24:
                return ServiceLocator.c0();
            case 25:
                return ServiceLocator.e2();
            case 26:
                return ServiceLocator.k2();
            case 27:
                return ServiceLocator.j2();
            case 28:
                return ServiceLocator.n2();
            default:
                return ServiceLocator.F();
        }
    }
}
