/*
 * Reapplies immersive full-screen system UI flags to a VideoAdsFragment's dialog window whenever
 * that window's focus changes, hiding the status and navigation bars.
 */
package games.my.mrgs.advertising.internal;

import android.view.View;
import android.view.ViewTreeObserver;

public final class DialogFocusListener implements ViewTreeObserver.OnWindowFocusChangeListener {

  public final VideoAdsFragment fragment;

  public DialogFocusListener(VideoAdsFragment videoAdsFragment) {
    fragment = videoAdsFragment;
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        | View.SYSTEM_UI_FLAG_FULLSCREEN
        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

    // Needs the fragment to be showing its dialog, since getDialog() is used without a null check.
    fragment.getDialog().getWindow().getDecorView().setSystemUiVisibility(flags);
  }
}
