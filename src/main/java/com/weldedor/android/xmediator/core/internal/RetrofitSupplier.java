/*
 * Deferred factory over a held Retrofit instance: invoke builds a PingChecker when kind is 0 and a
 * ConfigRepository2 for any other kind. Nothing is cached, so each invoke call runs the factory
 * again.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class RetrofitSupplier implements Function0 {
    public final retrofit2.l0_2 retrofit;
    public final int kind;

    public RetrofitSupplier(retrofit2.l0_2 retrofit, int i) {
        this.kind = i;
        this.retrofit = retrofit;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                Object pingChecker = PingChecker.create(this.retrofit);
                return pingChecker;
            default:
                Object configRepository = ConfigRepository2.create(this.retrofit);
                return configRepository;
        }
    }
}
