/*
 * Single shared ValueMapper instance with no fields or methods of its own.
 */
package com.weldedor.android.xmediator.core.internal;

public final class SingletonObject implements ValueMapper {

    public static final SingletonObject INSTANCE = new SingletonObject();
}
