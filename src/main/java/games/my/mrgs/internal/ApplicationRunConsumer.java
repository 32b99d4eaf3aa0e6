/*
 * Turns an analytics map into an application-run request and hands it to
 * TransferManager.submitRequest. The request map has a GET part naming the action and a POST part
 * with the analytics entries plus the app details map. Sending it also clears the self-diagnostics
 * reporter's pending callback once.
 */
package games.my.mrgs.internal;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.internal.diagnostics.SelfDiagnostics;
import games.my.mrgs.utils.optional.Consumer;
import app.diagnostics.DiagnosticsReporter;

import java.util.Map;

public final class ApplicationRunConsumer implements Consumer<Map<String, Object>> {

    public final AppDetails dataProvider;
    public final boolean isFirstLaunch;

    public ApplicationRunConsumer(AppDetails dataProvider, boolean isFirstLaunch) {
        this.dataProvider = dataProvider;
        this.isFirstLaunch = isFirstLaunch;
    }

    @Override
    public void accept(Map<String, Object> analytics) {
        MRGSMap params = new MRGSMap();
        params.put("GET", new MRGSMap("action", "applicationRun"));
        MRGSMap post = new MRGSMap();
        post.putAll(analytics);
        Map application = dataProvider.toMap();
        // The marker is added only when true, so a repeat launch sends no isFirstLaunch key at all
        // rather than a 0.
        if (isFirstLaunch) {
            application.put("isFirstLaunch", 1);
        }
        post.addObject("application", application);
        params.put("POST", post);
        // cancels the reporter's scheduled callback the first time only
        DiagnosticsReporter reporter = SelfDiagnostics.reporter;
        if (!reporter.requestCalled) {
            reporter.requestCalled = true;
            reporter.mainHandler.removeCallbacks(reporter.applicationDiagnostics);
        }
        TransferManager.submitRequest(params);
    }
}
