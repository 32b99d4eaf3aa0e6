package decoration;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Reads the horizontal scroll state of a carousel as the share that is shown and the share that
 * is scrolled past, both from 0 to 1.
 */
public final class ScrollBarHelper {

    public float visibleShare(@NonNull RecyclerView view) {
        int range = view.computeHorizontalScrollRange();
        return range <= 0 ? 1f : Math.min(1f, (float) view.computeHorizontalScrollExtent() / range);
    }

    public float scrolledShare(@NonNull RecyclerView view) {
        int scrollable = view.computeHorizontalScrollRange() - view.computeHorizontalScrollExtent();
        return scrollable <= 0 ? 0f : (float) view.computeHorizontalScrollOffset() / scrollable;
    }
}
