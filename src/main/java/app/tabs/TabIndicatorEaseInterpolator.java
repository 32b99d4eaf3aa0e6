/*
 * Tab indicator animator that moves the indicator's two edges from the start tab to the end tab at
 * different rates. The leading edge moves along a sine curve and the trailing edge along one minus
 * cosine. The indicator therefore stretches ahead and then catches up, while top and bottom stay
 * unchanged.
 */
package app.tabs;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabIndicatorInterpolator;
import com.google.android.material.tabs.TabLayout;

import app.animation.Interpolation;

public final class TabIndicatorEaseInterpolator extends TabIndicatorInterpolator
{
    @Override
    public final void updateIndicatorForOffset(TabLayout tabLayout, View startTab, View endTab, float offset, @NonNull Drawable drawable)
    {
        RectF startIndicator = TabIndicatorInterpolator.calculateIndicatorWidthForTab(tabLayout, startTab);
        RectF endIndicator = TabIndicatorInterpolator.calculateIndicatorWidthForTab(tabLayout, endTab);
        float left = startIndicator.left;
        float endLeft = endIndicator.left;
        float leftFraction;
        float rightFraction;
        // Moving right, the right edge leads. At offset 0.5 the angle is π/4, so rightFraction is
        // about 0.707 and leftFraction about 0.293. At offsets 0 and 1 both fractions are 0 and 1
        // respectively, so the edges meet the tab bounds. Moving left, the two fractions swap.
        if (left < endLeft) {
            double angle = offset * 3.141592653589793d / 2.0d;
            leftFraction = (float) (1.0d - Math.cos(angle));
            rightFraction = (float) Math.sin(angle);
        } else {
            double angle = offset * 3.141592653589793d / 2.0d;
            leftFraction = (float) Math.sin(angle);
            rightFraction = (float) (1.0d - Math.cos(angle));
        }
        // The float bounds are truncated to int before being passed with their fractions, and the
        // current top and bottom are kept.
        drawable.setBounds(Interpolation.lerp((int) startIndicator.left, (int) endLeft, leftFraction),
                drawable.getBounds().top,
                Interpolation.lerp((int) startIndicator.right, (int) endIndicator.right, rightFraction),
                drawable.getBounds().bottom);
    }
}
