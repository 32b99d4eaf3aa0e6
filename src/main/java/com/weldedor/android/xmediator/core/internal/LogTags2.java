package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.logging.Category;

public abstract class LogTags2 {
    /**
     * Log category for the events the app tracks through the API.
     */
    public static final String TAG = Category.constructor_impl("EVENT-TRACKER");
}
