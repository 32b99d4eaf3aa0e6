/*
 * Singleton EventLogger2 whose lifecycle and setter calls do nothing; only the two getters return
 * anything.
 */
package com.weldedor.android.xmediator.core.internal;

public final class NoOpCallbacks implements EventLogger2 {
   public static final NoOpCallbacks INSTANCE = new NoOpCallbacks();

   @Override
   public final AdState getState() {
      // Callers get null instead of a state object and must handle that case.
      return null;
   }

   @Override
   public final void reset() {
   }

   @Override
   public final void start() {
   }

   @Override
   public final void stop() {
   }

   @Override
   public final void pause() {

   }

   @Override
   public final AdOptionsHolder getOptions() {
      // Returns the shared NoOpListener instance instead of null, so callers can use the options
      // holder without a null check.
      return NoOpListener.INSTANCE;
   }

   @Override
   public final void setDelay(long delay) {

   }

   @Override
   public final void setAdUnit(AdUnitId adUnit) {

   }

   @Override
   public final void setAdUnitWithOptions(AdUnitId adUnit, AdOptions options) {

   }

   @Override
   public final void setEnabled(boolean enabled) {

   }

   @Override
   public final void setPlacementWithListener(String placementName, AdListener2 listener) {
   }

   @Override
   public final void setPlacement(String s) {

   }
}
