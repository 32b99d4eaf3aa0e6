package com.weldedor.android.xmediator.core.internal;

import text.StringBuilderFinisher;

public abstract class LayoutMath {
    public static int compute(boolean z, int i, int i2) {
        return StringBuilderFinisher.toDoubleRange(i, i2, z);
    }
}
