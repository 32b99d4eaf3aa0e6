/*
 * Wraps a list and, on invoke, computes one of seven results chosen by type. These are two segment
 * messages, a trimmed view of the list, the classifier of the first KType, or the result of a
 * describe call from NativeCrashReporter, RequestLoggingLambda or ResponseLoggingLambda. Depending
 * on type, the result is a String, a List or a classifier.
 */
package com.drabenex.xmediator.mediation.melvelix;

import com.weldedor.android.xmediator.core.internal.NativeCrashReporter;
import com.braviria.internal.RequestLoggingLambda;
import com.braviria.internal.ResponseLoggingLambda;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;
import kotlin.reflect.KType;

public final class MelveLixSegmentMessage implements Function0 {
    public final int type;
    public final ArrayList list;

    public MelveLixSegmentMessage(int i, ArrayList arrayList) {
        this.type = i;
        this.list = arrayList;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.type) {
            case 0:
                MelveLixSegmentSetter melveLixSegmentSetter = MelveLixSegmentSetter.INSTANCE;
                return "Set segment: " + this.list;
            case 1:
                MelveLixSegmentSetter melveLixSegmentSetter2 = MelveLixSegmentSetter.INSTANCE;
                return "Segment custom properties are exceeded: " + this.list;
            case 2:
                return NativeCrashReporter.describe(this.list);
            case 3:
                // Drops an empty first and an empty last entry
                ArrayList list = this.list;
                if (list.isEmpty()) {
                    // For an empty list, first and last are never read and the shared empty list
                    // is returned.
                    return EmptyList.INSTANCE;
                }
                int i = 0;
                int length = ((CharSequence) CollectionsKt.first(list)).length();
                // The first entry is skipped only when the list has more than one element, so a
                // single empty entry is left for the last-entry check.
                if (length == 0 && list.size() > 1) {
                    i = 1;
                }
                // Entries must be CharSequences. For example, ["", "a", ""] gives subList(1, 2),
                // which is ["a"], and [""] gives subList(0, 0), which is empty. The result is a
                // view backed by this list.
                return list.subList(i, ((CharSequence) CollectionsKt.last(list)).length() == 0 ? CollectionsKt.getLastIndex(list) : CollectionsKt.getLastIndex(list) + 1);
            case 4:
                // This needs at least one element, and that element must be a KType.
                return ((KType) this.list.get(0)).getClassifier();
            case 5:
                return RequestLoggingLambda.describe(this.list);
            default:
                return ResponseLoggingLambda.describe(this.list);
        }
    }
}
