/*
 * Abstract base type with no members, shared by event subtypes.
 */
package com.weldedor.android.xmediator.core.internal;

public abstract class BaseEvent {}
