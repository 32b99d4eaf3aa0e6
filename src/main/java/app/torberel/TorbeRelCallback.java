/*
 * Handles the outcome of the integration check request: it updates the shared IntegrationChecker,
 * unregisters itself from the service, then builds the report, logs it and passes it to the
 * optional consumer. onResponse only records the failure reason, while onError marks the request
 * as completed and successful and parses the server's verdicts from the body.
 */
package app.torberel;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.internal.ModuleManager;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.internal.TransferCallback;
import games.my.mrgs.utils.MRGSJson;
import games.my.mrgs.utils.optional.Consumer;

public final class TorbeRelCallback implements TransferCallback {

    public final IntegrationChecker state;
    public final ModuleManager completionHandler;
    public final MRGServiceParams params;
    public final Consumer resultConsumer;

    public TorbeRelCallback(IntegrationChecker state, ModuleManager completionHandler, MRGServiceParams params,
                                    Consumer resultConsumer) {
        this.state = state;
        this.completionHandler = completionHandler;
        this.params = params;
        this.resultConsumer = resultConsumer;
    }

    @Override
    public final void onResponse(MRGSMap request, String failureReason, MRGSMap response) {
        // Only the reason changes here; torbeRelRequestCompleted and serverCheck keep their
        // earlier values, so the report still treats the check request as pending unless they were
        // set before.
        state.networkFailureReason = failureReason;
        ((MRGServiceImpl) MRGService.getInstance()).removeTorbeRel(this);
        TorbeRelResult result = state.buildCheckResult(params);
        MRGSLog.d(result.getCheckResult());
        if (resultConsumer != null) {
            resultConsumer.accept(result);
        }
    }

    @Override
    public final void onError(MRGSMap request, String response) {
        // Both flags are set before parsing, so even an unparsable body is reported as a
        // completed, successful request, only without new server verdicts.
        state.networkRequestSucceeded = state.torbeRelRequestCompleted = true;
        ((MRGServiceImpl) MRGService.getInstance()).removeTorbeRel(this);
        MRGSMap checkMap = MRGSJson.mapWithString(response);
        if (checkMap != null) {
            Object responseObject = checkMap.get("response");
            if (responseObject instanceof MRGSMap) {
                MRGSMap serverResponse = (MRGSMap) responseObject;
                ServerCheckSettings serverCheck = new ServerCheckSettings();
                // A missing key defaults to 0, meaning false, and any non-zero value means true; a
                // value that is not an Integer fails the cast.
                serverCheck.invalidPlatform = ((Integer) serverResponse.get("ivalid_platform", 0)) != 0;
                serverCheck.emptyPaymentsSecret = ((Integer) serverResponse.get("empty_payments_secret", 0)) != 0;
                serverCheck.invalidPaymentsSettings = (String) serverResponse.get("invalid_payments_settings", "");
                serverCheck.bundleId = (String) serverResponse.get("bundle_id", "");
                state.serverCheck = serverCheck;
                // Notified only when the verdicts were parsed; a malformed body skips this call
                // but still produces a report below.
                completionHandler.onTorbeRelCompleted();
            } else {
                MRGSLog.error("MRGSTorbeRel request failed, cause response invalid: " + response);
            }
        }
        TorbeRelResult result = state.buildCheckResult(params);
        MRGSLog.d(result.getCheckResult());
        if (resultConsumer != null) {
            resultConsumer.accept(result);
        }
    }
}
