/*
 * Ktor pipeline for outgoing data with five phases, Before, State, Transform, Render and Send, in
 * the order passed to the superclass. The phases are static h_2 fields, so every instance shares
 * the same phase objects. The override of d() returns the enabled field, which is always true.
 */
package app.http;

import io.ktor.util.pipeline.Pipeline;

public final class SendPipeline extends Pipeline {
  public final boolean enabled = true;
  public static final com.google.common.base.h_2 beforePhase = new com.google.common.base.h_2("Before", 1);
  public static final com.google.common.base.h_2 statePhase = new com.google.common.base.h_2("State", 1);
  public static final com.google.common.base.h_2 transformPhase = new com.google.common.base.h_2("Transform", 1);
  public static final com.google.common.base.h_2 renderPhase = new com.google.common.base.h_2("Render", 1);
  public static final com.google.common.base.h_2 sendPhase = new com.google.common.base.h_2("Send", 1);

  public SendPipeline() {
    super(new com.google.common.base.h_2[]{beforePhase, statePhase, transformPhase, renderPhase, sendPhase});
  }

  @Override
  public final boolean d() {
    return this.enabled;
  }
}
