/*
 * Tab indicator animator that fades instead of sliding. The indicator sits under the start tab
 * while offset is below 0.5, with alpha falling from 1 to 0. It then jumps to the end tab, with
 * alpha rising from 0 to 1.
 */
package app.tabs;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabIndicatorInterpolator;
import com.google.android.material.tabs.TabLayout;

import app.animation.Interpolation;

public final class TabIndicatorFadeInterpolator extends TabIndicatorInterpolator
{
    @Override
    public final void updateIndicatorForOffset(TabLayout tabLayout, View startTab, View endTab, float offset, @NonNull Drawable drawable)
    {
        float alpha;
        // The tab switch and the fade direction share the same 0.5 threshold, so the jump happens
        // while the indicator is faded out.
        RectF indicator = TabIndicatorInterpolator.calculateIndicatorWidthForTab(tabLayout, offset < 0.5f ? startTab : endTab);
        if (offset < 0.5f) {
            alpha = Interpolation.lerpInRange(1.0f, 0.0f, 0.0f, 0.5f, offset);
        }
        else {
            alpha = Interpolation.lerpInRange(0.0f, 1.0f, 0.5f, 1.0f, offset);
        }
        drawable.setBounds((int) indicator.left, drawable.getBounds().top, (int) indicator.right, drawable.getBounds().bottom);
        // Alpha in the 0 to 1 range is scaled to Drawable's 0 to 255 range and truncated; 0.5
        // becomes 127.
        drawable.setAlpha((int) (alpha * 255.0f));
    }
}
