/*
 * Binds a list of metric entries into one of six rows of AdRepositoryMetricsSectionView, acting as
 * a Kotlin Function1 that takes the list. The view and an AdRepoFormatMetricsSnapshot are fixed at
 * construction. Invoke casts its argument to List and passes all three to the bind method chosen
 * by index, from load through latency.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.adrepository.view.component;

import com.weldedor.android.xmediator.core.internal.AdRepoFormatMetricsSnapshot;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class MetricsSectionListHandler implements Function1 {
    /**
     * Snapshot shared by every bind call this handler makes, so each list it receives is bound
     * against the same captured snapshot.
     */
    public final AdRepoFormatMetricsSnapshot snapshot;
    public final int index;
    public final AdRepositoryMetricsSectionView view;

    public MetricsSectionListHandler(AdRepositoryMetricsSectionView adRepositoryMetricsSectionView, AdRepoFormatMetricsSnapshot adRepoFormatMetricsSnapshot, int i) {
        this.index = i;
        this.view = adRepositoryMetricsSectionView;
        this.snapshot = adRepoFormatMetricsSnapshot;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.index) {
            case 0:
                return AdRepositoryMetricsSectionView.bindLoadMetrics(this.view, this.snapshot, (List) obj);
            case 1:
                return AdRepositoryMetricsSectionView.bindShowMetrics(this.view, this.snapshot, (List) obj);
            case 2:
                return AdRepositoryMetricsSectionView.bindFillMetrics(this.view, this.snapshot, (List) obj);
            case 3:
                return AdRepositoryMetricsSectionView.bindExpireMetrics(this.view, this.snapshot, (List) obj);
            case 4:
                return AdRepositoryMetricsSectionView.bindErrorMetrics(this.view, this.snapshot, (List) obj);
            // Index 5 and any larger or negative value bind latency metrics; an argument that is
            // not a List fails the cast with ClassCastException.
            default:
                return AdRepositoryMetricsSectionView.bindLatencyMetrics(this.view, this.snapshot, (List) obj);
        }
    }
}
