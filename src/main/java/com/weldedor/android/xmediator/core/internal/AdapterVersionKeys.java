package com.weldedor.android.xmediator.core.internal;

import java.util.Arrays;
import java.util.List;

/**
 * Prefixes of the manifest meta-data keys under which adapters declare their versions.
 */
public final class AdapterVersionKeys {
   public static final List<String> PREFIXES = Arrays.asList(
           "com.drabenex.xmediator.adapter.",
           "com.drabenex.xmediator.mediation.");

   private AdapterVersionKeys() {
   }
}
