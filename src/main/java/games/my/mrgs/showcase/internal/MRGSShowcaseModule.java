/*
 * Plugs the showcase into the service lifecycle: init takes the shared ShowcaseImpl singleton and
 * registers for replies to the two campaign request actions, the first activity start requests
 * content once, and remote config starts the title download. Transfer replies tagged with the
 * showcase sending parameter come back here: a parsed response map goes to processContent, while a
 * missing or unparsable response clears the loading flag and posts an error notification to the UI
 * thread.
 */
package games.my.mrgs.showcase.internal;

import android.app.Activity;

import androidx.annotation.NonNull;

import app.remoteconfig.RemoteConfig;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.internal.MRGSLifecycleModule;
import games.my.mrgs.internal.MRGSModules;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.internal.TransferCallback;
import games.my.mrgs.internal.utils.ThreadUtils;
import games.my.mrgs.showcase.MRGSShowcase;
import games.my.mrgs.utils.MRGSJson;

import app.torberel.IntegrationChecker;

import java.util.Map;

import remoteconfig.RemoteConfigListener;

final class MRGSShowcaseModule extends MRGSLifecycleModule implements TransferCallback, RemoteConfigListener {

    /**
     * Set in init; onStart, onResponse and onError check it for null, so those calls do nothing
     * before init.
     */
    public ShowcaseImpl showcase;

    /**
     * Makes onStart request content only on the first activity start after construction, not on
     * every later start.
     */
    public boolean shown = false;

    public MRGSShowcaseModule() {
    }

    /**
     * Load showcase title
     *
     * @param remoteConfig service config
     */
    @Override
    public void sendRemoteConfig(@NonNull RemoteConfig remoteConfig) {
        showcase.loadTitle(remoteConfig);
    }

    @Override
    public String getName() {
        return MRGSModules.SHOWCASE.moduleName;
    }

    @Override
    public String getVersionString() {
        return "6.11.2" + ":" + 11391;
    }

    @Override
    public boolean init(final MRGService mrgService, final MRGServiceParams serviceParams,
                        Map regGroups, Map regStrings) {
        final MRGServiceImpl service = (MRGServiceImpl) mrgService;
        IntegrationChecker.getExternalSdkCheck(CheckComplianceTask.class);

        showcase = (ShowcaseImpl) MRGSShowcase.getInstance();

        // Both actions match the GET action names that ShowcaseImpl.loadContent sends, so replies
        // to either request reach this module.
        service.addListener("iuas_check_campaign", this);
        service.addListener("iuas_test_campaign", this);

        return true;
    }

    @Override
    public void onStart(@NonNull final Activity activity) {
        if (showcase != null && !shown) {
            showcase.requestContent(false);
            shown = true;
        }
    }

    @Override
    public void onResponse(MRGSMap params, String cause, MRGSMap user) {
        // Only requests marked with the showcase flag in SENDING_PARAMS are handled; replies to
        // other requests are ignored.
        if (user != null && user.getFromPath("SENDING_PARAMS", "showcase") != null) {
            if (showcase != null) {
                MRGSLog.vp("MRGSShowcase onRequestFailure, cause: " + cause);
                // Clearing loading lets the next requestContent call send a new request.
                showcase.loading = false;
                ThreadUtils.runOnUiThread(new ErrorNotifyTask(showcase));
            }
        }
    }

    @Override
    public void onError(MRGSMap params, String data) {
        if (params == null || params.getFromPath("SENDING_PARAMS", "showcase") == null) {
            return;
        }

        MRGSMap response = MRGSJson.mapWithString(data);

        if (response == null || !response.containsKey("response")) {
            // Passes the request params as the user argument so onResponse's showcase tag check
            // still matches.
            onResponse(null, "Response is null", params);
        } else if (showcase != null && response.get("response") instanceof MRGSMap) {
            showcase.processContent((MRGSMap) response.get("response"));
        }
    }
}
