/*
 * Holds a logger tagged "AdsWebFileLoader" and one module built from
 * WebFileLoaderDefinitions.INSTANCE.
 */
package com.braviria.internal;

public abstract class WebFileLoaderConfig {
    public static final wb.b logger = new wb.b("AdsWebFileLoader");
    public static final ub.a_2 module = c3.c.W(WebFileLoaderDefinitions.INSTANCE);
}
