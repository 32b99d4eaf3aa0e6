/*
 * Holds one static module, built when the class loads by passing SharedStateDefinitions.INSTANCE.
 */
package com.braviria.internal;

public abstract class SharedStateHolder {
    public static final ub.a_2 module = c3.c.W(SharedStateDefinitions.INSTANCE);
}
