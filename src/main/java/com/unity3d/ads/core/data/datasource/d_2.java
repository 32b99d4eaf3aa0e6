/*
 * Captures an AndroidStaticDeviceInfoDataSource as a Function0. Its invoke calls one of five
 * static methods of that class, chosen by the index given at construction, and returns that
 * method's result unchanged.
 */
package com.unity3d.ads.core.data.datasource;

import kotlin.jvm.functions.Function0;

public final class d_2 implements Function0 {
    public final int a;
    public final AndroidStaticDeviceInfoDataSource b;

    public d_2(AndroidStaticDeviceInfoDataSource source, int i) {
        this.a = i;
        this.b = source;
    }

    @Override
    public final Object invoke() {
        // a selects which lambda body is run
        switch (this.a) {
            case 0:
                return AndroidStaticDeviceInfoDataSource.a(this.b);
            case 1:
                return AndroidStaticDeviceInfoDataSource.e(this.b);
            case 2:
                return AndroidStaticDeviceInfoDataSource.c(this.b);
            case 3:
                return AndroidStaticDeviceInfoDataSource.b(this.b);
            // Index 4 lands here, and so does any index outside 0 to 3.
            default:
                return AndroidStaticDeviceInfoDataSource.d(this.b);
        }
    }
}
