/*
 * Builds, signs and sends one queued server request, then routes the reply. result receives the
 * open UDID, strips device identifiers from the GET map, adds the session id, app id and, when
 * present, gdprHash there, and fills the POST map with boot and send times, device and advertising
 * ids, a Firebase instance id and store data. Both maps become query strings; their concatenation
 * is hashed with MD5 and appended to the URL, and the POST string is sent as the body. A transport
 * failure or non-200 code passes the queued entry to b_2.e with a transfer exception; a 200 reply
 * removes the entry from TransferManager.queuedRequests and sends the body to transferCallback.
 */
package games.my.mrgs.internal;

import app.tornerio.MrgsCrypto;

import android.content.Context;
import android.os.SystemClock;

import app.analytics.AppInfo;
import app.bridge.DispatchHolder;
import app.device.DeviceIds;
import app.device.LazyDefaults;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.api.HostProvider;
import games.my.mrgs.internal.logger.FileLogger;
import games.my.mrgs.internal.logger.RotatingFileHandler;
import games.my.mrgs.utils.MRGSJson;
import optional.Optional;
import util.RequestBody2;
import util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * TransferManager.sendPendingRequests builds one per queued entry and calls result on the thread
 * running that pass; result can block for up to 30 seconds on the first Firebase lookup.
 */
public final class ServerRequest extends RequestBase {

