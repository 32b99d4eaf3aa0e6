/*
 * Shows a static image ad as a dialog fragment with a close button. onCreate builds a
 * StaticAdsController from the fragment arguments. onCreateView inflates the layout and registers
 * a window-focus listener. If the controller's fragment reference still resolves, it looks up the
 * campaign image and queues a background load of it. The back key closes the ad at any time, and
 * onResume marks the controller visible.
 */
package games.my.mrgs.advertising.internal;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.view.DisplayCutout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.appsflyer.R;

import advertising.playable.PlayableBitmapCallable;
import advertising.playable.StaticAdsController;
import games.my.mrgs.MRGSLog;
import mrgs.device.ThreadUtils;

import java.io.File;
import java.lang.ref.Reference;

public final class StaticAdFragment extends SdkInitDialogFragment {

  public static final int defaultFlag;

  public FrameLayout contentLayout;
  public StaticAdsController controller;
  public ImageView imageView;
  public ImageButton closeButton;
  public FrameLayout rootLayout;

  static {
    defaultFlag = 0;
  }

  /**
   * Applies the cutout safe insets to all four margins, once per view, using the tag as a marker.
   * Both the left and right margins grow by the sum of the left and right insets. For example,
   * insets of left 0 and right 80 add 80 to each side, so horizontal space is reserved equally on
   * both sides.
   */
  public final void applyDisplayCutoutMargins(View v, WindowInsets insets) {
    if (Build.VERSION.SDK_INT >= 28) {
      DisplayCutout displayCutout = insets.getDisplayCutout();
      if (displayCutout != null && (Boolean) v.getTag() == null) {
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) v.getLayoutParams();
        p.leftMargin += displayCutout.getSafeInsetLeft() + displayCutout.getSafeInsetRight();
        p.rightMargin += displayCutout.getSafeInsetRight() + displayCutout.getSafeInsetLeft();
        p.topMargin += displayCutout.getSafeInsetTop();
        p.bottomMargin += displayCutout.getSafeInsetBottom();
        v.setTag(true);
        v.setLayoutParams(p);
        v.requestLayout();
        androidx.work.impl.background.systemjob.a_2.j(insets);
      }
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    controller = new StaticAdsController(this, getArguments());
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    return new Dialog(getActivity(), 2132018038) {
      @Override
      public void onBackPressed() {
        // Unlike the playable dialog, back always closes the ad, with no countdown check.
        controller.closeAd(false);
      }
    };
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
    rootLayout = (FrameLayout) inflater.inflate(2131558795, container, false);
    contentLayout = (FrameLayout) rootLayout.findViewById(R.id.content);
    imageView = (ImageView) rootLayout.findViewById(R.id.image);
    closeButton = (ImageButton) rootLayout.findViewById(2131362032);

    WindowFocusListener focusListener = new WindowFocusListener(this, 1);
    rootLayout.getViewTreeObserver().addOnWindowFocusChangeListener(focusListener);

    FrameLayout root = rootLayout;
    StaticAdsController adsController = controller;
    Reference fragmentRef = adsController.fragmentRef;
    // Both reference reads must return the fragment before the image lookup runs.
    if ((StaticAdFragment) fragmentRef.get() != null) {
      Fragment fragment = (StaticAdFragment) fragmentRef.get();
      if (fragment != null) {
        // Load the campaign image in the background, if present
        File rootDir = CampaignFiles.getRootDir(fragment.getActivity());
        MRGSAdvertisingCampaign campaign = adsController.campaign;
        // findImagePath looks in the campaign under the activity-derived root directory. When it
        // returns null, no load is queued and the log records null.
        String imagePath = CampaignFiles.findImagePath(campaign, rootDir);
        if (imagePath != null) {
          PlayableBitmapCallable loader = new PlayableBitmapCallable(adsController, imagePath, 0);
          androidx.fragment.app.o_2 callback = new androidx.fragment.app.o_2(adsController, 14);
          ThreadUtils.runAsync(new ThreadUtils.Task<>(loader, callback));
        }
        MRGSLog.d("StaticAdsController show campaign id: " + campaign.id + " image path: " + imagePath);
      }
    }
    // The root view is returned even when the reference was cleared and no image load was queued.
    return root;
  }

  @Override
  public void onResume() {
    super.onResume();
    controller.visible = true;
  }
}
