/*
 * Defers log lines for native ad options through GoogleNativeAdapter. Kind 0 names an AdChoices
 * position, and every other kind names a media aspect ratio. The stored integer is mapped to a
 * readable label, and the result is passed through describe.
 */
package com.drabenex.xmediator.mediation.google_ads.internal;

import kotlin.jvm.functions.Function0;

public final class NativeOptionsLogMessage implements Function0 {
    public final int kind;
    public final GoogleNativeAdapter logger;
    public final int value;

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                StringBuilder sb = new StringBuilder("Set adChoicesPosition ");
                // The discarded getClass() call throws NullPointerException if logger is null,
                // before any mapping happens.
                this.logger.getClass();
                int i = this.value;
                // Values 0 to 3 map to top_left, top_right, bottom_right and bottom_left. For
                // example, 2 yields "Set adChoicesPosition bottom_right". Any other value goes to
                // e_2.f with "unknow_".
                sb.append(i != 0 ? i != 1 ? i != 2 ? i != 3 ? com.mbridge.msdk.video.bt.component.e_2.f(i, "unknow_") : "bottom_left" : "bottom_right" : "top_right" : "top_left");
                return this.logger.describe(sb.toString());
            default:
                StringBuilder sb2 = new StringBuilder("Set mediaAspectRatio ");
                this.logger.getClass();
                int i2 = this.value;
                // Values 0 to 4 map to unknown, any, landscape, portrait and square. Any other
                // value goes to e_2.f with "unknow_".
                sb2.append(i2 != 0 ? i2 != 1 ? i2 != 2 ? i2 != 3 ? i2 != 4 ? com.mbridge.msdk.video.bt.component.e_2.f(i2, "unknow_") : "square" : "portrait" : "landscape" : "any" : "unknown");
                return this.logger.describe(sb2.toString());
        }
    }

    /**
     * The option value comes before the kind in the arguments, so callers must not swap the two
     * ints.
     */
    public NativeOptionsLogMessage(GoogleNativeAdapter googleNativeAdapter, int i, int i2) {
        this.kind = i2;
        this.logger = googleNativeAdapter;
        this.value = i;
    }
}
