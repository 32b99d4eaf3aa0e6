/*
 * Holds the shared REMOTE-CONFIG log category, built once when the class loads.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.logging.Category;

public abstract class RemoteConfigLogging {
    public static final String REMOTE_CONFIG_CATEGORY = Category.constructor_impl("REMOTE-CONFIG");
}
