/*
 * Sends window-insets callbacks to the display-cutout handler of the fragment that owns the view,
 * choosing the handler by the mode fixed at construction.
 */
package games.my.mrgs.advertising.internal;

import android.view.View;
import android.view.WindowInsets;

public final class AdInsetsListener implements android.view.View.OnApplyWindowInsetsListener {

  public final int mode;
  public final SdkInitDialogFragment owner;

  public AdInsetsListener(SdkInitDialogFragment owner, int mode) {
    this.mode = mode;
    this.owner = owner;
  }

  @Override
  public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
    // Mode 0 needs a PlayableAdFragment owner, mode 1 a StaticAdFragment, and any other value a
    // VideoAdsFragment; a mismatched owner throws ClassCastException here.
    switch (mode) {
      case 0: {
        PlayableAdFragment fragment = (PlayableAdFragment) owner;
        fragment.applyDisplayCutoutPadding(v, insets);
        break;
      }
      case 1: {
        StaticAdFragment fragment = (StaticAdFragment) owner;
        fragment.applyDisplayCutoutMargins(v, insets);
        break;
      }
      default: {
        VideoAdsFragment fragment = (VideoAdsFragment) owner;
        fragment.applyDisplayCutoutInsets(v, insets);
        break;
      }
    }
    // The same insets object is returned as received.
    return insets;
  }
}
