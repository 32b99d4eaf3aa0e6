/*
 * Sends one queued request to pub/api.php as a signed POST and routes the outcome. result() reads
 * the GET and POST maps from parts. It strips identifier keys from GET and adds session, app and
 * consent values. It adds device and ad identifiers, boot time and an attribution id to POST, then
 * appends an MD5 hash of GET, POST and the session secret key to the URL. On HTTP 200 the request
 * leaves activeRequests and the body goes to the shared response handler, which can also delete an
 * uploaded log file. IO errors and other status codes go to the callback's onFailure.
 */
package games.my.mrgs.internal;

import android.content.Context;
import android.os.SystemClock;

import util.StringUtils;
import app.util.KeyValuePair;
import callback.LoadCallback;
import app.tornerio.MrgsCrypto;
import core.SessionHolder;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.api.HostProvider;
import games.my.mrgs.internal.logger.LogFileHandler;
import games.my.mrgs.internal.logger.LogSink;
import games.my.mrgs.internal.logger.MRGSFileLogger;
import games.my.mrgs.internal.utils.FirebaseUtils;
import games.my.mrgs.utils.MRGSJson;
import mrgs.device.DeviceIds;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * The constructor passes nulls, yet result reads requestMap, callback and parts, so those must be
 * set before result runs.
 */
public final class ServerRequestSender extends MRGSTransferManager.TransferRequest {
    protected ServerRequestSender() {
        super(null, null, null);
    }

