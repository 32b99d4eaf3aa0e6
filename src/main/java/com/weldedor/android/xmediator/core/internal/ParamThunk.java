/*
 * Lazy log message builder: kind selects which metric message helper formats the stored Metric
 * when invoke runs.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class ParamThunk implements Function0 {
    public final int kind;
    public final Metric input;

    public ParamThunk(Metric metric, int kind) {
        this.kind = kind;
        this.input = metric;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Kinds 0 to 3 pick specific helpers; 4 and every other value fall to the impression
        // reporter's message.
        switch (this.kind) {
            case 0:
                return MetricsPropertiesProvider.describeUnhandled(this.input);
            case 1:
                return SessionMetricsCalculator.emptyAdTypesMessage(this.input);
            case 2:
                return SessionMetricsCalculator.unhandledMessage(this.input);
            case 3:
                return PurchaseMetricsCollector.unhandledMessage(this.input);
            default:
                return ImpressionMetricsReporter.unhandledMessage(this.input);
        }
    }
}
