/*
 * Lazy log message about mediation-name mappings loaded from a datastore. The map is rendered
 * through its toString only when invoked, so it reflects the contents at that moment.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.LinkedHashMap;

import kotlin.jvm.functions.Function0;

public final class MappingsLogMessage implements Function0 {
    public final LinkedHashMap mappings;

    public MappingsLogMessage(LinkedHashMap mappings) {
        this.mappings = mappings;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return "Loaded mediation names mappings from datastore. Content is: " + this.mappings;
    }
}
