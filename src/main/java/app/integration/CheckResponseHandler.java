/*
 * Turns the outcome of the integration-check request into a report, which goes to an optional
 * callback. Both outcome methods first remove this handler from the service's "checkIntegration"
 * listener list. They then ask the shared TorbeRelState to build a report with the stored service
 * params. onError treats the text as a server reply: it marks the request as completed and
 * succeeded, and if the JSON holds a map under "response", it stores a ServerCheck and passes it
 * to the module manager. onFailure only records the reason.
 */
package app.integration;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.internal.TransferManager;
import games.my.mrgs.internal.ModuleManager;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.utils.MRGSJson;
import games.my.mrgs.utils.optional.Consumer;

import java.util.List;

public final class CheckResponseHandler implements MRGSTransferManager.TransferListener {
    /**
     * May be null; both outcome methods then skip delivery.
     */
    public final Consumer callback;
    public final ModuleManager listener;
    public final TorbeRelState state;
    public final MRGServiceParams serviceParams;

    public CheckResponseHandler(TorbeRelState state, ModuleManager listener,
                                MRGServiceParams serviceParams, Consumer callback) {
        this.state = state;
        this.listener = listener;
        this.serviceParams = serviceParams;
        this.callback = callback;
    }

    @Override
    public void onError(MRGSMap params, String responseText) {
        // The flags are set before parsing, so a reply that cannot be used still counts as
        // completed. buildReport then reports the missing serverCheck instead of a connection
        // failure.
        state.networkRequestSucceeded = true;
        state.integrationRequestCompleted = true;

        MRGServiceImpl service = (MRGServiceImpl) MRGService.getInstance();
        // The listener list is reached through the service, so the removal holds the service's
        // lock; a null list means nothing is registered.
        synchronized (service) {
            List handlers = (List) service.listeners.get("checkIntegration");
            if (handlers != null) {
                handlers.remove(this);
            }
        }

        // When parsing yields null, nothing is logged and the report uses whatever serverCheck is
        // already stored.
        MRGSMap responseObject = MRGSJson.mapWithString(responseText);
        if (responseObject != null) {
            Object response = responseObject.get("response");
            if (response instanceof MRGSMap) {
                state.serverCheck = new ServerCheck((MRGSMap) response);
                listener.onServerCheck(state.serverCheck);
            } else {
                MRGSLog.error("MRGSTorbeRel request failed, cause response invalid: " + responseText);
            }
        }

        CheckResult result = state.buildReport(serviceParams);
        MRGSLog.d(result.getCheckResult());

        if (callback != null) {
            callback.accept(result);
        }
    }

    @Override
    public void onFailure(MRGSMap params, String reason, MRGSMap lastItem) {
        // Only the reason is stored. If integrationRequestCompleted is still false, buildReport
        // shows the "no response-based requests" message rather than this reason.
        state.networkFailureReason = reason;

        MRGServiceImpl service = (MRGServiceImpl) MRGService.getInstance();
        synchronized (service) {
            List handlers = (List) service.listeners.get("checkIntegration");
            if (handlers != null) {
                handlers.remove(this);
            }
        }

        CheckResult result = state.buildReport(serviceParams);
        MRGSLog.d(result.getCheckResult());

        if (callback != null) {
            callback.accept(result);
        }
    }
}
