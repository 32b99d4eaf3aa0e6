/*
 * Formats an IronSource logger tag and message into one line of the form "tag: NAME - msg: text",
 * built only when invoke runs.
 */
package com.drabenex.xmediator.mediation.ironsource.init;

import com.drabenex.xmediator.mediation.melvelix.MelveLixInitializer;
import com.ironsource.mediationsdk.logger.IronSourceLogger;

import kotlin.jvm.functions.Function0;

public final class IronSourceTagLog implements Function0 {
    /**
     * Selects the switch branch: 0 takes the first case, and every other value, not only 1, takes
     * the default one.
     */
    public final int kind;
    /**
     * name() is called on the tag in both branches, so a null tag throws NullPointerException in
     * invoke, while a null message prints as null.
     */
    public final com.ironsource.mediationsdk.logger.IronSourceLogger.IronSourceTag tag;
    public final String message;

    public IronSourceTagLog(com.ironsource.mediationsdk.logger.IronSourceLogger.IronSourceTag ironSourceTag, String str, int i) {
        this.kind = i;
        this.tag = ironSourceTag;
        this.message = str;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.kind;
        String str = this.message;
        com.ironsource.mediationsdk.logger.IronSourceLogger.IronSourceTag ironSourceTag = this.tag;
        // Both branches build the same string. Kind 1 also reads MelveLixInitializer.INSTANCE,
        // which initializes that class if it has not been already.
        switch (i) {
            case 0:
                return "tag: " + ironSourceTag.name() + " - msg: " + str;
            default:
                MelveLixInitializer melveLixInitializer = MelveLixInitializer.INSTANCE;
                return "tag: " + ironSourceTag.name() + " - msg: " + str;
        }
    }
}
