/*
 * Abstract base that pairs a string name with an int code, both final and set through the
 * constructor.
 */
package com.weldedor.android.xmediator.core.internal;

public abstract class NamedCode {
    public final String name;
    public final int code;

    public NamedCode(String name, int code) {
        this.name = name;
        this.code = code;
    }
}
