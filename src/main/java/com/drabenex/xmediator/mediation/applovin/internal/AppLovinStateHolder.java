/*
 * Holds the last ButtonType detected in an AppLovin fullscreen ad; the field is volatile, so every
 * thread sees the latest write.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

public abstract class AppLovinStateHolder {
  public static volatile ButtonType state = ButtonType.UNKNOWN;
}
