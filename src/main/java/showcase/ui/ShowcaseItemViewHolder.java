package showcase.ui;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.sellevan.city.android.R;

import recycler.BaseViewHolder;

/**
 * Holds the banner image view for one carousel item.
 */
public final class ShowcaseItemViewHolder extends BaseViewHolder {

  public final ImageView bannerView;

  public ShowcaseItemViewHolder(@NonNull ViewGroup parent) {
    super(parent);
    bannerView = itemView.findViewById(R.id.banner);
  }

}
