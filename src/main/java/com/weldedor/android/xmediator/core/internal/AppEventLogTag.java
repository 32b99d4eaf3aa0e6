/*
 * Defines the shared logging category string for app-event messages, built from "APP-EVENT".
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.logging.Category;

public abstract class AppEventLogTag {
    public static final String appEventCategory = Category.constructor_impl("APP-EVENT");
}
