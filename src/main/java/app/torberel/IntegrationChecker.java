/*
 * Keeps integration-check state in one process-wide instance and turns it into a text report with
 * a pass or fail status. Callers such as TorbeRelCallback set the public flags, failure reason and
 * server check as initialization and networking progress, and register per-SDK checks through
 * getExternalSdkCheck. buildCheckResult then reads all of it under the instance lock. The report
 * has two parts: a recommendations string that alone decides the status, and a dump of flags,
 * device info, server checks, per-SDK results, service params and SDK settings.
 */
package app.torberel;

import android.util.Pair;

import app.analytics.AppInfo;
import app.device.DeviceIds;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSTorbeRelResult;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.internal.ReflectionUtils;
import games.my.mrgs.internal.AppDetails;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import util.StringUtils;

public final class IntegrationChecker {

    /**
     * Written once under the class lock in getInstance; volatile so the unlocked read in the
     * double-checked path sees a fully built object.
     */
    public static volatile IntegrationChecker instance;

    /**
     * Raw map from check class to the single TorbeRel created for it, so entries are cast on every
     * read.
     */
    public final HashMap externalSdks = new HashMap();

    /**
     * Compared with the server's bundleId; with this empty default, any non-empty server value is
     * reported as a mismatch.
     */
    public String bundleId = "";
    public boolean mrgsStartedInitialization;
    public boolean mrgsInitialized;
    public boolean onStartCalled;
    public boolean onStopCalled;
    /**
     * Starts true, so the failed-SDK recommendation and the problem list appear only after some
     * code sets it false.
     */
    public boolean allExternalSdksStarted = true;
    public boolean initCalledMoreThanOnce;
    public boolean networkRequestSucceeded;
    public boolean atLeastOneNetworkRequestCompleted;
    public boolean torbeRelRequestCompleted;
    public boolean userAuthorized;

    /**
     * Any non-empty reason marks the network as failed in both the recommendations and the Network
     * section, even when networkRequestSucceeded is true.
     */
    public String networkFailureReason = "";
    /**
     * Null until a server response is parsed; while it is null, the report leaves out the server
     * section and the recommendations ask the caller to check app id and signature.
     */
    public ServerCheckSettings serverCheck;

    /**
     * Raw list of "sdk: problem" strings, shown only when allExternalSdksStarted is false.
     */
    public final ArrayList sdkProblems = new ArrayList();

    /**
     * Creates at most one check per class, under the checker's lock, which buildCheckResult also
     * holds while it reads the checks, and caches it for later calls.
     */
    public static <T extends TorbeRel> T getExternalSdkCheck(Class<T> clazz) {
        IntegrationChecker checker = getInstance();
        TorbeRel check;
        synchronized (checker) {
            check = (TorbeRel) checker.externalSdks.get(clazz);
            if (check == null) {
                // If creation yields null, the null is stored, so the next call finds null again
                // and retries the creation.
                check = (TorbeRel) ReflectionUtils.createInstance(clazz.getName()).value;
                checker.externalSdks.put(clazz, check);
            }
        }
        return (T) check;
    }

    /**
     * The unlocked null check is the fast path; the second check under the class lock keeps two
     * racing threads from creating two instances.
     */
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
     * Shares the instance lock with buildCheckResult, so a problem added during a build waits
     * until the report is done. Example: ("Foo", "not linked") is stored as "Foo: not linked".
     */
    public final synchronized void addSdkProblem(String sdkName, String problem) {
        this.sdkProblems.add(sdkName + ": " + problem);
    }

