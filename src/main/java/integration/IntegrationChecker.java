/*
 * Holds the process-wide state of the integration self-check and renders it as a text report with
 * a pass/fail status. Other code sets the public flags, bundleId, serverSettings and
 * networkFailureReason, and fills the SDK problem list as startup and network events happen.
 * Per-SDK checks are created lazily by class in getExternalSdk and kept in the checkers map.
 * buildCheckResult, under the object's lock, first derives the status and recommendation text,
 * then assembles the report around them. The status is PASSED only when no recommendation text at
 * all was produced.
 */
package integration;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import app.util.StringUtils;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSTorbeRelResult;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.analytics.internal.AnalyticsDiagnostics;
import games.my.mrgs.internal.MRGSReflection;

import mrgs.device.DeviceIds;

import appsettings.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class IntegrationChecker {

    /**
     * One check per class, created on first request by getExternalSdk and guarded by this object's
     * monitor.
     */
    @NonNull
    public final HashMap<Class<? extends TorbeRel>, TorbeRel> checkers;

    public boolean mrgsStartedInitialization;
    public boolean mrgsInitialized;
    /**
     * Printed inverted, as initializationMethodCalledOnlyOnce.
     */
    public boolean initCalledMoreThanOnce;
    public boolean onStartCalled;
    public boolean onStopCalled;
    public boolean userAuthorized;
    /**
     * Set by CheckCallback on a successful response; the report counts it as successful only while
     * networkFailureReason is empty.
     */
    public boolean networkRequestCompleted;
    public boolean atLeastOneNetworkRequestCompleted;
    /**
     * Without this flag, or without serverSettings, the recommendations always ask to check the
     * app id and signature.
     */
    public boolean torbeRelRequestCompleted;
    /**
     * Compared with the bundle id returned by the server; this default empty string never matches
     * a non-empty server value.
     */
    public String bundleId = "";

    @Nullable
    public IntegrationSettings serverSettings;

    /**
     * Volatile so the double-checked locking in getInstance hands out a fully constructed object.
     */
    public volatile static IntegrationChecker instance;

    public IntegrationChecker() {
        checkers = new HashMap<>();
    }

    /**
     * Starts true; the SDK problems are listed only once something sets it to false.
     */
    public boolean allExternalSdkStarted = true;
    @Nullable
    public String networkFailureReason = "";
    /**
     * Entries have the form "sdk: problem" and are printed only when allExternalSdkStarted is
     * false.
     */
    public final ArrayList<String> sdkProblems = new ArrayList<>();

    @NonNull
    public static TorbeRel getExternalSdk(@NonNull final Class<? extends TorbeRel> sdkClass) {
        final IntegrationChecker checker = getInstance();
        TorbeRel sdk;
        // Under the checker's lock, which buildCheckResult also holds while it reads the checks.
        synchronized (checker) {
            sdk = checker.checkers.get(sdkClass);
            if (sdk == null) {
                sdk = (TorbeRel) MRGSReflection.newInstance(sdkClass.getName()).value;
                checker.checkers.put(sdkClass, sdk);
            }
        }
        return sdk;
    }

    @NonNull
    public static IntegrationChecker getInstance() {
        if (instance == null) {
            synchronized (IntegrationChecker.class) {
                if (instance == null) {
                    instance = new IntegrationChecker();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so an addition cannot interleave with a report being built; a null problem is
     * printed as "null".
     */
    public final synchronized void addSdkProblem(@NonNull final String sdk, @Nullable final String problem) {
        sdkProblems.add(sdk + ": " + problem);
    }

    @NonNull
    public final synchronized TorbeRelResult buildCheckResult(@NonNull final MRGServiceParams params) {
        // Computed first because its status is returned and its text is placed in the middle of
        // the report.
        final Pair<MRGSTorbeRelResult.Status, String> resultAndInfo = getStatusAndRecommendations();
        final StringBuilder builder = new StringBuilder()
            .append("checkIntegration\n")
            .append("---------------------------------------------------------------------------\n")
            .append("---------------------- [MRGS INTEGRATION CHECK] ---------------------------\n")
            .append("---------------------------------------------------------------------------\n")
            .append("MRGS integration check results: \n")
            .append("\nMRGService:\n\tversionName: 6.23.0")
            .append("\n\tversionCode: 11417")
            .append("\nBaseSettings:\n\tappID: ").append(AppConfig.get().getAppId())
            .append("\n\tappSecret: ").append(StringUtils.mask(AppConfig.get().getAppSecret()))
            .append("\n\tisTestDevice: ").append(DeviceIds.isTestDevice());
        // The deviceID line appears only when an advertising id is known.
        if (!StringUtils.isEmpty(MRGSDevice.getInstance().getAdvertisingId())) {
            builder
                .append("\n\tdeviceID: ").append(MRGSDevice.getInstance().getAdvertisingId());
        }
        builder.append("\n\tbundleId: ").append(bundleId)
            .append("\nInitialisationProcess:")
            .append("\n\tmrgsStartedInitialization: ").append(mrgsStartedInitialization)
            .append("\n\tmrgsInitialized: ").append(mrgsInitialized)
            .append("\n\tinitializationMethodCalledOnlyOnce: ").append(!initCalledMoreThanOnce)
            .append("\n\tonStartCalled: ").append(onStartCalled)
            .append("\n\tonStopCalled: ").append(onStopCalled)
            .append("\n\tadvertisingIdentifierCollected: ").append(DeviceIds.hasAdvertisingId())
            .append("\n\tallExternalSDKStarted: ").append(allExternalSdkStarted)
            .append("\nNetwork:");
        // A failure reason overrides the completion flag: completed=true with reason "timeout"
        // prints networkRequestCompletedSuccessfully: false.
        final boolean networkError = networkFailureReason != null && networkFailureReason.length() > 0;
        builder.append("\n\tnetworkRequestCompletedSuccessfully: ").append(!networkError && networkRequestCompleted)
            .append("\n\tatLeastOneNetworkRequestCompleted: ").append(atLeastOneNetworkRequestCompleted)
            .append("\n\ttorbeRelNetworkRequestCompleted: ").append(torbeRelRequestCompleted)
            .append("\nUsers:\n\tuserAuthorizationSuccessful: ").append(userAuthorized);
        // The server-check section is printed only after a successful response has stored
        // settings.
        if (serverSettings != null) {
            builder.append("\nMRGSServerChecks:\n\tMRGSAppIdPlatformIsValid: ").append(serverSettings != null && !serverSettings.invalidPlatform)
                .append("\n\tPaymentsSecretAreUpToDate: ").append(serverSettings != null && !serverSettings.emptyPaymentsSecret)
                .append("\n\tPaymentsSettingOnWebIsCorrect: ").append(serverSettings != null && serverSettings.invalidPaymentsSettings.length() == 0);
        }
        // Each check adds its name as a line; PaymentsTorbeRel returns an empty name, so it adds
        // nothing here.
        for (final TorbeRel check : checkers.values()) {
            final String name = check.getName();
            if (StringUtils.isNotEmpty(name)) {
                builder.append("\n").append(name);
            }
        }
        // Prints <empty> when there are no checks; if there are checks but none is an
        // AnalyticsDiagnostics, the brackets are printed with nothing between them.
        builder.append("\n\n---------------------------------------------------------------------------\n")
            .append("MRGS integration recommendations:\n")
            .append(resultAndInfo.second)
            .append("---------------------------------------------------------------------------\n")
            .append("\nMRGS settings: \n\t")
            .append(params).append("\n")
            .append("\nMRGS external SDK settings: [\n\t")
            .append(checkers.values().isEmpty() ? "<empty>" : buildExternalSdkSettings())
            .append("\n]\n")
            .append("---------------------------------------------------------------------------\n")
            .append("---------------------- [MRGS INTEGRATION CHECK] ---------------------------\n")
            .append("---------------------------------------------------------------------------\n");
        return new TorbeRelResult(resultAndInfo.first, builder.toString());
    }

    @NonNull
    private String buildExternalSdkSettings() {
        final StringBuilder builder = new StringBuilder();
        for (final TorbeRel check : checkers.values()) {
            if (check instanceof AnalyticsDiagnostics) {
                // The comma, newline and tab separator goes before each entry except the first.
                if (builder.length() > 0) {
                    builder.append(",").append("\n\t");
                }
                builder.append(check.getRecommendations());
            }
        }
        return builder.toString();
    }

    @NonNull
    private Pair<MRGSTorbeRelResult.Status, String> getStatusAndRecommendations() {
        final StringBuilder builder = new StringBuilder();
        // Two early exits: if initialization never started or never finished, nothing else is
        // checked and the result is FAILED with a single line.
        if (!mrgsStartedInitialization) {
            builder.append("MRGS was not initialized at all. You should call method MRGService.service() to start MRGS.").append("\n");
            return new Pair<MRGSTorbeRelResult.Status, String>(MRGSTorbeRelResult.Status.FAILED, builder.toString());
        } else if (!mrgsInitialized) {
            builder.append("MRGS initialization was not finished. Please, look for some exceptions in log.").append("\n");
            return new Pair<MRGSTorbeRelResult.Status, String>(MRGSTorbeRelResult.Status.FAILED, builder.toString());
        } else {
            if (DeviceIds.isTestDevice()) {
                builder.append("Turn off testDevice setting in MRGService.xml or in mrgs initialization params.").append("\n");
            }
            if (initCalledMoreThanOnce) {
                builder.append("Initialization method called more than once - you should call init method only once").append("\n");
            }

            // Only one network message is chosen, in this order: no request at all, no check
            // response yet, then a failure. With atLeastOne=true, torbeRel=true,
            // networkRequestCompleted=true and reason "timeout", the third branch runs and prints
            // the reason.
            if (!atLeastOneNetworkRequestCompleted) {
                builder.append("No network requests was completed to MRGS server, please, call this method later, to see, if networking is correct.").append("\n");
            } else if (!torbeRelRequestCompleted) {
                builder.append("No response-based network requests was completed to MRGS server. Just now we've added a special response-based request to server. Please, call this method later, to see, if networking is correct.").append("\n");
            } else if (!networkRequestCompleted || StringUtils.isNotEmpty(networkFailureReason)) {
                builder.append("Failed to connect to MRGS server. ");
                if (StringUtils.isNotEmpty(networkFailureReason)) {
                    builder.append(String.format("Network failure reason: %s. Maybe, did you initialize MRGService with wrong appId or secret?", networkFailureReason)).append("\n");
                } else {
                    builder.append("Unknown reason. Please, contact us.").append("\n");
                }
            }
            if (!userAuthorized) {
                builder.append("User was not authorized! You MUST to authorize user by calling MRGSUsers#setUserId(<USER_ID>);.").append("\n");
            }
            // Each check's warnings are appended as they are; any non-empty warning makes the
            // result FAILED.
            for (final TorbeRel check : checkers.values()) {
                builder.append(check.getWarnings());
            }
            // Without a completed check request or parsed settings, the server-side checks below
            // are skipped and only this line is added.
            if (!torbeRelRequestCompleted || serverSettings == null) {
                builder.append("Check integration request failed. Please check initialization params: MRGS APP_ID and MRGS SIGNATURE").append("\n");
            } else {
                if (serverSettings.invalidPlatform) {
                    builder.append("MRGS appId is incorrect. Maybe you took it from IOS application. Please get valid appId from https://console.example. Learn more: https://console.example/Doc/ru/install/").append("\n");
                }
                if (serverSettings.emptyPaymentsSecret) {
                    builder.append("Payments validation key was not added to https://console.example. We can't track payments without it. Please add a valid payments validation key in app settings at https://console.example. Learn more: https://console.example/Doc/ru/payments/environment-setting/#android").append("\n");
                }
                if (StringUtils.isNotEmpty(serverSettings.invalidPaymentsSettings)) {
                    builder.append("Payments settings of application at console.example are incorrect: ").append(serverSettings.invalidPaymentsSettings).append("\n");
                }
                // An empty bundle id from the server skips the comparison.
                if (StringUtils.isNotEmpty(serverSettings.bundleId) && !serverSettings.bundleId.equals(bundleId)) {
                    builder.append(String.format("BundleId doesn't match with MRGS console. Client has %s, but MRGS console has %s.", bundleId, serverSettings.bundleId)).append("\n");
                }
            }
            // Problems are listed only when some SDK failed to start; problems recorded while this
            // flag stays true are never shown.
            if (!allExternalSdkStarted) {
                builder.append("Failed to start all external SDKs. Check linking of all external SDKs, which are enabled in MRGS settings.").append("\n");
                if (!sdkProblems.isEmpty()) {
                    builder.append("SDKs problems:").append("\n");
                    for (final String problem : sdkProblems) {
                        builder.append("\t- ").append(problem).append("\n");
                    }
                }
            }

        }
        // The status depends only on whether any text was written: an empty builder means PASSED,
        // and only then is the success line added.
        final MRGSTorbeRelResult.Status status = builder.length() == 0 ?
            MRGSTorbeRelResult.Status.PASSED : MRGSTorbeRelResult.Status.FAILED;
        if (status == MRGSTorbeRelResult.Status.PASSED) {
            builder.append("All checks have passed correctly.").append("\n");
        }
        return new Pair<MRGSTorbeRelResult.Status, String>(status, builder.toString());
    }
}
