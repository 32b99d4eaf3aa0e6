/*
 * Defers one of two calls on a stored Function1 until invoke runs. Index 0 passes the function to
 * the metrics click handler of AdRepositoryMetricsSectionView, and any other index passes it to
 * ResultMapper.mapResult.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.adrepository.view.component;

import com.weldedor.android.xmediator.core.internal.ResultMapper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class MetricsSectionCallback implements Function0 {
    public final int index;
    public final Function1 function;

    public MetricsSectionCallback(int i, Function1 function1) {
        this.index = i;
        this.function = function1;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.index) {
            case 0:
                return AdRepositoryMetricsSectionView.onMetricsClick(this.function);
            // There is no range check, so index 1 and index 5 both take this branch.
            default:
                return ResultMapper.mapResult(this.function);
        }
    }
}
