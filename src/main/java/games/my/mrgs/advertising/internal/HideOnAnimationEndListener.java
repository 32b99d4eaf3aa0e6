/*
 * Hides the host fragment's video view when an animation ends by setting it to GONE, which also
 * frees its layout space; other animator callbacks keep the adapter's default behaviour.
 */
package games.my.mrgs.advertising.internal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class HideOnAnimationEndListener extends AnimatorListenerAdapter {

    public final VideoAdsFragment host;

    public HideOnAnimationEndListener(VideoAdsFragment host) {
        this.host = host;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        host.videoView.setVisibility(View.GONE);
    }
}
