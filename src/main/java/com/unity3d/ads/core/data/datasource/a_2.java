/*
 * Wraps a captured ClassNotFoundException as a no-argument Function0, so that one class can serve
 * two call sites: invoke passes the exception either to AndroidAdQualityVersionDataSource.b or to
 * MetaViaAdMobNetworkStatusProvider.a.
 */
package com.unity3d.ads.core.data.datasource;

import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus.MetaViaAdMobNetworkStatusProvider;

import kotlin.jvm.functions.Function0;

public final class a_2 implements Function0 {
    public final int a;
    public final ClassNotFoundException b;

    public a_2(ClassNotFoundException exception, int i) {
        this.a = i;
        this.b = exception;
    }

    @Override
    public final Object invoke() {
        // a selects which lambda body is run
        switch (this.a) {
            case 0:
                return AndroidAdQualityVersionDataSource.b(this.b);
            // Any index other than 0, including negatives, lands here.
            default:
                return MetaViaAdMobNetworkStatusProvider.a(this.b);
        }
    }
}
