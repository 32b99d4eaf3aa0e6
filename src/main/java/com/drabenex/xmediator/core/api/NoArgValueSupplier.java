/*
 * Defers one of many parameterless lookups until invoke(), selected by an integer code fixed at
 * construction. Codes 0–8 call Banner statics, 9–18 call Native statics, and 19–21 return fixed
 * autorefresh error texts. Codes 22–24 call UserPropertiesService, 25–27 call
 * IAFBackgroundActivity, and 28 and every other value call CMPProviderService. Because only the
 * code is stored, one class can stand in for many distinct suppliers, and the called method is not
 * run until the value is actually requested.
 */
package com.drabenex.xmediator.core.api;

import com.drabenex.xmediator.core.domain.adprovider.adrepository.iaf.IAFBackgroundActivity;
import com.drabenex.xmediator.core.domain.cmp.CMPProviderService;

import kotlin.jvm.functions.Function0;

public final class NoArgValueSupplier implements Function0 {
    public final int type;

    /**
     * The code is not range-checked, so any value outside 0–28 selects the default branch.
     */
    public NoArgValueSupplier(int type) {
        this.type = type;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // The mapping from code to call is positional, so renumbering a case changes what every
        // existing caller with that code receives.
        switch (this.type) {
            case 0:
                return Banner.e();
            case 1:
                return Banner.g();
            case 2:
                return Banner.f();
            case 3:
                return Banner.i();
            case 4:
                return Banner.j();
            case 5:
                return Banner.l();
            case 6:
                return Banner.a();
            case 7:
                return Banner.h();
            case 8:
                return Banner.c();
            case 9:
                return Native.i();
            case 10:
                return Native.d();
            case 11:
                return Native.c();
            case 12:
                return Native.a();
            case 13:
                return Native.j();
            case 14:
                return Native.k();
            case 15:
                return Native.f();
            case 16:
                return Native.h();
            case 17:
                return Native.g();
            case 18:
                return Native.b();
            case 19:
                // Codes 19–21 need no lookup and return constant text directly.
                return "Try to shot after autorefresh time without show configuration";
            case 20:
                return "Show autorefresh failed. Container is null";
            case 21:
                return "Cannot reconfigure autorefresh. Viewable is null";
            case 22:
                return UserPropertiesService.c();
            case 23:
                return UserPropertiesService.a();
            case 24:
                return UserPropertiesService.b();
            case 25:
                return IAFBackgroundActivity.c();
            case 26:
                return IAFBackgroundActivity.b();
            case 27:
                return IAFBackgroundActivity.a();
            case 28:
                return CMPProviderService.b();
            // Codes 29 and above, and negative codes, all land here.
            default:
                return CMPProviderService.c();
        }
    }

}
