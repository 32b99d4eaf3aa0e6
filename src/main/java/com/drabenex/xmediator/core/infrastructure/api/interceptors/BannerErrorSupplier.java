/*
 * Formats one of three error messages only when invoke() runs, from a code plus either a message
 * string or a Banner; the variant chooses which.
 */
package com.drabenex.xmediator.core.infrastructure.api.interceptors;

import com.drabenex.xmediator.core.api.Banner;

import kotlin.jvm.functions.Function0;

public final class BannerErrorSupplier implements Function0 {
    public final int variant;
    public final int code;
    public final Object target;

    /**
     * Meant for variants 0 and 1, whose cases cast target to String; passing 2 here would make
     * invoke() cast a String to Banner and throw.
     */
    public BannerErrorSupplier(int code, String message, int variant) {
        this.variant = variant;
        this.code = code;
        this.target = message;
    }

    @Override
    public final Object invoke() {
        int variant = this.variant;
        int code = this.code;
        Object target = this.target;
        switch (variant) {
            case 0:
                return ErrorResponseInterceptor.formatRequestFailed(code, (String) target);
            case 1:
                return androidx.constraintlayout.motion.widget.a_2.j("Initialization: error ", code, " msg ", (String) target);
            // Also covers any variant other than 0 and 1.
            default:
                return Banner.logMessage((Banner) target, code);
        }
    }

    /**
     * Always sets variant 2, matching the Banner cast in the default branch.
     */
    public BannerErrorSupplier(Banner banner, int code) {
        variant = 2;
        this.target = banner;
        this.code = code;
    }
}
