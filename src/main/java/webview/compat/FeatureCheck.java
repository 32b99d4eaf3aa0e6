package webview.compat;

import androidx.annotation.NonNull;

/**
 * Implementations pair a feature name with the check that decides whether it is supported.
 */
public interface FeatureCheck {
    /**
     * Get the name of the Feature which is being checked for.
     *
     * @return a String of the Feature name.
     */
    @NonNull
    String getFeatureName();

    /**
     * Return whether the Feature is supported.
     *
     * @return True if supported, False if not.
     */
    boolean isSupported();
}
