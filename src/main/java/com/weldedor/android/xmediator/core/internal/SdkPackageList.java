/*
 * Holds the three package names grouped as the SDK's own packages, in one shared static list built
 * from an array.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.List;

public abstract class SdkPackageList {
    public static final List packages = kotlin.collections.b0_2.h(new String[]{"com.drabenex.xmediator.mediation", "com.weldedor.android.xmediator.mediation", "com.weldedor.xmediator.tools"});
}
