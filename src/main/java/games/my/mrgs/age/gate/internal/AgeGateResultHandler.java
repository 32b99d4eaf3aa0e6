/*
 * Callback for an age range request that resumes a waiting continuation with the outcome. Kind 0
 * treats its argument as an AgeRangeResult and resumes only while the continuation is active.
 * Every other kind ignores the argument and resumes with Unit without checking. Both paths return
 * Unit.
 */
package games.my.mrgs.age.gate.internal;

import agerange.AgeRangeResult;

import androidx.compose.ui.input.pointer.w_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.k_2;

public final class AgeGateResultHandler implements Function1 {

    /**
     * Chooses the branch in invoke. 0 selects the result path; any other value selects the Unit
     * path.
     */
    public final int kind;
    public final k_2 continuation;

    public AgeGateResultHandler(k_2 continuation, int kind) {
        this.kind = kind;
        this.continuation = continuation;
    }

    @Override
    public final Object invoke(Object p1) {
        int kind = this.kind;
        k_2 continuation = this.continuation;
        switch (kind) {
            case 0: {
                // Success: wrap the result and resume if still waiting
                AgeRangeResult ageRangeResult = (AgeRangeResult) p1;
                // The result is wrapped before resuming, so the waiting side receives an
                // AgeRangeResponseImpl rather than the raw AgeRangeResult.
                AgeRangeResponseImpl response = new AgeRangeResponseImpl(new w_2(ageRangeResult, 1));

                if (continuation.isActive()) {
                    continuation.resumeWith(response);
                }

                return Unit.INSTANCE;
            }

            default: {
                // Failure: resume with Unit
                Unit unit = Unit.INSTANCE;
                // Unlike the branch above, this resume has no isActive check.
                continuation.resumeWith(unit);
                return unit;
            }
        }
    }
}
