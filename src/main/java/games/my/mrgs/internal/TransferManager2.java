/*
 * Shared state and code for sending buffered requests to the server. Producers add requests to
 * sendBuffer under its monitor. sendPending moves them into pendingRequests when the device is
 * reachable and sends them one at a time through the shared apiClient, passing results to the
 * responseHandler set by start. start must run before sendPending because it sets that handler and
 * builds the client; it creates the worker thread only on its first call.
 */
package games.my.mrgs.internal;

import com.google.android.gms.internal.ads.q9_2;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.utils.ThreadUtils;
import games.my.mrgs.internal.api.ClientSettings;
import games.my.mrgs.internal.api.HttpRequest;
import games.my.mrgs.internal.api.HttpResponse;
import games.my.mrgs.internal.api.RequestHelper;
import games.my.mrgs.internal.api.RequestQueueStore;
import games.my.mrgs.internal.api.RetryInterceptor;
import games.my.mrgs.internal.api.RetryingHttpClient;
import games.my.mrgs.internal.api.TaggedConfig;
import games.my.mrgs.tracker.EventTracker2;
import app.task.TaskRunnable;
import app.analytics.AppInfo;
import app.analytics.CrashReportHandler;
import metrics.MetricsManager;
import request.RequestMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public abstract class TransferManager2 {

    /**
     * Guarded by its own monitor; BufferAddTask inserts into it and sendPending drains it.
     */
    public static final ArrayList<HttpRequest> sendBuffer = new ArrayList<>();
    /**
     * sendPending always works on the head of this queue, and a 200 response removes that head
     * request.
     */
    public static final LinkedBlockingQueue<HttpRequest> pendingRequests = new LinkedBlockingQueue<>();
    public static final RequestQueueStore requestStore = new RequestQueueStore();

    public static TransferCallback responseHandler;
    public static ClientSettings apiClient;
    public static TaggedConfig apiConfig;
    public static MetricsManager metricsManager;
    public static EventTracker2 tracker;

    public static long lastSendTime;
    public static Thread thread;
    public static ReentrantLock lock;
    public static Condition condition;
    /**
     * When set, each send pass ends by scheduling a background task, provided the service is
     * initialized.
     */
    public static volatile boolean retryPending;

    /**
     * apiClient is created once under the class lock. apiConfig, metricsManager and tracker are
     * refreshed on every call.
     */
    public static void initApiClient() {
        String bundleId = AppInfo.getInstance().getAppId();
        ServerConfig hostConfig = ((MRGServiceImpl) MRGService.getInstance()).hostConfig;
        // Double-checked creation: the unlocked test skips the lock once the client exists, and
        // the second test stops two threads from both building it.
        if (apiClient == null) {
            synchronized (TransferManager2.class) {
                if (apiClient == null) {
                    AppInfo appInfo = AppInfo.getInstance();
                    String appId = appInfo.getAppId();
                    String bundleName = ((AppDetails) appInfo).bundleName;
                    androidx.appcompat.widget.z_2 clientInfo = new androidx.appcompat.widget.z_2(appId,
                            bundleName == null ? "" : bundleName,
                            ((MRGServiceImpl) MRGService.getInstance()).hostConfig);
                    q9_2 builder = new q9_2();
                    builder.b(30L, TimeUnit.SECONDS);
                    builder.e(30L, TimeUnit.SECONDS);
                    builder.a(new RetryingHttpClient());
                    builder.a(new RetryInterceptor(0));
                    builder.a(new RetryInterceptor(clientInfo));
                    builder.a(new RetryInterceptor((byte) 0, 1));
                    apiClient = new ClientSettings(builder);
                }
            }
        }
        apiConfig = new TaggedConfig(bundleId, hostConfig);
        metricsManager = MetricsManager.getInstance();
        tracker = EventTracker2.getInstance();
    }

    /**
     * Synchronized so concurrent calls cannot create two threads; later calls only replace the
     * handler and refresh the config.
     */
    public static synchronized void start(MRGServiceImpl serviceImpl) {
        responseHandler = serviceImpl;
        initApiClient();
        if (thread == null) {
            Runnable loop = new TaskRunnable(20);
            thread = new Thread(loop, "MRGSTransferManagerThreadV2");
            // The lock and condition are created with the thread, so they stay null until the
            // first start.
            lock = new ReentrantLock();
            condition = lock.newCondition();
            thread.setPriority(Thread.MIN_PRIORITY);
            // When crash reporting is enabled, uncaught exceptions on this thread go to a
            // CrashReportHandler that wraps the previous default handler.
            if (MRGService.getInstance().isCrashReportEnabled()) {
                thread.setUncaughtExceptionHandler(new CrashReportHandler(Thread.getDefaultUncaughtExceptionHandler()));
            }
            thread.start();
        }
    }

    /**
     * One send pass. It updates the session counters, then sends only if the buffer has entries
     * and the network is reachable. Buffered requests move to the pending queue and are sent in
     * order until the queue is empty. When offline, the buffer is kept for a later pass.
     */
    public static void sendPending() {
        ((AppDetails) AppInfo.getInstance()).updateSessionCounters();
        boolean notEmpty = true;
        synchronized (sendBuffer) {
            if (sendBuffer.isEmpty()) {
                notEmpty = false;
            }
        }
        if (notEmpty) {
            if (MRGSDevice.getInstance().getReachability() > 0) {
                synchronized (sendBuffer) {
                    // LinkedBlockingQueue rejects null elements, so nulls are dropped before
                    // addAll. Clearing under the same lock keeps any request from being moved
                    // twice or lost.
                    sendBuffer.removeAll(Collections.singleton(null));
                    pendingRequests.addAll(sendBuffer);
                    sendBuffer.clear();
                }
                while (true) {
                    HttpRequest request = pendingRequests.peek();

                    if (request == null) {
                        break;
                    }

                    HttpResponse response;
                    try {
                        // The project id goes on a derived request, and the original stays queued
                        // so the later removal still matches it.
                        HttpRequest r = RequestHelper.withProjectId(AppInfo.getInstance().getAppId(), request);
                        response = new com.google.android.play.core.integrity.g(13, apiClient, r).I();
                    } catch (IOException e) {
                        ReflectionUtils.handleTransferError(request, -1, new TransferManager.MRGSTransferException("IOException url = " + request.url + " message = " + e.getMessage()));
                        continue;
                    }
                    String data = response.body;

                    // For a 200 the request's params map is passed back: a null or empty body goes
                    // to onResponse with a fixed message, and a non-empty body goes to onError
                    // along with the body.
                    if (response.statusCode == 200) {
                        pendingRequests.remove(request);
                        MRGSMap obb = (MRGSMap) RequestMapper.toMap(request).get("params");

                        if (data == null || data.length() == 0) {
                            responseHandler.onResponse(null, "Load Data is null", obb);
                        } else {
                            responseHandler.onError(obb, data);
                        }
                    } else {
                        MRGSLog.vp("request url = " + request.url);
                        MRGSLog.vp("responseCode = " + response.statusCode);
                        MRGSLog.vp("response = " + data);
                        // Non-200 statuses are logged and passed with their code to
                        // handleTransferError; this branch does not remove the request.
                        ReflectionUtils.handleTransferError(request, response.statusCode, new TransferManager.MRGSTransferException("ResponseCode = " + response.statusCode + " url = " + request.url + " response = " + response.message));
                    }
                }
            } else {
                MRGSLog.function();
                MRGSLog.vp("can`t send, no internet connection");
            }
        }
        // Checked even when nothing was sent, so a pending retry is also scheduled after an empty
        // or offline pass.
        if (retryPending && MRGService.getInstance().isInitialized()) {
            ThreadUtils.invokeInBackground(new androidx.emoji2.text.m_2(3));
        }
    }
}
