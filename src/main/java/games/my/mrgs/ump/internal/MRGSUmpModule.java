/*
 * Registers the consent module with the SDK lifecycle, reporting its name and version, running an
 * integration check at init and releasing queued metrics on activity start.
 */
package games.my.mrgs.ump.internal;

import android.app.Activity;

import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.internal.MRGSLifecycleModule;
import games.my.mrgs.internal.MRGSModules;
import games.my.mrgs.ump.MRGSUmp;

import app.torberel.IntegrationChecker;

import java.util.Map;

final class MRGSUmpModule extends MRGSLifecycleModule {
    public MRGSUmpModule() {
    }

    @Override
    public String getName() {
        return MRGSModules.UMP.moduleName;
    }

    public String getVersion() {
        return "6.38.4";
    }

    public String getBuild() {
        return String.valueOf(11443);
    }

    @Override
    public String getVersionString() {
        // Yields "6.38.4:11443", the version and build joined by a colon.
        return "6.38.4:" + String.valueOf(11443);
    }

    @Override
    public boolean init(MRGService mrgService, MRGServiceParams mrgServiceParams, Map options, Map info) {
        IntegrationChecker.getExternalSdkCheck(UmpIntegrationInfo.class);
        // Init always reports success.
        return true;
    }

    @Override
    public void onStart(Activity activity) {
        PendingMetrics logger = ((MRGSUmpImpl) MRGSUmp.getInstance()).consentLogger.getValue();
        // Setting started before flush makes later add() calls send metrics directly instead of
        // queueing them behind the drain.
        logger.started = true;
        logger.flush();
    }
}
