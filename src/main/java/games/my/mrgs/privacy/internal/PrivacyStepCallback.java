/*
 * Packs four unrelated three-argument callbacks into one Function3, with kind choosing what invoke
 * does with the stored owner. Kind 0 forwards all three arguments to
 * PrivacyImpl.dispatchStepFinished as step, step result and a Function0. Kind 1 passes only the
 * first argument, as a Throwable, to the owner's invoke. Kind 2 and any other kind ignore every
 * argument and act on a coroutines sync object. Every kind except 0 returns Unit.
 */
package games.my.mrgs.privacy.internal;

import app.functional.Function3;

import games.my.mrgs.privacy.MRGSPrivacyStep;
import games.my.mrgs.privacy.MRGSPrivacyStepResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import sync.LockContinuation;

public final class PrivacyStepCallback implements Function3 {

    public final int kind;

    public final Object owner;

    @Override
    public final Object invoke(
        Object p1,
        Object p2,
        Object p3) {
        switch (kind) {
            case 0:
                return PrivacyImpl.dispatchStepFinished(
                        (PrivacyImpl) owner, (MRGSPrivacyStep) p1,
                        (MRGSPrivacyStepResult) p2, (Function0) p3);
            
            case 1: {
                ((com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative.inline.c_2) this.owner).invoke((Throwable) p1);
                return Unit.INSTANCE;
            }
            
            case 2: {
                kotlinx.coroutines.sync.a_2 mutex = (kotlinx.coroutines.sync.a_2) this.owner;
                // Clears the recorded lock owner before unlocking
                kotlinx.coroutines.sync.a_2.h.set(mutex, null);
                mutex.f(null);
                return Unit.INSTANCE;
            }
            default:
                ((kotlinx.coroutines.sync.b_2) this.owner).c();
                return Unit.INSTANCE;
        }
    }

    /**
     * The owner must match the type that kind expects, because each branch casts it and throws
     * ClassCastException on a mismatch.
     */
    public PrivacyStepCallback(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    public PrivacyStepCallback(kotlinx.coroutines.sync.a_2 mutex, LockContinuation continuation) {
        kind = 2;
        this.owner = mutex;
    }
}
