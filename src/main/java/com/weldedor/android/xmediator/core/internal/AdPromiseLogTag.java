/*
 * Builds and emits ad repository log messages at three levels. Each log method passes the prefix
 * and the message supplier, not a finished string, to a LoggerDispatchFunction. The three *Message
 * helpers share one joining rule: the prefix, then " -> ", then the supplied message.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.logging.Category;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import kotlin.jvm.functions.Function0;

/**
 * Logging helpers for the ad repositories. All three log levels use the AD-REPO category.
 */
public abstract class AdPromiseLogTag {

    public static final String TAG_REPO = Category.constructor_impl("AD-REPO");

    /**
     * Category for repository cache logging, built the same way as TAG_REPO.
     */
    public static final String TAG_REPO_CACHE = Category.constructor_impl("AD-REPO-CACHE");

    /**
     * Category labelled IAF, built the same way as TAG_REPO.
     */
    public static final String TAG_IAF = Category.constructor_impl("IAF");

    /**
     * The supplier is passed on unevaluated, together with the int 7; logError and logInfo pass 6
     * and 8.
     */
    public static final void logDebug(String str, Function0<String> function0) {
        XMediatorLogger xMediatorLogger = XMediatorLogger.INSTANCE;
        xMediatorLogger.debug_brL6HTI(TAG_REPO, new LoggerDispatchFunction(str, function0, 7));
    }

    /**
     * An empty prefix yields the bare message; otherwise the prefix "cache" and the message "hit"
     * give "cache -> hit". The supplier is invoked exactly once on either path.
     */
    public static final String debugMessage(String str, Function0<String> function0) {
        if (str.length() <= 0) {
            return (String) function0.invoke();
        }
        return strings.StringUtils.builderOf(str, " -> ").append((String) function0.invoke()).toString();
    }

    public static final void logError(String str, Function0<String> function0) {
        XMediatorLogger xMediatorLogger = XMediatorLogger.INSTANCE;
        xMediatorLogger.error_brL6HTI(TAG_REPO, new LoggerDispatchFunction(str, function0, 6));
    }

    /**
     * Same joining rule as debugMessage.
     */
    public static final String errorMessage(String str, Function0<String> function0) {
        if (str.length() <= 0) {
            return (String) function0.invoke();
        }
        return strings.StringUtils.builderOf(str, " -> ").append((String) function0.invoke()).toString();
    }

    public static final void logInfo(String str, Function0<String> function0) {
        XMediatorLogger xMediatorLogger = XMediatorLogger.INSTANCE;
        xMediatorLogger.info_brL6HTI(TAG_REPO, new LoggerDispatchFunction(str, function0, 8));
    }

    /**
     * Same joining rule as debugMessage.
     */
    public static final String infoMessage(String str, Function0<String> function0) {
        if (str.length() <= 0) {
            return (String) function0.invoke();
        }
        return strings.StringUtils.builderOf(str, " -> ").append((String) function0.invoke()).toString();
    }

}
