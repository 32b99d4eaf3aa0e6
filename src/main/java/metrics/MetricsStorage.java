/*
 * Holds the Context for the event preferences; the instance also serves as their lock.
 */
package metrics;

import android.content.Context;

import androidx.annotation.NonNull;

public final class MetricsStorage
{
    public final Context context;

    public MetricsStorage(@NonNull Context context) {
        this.context = context;
    }
}
