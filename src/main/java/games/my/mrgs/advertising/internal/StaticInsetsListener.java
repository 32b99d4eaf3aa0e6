/*
 * Forwards window-insets callbacks to the cutout handler of the owning fragment: mode 0 goes to a
 * StaticAdFragment's margin handler and any other mode to a VideoAdsFragment.
 */
package games.my.mrgs.advertising.internal;

import android.view.View;
import android.view.WindowInsets;

public final class StaticInsetsListener implements android.view.View.OnApplyWindowInsetsListener {

  public final int mode;
  public final SdkInitDialogFragment owner;

  public StaticInsetsListener(SdkInitDialogFragment owner, int mode) {
    this.mode = mode;
    this.owner = owner;
  }

  @Override
  public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
    // The owner's class must match the mode, because each branch casts the owner before calling
    // its handler.
    switch (mode) {
      case 0:
        StaticAdFragment fragment = (StaticAdFragment) owner;
        fragment.applyDisplayCutoutMargins(v, insets);
        break;
      default:
        VideoAdsFragment videoAdsFragment = (VideoAdsFragment) owner;
        videoAdsFragment.applyDisplayCutoutInsets(v, insets);
        break;
    }
    // The insets are returned unchanged to the view that dispatched them.
    return insets;
  }
}