    /**
     * Builds the recommendations first, then a fresh report that embeds them; the returned status
     * comes only from the recommendations, never from the state dump.
     */
    public final synchronized TorbeRelResult buildCheckResult(MRGServiceParams mrgServiceParams) {
        MRGSTorbeRelResult.Status status;
        StringBuilder checkResult = new StringBuilder();
        Pair<MRGSTorbeRelResult.Status, String> recommendationsResult;
        // These branches are ordered: if initialization never started or never finished, a single
        // sentence is produced, every later check is skipped and the status is FAILED.
        if (!this.mrgsStartedInitialization) {
            checkResult.append("MRGS was not initialized at all. You should call method MRGService.service() to start MRGS.\n");
            recommendationsResult = new Pair(MRGSTorbeRelResult.Status.FAILED, checkResult.toString());
        } else if (!this.mrgsInitialized) {
            checkResult.append("MRGS initialization was not finished. Please, look for some exceptions in log.\n");
            recommendationsResult = new Pair(MRGSTorbeRelResult.Status.FAILED, checkResult.toString());
        } else {
            boolean initialized = DeviceIds.initialized;
            boolean testDevice = false;
            try {
                testDevice = MRGService.getInstance().isTestDevice();
            } catch (Exception exception) {
                // treated as not a test device
            }
            // Each problem adds its own sentence, and they accumulate rather than stopping at the
            // first one.
            if (testDevice) {
                checkResult.append("Turn off testDevice setting in MRGService.xml or in mrgs initialization params.\n");
            }
            if (this.initCalledMoreThanOnce) {
                checkResult.append("Initialization method called more than once - you should call init method only once\n");
            }
            // If no request completed at all, that comes first; a completed check request is
            // judged by its success flag and failure reason; otherwise the dedicated check request
            // is reported as still pending.
            if (!this.atLeastOneNetworkRequestCompleted) {
                checkResult.append("No network requests was completed to MRGS server, please, call this method later, to see, if networking is correct.\n");
            } else if (this.torbeRelRequestCompleted) {
                if (!this.networkRequestSucceeded || StringUtils.isNotEmpty(this.networkFailureReason)) {
                    checkResult.append("Failed to connect to MRGS server. ");
                    if (StringUtils.isNotEmpty(this.networkFailureReason)) {
                        checkResult.append("Network failure reason: " + this.networkFailureReason + ". Maybe, did you initialize MRGService with wrong appId or secret?\n");
                    } else {
                        checkResult.append("Unknown reason. Please, contact us.\n");
                    }
                }
            } else {
                checkResult.append("No response-based network requests was completed to MRGS server. Just now we've added a special response-based request to server. Please, call this method later, to see, if networking is correct.\n");
            }
            if (!this.userAuthorized) {
                checkResult.append("User was not authorized! You MUST to authorize user by calling MRGSUsers#setUserId(<USER_ID>);.\n");
            }
            // Each registered check adds its own recommendation lines; the TorbeRel default is
            // empty and adds nothing.
            for (TorbeRel torbeRel : (Collection<TorbeRel>) this.externalSdks.values()) {
                checkResult.append(torbeRel.getRecommendations());
            }
            // Server verdicts count only once the check request completed and a response was
            // parsed; either missing falls through to the generic failure sentence.
            if (this.torbeRelRequestCompleted && this.serverCheck != null) {
                if (this.serverCheck.invalidPlatform) {
                    checkResult.append("MRGS appId is incorrect. Maybe you took it from IOS application. Please get valid appId from https://mrgs.my.games. Learn more: https://mrgs.my.games/Doc/ru/install/\n");
                }
                if (this.serverCheck.emptyPaymentsSecret) {
                    checkResult.append("Payments validation key was not added to https://mrgs.my.games. We can't track payments without it. Please add a valid payments validation key in app settings at https://mrgs.my.games. Learn more: https://mrgs.my.games/Doc/ru/payments/environment-setting/#android\n");
                }
                if (StringUtils.isNotEmpty(this.serverCheck.invalidPaymentsSettings)) {
                    checkResult.append("Payments settings of application at mrgs.my.games are incorrect: ");
                    checkResult.append(this.serverCheck.invalidPaymentsSettings);
                    checkResult.append("\n");
                }
                // Example: client "com.a" and server "com.b" give a mismatch line, while an empty
                // server value skips the comparison whatever the client has.
                if (StringUtils.isNotEmpty(this.serverCheck.bundleId) &&
                        !this.serverCheck.bundleId.equals(this.bundleId)) {
                    checkResult.append("BundleId doesn't match with MRGS console. Client has " + this.bundleId + ", but MRGS console has " + this.serverCheck.bundleId + ".");
                    checkResult.append("\n");
                }
            } else {
                checkResult.append("Check integration request failed. Please check initialization params: MRGS APP_ID and MRGS SIGNATURE\n");
            }
            // The problem list is printed only under this flag, so problems recorded while it
            // stays true never reach the report.
            if (!this.allExternalSdksStarted) {
                checkResult.append("Failed to start all external SDKs. Check linking of all external SDKs, which are enabled in MRGS settings.\n");
                if (!this.sdkProblems.isEmpty()) {
                    checkResult.append("SDKs problems:\n");
                    for (Object sdkProblem : this.sdkProblems) {
                        checkResult.append("\t- ").append((String) sdkProblem).append("\n");
                    }
                }
            }
            // The status depends only on whether anything was appended, so any single
            // recommendation, even MrgsBillingCheck's purchase hint, makes the result FAILED.
            if (checkResult.length() == 0) {
                status = MRGSTorbeRelResult.Status.PASSED;
            } else {
                status = MRGSTorbeRelResult.Status.FAILED;
            }
            // The success sentence is appended after the status is fixed, so it cannot turn PASSED
            // into FAILED.
            if (checkResult.length() == 0) {
                checkResult.append("All checks have passed correctly.\n");
            }
            recommendationsResult = new Pair<>(status, checkResult.toString());
        }
        // The recommendations are kept in the pair; the report is built from scratch
        checkResult = new StringBuilder();
        checkResult.append("checkIntegration\n");
        checkResult.append("---------------------------------------------------------------------------\n");
        checkResult.append("---------------------- [MRGS INTEGRATION CHECK] ---------------------------\n");
        checkResult.append("---------------------------------------------------------------------------\n");

        checkResult.append("MRGS integration check results: \n");
        StringBuilder result = new StringBuilder();
        result.append("\nMRGService:\n");
        result.append("\tversionName: ").append("6.38.4").append("\n");
        result.append("\tversionCode: ").append("11443").append("\n");
        result.append("BaseSettings:\n");
        result.append("\tappID: ").append(AppInfo.getInstance().getAppId()).append("\n");
        String appSecret = ((AppDetails) AppInfo.getInstance()).bundleNameOverride;
        // Only the output of StringUtils.mask enters the report, with null replaced by an empty
        // string first.
        result.append("\tappSecret: ").append(StringUtils.mask(appSecret == null ? "" : appSecret)).append("\n");

        boolean initialized = DeviceIds.initialized;
        boolean testDevice = false;
        try {
            testDevice = MRGService.getInstance().isTestDevice();
        } catch (Exception exception) {
            // treated as not a test device
        }
        result.append("\tisTestDevice: ").append(testDevice).append("\n");
        // The device line is left out when the advertising id is empty; the id is fetched once for
        // the test and again for the text.
        if (!StringUtils.isEmpty(MRGSDevice.getInstance().getAdvertisingId())) {
            result.append("\tdeviceID: ").append(MRGSDevice.getInstance().getAdvertisingId()).append("\n");
        }
        result.append("\tbundleId: ").append(bundleId).append("\n");
        result.append("InitialisationProcess:\n");
        result.append("\tmrgsStartedInitialization: ").append(this.mrgsStartedInitialization).append("\n");
        result.append("\tmrgsInitialized: ").append(this.mrgsInitialized).append("\n");
        result.append("\tinitializationMethodCalledOnlyOnce: ").append(!this.initCalledMoreThanOnce).append("\n");
        result.append("\tonStartCalled: ").append(this.onStartCalled).append("\n");
        result.append("\tonStopCalled: ").append(this.onStopCalled).append("\n");
        result.append("\tadvertisingIdentifierCollected: ").append(DeviceIds.hasAdvertisingId()).append("\n");
        result.append("\tallExternalSDKStarted: ").append(this.allExternalSdksStarted).append("\n");

        result.append("Network:").append("\n");
        // Null and empty reasons both count as no error here.
        boolean hasNetworkError = this.networkFailureReason != null && this.networkFailureReason.length() > 0;
        result.append("\tnetworkRequestCompletedSuccessfully: ").append(!hasNetworkError && this.networkRequestSucceeded).append("\n");
        result.append("\tatLeastOneNetworkRequestCompleted: ").append(this.atLeastOneNetworkRequestCompleted).append("\n");
        result.append("\ttorbeRelNetworkRequestCompleted: ").append(this.torbeRelRequestCompleted).append("\n");
        result.append("Users:").append("\n");
        result.append("\tuserAuthorizationSuccessful: ").append(this.userAuthorized).append("\n");
        if (this.serverCheck != null) {
            result.append("MRGSServerChecks:").append("\n");
            result.append("\tMRGSAppIdPlatformIsValid: ").append(this.serverCheck != null && !this.serverCheck.invalidPlatform).append("\n");
            result.append("\tPaymentsSecretAreUpToDate: ").append(this.serverCheck != null && !this.serverCheck.emptyPaymentsSecret).append("\n");
            // As TorbeRelCallback fills it, a missing key gives an empty string, which reads as
            // correct settings.
            result.append("\tPaymentsSettingOnWebIsCorrect: ").append(this.serverCheck != null && this.serverCheck.invalidPaymentsSettings.length() == 0).append("\n");
        }
        Collection checks = this.externalSdks.values();
        TorbeRel torbeRel;
        // Only non-empty per-SDK results are added, each on its own line, in the map's iteration
        // order.
        for (Object check : checks) {
            torbeRel = (TorbeRel) check;
            String integrationResult = torbeRel.getIntegrationResult();
            if (StringUtils.isNotEmpty(integrationResult)) {
                result.append(integrationResult);
                result.append("\n");
            }
        }
        checkResult.append(result.toString());
        checkResult.append("\n");
        checkResult.append("---------------------------------------------------------------------------\n");
        checkResult.append("MRGS integration recommendations:\n");
        checkResult.append(recommendationsResult.second);
        checkResult.append("---------------------------------------------------------------------------\n");
        checkResult.append("\n");
        checkResult.append("MRGS settings: \n\t");
        // Appended through the params object's toString.
        checkResult.append(mrgServiceParams);
        checkResult.append("\n");
        checkResult.append("\n");
        checkResult.append("MRGS external SDK settings: [\n\t");
        checks = this.externalSdks.values();
        String sdkSettings;
        // With no registered checks the list shows <empty>; with checks but none having settings,
        // nothing appears between the brackets.
        if (checks.isEmpty()) {
            sdkSettings = "<empty>";
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            for (Object check : checks) {
                torbeRel = (TorbeRel) check;
                if (!torbeRel.hasSettings()) {
                    continue;
                }
                // The separator goes before every entry except the first, so entries are joined by
                // a comma and a new tabbed line.
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(",");
                    stringBuilder.append("\n\t");
                }
                stringBuilder.append(torbeRel.getSettingsInfo());
            }
            sdkSettings = stringBuilder.toString();
        }
        checkResult.append(sdkSettings);
        checkResult.append("\n]\n");
        checkResult.append("---------------------------------------------------------------------------\n");
        checkResult.append("---------------------- [MRGS INTEGRATION CHECK] ---------------------------\n");
        checkResult.append("---------------------------------------------------------------------------\n");
        // Taken from the recommendations pair, so nothing in the dump above can change the
        // outcome.
        status = recommendationsResult.first;
        String report = checkResult.toString();
        return new TorbeRelResult(status, report);
    }
}
