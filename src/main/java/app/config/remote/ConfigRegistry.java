package app.config.remote;

import androidx.annotation.NonNull;

/**
 * A storage of remote config.
 *
 * <p>Use {@link ConfigRegistry#getInstance()} to access instance of this class.</p>
 */
public abstract class ConfigRegistry {
    /**
     * Volatile so that the unlocked first read in getInstance sees a fully constructed object.
     */
    public volatile static ConfigEventSource instance;

    /**
     * Get instance of {@link ConfigRegistry}
     *
     * @return instance of {@link ConfigRegistry}, never null
     */
    @NonNull
    public static ConfigRegistry getInstance() {
        // Double-checked locking: the fast path reads once without a lock. The second check inside
        // the lock stops two threads from both creating an instance.
        ConfigEventSource result = instance;
        if (result == null) {
            synchronized (ConfigRegistry.class) {
                result = instance;
                if (result == null) {
                    result = new ConfigEventSource();
                    instance = result;
                }
            }
        }
        return result;
    }

    /**
     * Get currently saved config.
     *
     * @return currently saved config.
     */
    public abstract RemoteConfig getConfig();

    public interface ConfigListener {
        /**
         * Calls on any config update step, if config managed to parse.
         *
         * @param config - new config
         */
        void onConfigUpdated(@NonNull RemoteConfig config);
    }
}
