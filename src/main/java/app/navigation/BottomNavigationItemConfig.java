/*
 * Item view for the bottom navigation bar, supplying the bottom-navigation item layout and default
 * margin dimension to NavigationItemView.
 */
package app.navigation;

import android.content.Context;

import androidx.annotation.DimenRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.appsflyer.R;

import app.navigationbar.NavigationItemView;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class BottomNavigationItemConfig extends NavigationItemView {
    @Override
    @DimenRes
    public int getItemDefaultMarginResId()
    {
        return R.dimen.design_bottom_navigation_margin;
    }

    @Override
    @LayoutRes
    public int getItemLayoutResId()
    {
        return R.layout.design_bottom_navigation_item;
    }

    /**
     * Protected, so it is created through BottomNavigationMenuView.createItemDelegate.
     */
    protected BottomNavigationItemConfig(@NonNull Context context)
    {
        super(context);
    }
}
