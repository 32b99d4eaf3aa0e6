/*
 * Defers a log line built from a duration in milliseconds and one related object until invoke().
 * The object is kept as Object and cast in each case to the type that case needs. The kind given
 * at construction must therefore match the object passed, and a mismatch raises ClassCastException
 * only when the message is requested. Two cases format a "Schedule expiration timer" line through
 * a native adapter's describe method. The others hand both values to a static builder.
 */
package com.drabenex.xmediator.core.api;

import com.braviria.internal.U7;
import com.braviria.internal.a8_2;
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType;
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleNativeAdapter;
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleNativeAdapter2;
import com.weldedor.android.xmediator.core.internal.AdErrorLogger;
import com.weldedor.android.xmediator.core.internal.DelayedTask;
import com.weldedor.android.xmediator.core.internal.PausableScheduler;
import com.weldedor.android.xmediator.core.internal.SdkStateEmitter;
import com.weldedor.android.xmediator.core.internal.SegmentationService;
import com.weldedor.android.xmediator.core.internal.SessionManager2;

import kotlin.jvm.functions.Function0;

public final class LongCallThunk implements Function0 {
    // selects which body invoke() runs
    public final int kind;
    public final long millis;
    /**
     * Its runtime type depends on kind; the cast in each case of invoke() shows which class is
     * required.
     */
    public final Object target;

    public LongCallThunk(long millis, Object target, int kind) {
        this.kind = kind;
        this.millis = millis;
        this.target = target;
    }

    /**
     * Sets the same fields as the other constructor, with millis and target swapped in the
     * signature.
     */
    public LongCallThunk(Object target, long millis, int kind) {
        this.kind = kind;
        this.target = target;
        this.millis = millis;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Reads the duration once into a local that every case shares.
        long millis = this.millis;
        switch (this.kind) {
            case 0:
                return UserPropertiesService.longPropertyMessage((String) this.target, millis);
            case 1:
                // With millis 3600000, the text passed to describe is "Schedule expiration timer:
                // 3600000 ms"; the number is shown as stored, not converted.
                return ((GoogleNativeAdapter) this.target).describe("Schedule expiration timer: " + millis + " ms");
            case 2:
                return ((GoogleNativeAdapter2) this.target).describe("Schedule expiration timer: " + millis + " ms");
            case 3:
                return SdkStateEmitter.delayMessage(millis, (SdkStateEmitter) this.target);
            case 4:
                return DelayedTask.delayMessage((DelayedTask) this.target, millis);
            case 5:
                // Here target must be an Exception, and the duration is passed before it.
                return AdErrorLogger.retryMessage(millis, (Exception) this.target);
            case 6:
                return SegmentationService.delayMessage((AdType) this.target, millis);
            case 7:
                return SessionManager2.delayMessage((SessionManager2) this.target, millis);
            case 8:
                return PausableScheduler.delayMessage((PausableScheduler) this.target, millis);
            // Kinds above 8 or below 0 cast target to a8_2, so only that type may be paired with
            // such a kind.
            default:
                return U7.a(millis, (a8_2) this.target);
        }
    }
}
