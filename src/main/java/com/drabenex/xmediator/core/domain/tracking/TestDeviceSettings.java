/*
 * Value holder for one flag that tells whether the device is a test device, with equality and
 * hashing based on that flag.
 */
package com.drabenex.xmediator.core.domain.tracking;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TestDeviceSettings {
   public final boolean isTestDevice;

   public TestDeviceSettings(boolean isTestDevice) {
      this.isTestDevice = isTestDevice;
   }

   @Override
   @NotNull
   public final String toString() {
      // Yields text such as "TestDeviceSettings(isTestDevice=true)".
      return new StringBuilder("TestDeviceSettings(isTestDevice=").append(this.isTestDevice).append(')').toString();
   }

   @Override
   public final int hashCode() {
      // Uses the same 1231 and 1237 values that java.lang.Boolean.hashCode gives for true and
      // false.
      return this.isTestDevice ? 1231 : 1237;
   }

   @Override
   public final boolean equals(@Nullable Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof TestDeviceSettings)) {
         return false;
      } else {
         TestDeviceSettings settings = (TestDeviceSettings)other;
         return this.isTestDevice == settings.isTestDevice;
      }
   }
}
