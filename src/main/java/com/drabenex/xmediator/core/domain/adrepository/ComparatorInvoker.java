/*
 * Compares two objects in one of three ways picked by variant: through EntrySorter with a stored
 * two-argument function, by descending score, or by a series of selector functions. The target
 * field holds what the chosen way needs, so its type must match the variant.
 */
package com.drabenex.xmediator.core.domain.adrepository;

import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;

import java.util.Comparator;
import java.util.regex.Pattern;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Comparator shared by several lambdas; {@code variant} selects which one runs.
 */
public final class ComparatorInvoker implements Comparator {
    public final int variant;
    public final Object target;

    public ComparatorInvoker(Object target, int variant) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int i = this.variant;
        Object obj3 = this.target;
        switch (i) {
            case 0:
                return EntrySorter.compareWith((Function2) obj3, obj, obj2);
            case 1:
                {
                    MediaCodecUtil.e scoreProvider = (MediaCodecUtil.e) obj3;
                    // Reading the field makes sure MediaCodecUtil is initialized.
                    Pattern pattern = MediaCodecUtil.a;
                    // Second score minus first sorts higher scores first: scores 5 and 9 give 9 -
                    // 5 = 4, so the object scoring 9 comes first.
                    return scoreProvider.getScore(obj2) - scoreProvider.getScore(obj);
                }
            default:
                {
                    // First selector whose values differ decides the order.
                    Function1[] selectors = (Function1[]) obj3;
                    // Stays 0 for an empty array or when every selector yields equal values, so
                    // the two objects count as equal.
                    int result = 0;
                    for (Function1 selector : selectors) {
                        int comparison = x9.a_2.a((Comparable) selector.invoke(obj), (Comparable) selector.invoke(obj2));
                        if (comparison != 0) {
                            result = comparison;
                            break;
                        }
                    }
                    return result;
                }
        }
    }
}
