/*
 * Wraps a list of history items, keeping the caller's list itself rather than a copy.
 */
package games.my.mrgs.advertising.internal.history;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.ArrayList;
import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class AdvertHistoryItemList {

    public final List<AdvertHistoryItem> items;

    public AdvertHistoryItemList(@NonNull ArrayList<AdvertHistoryItem> items) {
        this.items = items;
    }

}
