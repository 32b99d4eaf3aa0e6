/*
 * Shows the owner's current fullscreen ad on the stored activity when run; the owner's
 * fullscreenAd must already be set, since run reads it directly.
 */
package com.unity3d.scar.adapter.common;

import android.app.Activity;

public final class ShowAdRunnable implements Runnable {

  public final ScarAdapterBase owner;
  public final Activity activity;

  public ShowAdRunnable(final ScarAdapterBase owner, final Activity activity) {
    this.owner = owner;
    this.activity = activity;
  }

  @Override
  public final void run() {
    owner.fullscreenAd.show(this.activity);
  }
}
