/*
 * Describes a media type as a main type name plus a set of parameters.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.Set;

import kotlin.collections.EmptySet;

public final class ContentType {
    /**
     * Predefined value for the "application" type with no parameters.
     */
    public static final ContentType APPLICATION = new ContentType("application", EmptySet.INSTANCE);

    public final String type;

    public final Set parameters;

    public ContentType(String type, Set parameters) {
        this.type = type;
        this.parameters = parameters;
    }
}
