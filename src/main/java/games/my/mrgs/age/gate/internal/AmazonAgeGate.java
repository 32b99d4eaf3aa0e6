/*
 * Gives BaseAgeGate the Amazon values: a log tag, a package name and MRGSPlatform.AMAZON. These
 * are fixed in the constructor, and the getters return them unchanged. fetchAgeRange performs the
 * age range request by running the Amazon request function inside withContext.
 */
package games.my.mrgs.age.gate.internal;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.MRGSPlatform;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

/**
 * Amazon age gate support.
 */
public final class AmazonAgeGate extends BaseAgeGate {
    public final String tag;
    public final String packageName;
    public final MRGSPlatform platform;

    /**
     * All three values are constants, so every instance reports the same tag, package and
     * platform.
     */
    public AmazonAgeGate() {
        tag = "MRGSAmazonAgeGate";
        packageName = "com.amazon";
        platform = MRGSPlatform.AMAZON;
    }

    @Override
    public final String getTag() {
        return tag;
    }

    @NonNull
    @Override
    public final String getPackageName() {
        return packageName;
    }

    @NonNull
    @Override
    public final MRGSPlatform getPlatform() {
        return platform;
    }

    @Nullable
    @Override
    public final Object fetchAgeRange(@NonNull Context context, @NonNull Continuation continuation) {
        // The request runs on the IO dispatcher
        return BuildersKt.withContext(Dispatchers.getIO(), (scope, cont) -> AmazonAgeGateRequestAgeRangeKt.requestAgeRangeAmazon(context, cont), continuation);
    }
}
