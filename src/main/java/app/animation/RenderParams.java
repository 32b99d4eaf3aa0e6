/*
 * Bundles the scale, bounds and source for one render, with a clipped flag computed once from the
 * source.
 */
package app.animation;

import app.bridge.TaggedHolder;

public final class RenderParams {
  public final float      scale;
  public final TaggedHolder    bounds;
  public final boolean    clipped;
  public final AgreementManager source;

  public RenderParams(float scale, AgreementManager source, TaggedHolder bounds) {
    this.scale   = scale;
    this.source  = source;
    this.bounds  = bounds;
    // True only for an ImageSource whose options say clipped; any other source, including null,
    // gives false.
    this.clipped = source instanceof ImageSource && (((ImageSource) source).options).clipped;
  }
}
