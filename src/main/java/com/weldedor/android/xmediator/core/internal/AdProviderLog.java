/*
 * Logs ad provider messages under the AD-PROVIDER category and offers two identical helpers that
 * put an optional prefix before a supplied message.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.logging.Category;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import kotlin.jvm.functions.Function0;

public abstract class AdProviderLog {
    public static final String tag = Category.constructor_impl("AD-PROVIDER");

    /**
     * Takes no prefix; the message supplier goes to rh_2 with the int 2.
     */
    public static final void logInfo(Function0<String> function0) {
        XMediatorLogger xMediatorLogger = XMediatorLogger.INSTANCE;
        xMediatorLogger.info_brL6HTI(tag, new com.ironsource.rh_2(function0, 2));
    }

    /**
     * An empty prefix adds nothing, so the result is just the message; the prefix "net" and the
     * message "ready" give "net -> ready".
     */
    public static final String formatWithPrefix(String str, Function0<String> function0) {
        String concat;
        if (str.length() == 0) {
            concat = "";
        } else {
            concat = str.concat(" -> ");
        }
        return concat + function0.invoke();
    }

    /**
     * Same result as formatWithPrefix for every input.
     */
    public static final String formatWithPrefixAlt(String str, Function0<String> function0) {
        String concat;
        if (str.length() == 0) {
            concat = "";
        } else {
            concat = str.concat(" -> ");
        }
        return concat + function0.invoke();
    }

    /**
     * Passes the prefix and the supplier on unevaluated, with the int 5.
     */
    public static final void logDebug(String str, Function0<String> function0) {
        XMediatorLogger xMediatorLogger = XMediatorLogger.INSTANCE;
        xMediatorLogger.debug_brL6HTI(tag, new LoggerDispatchFunction(str, function0, 5));
    }
}
