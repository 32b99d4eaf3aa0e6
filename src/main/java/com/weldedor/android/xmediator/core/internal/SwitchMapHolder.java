/*
 * Lookup table from StateKind ordinals to switch case numbers, sized to the constant count; only
 * index 1 is set, to 1, and every other ordinal reads 0.
 */
package com.weldedor.android.xmediator.core.internal;

public abstract class SwitchMapHolder {
   public static final int[] $SwitchMap$com$weldedor$android$xmediator$core$internal$StateKind;

   static {
      int[] mapping = new int[StateKind.values().length];
      try {
         mapping[1] = 1;
      } catch (NoSuchFieldError e) {
      }
      $SwitchMap$com$weldedor$android$xmediator$core$internal$StateKind = mapping;
   }
}
