/*
 * Receives the outcome of the integration-check request and turns it into a report. Either outcome
 * first removes this object from the service's "checkIntegration" listener list under the service
 * lock, then updates the shared IntegrationChecker state. It then asks the checker to build the
 * result, logs its text and hands it to the consumer if one was given. A success also parses the
 * server response into IntegrationSettings and passes them to the module registry before the
 * report is built, so the report includes the server checks.
 */
package integration;

import games.my.mrgs.MRGSTorbeRelResult;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.internal.MRGSTransferManager;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.internal.ModuleRegistry;
import games.my.mrgs.utils.MRGSJson;
import games.my.mrgs.utils.optional.Consumer;

import java.util.List;

public final class CheckCallback implements MRGSTransferManager.Listener {

    public final IntegrationChecker checker;
    public final ModuleRegistry moduleRegistry;
    public final MRGServiceParams params;
    public final Consumer<MRGSTorbeRelResult> callback;

    public CheckCallback(
        final IntegrationChecker checker,
        final ModuleRegistry moduleRegistry,
        final MRGServiceParams params,
        final Consumer<MRGSTorbeRelResult> callback
    ) {
        this.checker = checker;
        this.moduleRegistry = moduleRegistry;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public final void onUploadFailed(final MRGSMap mrgsMap, final String s, final MRGSMap mrgsMap1) {
        // A non-empty reason makes the report print networkRequestCompletedSuccessfully as false;
        // null or an empty string records no failure.
        checker.networkFailureReason = s;
        final MRGServiceImpl service = (MRGServiceImpl) MRGService.getInstance();
        // The removal runs while holding the service's monitor; if no list exists under that key,
        // the step is skipped.
        synchronized (service) {
            final List listeners = (List) service.requestListeners.get("checkIntegration");
            if (listeners != null) {
                listeners.remove(this);
            }
        }
        // Built after the reason is stored, so the report reflects this failure.
        final TorbeRelResult result = checker.buildCheckResult(params);
        MRGSLog.d(result.getCheckResult());
        if (callback != null) {
            callback.accept(result);
        }
    }

    @Override
    public final void onDataLoaded(final MRGSMap mrgsMap, final String s) {
        // Both flags are set before parsing, so even an unparsable body counts as a completed
        // request; in that case serverSettings keeps whatever value it had.
        checker.networkRequestCompleted = true;
        checker.torbeRelRequestCompleted = true;
        final MRGServiceImpl service = (MRGServiceImpl) MRGService.getInstance();
        synchronized (service) {
            final List listeners = (List) service.requestListeners.get("checkIntegration");
            if (listeners != null) {
                listeners.remove(this);
            }
        }
        // When mapWithString returns null, nothing is logged and the settings are left as they
        // were.
        final MRGSMap json = MRGSJson.mapWithString(s);
        if (json != null) {
            final Object response = json.get("response");
            if (response instanceof MRGSMap) {
                // Stored on the checker before the registry is notified, so the report built below
                // includes the server checks.
                checker.serverSettings = new IntegrationSettings((MRGSMap) response);
                moduleRegistry.onSettingsLoaded(checker.serverSettings);
            } else {
                MRGSLog.error("MRGSTorbeRel request failed, cause response invalid: " + s);
            }
        }
        // networkFailureReason is not reset here, so a reason recorded by an earlier failed upload
        // still shows in this report.
        final TorbeRelResult result = checker.buildCheckResult(params);
        MRGSLog.d(result.getCheckResult());
        if (callback != null) {
            callback.accept(result);
        }
    }
}
