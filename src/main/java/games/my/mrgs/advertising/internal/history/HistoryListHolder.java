/*
 * Mutable wrapper around a list of history items. The constructor keeps the given list itself, not
 * a copy.
 */
package games.my.mrgs.advertising.internal.history;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public final class HistoryListHolder {
    public List<AdvertHistoryItem> items;

    public HistoryListHolder(@NonNull ArrayList<AdvertHistoryItem> items) {
        this.items = items;
    }
}
