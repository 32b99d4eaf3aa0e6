/*
 * Holds the log category built from the "AD-OPPORTUNITY" label, for ad-opportunity logging.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.logging.Category;

public abstract class AdOpportunityLogTags {
    public static final String adOpportunityTag = Category.constructor_impl("AD-OPPORTUNITY");
}
