/*
 * Prefixes log messages with an adapter name and sends them to the shared logger under the default
 * category, at debug, info or warning level. Each level wraps the formatting in a lambda passed to
 * the logger, so the message text is not built at the call site.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.logging.Category;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import kotlin.jvm.functions.Function0;

public abstract class AppLogger {
    public static final String formatMessage(String adapterName, Function0 message) {
        // For example, "Net" and a supplier returning "loaded" give "Net -> loaded"; the
        // supplier's result is cast to String, so it must return a String or null.
        return adapterName + " -> " + ((String)message.invoke());
    }

    public static final void debug(String adapterName, Function0 message) {
        XMediatorLogger.INSTANCE.debug_brL6HTI(Category.Companion.getDefault_07kVy60(), () -> formatMessage(adapterName, message));
    }

    public static final void info(String adapterName, Function0 message) {
        XMediatorLogger.INSTANCE.info_brL6HTI(Category.Companion.getDefault_07kVy60(), () -> formatInfoMessage(adapterName, message));
    }

    public static final void warning(String adapterName, Function0 message) {
        XMediatorLogger.INSTANCE.warning_brL6HTI(Category.Companion.getDefault_07kVy60(), () -> formatWarningMessage(adapterName, message));
    }

    public static final String formatInfoMessage(String adapterName, Function0 message) {
        return adapterName + " -> " + ((String)message.invoke());
    }

    public static final String formatWarningMessage(String adapterName, Function0 message) {
        return adapterName + " -> " + ((String)message.invoke());
    }
}
