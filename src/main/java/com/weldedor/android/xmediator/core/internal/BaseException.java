/*
 * Abstract BaseWaterfall subtype that carries a name fixed at construction.
 */
package com.weldedor.android.xmediator.core.internal;

public abstract class BaseException extends BaseWaterfall {

    public final String name;

    public BaseException(String name) {
        this.name = name;
    }
}
