package games.my.mrgs.advertising.internal;

import android.os.Build;
import android.view.ViewTreeObserver;

import com.facebook.internal.x0_2;
import com.sellevan.city.android.R;

import graphics.DrawableLoader;

import listeners.ClickListenerDispatcher;

/**
 * actionId 0 expects a StaticAdsFragment, any other value a VideoAdsFragment.
 */
public final class WindowFocusDispatcher implements ViewTreeObserver.OnWindowFocusChangeListener {
    public final int actionId;
    public final BaseAdFragment target;

    public WindowFocusDispatcher(BaseAdFragment target, int actionId) {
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
                DrawableLoader closeIcon = DrawableLoader.load(staticAdsFragment.getResources(), R.drawable.ic_banner_close, null);
                staticAdsFragment.closeButton.setBackground(closeIcon);
                // Click listeners are reattached on every focus change, replacing the previous
                // ones.
                staticAdsFragment.closeButton.setOnClickListener(new ClickListenerDispatcher(staticAdsFragment, 2));
                staticAdsFragment.imageContainer.setOnClickListener(new x0_2(staticAdsFragment, 1));
                // Cutout insets exist only from API 28.
                if (Build.VERSION.SDK_INT >= 28) {
                    staticAdsFragment.imageContainer.setOnApplyWindowInsetsListener(new BannerInsetsDispatcher(staticAdsFragment, 0));
                    return;
                }
                return;
            default:
                VideoAdsFragment videoAdsFragment = (VideoAdsFragment) target;
                int i2 = VideoAdsFragment.ZERO;
                videoAdsFragment.getDialog().getWindow().getDecorView().setSystemUiVisibility(5894);
                return;
        }
    }
}
