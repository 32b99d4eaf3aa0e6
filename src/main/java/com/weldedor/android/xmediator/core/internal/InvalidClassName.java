/*
 * Singleton named code with the message Invalid classname. and the code 3.
 */
package com.weldedor.android.xmediator.core.internal;

public final class InvalidClassName extends NamedCode {
    public static final InvalidClassName INSTANCE = new InvalidClassName();

    public InvalidClassName() {
        super("Invalid classname.", 3);
    }
}
