/*
 * Gives banner rows a size and a placeholder look for subclasses. The item width is computed once,
 * from the first parent seen. Each bind then starts from an empty rounded drawable on Android P
 * and later, or from an elevated placeholder background before P.
 */
package showcase.banner;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.core.view.ViewCompat;

import com.sellevan.city.android.R;

import recycler.BaseListAdapter;

import showcase.ui.ShowcaseItemViewHolder;

public class BaseBannerAdapter extends BaseListAdapter<ShowcaseItemViewHolder> {

    /**
     * Copied from computedWidth and the parent height each time a view holder is created;
     * subclasses read them when they request decoded bitmaps.
     */
    public int itemWidth;
    public int itemHeight;

    public boolean widthResolved = false;
    public int computedWidth = 0;

    public void onBindViewHolder(@NonNull ShowcaseItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        Resources res = holder.itemView.getContext().getResources();
        float radius = res.getDimensionPixelSize(R.dimen.mrgs_showcase_banner_corner_radius);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(res, (android.graphics.Bitmap) null);
            drawable.setCornerRadius(radius);
            holder.bannerView.setImageDrawable(drawable);
        } else {
            ViewCompat.setElevation(holder.bannerView, res.getDimensionPixelSize(R.dimen.mrgs_showcase_banner_shadow_radius));
            holder.bannerView.setBackgroundResource(R.drawable.mrgs_banner_placeholder_corner);
        }
    }

    @NonNull
    @Override
    public final ShowcaseItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // the item width is computed once, from the first parent size and orientation
        if (!widthResolved) {
            // The flag is set before the computation, so every later holder reuses this width even
            // if the parent is later resized or rotated.
            widthResolved = true;

            final Context context = parent.getContext();
            // Landscape means the parent is wider than it is tall. A 1000x400 parent at density 2
            // gives 400*2 = 800, and a 400x1000 portrait parent gives 1000/2 = 500.
            final boolean isLand = parent.getHeight() < parent.getWidth();

            if (isLand) {
                computedWidth = (int) (parent.getHeight() * context.getResources().getDisplayMetrics().density);
            } else {
                computedWidth = (int) (parent.getHeight() / context.getResources().getDisplayMetrics().density);
            }
        }

        itemWidth = computedWidth;
        itemHeight = parent.getHeight();

        ShowcaseItemViewHolder holder = new ShowcaseItemViewHolder(parent);

        // Rows take the computed width and fill the parent's height.
        holder.itemView.setLayoutParams(new LinearLayout.LayoutParams(computedWidth, ViewGroup.LayoutParams.MATCH_PARENT));

        return holder;
    }

    @Override
    public int getItemCount() {
        // CampaignBannerAdapter overrides this count with the number of campaigns in the batch.
        return 3;
    }
}
