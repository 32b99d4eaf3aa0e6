/*
 * Adapts an MRGSAppsFlyerLinkGenerator.ResponseListener to the listener type that AppsFlyer's
 * CreateOneLinkHttpTask expects. Links and errors are passed straight through.
 */
package games.my.mrgs.analytics;

import com.appsflyer.CreateOneLinkHttpTask;

public final class ResponseListenerAdapter implements CreateOneLinkHttpTask.ResponseListener {

    /**
     * The constructor does no null check, so a null listener fails only when a callback arrives.
     */
    public final MRGSAppsFlyerLinkGenerator.ResponseListener listener;

    public ResponseListenerAdapter(MRGSAppsFlyerLinkGenerator.ResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onResponse(String link) {
        this.listener.onResponse(link);
    }

    @Override
    public final void onResponseError(String err) {
        this.listener.onResponseError(err);
    }
}
