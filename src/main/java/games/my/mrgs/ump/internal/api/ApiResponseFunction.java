/*
 * Adapts two Api$shouldInitializeUmp$2 configuration helpers to Function1, picking one by kind.
 */
package games.my.mrgs.ump.internal.api;

import games.my.mrgs.internal.api.RequestBuilder2;
import games.my.mrgs.internal.api.TimeoutSettings;

import kotlin.jvm.functions.Function1;

public final class ApiResponseFunction implements Function1 {
    public final int kind;

    public ApiResponseFunction(int kind){
        this.kind=kind;
    }

    @Override
    public final Object invoke(Object o) {
        // Kind 0 expects TimeoutSettings and any other kind expects a RequestBuilder2; a
        // mismatched argument fails the cast with ClassCastException.
        switch(kind){
            case 0:
                return Api$shouldInitializeUmp$2.configureTimeouts((TimeoutSettings)o);
            default:
                return Api$shouldInitializeUmp$2.configureRetries((RequestBuilder2)o);
        }
    }
}
