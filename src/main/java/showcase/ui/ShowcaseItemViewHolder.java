/*
 * Holds one carousel banner item, inflated from the showcase item layout, with its banner image
 * view looked up once.
 */
package showcase.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sellevan.city.android.R;

public final class ShowcaseItemViewHolder extends RecyclerView.ViewHolder {

  public final ImageView bannerView;

  public ShowcaseItemViewHolder(@NonNull ViewGroup parent) {
    // attachToRoot is false because RecyclerView adds item views to the parent itself.
    super(LayoutInflater.from(parent.getContext()).inflate(R.layout.mrgs_showcase_item, parent, false));
    bannerView = itemView.findViewById(R.id.banner);
  }

}
