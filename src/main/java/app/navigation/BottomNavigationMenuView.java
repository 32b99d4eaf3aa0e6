/*
 * Bottom navigation menu that lays its item views side by side in a horizontal row. onMeasure
 * gives each visible child a width: in shifting mode the selected item gets a wider active width,
 * otherwise all items share the width equally. Widths are stored by child index in tempChildWidths
 * and then applied as exact measure specs. onLayout then places children one after another from
 * the start edge, so it relies on those measured widths.
 */
package app.navigation;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.view.ViewCompat;

import com.appsflyer.R;

import java.util.ArrayList;

import app.navigationbar.NavigationItemView;
import app.navigationbar.NavigationMenuView;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class BottomNavigationMenuView extends NavigationMenuView {
    /**
     * The four width bounds are pixel sizes read once from dimension resources in the constructor.
     */
    public final int activeItemMaxWidth;
    public final int activeItemMinWidth;
    public boolean itemHorizontalTranslationEnabled;
    public final int itemMaxWidth;
    public final int itemMinWidth;
    /**
     * Scratch list rebuilt on every onMeasure. It has one entry per child index, with 0 for gone
     * children, so that indices line up with getChildAt.
     */
    public final ArrayList<Integer> tempChildWidths = new ArrayList<>();

    public BottomNavigationMenuView(@NonNull Context context)
    {
        super(context);
        // -2 is WRAP_CONTENT and gravity 17 is Gravity.CENTER, so the row wraps its items and is
        // centred in its parent.
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(-2, -2);
        layoutParams.gravity = 17;
        setLayoutParams(layoutParams);
        Resources resources = getResources();
        itemMaxWidth = resources.getDimensionPixelSize(R.dimen.design_bottom_navigation_item_max_width);
        itemMinWidth = resources.getDimensionPixelSize(R.dimen.design_bottom_navigation_item_min_width);
        activeItemMaxWidth = resources.getDimensionPixelSize(R.dimen.design_bottom_navigation_active_item_max_width);
        activeItemMinWidth = resources.getDimensionPixelSize(R.dimen.design_bottom_navigation_active_item_min_width);
    }

    @Override
    @NonNull
    public final NavigationItemView createItemDelegate(@NonNull
                                           Context context)
    {
        return new BottomNavigationItemConfig(context);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        // Each visible child fills the full height, and used accumulates the width already taken.
        // In RTL the children are placed leftwards from the right edge. Visibility 8 is View.GONE,
        // and such children take no space.
        int childWidth;
        int childRight;
        int childCount = getChildCount();
        int width = right - left;
        int height = bottom - top;
        int used = 0;
        for (int index = 0; index < childCount; index++) {
            View childAt = getChildAt(index);
            if (childAt.getVisibility() != 8) {
                if (ViewCompat.getLayoutDirection(this) == 1) {
                    childRight = width - used;
                    childAt.layout(childRight - childAt.getMeasuredWidth(), 0, childRight, height);
                    childWidth = childAt.getMeasuredWidth();
                } else {
                    childAt.layout(used, 0, childAt.getMeasuredWidth() + used, height);
                    childWidth = childAt.getMeasuredWidth();
                }
                used += childWidth;
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int childWidth;
        MenuBuilder menu = getMenu();
        int size = View.MeasureSpec.getSize(widthMeasureSpec);
        int visibleItemCount = menu.getVisibleItems().size();
        int childCount = getChildCount();
        this.tempChildWidths.clear();
        // Children get the parent's height exactly; 1073741824 is MeasureSpec.EXACTLY.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(heightMeasureSpec), 1073741824);
        // Shifting mode: the selected item takes the wider active width, the rest share what is left
        if (NavigationMenuView.isShifting(getLabelVisibilityMode(), visibleItemCount) && itemHorizontalTranslationEnabled) {
            // The selected child is measured AT_MOST (Integer.MIN_VALUE) within activeItemMaxWidth
            // to find its preferred width. That width is raised to at least activeItemMinWidth.
            View childAt = getChildAt(getSelectedItemPosition());
            int activeWidth = activeItemMinWidth;
            if (childAt.getVisibility() != 8) {
                childAt.measure(View.MeasureSpec.makeMeasureSpec(activeItemMaxWidth, Integer.MIN_VALUE), heightSpec);
                activeWidth = Math.max(activeWidth, childAt.getMeasuredWidth());
            }
            // If the selected child is gone, it is not subtracted from the visible count.
            int inactiveCount = visibleItemCount - (childAt.getVisibility() != 8 ? 1 : 0);
            // Example: size 360, four visible items, itemMinWidth 56, itemMaxWidth 96, active
            // bounds 96 to 168 and a selected item preferring 120. activeWidth is 120.
            // activeItemWidth is min(360 - 168, 120), which is 120. Remaining is 240, itemWidth is
            // min(80, 96), which is 80, and extra is 0.
            int activeItemWidth = Math.min(size - (itemMinWidth * inactiveCount), Math.min(activeWidth, activeItemMaxWidth));
            int remaining = size - activeItemWidth;
            // Dividing by 1 when there are no inactive items avoids division by zero.
            int itemWidth = Math.min(remaining / (inactiveCount == 0 ? 1 : inactiveCount), itemMaxWidth);
            int extra = remaining - (inactiveCount * itemWidth);
            for (int index = 0; index < childCount; index++) {
                if (getChildAt(index).getVisibility() != 8) {
                    if (index == getSelectedItemPosition()) {
                        childWidth = activeItemWidth;
                    } else {
                        childWidth = itemWidth;
                    }
                    // Leftover pixels are handed out one per visible child in index order. Each
                    // child gains at most one pixel, so a large extra is not fully used.
                    if (extra > 0) {
                        childWidth++;
                        extra--;
                    }
                } else {
                    childWidth = 0;
                }
                this.tempChildWidths.add(childWidth);
            }
        } else {
            // Equal split capped at activeItemMaxWidth. For example, size 1000 with three visible
            // items gives 333 each plus extra 1, so the first visible child gets 334.
            int itemWidth = Math.min(size / (visibleItemCount == 0 ? 1 : visibleItemCount), activeItemMaxWidth);
            int extra = size - (visibleItemCount * itemWidth);
            for (int index = 0; index < childCount; index++) {
                this.tempChildWidths.add((getChildAt(index).getVisibility() != 8) ? (extra <= 0) ? itemWidth : itemWidth + 1 : 0);
                if (extra > 0 && getChildAt(index).getVisibility() != 8) {
                    extra--;
                }
            }
        }
        int totalWidth = 0;
        for (int index = 0; index < childCount; index++) {
            View child = getChildAt(index);
            if (child.getVisibility() != 8) {
                // Each visible child is measured exactly at its stored width. That width is also
                // written into its LayoutParams.
                child.measure(View.MeasureSpec.makeMeasureSpec(this.tempChildWidths.get(index).intValue(), 1073741824), heightSpec);
                child.getLayoutParams().width = child.getMeasuredWidth();
                totalWidth += child.getMeasuredWidth();
            }
        }
        // The measured width is the sum of the children's widths, not the spec size. So when item
        // widths hit their caps, the row can be narrower than its parent and the centre gravity
        // positions it.
        setMeasuredDimension(totalWidth, View.MeasureSpec.getSize(heightMeasureSpec));
    }


    public void setItemHorizontalTranslationEnabled(boolean enabled)
    {
        this.itemHorizontalTranslationEnabled = enabled;
    }
}
