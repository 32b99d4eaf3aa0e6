/*
 * Starts enabled and does nothing when handled, so while registered it consumes back presses.
 */
package com.braviria.internal;

import androidx.activity.OnBackPressedCallback;

public final class BackPressCallback extends OnBackPressedCallback {
   public BackPressCallback() {
      super(true);
   }

   // Swallows the back press
   @Override
   public final void handleOnBackPressed() {
   }
}
