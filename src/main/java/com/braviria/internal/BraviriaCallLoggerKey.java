/*
 * Provides one Ktor attribute key for storing a NetworkLogBuffer in Attributes. Readers and
 * writers must use this same key instance.
 */
package com.braviria.internal;

import io.ktor.util.AttributeKey;

public abstract class BraviriaCallLoggerKey {
    /**
     * Attribute key named "BraviriaCallLogger".
     */
    public static final AttributeKey<NetworkLogBuffer> KEY = new AttributeKey<>("BraviriaCallLogger");
}
