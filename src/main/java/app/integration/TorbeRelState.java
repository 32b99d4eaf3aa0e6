/*
 * Holds integration-check state in one shared instance and renders it as a text report. Callers
 * set the public flags and fields, register individual TorbeRel checks through getCheck, and add
 * SDK problems; CheckResponseHandler stores the server reply and calls buildReport. buildReport,
 * addSdkProblem and the map lookup in getCheck synchronize on the instance. The report joins two
 * parts: a recommendations section, whose emptiness decides PASSED or FAILED, and a details
 * section of raw values and per-check errors.
 */
package app.integration;

import androidx.annotation.NonNull;

import app.tornerio.MrgsSettings;

import util.StringUtils;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSTorbeRelResult;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.analytics.internal.MRGSAnalyticsDebugInfo;
import games.my.mrgs.internal.ReflectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import ads.AdsIdentifiers;

public final class TorbeRelState {

    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * built object.
     */
    public static volatile TorbeRelState instance;

    /**
     * Startup flags read by buildReport: if initializationStarted is false, the report fails with
     * "not initialized at all"; if only mrgsInitialized is false, it fails with "not finished".
     */
    public boolean initializationStarted;
    public boolean mrgsInitialized;
    public boolean initCalledMoreThanOnce;
    public boolean onStartCalled;
    public boolean onStopCalled;
    public boolean userAuthorized;
    /**
     * CheckResponseHandler.onError sets networkRequestSucceeded and integrationRequestCompleted;
     * the report labels networkRequestCompleted as "at least one request completed".
     */
    public boolean networkRequestSucceeded;
    public boolean networkRequestCompleted;
    public boolean integrationRequestCompleted;
    @NonNull
    public final HashMap<Class<? extends TorbeRel>, TorbeRel> checks = new HashMap<>();

    /**
     * Compared with the server's bundle_id; an empty value here still gets a mismatch line when
     * the server sends a non-empty one.
     */
    public String bundleId = "";
    /**
     * Null until a reply with a "response" map arrives; while it is null, the report asks to check
     * the APP_ID and SIGNATURE.
     */
    public ServerCheck serverCheck;
    /**
     * Starts true, so SDK problems are reported only after something sets it to false.
     */
    public boolean allExternalSdksStarted = true;
    /**
     * Any non-empty value makes both the recommendation and the details section report the network
     * as failed.
     */
    public String networkFailureReason = "";
    /**
     * Entries are "name: message" strings, printed only when allExternalSdksStarted is false.
     */
    public final ArrayList<String> sdkProblems = new ArrayList<>();

    @NonNull
    public static TorbeRelState getInstance() {
        // The unlocked read skips the lock once the instance exists; the second check inside the
        // lock stops two threads that both passed the first from each creating one.
        if (instance == null) {
            synchronized (TorbeRelState.class) {
                if (instance == null) {
                    instance = new TorbeRelState();
                }
            }
        }
        return instance;
    }

    @NonNull
    public static TorbeRel getCheck(@NonNull Class clazz) {
        TorbeRelState state = getInstance();
        // The lookup happens under the state lock, which buildReport also holds, because checks is
        // a plain HashMap. It also keeps two threads from each creating an instance of one class.
        TorbeRel check;
        synchronized (state) {
            check = state.checks.get(clazz);
            if (check == null) {
                // The class must have a no-arg constructor, which may be private, and must
                // extend TorbeRel, or the cast fails.
                check = (TorbeRel) ReflectionUtils.createInstance(clazz.getName()).value;
                state.checks.put(clazz, check);
            }
        }
        return check;
    }

    /**
     * Synchronized with buildReport, so the list does not change while the report iterates it. A
     * null message is appended as the text "null".
     */
    public synchronized void addSdkProblem(@NonNull String sdkName, String message) {
        sdkProblems.add(sdkName + ": " + message);
    }

