/*
 * Stand-in for a merged helper class: the form that the store code uses, a holder of the last
 * method a proxy received.
 */
package com.facebook.ads.internal.dynamicloading;

import java.lang.reflect.Method;

public final class h_2 {
    public Method a;
}
