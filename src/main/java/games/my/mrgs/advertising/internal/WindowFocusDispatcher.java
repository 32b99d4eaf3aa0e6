/*
 * On a window focus change, puts the ad dialog into immersive full screen. For actionId 0 it also
 * sets up the static ad's close icon, click listeners and cutout handling. actionId 0 expects a
 * StaticAdsFragment target and any other value expects a VideoAdsFragment. The hasFocus argument
 * is not read, so the same work runs both when focus is gained and when it is lost.
 */
package games.my.mrgs.advertising.internal;

import android.os.Build;
import android.view.ViewTreeObserver;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.sellevan.city.android.R;

public final class WindowFocusDispatcher implements ViewTreeObserver.OnWindowFocusChangeListener {
    public final int actionId;
    public final AdvertDialogFragment target;

    public WindowFocusDispatcher(AdvertDialogFragment target, int actionId) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        switch (actionId) {
            case 0:
                StaticAdsFragment staticAdsFragment = (StaticAdsFragment) target;
                // Immersive sticky full screen with hidden navigation.
                staticAdsFragment.getDialog().getWindow().getDecorView().setSystemUiVisibility(5894);
                // A null theme is passed, so the drawable is inflated without theme attributes.
                VectorDrawableCompat closeIcon = VectorDrawableCompat.create(staticAdsFragment.getResources(), R.drawable.ic_banner_close, null);
                staticAdsFragment.closeButton.setBackground(closeIcon);
                // Each focus change builds new listeners, which replace the ones set before. The
                // button and the container share one listener class but use actionIds 0 and 1.
                staticAdsFragment.closeButton.setOnClickListener(new CloseClickListener(staticAdsFragment, 0));
                staticAdsFragment.imageContainer.setOnClickListener(new CloseClickListener(staticAdsFragment, 1));
                // Display cutout insets exist only from API 28, so the insets listener is attached
                // only on those versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    staticAdsFragment.imageContainer.setOnApplyWindowInsetsListener(new BannerInsetsDispatcher(staticAdsFragment, 0));
                    return;
                }
                return;
            default:
                VideoAdsFragment videoAdsFragment = (VideoAdsFragment) target;
                // For video ads, only the system UI flags are applied here.
                videoAdsFragment.getDialog().getWindow().getDecorView().setSystemUiVisibility(5894);
                return;
        }
    }
}
