package com.braviria.internal;

import androidx.lifecycle.Lifecycle;

public final class DestroyRunnable implements Runnable {
   public final BannerAdView2 owner;

   public DestroyRunnable(BannerAdView2 owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      // Teardown runs in a fixed order: web view, advertising, lifecycle set to DESTROYED, then
      // the view model store is cleared.
      this.owner.destroyWebView();
      this.owner.getAdvertising$braviria_sdk_release().release();
      this.owner.getLifecycle().h(Lifecycle.State.DESTROYED);
      this.owner.getViewModelStore().a();
   }
}
