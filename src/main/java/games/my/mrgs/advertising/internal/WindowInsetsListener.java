/*
 * Forwards each window-insets pass for the view to the fragment's applyDisplayCutoutMargins, and
 * both flag branches make the same call. The insets are returned unchanged, so nothing is consumed
 * here.
 */
package games.my.mrgs.advertising.internal;

import android.view.View;
import android.view.WindowInsets;

public final class WindowInsetsListener implements View.OnApplyWindowInsetsListener {

   public final int flag;
   public final VideoAdsFragment fragment;

   public WindowInsetsListener(VideoAdsFragment fr, int fl) {
      flag = fl;
      fragment = fr;
   }

   @Override
   public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
      switch (flag) {
         case 0:
            fragment.applyDisplayCutoutMargins(view, insets);
            break;
         default:
            fragment.applyDisplayCutoutMargins(view, insets);
            break;
      }
      return insets;
   }
}
