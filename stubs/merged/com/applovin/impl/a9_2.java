/*
 * Stand-in for a merged helper class: the string building that the shrunk log messages call.
 * p(value, prefix) is the prefix followed by the value.
 */
package com.applovin.impl;

public final class a9_2 {
    private a9_2() {}

    public static String p(Object value, String prefix) {
        return prefix + value;
    }
}
