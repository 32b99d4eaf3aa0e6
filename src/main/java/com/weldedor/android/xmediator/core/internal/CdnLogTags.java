/*
 * Holds the logging category used for CDN fallback messages.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.logging.Category;

public abstract class CdnLogTags {
    public static final String CDN_FALLBACK = Category.constructor_impl("CDN-FALLBACK");
}
