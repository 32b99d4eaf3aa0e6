/*
 * Builds a key/value log message when invoke is called. Type 0 passes a "Key Changed" template
 * with the key and value to a_2.p, and any other type calls Banner.loadLogMessage.
 */
package com.drabenex.xmediator.consent.infrastructure;

import com.drabenex.xmediator.core.api.Banner;

import kotlin.jvm.functions.Function0;

public final class KeyValueLogSupplier implements Function0 {
    public final int type;
    public final String key;
    public final String value;

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                return androidx.datastore.preferences.protobuf.a_2.p("Key Changed: ", this.key, " with value: ", this.value);
            default:
                return Banner.loadLogMessage(this.key, this.value);
        }
    }

    /**
     * The parameter order differs from the field order: key and value come first, then type.
     */
    public KeyValueLogSupplier(String key, String value, int type) {
        this.type = type;
        this.key = key;
        this.value = value;
    }
}
