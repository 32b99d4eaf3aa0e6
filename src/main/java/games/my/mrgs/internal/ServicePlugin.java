package games.my.mrgs.internal;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGServiceParams;

import java.util.HashMap;

/**
 * Contract for modules set up by MRGService during initialization.
 */
public interface ServicePlugin {
    /**
     * Configures the plugin.
     *
     * @param service    the current instance of MRGService
     * @param params     the service parameters
     * @param settings   the plugin settings
     * @param options    the optional plugin settings
     * @return           the configuration result
     */
    boolean configure(
            @NonNull final MRGServiceImpl service,
            @NonNull final MRGServiceParams params,
            @NonNull final HashMap settings,
            @NonNull final HashMap options
    );

    /**
     * Returns the module name (String)
     *
     * @return  the module name
     */
    String getName();

    /**
     * Returns the string representation of the version
     *
     * @return the version string
     */
    String getVersionString();
}
