package games.my.mrgs.ironsource.internal;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Holds the context used to reach the plugin's shared preferences.
 */
public final class ContextHolder {

    /**
     * Used by updateSegment to write the plugin's shared preferences.
     */
    public final Context context;

    public ContextHolder(@NonNull Context context) {
        this.context = context;
    }
}