    @Override
    public void result(String openUdidFromGms) {
        final MRGSMap mapToSend = this.requestMap;
        final MRGSTransferManager.TransferCallback callback = this.callback;
        final MRGSMap params = this.parts;

        // parts must hold a "GET" map, and that map needs an "action" entry, read further down;
        // without them this method throws.
        MRGSMap getParams = (MRGSMap) params.get("GET");
        // These keys are taken out of GET; POST may carry idfa, idfv and openUDID instead.
        if (getParams.containsKey("idfa")) {
            getParams.remove("idfa");
        }

        if (getParams.containsKey("idfv")) {
            getParams.remove("idfv");
        }

        if (getParams.containsKey("openUDID")) {
            getParams.remove("openUDID");
        }

        MRGServiceImpl service = (MRGServiceImpl) MRGService.getInstance();

        final AppInfo appInfo = (AppInfo) SessionHolder.get();
        getParams.put("sessionId", appInfo.sessionId);
        getParams.put("appId", appInfo.getAppId());

        // The consent hash is added only if it has already been computed; nothing waits for it
        // here.
        LoadCallback<String> gdprCallback = GdprHash.getHash();
        if (gdprCallback.hasResult()) {
            getParams.put("gdprHash", gdprCallback.getResult());
        }

        // Only a Boolean true stored under SENDING_PARAMS.SECURE selects the branch that builds
        // the URL from getHost.
        boolean shouldSendSecurely = false;
        MRGSMap sendingParams = (MRGSMap) params.get("SENDING_PARAMS");
        if (sendingParams != null) {
            Object secure = sendingParams.get("SECURE");
            if (secure != null && (Boolean) secure == true) {
                shouldSendSecurely = true;
            }
        }

        final String ref = CryptoUtils.getRef();
        MRGSMap postParams = (MRGSMap) params.get("POST");
        String appsFlyerId = null;
        // All POST additions are skipped when the request has no POST map; buildQueryString then
        // receives null for it.
        if (postParams != null) {
            // Collected ids go in first, so the idfa and idfv fallbacks below only fill keys that
            // this left absent.
            postParams.putAll(DeviceIds.collectAdIdentifiers());

            if (openUdidFromGms != null){
                postParams.put("openUDID", openUdidFromGms);
            }

            // udid is put only when a first read of the Android ID is non-empty. The stored value
            // comes from a second read. Both reads are skipped when DeviceIds.amazonChecked is
            // set.
            String androidId = null;
            try {
                if (!DeviceIds.amazonChecked) {
                    androidId = MRGSDevice.getInstance().getAndroidId();
                }
            } catch (Exception ignod) { }

            if (StringUtils.isNotEmpty(androidId)) {
                androidId = null;
                try {
                    if (!DeviceIds.amazonChecked) {
                        androidId = MRGSDevice.getInstance().getAndroidId();
                    }
                } catch (Exception ignod) { }

                postParams.put("udid", androidId);
            }

            if(!postParams.containsKey("idfa")) {
                if (DeviceIds.hasAdvertisingId()) {
                    postParams.put("idfa", DeviceIds.getAdvertisingId());
                }
            }

            if (!postParams.containsKey("idfv")) {
                if (DeviceIds.hasOaid()) {
                    postParams.put("idfv", DeviceIds.getOaid());
                }
            }

            if ((Boolean) FirebaseUtils.firebaseAvailable.getValue()) {
                String firebaseInstanceId = FirebaseUtils.appInstanceId;
                if (firebaseInstanceId == null) {
                    // Looked up once through reflection; a failure is remembered and not retried.
                    if (!FirebaseUtils.appInstanceIdFailed) {
                        try {
                            Context appContext = MRGService.getAppContext();
                            // This calls FirebaseAnalytics.getInstance(context).getAppInstanceId()
                            // and gets a task object, then Tasks.await blocks this thread for up
                            // to 30000 ms. Passing the task's superclass as the parameter type
                            // lets getMethod match the await overload declared on the base task
                            // type. If invokeMethod returns null, task.getClass() throws, and the
                            // catch block marks the lookup as failed.
                            Object task = MRGSReflection.invokeMethod(MRGSReflection.invokeStaticMethodWithResult(
                                    "com.google.firebase.analytics.FirebaseAnalytics", "getInstance",
                                    new Class[]{Context.class}, appContext), "getAppInstanceId", new Class[0]);
                            Object taskResult = MRGSReflection.invokeStaticMethodWithResult("com.google.android.gms.tasks.Tasks", "await",
                                    new Class[]{task.getClass().getSuperclass(), long.class, TimeUnit.class}, task, 30000L,
                                    TimeUnit.MILLISECONDS);
                            // A null result is cached as null without setting appInstanceIdFailed,
                            // so the lookup runs again on the next request.
                            if (taskResult != null) {
                                firebaseInstanceId = taskResult.toString();
                            } else {
                                firebaseInstanceId = null;
                            }
                            FirebaseUtils.appInstanceId = firebaseInstanceId;
                        } catch (Throwable e) {
                            MRGSLog.error("MRGService#appInstanceId failed, cause: " + e.getMessage(), e);
                            FirebaseUtils.appInstanceIdFailed = true;
                            firebaseInstanceId = null;
                        }
                    } else {
                        firebaseInstanceId = null;
                    }
                }
                if (StringUtils.isNotEmpty(firebaseInstanceId)) {
                    postParams.put("firebaseInstanceId", firebaseInstanceId);
                }
            }

            if (DeviceIds.isTestDevice()){
                postParams.put("testDevice", 1);
            }

            // This gives the wall-clock time of device boot in milliseconds; for example, now
            // 1700000000000 minus 3600000 ms of uptime gives 1699996400000.
            long bootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
            postParams.put("bootTime", bootTime);

            appsFlyerId = service.getAppsFlyerUid();
            if (StringUtils.isNotEmpty(appsFlyerId)) {
                postParams.put("appsflyerId", appsFlyerId);
            }
        }

        // The URL and the hash use these same two strings, so they must not change after this
        // point.
        String GETString = MrgsCrypto.buildQueryString(getParams, null);
        String POSTString = MrgsCrypto.buildQueryString(postParams, null);
        String selectedAction = getParams.get("action").toString();

        ApiUrlBuilder urlBuilder = service.urlBuilder;
        StringBuilder urlBuffer = new StringBuilder();
        if (shouldSendSecurely) {
            String result = "https://" + urlBuilder.getHost() + "pub/api.php";
            urlBuffer.append(result).append("?").append(GETString).append("&hash=");
        } else {
            urlBuffer.append(urlBuilder.getHttpsHost()).append("pub/api.php").append("?").append(GETString).append("&hash=");
        }

        // Debug output is skipped for LogToServer. The logged hash input shows "***" in place of
        // the secret key.
        if (!selectedAction.equals("LogToServer")) {
            MRGSLog.d("GETString = " + GETString);
            MRGSLog.d("--------------------------");
            MRGSLog.d("POSTString = " + POSTString);
            MRGSLog.d("getHashString = " + String.format("%s&%s&%s", GETString, POSTString, "***"));
        }

        // The hash is md5Hex of "GET&POST&key"; for example, GET "a=1" and POST "b=2" hash
        // "a=1&b=2&" followed by the key. It is appended after "&hash=".
        String hash = MrgsCrypto.md5Hex(String.format("%s&%s&%s", GETString, POSTString, SessionHolder.get().getSecretKey()));
        String url = urlBuffer.append(hash).toString();

        SSLSocketFactory sslFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HostProvider hostProvider = HostProvider.getInstance();
        MRGSRestClient restClient = new MRGSRestClient(url, sslFactory, hostProvider);
        restClient.addHeader("User-Agent", "MRGSHTTPRequest");
        restClient.addHeader("ref", ref);
        restClient.addHeader("action", selectedAction);

        // The whole POST query string travels as a single form parameter named POST.
        restClient.params.add(new KeyValuePair("POST", POSTString));

        // On IOException the request is not removed from activeRequests, because only a 200
        // response removes it.
        try { restClient.execute(MRGSRestClient.RequestMethod.POST); }
        catch (IOException e) {
            MRGSTransferManager.MRGSTransferException ex = new MRGSTransferManager.MRGSTransferException("IOException url = " + url + " message = " + e.getMessage());
            ((MRGSTransferManager.TransferCallbackImpl) callback).onFailure(mapToSend, ex);
            return;
        }

        String response = restClient.responseBody;
        int responseCode = restClient.responseCode;

        // Only 200 counts as success; any other code, other 2xx codes included, goes to onFailure
        // together with the URL and the body.
        if (responseCode == 200) {
            // The request is removed before its response is handled, so a handler failure does not
            // leave it active.
            MRGSTransferManager.activeRequests.remove(mapToSend);
            MRGSMap requestParams = (MRGSMap) mapToSend.get("params");
            if ((response != null) && (response.length() != 0)) {
                MRGSTransferManager.responseHandler.handleResponse(requestParams, response);

                // When the server answers a LogToServer action and the request's
                // SENDING_PARAMS.log_name is a String, the file with that name is deleted and
                // dropped from its queue. Archived files are searched first.
                final LogUploader logger = MRGSTransferManager.logUploader;
                if (logger != null) {
                    LogSink fileLogger = logger.fileLogger;
                    if (fileLogger != null) {
                        MRGSMap responseMap = MRGSJson.mapWithString(response);
                        if (responseMap != null) {
                            if (responseMap.valueForKey("action") != null) {
                                if ("LogToServer".equals(responseMap.valueForKey("action").toString())) {
                                    Object logNameObj = requestParams.getFromPath("SENDING_PARAMS", "log_name");
                                    if (logNameObj instanceof String) {
                                        String logName = logNameObj.toString();
                                        MRGSFileLogger fileLoggerImpl = (MRGSFileLogger) fileLogger;
                                        LogFileHandler fileHandler = fileLoggerImpl.handler;
                                        LinkedBlockingQueue<File> archivedFiles = fileHandler.archivedFiles;
                                        boolean removed = false;
                                        for (File file : archivedFiles) {
                                            if (file.getName().equals(logName)) {
                                                StringUtils.deleteFile(file);
                                                archivedFiles.remove(file);
                                                removed = true;
                                                break;
                                            }
                                        }

                                        // Without a matching archived log a recent one with the same name is dropped.
                                        if (!removed) {
                                            LinkedBlockingQueue<File> recentFiles = fileHandler.recentFiles;
                                            Iterator<File> iterator = recentFiles.iterator();
                                            while (iterator.hasNext()) {
                                                File oldestFile = iterator.next();
                                                if (oldestFile.getName().equals(logName)) {
                                                    StringUtils.deleteFile(oldestFile);
                                                    recentFiles.remove(oldestFile);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // An empty or null body with status 200 still counts as delivered; the handler is
                // told there was no data.
                MRGSTransferManager.responseHandler.onEmptyResponse(null, "Load Data is null", requestParams);
            }
        } else {
            // The logged URL includes the computed hash.
            MRGSLog.d("request url = " + url);
            MRGSLog.d("responseCode = " + responseCode);
            MRGSLog.d("response = " + response);

            MRGSTransferManager.MRGSTransferException ex = new MRGSTransferManager.MRGSTransferException("ResponseCode = " + responseCode + " url = " + url + " response = " + response);
            ((MRGSTransferManager.TransferCallbackImpl) callback).onFailure(mapToSend, ex);
        }
    }
}
