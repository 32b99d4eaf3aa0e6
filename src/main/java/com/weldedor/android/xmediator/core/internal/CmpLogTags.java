/*
 * Holds the log category built from the "CMP-SERVICE" label, for CMP service logging.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.logging.Category;

public abstract class CmpLogTags {
    public static final String cmpServiceTag = Category.constructor_impl("CMP-SERVICE");
}
