/*
 * Callback that receives a Registrar so the implementer can add its type-to-callback
 * registrations.
 */
package config;

import androidx.annotation.NonNull;

public interface Configurator {
    void configure(@NonNull Registrar<?> registrar);
}
