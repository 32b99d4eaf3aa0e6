/*
 * Tears down a banner view in a fixed order: destroys its web view, releases its advertising
 * object, moves its lifecycle registry to DESTROYED, then clears its view-model store.
 */
package com.braviria.internal;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import com.braviria.ads.BraviriaBannerView;

public final class DestroyRunnable implements Runnable {
   public final BraviriaBannerView owner;

   public DestroyRunnable(BraviriaBannerView owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      this.owner.destroyWebView();
      this.owner.getAdvertising().release();
      ((LifecycleRegistry) this.owner.getLifecycle()).setCurrentState(Lifecycle.State.DESTROYED);
      this.owner.getViewModelStore().clear();
   }
}
