/*
 * Declares an empty final class with no fields or methods, usable only through its implicit
 * no-argument constructor.
 */
package com.weldedor.android.xmediator.core.internal;

public final class PlaceholderHolder {}
