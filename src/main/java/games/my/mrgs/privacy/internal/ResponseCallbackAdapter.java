/*
 * Adapts a two-argument callback into a BiConsumer that routes a result and an MRGSError to one of
 * three static delivery methods: type 0 treats the first argument as an age-range response, 1 as a
 * GDPR show result, and any other value as a Boolean.
 */
package games.my.mrgs.privacy.internal;

import games.my.mrgs.MRGSError;
import games.my.mrgs.age.gate.MRGSAgeRangeResponse;
import games.my.mrgs.gdpr.MRGSGDRPShowResult;
import games.my.mrgs.utils.optional.BiConsumer;

import kotlin.jvm.functions.Function2;

public final class ResponseCallbackAdapter implements BiConsumer
{
    // Selects which kind of result is delivered to the callback.
    public final int type;
    public final Function2 callback;

    public ResponseCallbackAdapter(Function2 callback, int type)
    {
        this.type = type;
        this.callback = callback;
    }

    @Override
    public void accept(Object arg1, Object arg2)
    {
        // The casts are checked only at run time: a first argument of the wrong type for this type
        // value throws ClassCastException.
        switch (type) {
            case 0:
                AgeGateChecker.deliverAgeRange(this.callback, (MRGSAgeRangeResponse) arg1, (MRGSError) arg2);
                return;
            case 1:
                GdprResultDispatcher.deliverShowResult(this.callback, (MRGSGDRPShowResult) arg1, (MRGSError) arg2);
                return;
            default:
                GdprResultDispatcher.deliverBooleanResult(this.callback, (Boolean) arg1, (MRGSError) arg2);
                return;
        }
    }
}
