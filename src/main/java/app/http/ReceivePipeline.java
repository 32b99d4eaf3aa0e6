/*
 * Ktor pipeline for received data with five phases, Before, State, Monitoring, Engine and Receive,
 * in the order passed to the superclass. The phases are static h_2 fields, so every instance
 * shares the same phase objects. The override of d() returns the enabled field, which is always
 * true.
 */
package app.http;

import io.ktor.util.pipeline.Pipeline;

public final class ReceivePipeline extends Pipeline {
  public final boolean enabled = true;
  public static final com.google.common.base.h_2 beforePhase = new com.google.common.base.h_2("Before", 1);
  public static final com.google.common.base.h_2 statePhase = new com.google.common.base.h_2("State", 1);
  public static final com.google.common.base.h_2 monitoringPhase = new com.google.common.base.h_2("Monitoring", 1);
  public static final com.google.common.base.h_2 enginePhase = new com.google.common.base.h_2("Engine", 1);
  public static final com.google.common.base.h_2 receivePhase = new com.google.common.base.h_2("Receive", 1);

  public ReceivePipeline() {
    super(new com.google.common.base.h_2[]{beforePhase, statePhase, monitoringPhase, enginePhase, receivePhase});
  }

  @Override
  public final boolean d() {
    return this.enabled;
  }
}
