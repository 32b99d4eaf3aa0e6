/*
 * Declares one evaluation call of a metric against an evaluation context.
 */
package com.weldedor.android.xmediator.core.internal;

public interface AdLoader2 {
    Object evaluate(Metric metric, EvaluationContext evaluationContext, uj.a_2 continuation);
}
