/*
 * A Function1 that captures an AppInfo and, given a JSONObject, returns what
 * Api$shouldInitializeUmp$2.addAppInfo produces from the two.
 */
package games.my.mrgs.ump.internal.api;

import app.analytics.AppInfo;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class ShouldInitializeFunction implements Function1 {
    public final AppInfo request;

    public ShouldInitializeFunction(AppInfo request){
        this.request=request;
    }

    @Override
    public final Object invoke(Object o) {
        return Api$shouldInitializeUmp$2.addAppInfo(request,(JSONObject)o);
    }
}
