/*
 * Deferred log message for a Settings2 value: selector 0 builds the settings message and any other
 * value builds the placements message, both through SettingsInitializer.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class ModeSwitchedInvoker implements Function0 {
   public final Settings2 mode;
   public final int source;

   public ModeSwitchedInvoker(Settings2 mode, int source) {
      this.source = source;
      this.mode = mode;
   }

   @Override
   public final Object invoke() {
      Object message;
      // The field named source is the selector, and mode is the data passed on.
      switch (this.source) {
         case 0:
            message = SettingsInitializer.settingsMessage(this.mode);
            return message;
         default:
            message = SettingsInitializer.placementsMessage(this.mode);
            return message;
      }
   }
}