    @Override
    public final void result(final String openUDID) {
        // paramsMap is the whole queued entry and requestMap its params map, so queuedEntry is
        // what gets removed from the queue or reported on failure.
        final MRGSMap queuedEntry = paramsMap;

        final MRGSMap requestMap = this.requestMap;

        // GET must be present; sendPendingRequests only builds a request when params holds a GET
        // map, and a missing one here would fail on the first containsKey.
        final MRGSMap getParams = (MRGSMap) requestMap.get("GET");

        // idfa, idfv and openUDID are removed from GET so these ids travel only in POST, which
        // gets idfa and idfv below and openUDID when one is passed in.
        if (getParams.containsKey("idfa")) {
            getParams.remove("idfa");
        }

        if (getParams.containsKey("idfv")) {
            getParams.remove("idfv");
        }

        if (getParams.containsKey("openUDID")) {
            getParams.remove("openUDID");
        }

        final MRGServiceImpl mrgsService = (MRGServiceImpl) MRGService.getInstance();
        final AppDetails appInfo = (AppDetails) AppInfo.getInstance();

        getParams.put("sessionId", appInfo.sessionId);
        getParams.put("appId", appInfo.getAppId());

        // gdprHash is added only when the wrapper holds a value; otherwise GET carries no such
        // key.
        final Optional hashKeyWrapper = ReflectionUtils.getHashKeyWrapper();
        if (hashKeyWrapper.isPresent()) {
            getParams.put("gdprHash", hashKeyWrapper.get());
        }

        final MRGSMap sendingParams = (MRGSMap) requestMap.get("SENDING_PARAMS");

        final Object secureValue;
        // secure is true only when SENDING_PARAMS exists and its SECURE value is Boolean true; a
        // missing map or key leaves it false, and a non-Boolean value throws ClassCastException.
        boolean secure =
                sendingParams != null
                        && (secureValue = sendingParams.get("SECURE")) != null
                        && (Boolean) secureValue;

        // A fresh random id on every call, sent as the ref header, so each attempt to send the
        // same entry carries a different one.
        final String sessionId = MrgsCrypto.randomMd5Id();
        final MRGSMap postParams = (MRGSMap) requestMap.get("POST");

        // With no POST map every POST field below is skipped.
        if (postParams != null) {
            // Any idfa or idfv already put here, by this call or the caller, is kept: the
            // fallbacks further down only fill keys that are still missing.
            postParams.putAll(DeviceIds.collectAdvertisingInfo());

            // Wall-clock time minus time since boot gives the wall-clock time of boot in
            // milliseconds; e.g. 1,700,000 ms now with 500,000 ms since boot gives 1,200,000.
            final long bootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
            postParams.put("bootTime", bootTime);

            postParams.put("sendTime", MrgsCrypto.unixTimestamp());

            // When the entry's GET already had openUDID, sendPendingRequests passes null, so no
            // openUDID is sent at all since it was also removed from GET.
            if (openUDID != null) {
                postParams.put("openUDID", openUDID);
            }

            String androidId;
            try {
                // Both id lookups run only while DeviceIds.initialized is false; otherwise
                // androidId is null and no udid is sent. An exception counts as no id.
                androidId = !DeviceIds.initialized ? MRGSDevice.getInstance().getAndroidId() : null;
            } catch (Exception ignored) {
                androidId = null;
            }
            if (StringUtils.isNotEmpty(androidId)) {
                String udid;
                try {
                    udid = !DeviceIds.initialized ? MRGSDevice.getInstance().getAndroidId() : null;
                } catch (Exception ignored) {
                    udid = null;
                }
                postParams.put("udid", udid);
            }
            if (!postParams.containsKey("idfa") && DeviceIds.hasAdvertisingId()) {
                postParams.put("idfa", DeviceIds.getAdvertisingId());
            }
            if (!postParams.containsKey("idfv") && DeviceIds.hasSecondaryAdvertisingId()) {
                postParams.put("idfv", DeviceIds.getSecondaryAdvertisingId());
            }
            // Firebase is reached by reflection, so if its classes are absent the lookup ends in
            // the catch. A result, including null, is stored in firebaseAppInstanceId. After a failure,
            // appInstanceIdLookupFailed stops further lookups.
            if (LazyDefaults.hasFirebaseAnalytics.getValue()) {
                String firebaseId = LazyDefaults.firebaseAppInstanceId;
                if (firebaseId == null) {
                    if (!LazyDefaults.appInstanceIdLookupFailed) {
                        try {
                            final Context appContext = MRGService.getAppContext();
                            final Object appInstance =
                                    ReflectionUtils.invokeStaticWithArgs(
                                            "com.google.firebase.analytics.FirebaseAnalytics",
                                            "getInstance",
                                            new Class[] {Context.class},
                                            new Object[] {appContext});
                            final Object appInstanceId =
                                    ReflectionUtils.invokeMethod(appInstance, "getAppInstanceId");
                            // The await lookup uses the superclass of the returned object's class
                            // as its first parameter type, so it is found only when that
                            // superclass is the declared parameter type of Tasks.await.
                            final Class<?> appInstanceIdClass = appInstanceId.getClass();
                            // Waits at most 30 seconds; a timeout throws, lands in the catch and
                            // blocks every later lookup.
                            final Object awaitResult =
                                    ReflectionUtils.invokeStaticWithArgs(
                                            "com.google.android.gms.tasks.Tasks",
                                            "await",
                                            new Class[] {
                                                appInstanceIdClass.getSuperclass(),
                                                long.class,
                                                TimeUnit.class
                                            },
                                            new Object[] {
                                                appInstanceId,
                                                30000L,
                                                TimeUnit.MILLISECONDS
                                            });
                            if (awaitResult != null) {
                                firebaseId = awaitResult.toString();
                            } else {
                                firebaseId = null;
                            }
                            LazyDefaults.firebaseAppInstanceId = firebaseId;
                        } catch (Throwable e) {
                            MRGSLog.error("MRGService#appInstanceId failed, cause: " + e.getMessage(), e);
                            LazyDefaults.appInstanceIdLookupFailed = true;
                            firebaseId = null;
                        }
                    } else {
                        firebaseId = null;
                    }
                }
                // A null or empty id adds nothing to POST.
                if (StringUtils.isNotEmpty(firebaseId)) {
                    postParams.put("firebaseInstanceId", firebaseId);
                }
            }

            boolean isTestDevice;
            try {
                // A failure reading the test flag counts as not a test device; testDevice is sent
                // as 1 for test devices and left out otherwise.
                isTestDevice = MRGService.getInstance().isTestDevice();
            } catch (Exception ignored) {
                isTestDevice = false;
            }

            if (isTestDevice) {
                postParams.put("testDevice", 1);
            }
            String appsFlyerUid = mrgsService.getAppsFlyerUid();
            if (StringUtils.isNotEmpty(appsFlyerUid)) {
                postParams.put("appsflyerId", appsFlyerUid);
            }

            String countryCode;
            try {
                // Reads the stored billing country code with null as the default; an error is
                // logged and treated as no code, and storeCountryCode is added only when
                // non-empty.
                countryCode = MrgsCrypto.getUserDefaultString("billing.google.country_code", null);
            } catch (Exception e) {
                MRGSLog.error(
                        "MRGSDevice couldn't get google play store country code, cause: ", e);
                countryCode = null;
            }

            if (StringUtils.isNotEmpty(countryCode)) {
                postParams.put("storeCountryCode", countryCode);
            }
        }
        // Query strings are built only after every field is in place, so the hash below covers the
        // final GET and POST contents.
        String get = MrgsCrypto.buildQueryString(getParams, null);
        String post = MrgsCrypto.buildQueryString(postParams, null);

        // GET must hold action; it is also sent as a header and decides whether the debug log
        // below is written.
        final String action = getParams.get("action").toString();
        final ServerConfig hostConfig = mrgsService.hostConfig;
        final StringBuilder stringBuilder = new StringBuilder();
        final String param = secure
                ? "https://" + hostConfig.getHost() + "pub/api.php"
                : hostConfig.getSecureUrl() + "pub/api.php";
        androidx.datastore.preferences.protobuf.m0.B(stringBuilder, param, "?", get, "&hash=");

        // Requests whose action is LogToServer are never echoed to the debug log.
        if (!action.equals("LogToServer")) {
            MRGSLog.d("GETString = " + get);
            MRGSLog.d("--------------------------");
            MRGSLog.d("POSTString = " + post);
            final StringBuilder gameHashcode = new StringBuilder();
            gameHashcode.append(get);
            gameHashcode.append("&").append(post).append("&");
            // The hash secret is left out of the log.
            String hqStartPort = gameHashcode.toString();
            MRGSLog.d("getHashString = " + hqStartPort);
        }

        // The hash input is GET, '&', POST, '&', then bundleNameOverride or an empty string; e.g.
        // GET a=1, POST b=2 and no override give md5Hex of a=1&b=2&, which is appended after
        // &hash= in the URL.
        final StringBuilder hash = new StringBuilder();
        hash.append(get);
        hash.append("&").append(post).append("&");
        String bundleNameOverride2 = ((AppDetails) AppInfo.getInstance()).bundleNameOverride;
        if (bundleNameOverride2 == null) {
            bundleNameOverride2 = "";
        }
        String hqStartPort = hash.append(bundleNameOverride2).toString();
        String hstr = MrgsCrypto.md5Hex(hqStartPort);
        String urlWithHash = stringBuilder.append(hstr).toString();
        // The POST string is the request body, while GET and the hash travel in the URL built
        // above.
        final RequestBody2 requestBody = new RequestBody2("POST", post);
        final HostProvider hostProvider = HostProvider.getInstance();
        final HttpRequestClient httpRequest = new HttpRequestClient(urlWithHash, hostProvider);
        httpRequest.addParam("User-Agent", "MRGSHTTPRequest");
        httpRequest.addParam("ref", sessionId);
        httpRequest.addParam("action", action);
        httpRequest.params.add(requestBody);
        // A transport failure reports the entry with the URL and the exception message and returns
        // early without removing the entry from the queue here.
        try {
            httpRequest.sendRequest(MRGSRestClient.RequestMethod.POST);
        } catch (IOException e) {
            com.google.gson.internal.b_2.e(queuedEntry,
                    new TransferManager.MRGSTransferException(
                            androidx.datastore.preferences.protobuf.m0.r("IOException url = ", urlWithHash, " message = ")
                                    .append(e.getMessage()).toString()));
            return;
        }
        final String responseBody = httpRequest.responseBody;
        final int code = httpRequest.responseCode;
        // Any code other than 200, other 2xx codes included, is a failure; the URL, code and body
        // are logged and reported the same way.
        if (code != 200) {
            MRGSLog.d("request url = " + urlWithHash);
            MRGSLog.d("responseCode = " + code);
            MRGSLog.d("response = " + responseBody);
            StringBuilder message = new StringBuilder();
            message.append("ResponseCode = ");
            message.append(code);
            message.append(" url = ");
            message.append(urlWithHash);
            message.append(" response = ");
            message.append(responseBody);
            com.google.gson.internal.b_2.e(queuedEntry,
                    new TransferManager.MRGSTransferException(message.toString()));
            return;
        }
        // On this path only a 200 reply removes the entry, which lets the peek loop in
        // sendPendingRequests move on to the next one.
        TransferManager.queuedRequests.remove(queuedEntry);

        // Same map as requestMap, read again from the entry.
        MRGSMap entryParams = (MRGSMap) queuedEntry.get("params");

        // A non-empty body goes to onError with the entry's params; a null or empty body goes to
        // onResponse with the fixed text Load Data is null.
        if (responseBody != null && responseBody.length() != 0) {
            TransferManager.transferCallback.onError(entryParams, responseBody);

            // Log cleanup needs a logger holder, a FileLogger delegate, a body that parses as JSON
            // and an action in it; any missing piece ends result without deleting anything.
            DispatchHolder logger = TransferManager.logger;
            if (logger != null) {
                FileLogger fileLogger = (FileLogger) logger.delegate;
                if (fileLogger != null) {
                    MRGSMap mrgsMap = MRGSJson.mapWithString(responseBody);
                    if (mrgsMap != null && mrgsMap.valueForKey("action") != null) {
                        final String logName;
                        // Only a LogToServer reply deletes a file; the name comes from the sent
                        // entry's SENDING_PARAMS log_name, not from the reply, and a non-String
                        // value deletes nothing.
                        if (!"LogToServer"
                                .equals(mrgsMap.valueForKey("action").toString())) {
                            return;
                        }
                        final Object sendParam =
                                entryParams.getFromPath("SENDING_PARAMS", "log_name");

                        if (sendParam instanceof String) {
                            logName = sendParam.toString();
                            final RotatingFileHandler fileHandler = fileLogger.fileHandler;

                            // Only the first archived file with a matching name is deleted; when no
                            // archived log has that name, the first current file with it is.
                            if (!deleteFirstNamed(fileHandler.archivedFiles, logName)) {
                                deleteFirstNamed(fileHandler.currentFiles, logName);
                            }
                        }
                    }
                }
            }
        } else {
            TransferManager.transferCallback.onResponse(null, "Load Data is null", entryParams);
        }
    }

    /**
     * callback goes on to RequestBase, which does not keep it.
     */
    public ServerRequest(MRGSMap requestMap, MRGSMap paramsMap, com.google.gson.internal.b_2 callback) {
        super(requestMap, paramsMap, callback);
    }

    /** Deletes the first file in files with that name and drops it from files; false if none has it. */
    private static boolean deleteFirstNamed(LinkedBlockingQueue<File> files, String name) {
        // Names are compared exactly, case included. The queue's weakly consistent iterator
        // tolerates the remove, and the method returns right after it.
        for (File file : files) {
            if (file.getName().equals(name)) {
                StringUtils.deleteFile(file);
                files.remove(file);
                return true;
            }
        }
        return false;
    }
}
