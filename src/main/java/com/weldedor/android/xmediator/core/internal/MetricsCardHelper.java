/*
 * Appends one label and value pair as a Metric entry of the repository metrics card to a list the
 * caller supplies.
 */
package com.weldedor.android.xmediator.core.internal;

import com.weldedor.android.xmediator.core.debuggingsuite.adrepository.view.component.AdRepositoryMetricsCardView;

import java.util.List;

public abstract class MetricsCardHelper {

    public static void addMetric(String label, String value, List list) {
        list.add(new AdRepositoryMetricsCardView.Entry.Metric(label, value));
    }
}
