/*
 * Holds an Android Context for a library-internal Source of advert history item lists. Source
 * declares no methods, so the class adds no behavior beyond keeping the context.
 */
package ads.info;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import games.my.mrgs.advertising.internal.history.AdvertHistoryItem;

import java.util.List;

import static androidx.annotation.RestrictTo.Scope.LIBRARY;

@RestrictTo(LIBRARY)
public final class AdvertHistoryProvider implements Source<List<AdvertHistoryItem>> {

    @NonNull
    public final Context context;

    public AdvertHistoryProvider(@NonNull Context context) {
        this.context = context;
    }

}
