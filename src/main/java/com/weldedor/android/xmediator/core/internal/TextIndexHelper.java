/*
 * Static helper that passes a string and two ints to e_2.b, with the ints moved first and the
 * string last.
 */
package com.weldedor.android.xmediator.core.internal;

public abstract class TextIndexHelper {
    public static final int indexOf(String str, int i, int i2) {
        return com.mbridge.msdk.video.bt.component.e_2.b(i, i2, str);
    }
}
