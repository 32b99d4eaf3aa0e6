/*
 * Holds the set of header names treated as sensitive.
 */
package com.braviria.internal;

import java.util.TreeSet;

public final class SensitiveHeaders {
    public final TreeSet<String> headers;

    public SensitiveHeaders() {
        // Case-insensitive ordering means lookups such as "cookie" or "AUTHORIZATION" match the
        // stored names.
        TreeSet<String> headers = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        headers.add("Authorization");
        headers.add("Cookie");
        this.headers = headers;
    }
}
