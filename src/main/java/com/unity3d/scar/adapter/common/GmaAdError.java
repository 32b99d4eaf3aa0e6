/*
 * Wraps AdapterError for the GMA domain, where each error holds a GMAEvent, an optional message
 * and extra arguments.
 */
package com.unity3d.scar.adapter.common;

import scarads.PlacementRequest;

public final class GmaAdError extends AdapterError {

  public GmaAdError(Object... args) {
    super(GMAEvent.SCAR_NOT_PRESENT, null, args);
  }

  public static GmaAdError notLoadedError(PlacementRequest request) {
    final String msg = String.format("Cannot show ad that is not loaded for placement %s", request.placement);
    // The message is passed twice: once as the message, and again as the last argument after the
    // placement and the ad unit.
    return new GmaAdError(GMAEvent.AD_NOT_LOADED_ERROR, msg, request.placement, request.adUnit, msg);
  }

  public GmaAdError(GMAEvent event, String message, Object... args) {
    super(event, message, args);
  }

  @Override
  public final String getDomain() {
    return "GMA";
  }
}
