/*
 * Forwards window-insets callbacks to the cutout handler of the owning fragment: mode 0 goes to a
 * PlayableAdFragment and any other mode to a VideoAdsFragment.
 */
package games.my.mrgs.advertising.internal;

import android.view.View;
import android.view.WindowInsets;

public final class PlayableInsetsListener implements android.view.View.OnApplyWindowInsetsListener {

  public final int mode;
  public final SdkInitDialogFragment owner;

  public PlayableInsetsListener(SdkInitDialogFragment owner, int mode) {
    this.mode = mode;
    this.owner = owner;
  }

  @Override
  public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
    switch (mode) {
      case 0: {
        PlayableAdFragment fragment = (PlayableAdFragment) owner;
        fragment.applyDisplayCutoutPadding(v, insets);
        break;
      }
      default: {
        // Any mode other than 0 casts the owner to VideoAdsFragment, so any other owner type
        // throws ClassCastException.
        VideoAdsFragment fragment = (VideoAdsFragment) owner;
        fragment.applyDisplayCutoutInsets(v, insets);
        break;
      }
    }
    // The insets are passed back exactly as received.
    return insets;
  }
}
