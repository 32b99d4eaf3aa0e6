/*
 * Supplies a boolean config value lazily: each get reads BidMachine's config for the key, passing
 * the stored default.
 */
package io.bidmachine;

import supplier.MessageSupplier;

public final class ConfigValueSupplier implements MessageSupplier {

    public final String key;
    public final boolean defaultValue;


    public ConfigValueSupplier(boolean defaultValue, String key) {
        this.defaultValue = defaultValue;
        this.key = key;
    }


    @Override
    public final Object get() {
        return BidMachine.getConfigValue(key, defaultValue);
    }
}
