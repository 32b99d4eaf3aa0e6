package com.braviria.internal;

import java.util.TreeSet;

public final class SensitiveHeaders {
    public final TreeSet<String> headers;

    public SensitiveHeaders() {
        // Case-insensitive order, so "cookie" and "COOKIE" both match.
        TreeSet<String> treeSet = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        treeSet.add("Authorization");
        treeSet.add("Cookie");
        this.headers = treeSet;
    }
}
