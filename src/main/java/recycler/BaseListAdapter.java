package recycler;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the showcase list adapters: holds the listener that the presenter sets and binds nothing
 * itself, so subclasses call it first.
 */
public abstract class BaseListAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface Listener {
    }

    public Listener listener;

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
    }
}
