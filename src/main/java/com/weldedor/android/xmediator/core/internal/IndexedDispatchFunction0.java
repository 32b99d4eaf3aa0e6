/*
 * Function0 that builds one of three messages from a metrics context and a metric, chosen by an
 * index fixed at construction.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class IndexedDispatchFunction0 implements Function0 {
    public final int index;
    public final MetricsContext first;
    public final Metric second;

    public IndexedDispatchFunction0(MetricsContext value, Metric value2, int index) {
        this.index = index;
        this.first = value;
        this.second = value2;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0: {
                return MetricsPropertiesProvider.describeResult(this.first, this.second);
            }
            case 1: {
                return PurchaseMetricsCollector.returnedMetricMessage(this.first, this.second);
            }
            // Index 0 uses the properties provider and 1 the purchase collector; 2 and every other
            // index fall through to the impression reporter.
            default: {
                return ImpressionMetricsReporter.resultMessage(this.first, this.second);
            }
        }
    }
}