    @NonNull
    public synchronized CheckResult buildReport(@NonNull MRGServiceParams serviceParams) {
        StringBuilder checkResult = new StringBuilder();

        MRGSTorbeRelResult.Status status;
        // The two early branches set FAILED and skip every other recommendation, but the details
        // section below is still built in full.
        if (!initializationStarted) {
            checkResult
                    .append("MRGS was not initialized at all. You should call method MRGService.service() " +
                            "to start MRGS.\n");
            status = MRGSTorbeRelResult.Status.FAILED;
        } else if (!mrgsInitialized) {
            checkResult.append("MRGS initialization was not finished. Please, look for some exceptions in log.\n");
            status = MRGSTorbeRelResult.Status.FAILED;
        } else {
            boolean testDevice = false;
            // An exception from the service leaves testDevice false, so the report is still
            // produced.
            try {
                testDevice = MRGService.getInstance().isTestDevice();
            } catch (Exception e) {
                // treated as not a test device
            }
            if (testDevice) {
                checkResult.append("Turn off testDevice setting in MRGService.xml or in mrgs " +
                        "initialization params.\n");
            }
            if (initCalledMoreThanOnce) {
                checkResult.append(
                        "Initialization method called more than once - you should call init method only once\n");
            }

            // network problems
            if (!networkRequestCompleted) {
                checkResult.append("No network requests was completed to MRGS server, please, call this method " +
                        "later, to see, if networking is correct.\n");
            } else {
                // Of the three network cases, only the last one, when the integration reply has
                // arrived, can print a failure reason. Example: after onFailure("timeout") with
                // networkRequestCompleted true and integrationRequestCompleted false, this message
                // appears and "timeout" does not.
                if (!integrationRequestCompleted) {
                    checkResult.append("No response-based network requests was completed to MRGS server. Just now " +
                            "we've added a special response-based request to server. Please, call this method later," +
                            " to see, if networking is correct.\n");
                } else if (!networkRequestSucceeded || StringUtils.isNotEmpty(networkFailureReason)) {
                    checkResult.append("Failed to connect to MRGS server. ");
                    // Example: the reason "timeout" yields "Failed to connect to MRGS server.
                    // Network failure reason: timeout. Maybe, did you initialize…".
                    if (StringUtils.isNotEmpty(networkFailureReason)) {
                        checkResult.append(String.format("Network failure reason: %s. Maybe, did you initialize " +
                                "MRGService with wrong appId or secret?\n", networkFailureReason));
                    } else {
                        checkResult.append("Unknown reason. Please, contact us.\n");
                    }
                }
            }

            if (!userAuthorized) {
                checkResult
                        .append("User was not authorized! You MUST to authorize user by calling " +
                                "MRGSUsers#setUserId(<USER_ID>);.\n");
            }

            // Each registered check appends its warning, and an empty string adds nothing; a
            // BillingCheck with usesMrgsBilling true contributes no text.
            for (TorbeRel check : checks.values()) {
                checkResult.append(check.getWarning());
            }

            // server-based problems
            if (!integrationRequestCompleted || serverCheck == null) {
                // Reached when the reply never came or carried no "response" map; the server flags
                // below are read only when serverCheck is non-null.
                checkResult
                        .append("Check integration request failed. Please check initialization params: " +
                                "MRGS APP_ID and MRGS SIGNATURE\n");
            } else {
                if (serverCheck.invalidPlatform) {
                    checkResult
                            .append("MRGS appId is incorrect. Maybe you took it from IOS application. Please get " +
                                    "valid appId from https://mrgs.my.games. " +
                                    "Learn more: https://mrgs.my.games/Doc/ru/install/\n");
                }
                if (serverCheck.emptyPaymentsSecret) {
                    checkResult
                            .append("Payments validation key was not added to https://mrgs.my.games. We can't " +
                                    "track payments without it. Please add a valid payments validation key in app " +
                                    "settings at https://mrgs.my.games. Learn more: " +
                                    "https://mrgs.my.games/Doc/ru/payments/environment-setting/#android\n");
                }
                if (StringUtils.isNotEmpty(serverCheck.invalidPaymentsSettings)) {
                    checkResult.append("Payments settings of application at mrgs.my.games are incorrect: ")
                            .append(serverCheck.invalidPaymentsSettings)
                            .append("\n");
                }

                // A mismatch needs a non-empty server value. Example: client "" and server "a.b"
                // prints both values, while an empty server value skips the comparison.
                if (StringUtils.isNotEmpty(serverCheck.bundleId) && !serverCheck.bundleId.equals(bundleId)) {
                    checkResult.append(String.format(
                            "BundleId doesn't match with MRGS console. Client has %s, but MRGS console has %s.",
                            bundleId, serverCheck.bundleId) + "\n");
                }
            }

            // SDK problems
            if (!allExternalSdksStarted) {
                checkResult
                        .append("Failed to start all external SDKs. Check linking of all external SDKs, which are " +
                                "enabled in MRGS settings.\n");
                // The list is printed only under the failed-start message, each entry indented by
                // a tab and a dash.
                if (!sdkProblems.isEmpty()) {
                    checkResult.append("SDKs problems:").append("\n");
                    for (String problem : sdkProblems) {
                        checkResult.append("\t").append("- ").append(problem).append("\n");
                    }
                }
            }

            // The status depends only on whether any recommendation text was appended, so a
            // non-empty warning from any check makes the result FAILED.
            status = checkResult.length() == 0
                    ? MRGSTorbeRelResult.Status.PASSED
                    : MRGSTorbeRelResult.Status.FAILED;

            // The success line is added after the status is fixed, so it cannot turn the result
            // into FAILED.
            if (checkResult.length() == 0) {
                checkResult.append("All checks have passed correctly.\n");
            }
        }

        StringBuilder sb = new StringBuilder()
                .append("checkIntegration").append("\n")
                .append("---------------------------------------------------------------------------\n")
                .append("---------------------- [MRGS INTEGRATION CHECK] ---------------------------\n")
                .append("---------------------------------------------------------------------------\n")
                .append("MRGS integration check results: \n");

        StringBuilder details = new StringBuilder();
        details
                .append("\nMRGService:")
                .append("\n\t")
                .append("versionName: ").append("6.11.2")
                .append("\n\t")
                .append("versionCode: ").append("11391")
                .append("\nBaseSettings:")
                .append("\n\t")
                .append("appID: ").append(MrgsSettings.getInstance().getAppId())
                .append("\n\t")
                .append("appSecret: ").append(StringUtils.mask(MrgsSettings.getInstance().getSecretKey()))
                .append("\n\t")
                .append("isTestDevice: ");

        // The test-device query is repeated here because the early branches skip the earlier one,
        // and the details are written in every case.
        boolean testDevice = false;
        try {
            testDevice = MRGService.getInstance().isTestDevice();
        } catch (Exception e) {
            // treated as not a test device
        }
        details.append(testDevice);

        // The device ID line appears only when the advertising ID is non-empty.
        if (!StringUtils.isEmpty(MRGSDevice.getInstance().getAdvertisingId())) {
            details.append("\n\t")
                    .append("deviceID: ").append(MRGSDevice.getInstance().getAdvertisingId());
        }

        // networkRequestCompletedSuccessfully is true only when the request succeeded and no
        // failure reason is set, the inverse of the condition for the connect-failure message.
        // initializationMethodCalledOnlyOnce prints the negation of initCalledMoreThanOnce.
        details.append("\n\t")
                .append("bundleId: ").append(bundleId)
                .append("\nInitialisationProcess:")
                .append("\n\t")
                .append("mrgsStartedInitialization: ").append(initializationStarted)
                .append("\n\t")
                .append("mrgsInitialized: ").append(mrgsInitialized)
                .append("\n\t")
                .append("initializationMethodCalledOnlyOnce: ").append(!initCalledMoreThanOnce)
                .append("\n\t")
                .append("onStartCalled: ").append(onStartCalled)
                .append("\n\t")
                .append("onStopCalled: ").append(onStopCalled)
                .append("\n\t")
                .append("advertisingIdentifierCollected: ").append(AdsIdentifiers.isCollected())
                .append("\n\t")
                .append("allExternalSDKStarted: ").append(allExternalSdksStarted)
                .append("\n")
                .append("Network:")
                .append("\n\t")
                .append("networkRequestCompletedSuccessfully: ")
                .append(!(networkFailureReason != null && networkFailureReason.length() > 0) && networkRequestSucceeded)
                .append("\n\t")
                .append("atLeastOneNetworkRequestCompleted: ").append(networkRequestCompleted)
                .append("\n\t")
                .append("torbeRelNetworkRequestCompleted: ").append(integrationRequestCompleted)
                .append("\n")
                .append("Users:")
                .append("\n\t")
                .append("userAuthorizationSuccessful: ").append(userAuthorized);

        // The server block is printed only once a ServerCheck exists;
        // PaymentsSettingOnWebIsCorrect is true when the server's invalid_payments_settings text
        // is empty.
        if (serverCheck != null) {
            details.append("\n")
                    .append("MRGSServerChecks:")
                    .append("\n\t")
                    .append("MRGSAppIdPlatformIsValid: ").append(serverCheck != null && !serverCheck.invalidPlatform)
                    .append("\n\t")
                    .append("PaymentsSecretAreUpToDate: ").append(serverCheck != null && !serverCheck.emptyPaymentsSecret)
                    .append("\n\t")
                    .append("PaymentsSettingOnWebIsCorrect: ")
                    .append(serverCheck != null && serverCheck.invalidPaymentsSettings.length() == 0);
        }

        // Per-check errors go into the details after the status is decided, so they never change
        // PASSED or FAILED; empty errors are skipped so they add no blank lines.
        for (TorbeRel check : checks.values()) {
            String error = check.getError();
            if (StringUtils.isNotEmpty(error)) {
                details.append("\n").append(error);
            }
        }

        sb.append(details.toString());

        // The service params are appended through their string form.
        sb.append("\n")
                .append("\n")
                .append("---------------------------------------------------------------------------\n")
                .append("MRGS integration recommendations:\n")
                .append(checkResult.toString())
                .append("---------------------------------------------------------------------------\n")
                .append("\n")
                .append("MRGS settings: \n")
                .append("\t").append(serviceParams).append("\n")
                .append("\n")
                .append("MRGS external SDK settings: [")
                .append("\n\t");

        // only analytics debug infos are listed, joined by ",\n\t"
        Collection<TorbeRel> values = checks.values();
        String sdkSettings;
        // "<empty>" appears only when no checks are registered. If checks exist but none is an
        // MRGSAnalyticsDebugInfo, the brackets enclose just a tab line.
        if (values.isEmpty()) {
            sdkSettings = "<empty>";
        } else {
            StringBuilder settings = new StringBuilder();
            for (TorbeRel check : values) {
                // A check that also implements MRGSAnalyticsDebugInfo contributes its getInfo
                // text.
                if (!(check instanceof MRGSAnalyticsDebugInfo)) {
                    continue;
                }
                // The separator goes before every entry except the first, so no comma trails the
                // last one.
                if (settings.length() > 0) {
                    settings.append(",").append("\n\t");
                }
                settings.append(check.getInfo());
            }
            sdkSettings = settings.toString();
        }

        sb.append(sdkSettings)
                .append("\n]")
                .append("\n")
                .append("---------------------------------------------------------------------------\n")
                .append("---------------------- [MRGS INTEGRATION CHECK] ---------------------------\n")
                .append("---------------------------------------------------------------------------\n");

        // The result carries the whole report; CheckResponseHandler logs its text and passes it to
        // the callback.
        return new CheckResult(status, sb.toString());
    }
}
