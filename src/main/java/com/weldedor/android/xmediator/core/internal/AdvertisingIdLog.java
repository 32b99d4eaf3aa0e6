/*
 * Debug logging for advertising id retrieval, under the category LogTags4.tag.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import kotlin.jvm.functions.Function0;

/**
 * Debug logging for the advertising id retriever.
 */
public final class AdvertisingIdLog {

    public static void logDebug(Function0<String> function0) {
        XMediatorLogger xMediatorLogger = XMediatorLogger.INSTANCE;
        xMediatorLogger.debug_brL6HTI(LogTags4.tag, new com.ironsource.rh_2(function0, 3));
    }

    /**
     * Prefixes the supplied text, so "id ready" becomes "AdvertisingIdRetriever: id ready".
     */
    public static final String formatMessage(Function0<String> function0) {
        return "AdvertisingIdRetriever: " + function0.invoke();
    }

}
