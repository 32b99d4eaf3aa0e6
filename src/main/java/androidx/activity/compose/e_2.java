/*
 * Holds one static key, created once by s_2.t from a fixed lambda instance.
 */
package androidx.activity.compose;

import androidx.compose.runtime.c0_2;
import androidx.compose.runtime.s_2;

public abstract class e_2 {
    public static final c0_2 a = s_2.t(LocalOnBackPressedDispatcherOwner$LocalOnBackPressedDispatcherOwner$1.i);
}
