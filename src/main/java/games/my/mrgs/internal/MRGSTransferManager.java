/*
 * Queues outgoing requests, batches metrics, re-queues failures and saves unsent work to an
 * encrypted file. init stores the listener and uploader and restores the referrer flag from
 * preferences. Its first call also starts a low-priority worker thread plus a main-looper Handler,
 * and creates the lock and condition. dispatch passes ordinary requests straight to the device-id
 * lookup, but holds addMetric requests until five collect and then merges them into one
 * multimetrics request. processQueue, reached through requestProcessing, moves failedRequests back
 * into sendQueue and hands each entry to a SendRequestTask, while its failure handler puts failed
 * entries back into failedRequests. persistQueue writes both lists, minus NOT_STORE entries, to
 * sendBuf.buf.
 */
package games.my.mrgs.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.applovin.exoplayer2.a.v_2;
import com.google.android.play.core.assetpacks.w_2;
import util.StringUtils;

import common.DeviceIdLoader;
import app.tornerio.MrgsCrypto;
import app.tornerio.MrgsSettings;
import app.tornerio.UncaughtReporter;
import transport.LogSink;
import util.SharedPreferencesWrapper;
import util.ThreadUtils;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSList;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class MRGSTransferManager {

    /**
     * Called with a queue entry and its error when sending fails; processQueue's handler decides
     * whether the entry is kept for retry.
     */
    public interface ResponseHandler {
        void handle(MRGSMap request, MRGSTransferException exception);
    }

    /**
     * Set in init from the service endpoint; onFailure receives the entry, the error text and the
     * entry's params.
     */
    public interface TransferListener {
        void onError(MRGSMap request, String error);
        void onFailure(MRGSMap request, String response, MRGSMap error);
    }

    public static TransferListener callback;

    /**
     * Entries waiting for retry; this list's monitor also guards moves between it and sendQueue
     * and the snapshot in persistQueue.
     */
    public static final ArrayList failedRequests = new ArrayList();
    /**
     * Entries ready to send, scanned from the head by processQueue.
     */
    public static final LinkedBlockingQueue<MRGSMap> sendQueue = new LinkedBlockingQueue();
    /**
     * Holds addMetric requests until five collect; drainMetricBatch swaps in a new list rather
     * than clearing this one.
     */
    public static ArrayList metricBatch = new ArrayList();

    /**
     * Created from lock in init, so neither exists before the first init.
     */
    public static Condition condition;
    /**
     * Bound to the main looper in init; requestProcessing posts to it whenever the referrer is
     * unchecked, so init must run first.
     */
    public static Handler handler = null;
    public static ReentrantLock lock;

    public static LogUploader requestSender;

    /**
     * Loaded from preferences in init and forced to false on test devices; while false, each
     * requestProcessing pass posts a message to handler.
     */
    public static volatile boolean referrerChecked;
    public static Thread thread;
    /**
     * Unix seconds of the last full send pass, and 0 until the first one, which keeps the online
     * ping from firing before any send.
     */
    public static long lastOnlineCheck = 0;
    public static int pendingCount;
    /**
     * When set, requestProcessing runs only within 15 seconds of lastSyncTime, and processQueue
     * schedules extra pool work after each pass.
     */
    public static volatile boolean flushPending;
    public static long lastSyncTime;

    public static class MRGSTransferException extends Exception {
        public MRGSTransferException(String message) {
            super(message);
        }
    }

    /**
     * Carries the request, its params and the handler for code that runs once the OpenUDID is
     * known; subclasses supply the MRGSDevice callback method.
     */
    public abstract static class OpenUdidCallback implements MRGSDevice.CallbackOpenUDID {
        public final MRGSMap request;
        public final MRGSMap params;
        public final ResponseHandler listener;

        public OpenUdidCallback(MRGSMap request, MRGSMap params, ResponseHandler listener) {
            this.request = request;
            this.params = params;
            this.listener = listener;
        }
    }

    public static void requestProcessing() {

        // The condition reduces to this: when flushPending is off, always run; when it is on, run
        // only if under 15 seconds have passed since lastSyncTime, e.g. synced at 100, now 110
        // runs, now 120 skips.
        if (!flushPending ||
                (flushPending && MrgsCrypto.unixTimestamp() - lastSyncTime < 15)) {
            if (!referrerChecked) {
                Message msg = new Message();
                msg.arg1 = 1000;
                // The referrer check is requested through the main-thread handler before the queue
                // is processed.
                handler.sendMessage(msg);
            }
            processQueue();
        }
    }

    public static void dispatch(MRGSMap params) {
        boolean isMetric = false;

        MRGSMap get = (MRGSMap) params.get("GET");
        if (get != null) {
            String str = (String) get.get("action");
            // A request counts as a metric only when its GET map has action equal to addMetric;
            // anything else is sent on its own.
            isMetric = !StringUtils.isEmpty(str) && str.equals("addMetric");
        }

        if (isMetric) {
            metricBatch.add(params);
            boolean isFull = false;
            // Join metrics 5+ and send at once.
            if (metricBatch != null && metricBatch.size() >= 5) {
                isFull = true;
            }
            if (isFull) {
                // The merged map from drainMetricBatch goes out in place of the single request.
                sendWithDeviceId(drainMetricBatch());
            }
        } else {
            sendWithDeviceId(params);
        }
    }

    public static void sendWithDeviceId(MRGSMap params) {
        // params reach the sending step only through the callback passed to getOpenUDID.
        MRGSDevice.getInstance().getOpenUDID(new v_2(params));
    }

    public static MRGSMap drainMetricBatch() {
        // Swapping the list lets new metrics build up in a fresh batch while this one is merged.
        ArrayList collection = metricBatch;
        metricBatch = new ArrayList();

        MRGSMap result = new MRGSMap();
        // An empty batch yields an empty map with neither GET nor POST.
        if (collection.size() > 0) {
            MRGSMap post = new MRGSMap();
            MRGSList metrics = new MRGSList();
            Iterator iterator = collection.iterator();
            while (iterator.hasNext()) {
                MRGSMap couple = (MRGSMap) iterator.next();
                if (couple != null) {
                    MRGSMap getPart = (MRGSMap) couple.get("GET");
                    if (getPart != null) {
                        // action is removed from each metric's GET map in place, since the merged
                        // request carries one shared action.
                        getPart.remove("action");
                        metrics.add(getPart);
                    }
                }
            }

            // For example, five metrics give POST {metrics: [five GET maps]} and GET {action:
            // addMetric, multimetrics: 1}.
            post.addObject("metrics", metrics);
            MRGSMap map = new MRGSMap();
            map.put("action", "addMetric");
            map.put("multimetrics", 1);
            result.put("GET", map);
            result.put("POST", post);
        }
        return result;
    }

    /**
     * synchronized, so two concurrent calls cannot both see thread == null and start two workers;
     * the listener and uploader are replaced on every call.
     */
    public static synchronized void init(LogSink sender, MRGServiceImpl endpoint) {
        callback = endpoint;
        requestSender = new LogUploader(sender);

        boolean isRefferChecked = false;
        try {
            // Any failure reading the preference leaves the flag false.
            isRefferChecked = SharedPreferencesWrapper.getPreferences("UserDefaultsKey").getBoolean("MRGSIsRefferChecked", false);
        } catch (Throwable e) {
            MRGSLog.error("Exception ", e);
        }
        referrerChecked = isRefferChecked;

        if (MRGService.getInstance().isTestDevice()) {
            referrerChecked = false;
        }

        // The handler, lock, condition and worker thread are built only on the first call.
        if (thread == null) {
            handler = new Handler(Looper.getMainLooper(), new MessageHandler());

            Runnable task = new TransferWorker();
            thread = new Thread(task, "MRGSTransferManagerThread");
            lock = new ReentrantLock();
            condition = lock.newCondition();
            // Priority 1 is Thread.MIN_PRIORITY, so the worker yields to other threads.
            thread.setPriority(1);

            if (MRGService.getInstance().isCrashReportEnabled()) {
                // Crashes on the worker go to UncaughtReporter, built around whatever default
                // handler is current at this moment.
                thread.setUncaughtExceptionHandler(new UncaughtReporter(Thread.getDefaultUncaughtExceptionHandler()));
            }
            thread.start();
        }
    }

    public static void persistQueue() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);

        // The snapshot and filtering happen under the failedRequests monitor, so entries cannot
        // move between the lists mid-copy; encryption and the file write happen after it is
        // released.
        synchronized (failedRequests) {
            int expectedSize = failedRequests.size() + sendQueue.size();
            ArrayList allObjects = new ArrayList(expectedSize);
            // sendQueue entries come first, then failures, and the file keeps that order.
            allObjects.addAll(sendQueue);
            allObjects.addAll(failedRequests);

            ArrayList toSave = new ArrayList(expectedSize);
            for (MRGSMap keyValues : (ArrayList<MRGSMap>) allObjects) {
                MRGSMap params = (MRGSMap) keyValues.get("params");

                boolean hasNotStore = false;
                if (params != null) {
                    MRGSMap sendingParams = (MRGSMap) params.get("SENDING_PARAMS");
                    // Only the presence of NOT_STORE matters, not its value; entries without
                    // params are still saved.
                    if (sendingParams != null && sendingParams.containsKey("NOT_STORE")) {
                        hasNotStore = true;
                    }
                }

                if (!hasNotStore) {
                    toSave.add(keyValues);
                }
            }

            oos.writeObject(toSave);
        }

        // The serialized bytes are encrypted before writing, so reading sendBuf.buf back needs the
        // same key.
        byte[] bufferData = MrgsCrypto.encryptSafe(baos.toByteArray(),
                w_2.l(w_2.h).getBytes());
        StringUtils.writeFile(StringUtils.getStorageDir() + "sendBuf.buf", bufferData);
    }

    /**
     * Sends only when failedRequests has entries or an online ping is due; with an empty retry
     * list and no ping due, sendQueue is not scanned in that pass.
     */
    public static void processQueue() {
        ((SettingsManager) MrgsSettings.getInstance()).refresh();

        boolean tryCache;
        synchronized (failedRequests) {
            tryCache = failedRequests.isEmpty();

            // The ping is due once over 180 seconds have passed since the last pass, e.g. last
            // pass at 1000 and now 1181; a value of 0 means no pass has run yet, so no ping is
            // sent.
            if (tryCache && lastOnlineCheck > 0 &&
                    MrgsCrypto.unixTimestamp() - lastOnlineCheck > 180) {
                MRGSMap masterOnlinePckg = new MRGSMap();
                masterOnlinePckg.put("GET", new MRGSMap("action", "online"));
                tryCache = false;

                // The ping goes through dispatch like any request, and setting tryCache to false
                // forces the send pass below.
                dispatch(masterOnlinePckg);
            }
        }

        if (!tryCache) {
            // With no reachability, entries stay in place for a later pass and lastOnlineCheck is
            // left unchanged.
            if (MRGSDevice.getInstance().getReachability() > 0) {

                ResponseHandler callback = new ResponseHandler() {
                    @Override
                    public final void handle(MRGSMap request, MRGSTransferException e) {
                        // Takes the entry out of sendQueue, reports it, then re-queues it unless
                        // DONT_RESEND is true, putting it at the head when SEND_NOW is true so it
                        // is retried first.
                        sendQueue.remove(request);
                        MRGSMap requestParams = (MRGSMap) request.get("params");

                        MRGSTransferManager.callback.onFailure(request, e.getMessage(), requestParams);
                        MRGSLog.d("exception = " + e.getLocalizedMessage());
                        synchronized (failedRequests) {
                            boolean busyStatus = false;
                            boolean dontCache = false;

                            if (requestParams != null) {
                                MRGSMap sendingParams = (MRGSMap) requestParams.get("SENDING_PARAMS");
                                if (sendingParams != null) {
                                    Object sendNow = sendingParams.get("SEND_NOW");
                                    // Both flags must be Boolean objects, and an absent flag
                                    // counts as false.
                                    busyStatus = sendNow != null && ((Boolean) sendNow);
                                    Object booleanValue = sendingParams.get("DONT_RESEND");
                                    dontCache = booleanValue != null && ((Boolean) booleanValue);
                                }
                            }

                            if (!dontCache) {
                                if (requestParams != null) {
                                    MRGSMap post = (MRGSMap) requestParams.get("POST");
                                    if (post != null) {
                                        // Before a retry, the POST records the old id and the
                                        // failure text, then gets a new requestUniqueId made from
                                        // a random MD5 id plus the current milliseconds.
                                        post.addObject("previousRequestIdentifier", (String) post.get("requestUniqueId", ""));
                                        post.addObject("previousRequestFailReason", e.getMessage());
                                        post.addObject("requestUniqueId", MrgsCrypto.randomMd5Id() + System.currentTimeMillis());
                                    }
                                }

                                if (busyStatus) {
                                    failedRequests.add(0, request);
                                } else {
                                    failedRequests.add(request);
                                }
                            }
                        }
                    }
                };

                synchronized (failedRequests) {
                    // Failed entries rejoin the end of sendQueue and the retry list is emptied,
                    // both under its monitor so the failure handler cannot interleave.
                    sendQueue.addAll(failedRequests);
                    failedRequests.clear();
                }

                MRGSMap keyValues;
                LinkedBlockingQueue queue = sendQueue;
                // peek leaves the head in place, so each iteration depends on the head being
                // removed from sendQueue, as the failure handler does.
                while (null != (keyValues = (MRGSMap) queue.peek())) {

                    // A status above 1 is only logged, and the entry is still processed.
                    if (Integer.parseInt(keyValues.get("status").toString()) > 1) {
                        MRGSLog.d("status > 1");
                    }

                    MRGSMap params = (MRGSMap) keyValues.get("params");
                    // Entries missing params or a GET map are marked status 3 and sent to the
                    // failure handler, which drops them from sendQueue; the removal from
                    // failedRequests then undoes any re-queue, so these entries are discarded.
                    if (null == params) {
                        keyValues.put("status", 3);
                        callback.handle(keyValues, new MRGSTransferException("Send object hasn't params"));
                        synchronized (failedRequests) { failedRequests.remove(keyValues); }
                        continue;
                    }

                    MRGSMap p = (MRGSMap) params.get("GET");
                    if (null == p) {
                        keyValues.put("status", 3);
                        callback.handle(keyValues, new MRGSTransferException("Send object hasn't in params GET"));
                        synchronized (failedRequests) { failedRequests.remove(keyValues); }
                        continue;
                    }

                    SendRequestTask transferTask = new SendRequestTask(params, keyValues, callback);
                    Object openUDID = p.valueForKey("openUDID");
                    // When GET has no openUDID, the id is fetched on the pool and this thread
                    // blocks for up to 15 seconds; on timeout or error, deviceId stays null.
                    if (openUDID == null) {
                        // Wait up to 15 seconds for the device id.
                        FutureTask task = new FutureTask<>(new DeviceIdLoader());
                        String deviceId = null;
                        try {
                            ThreadUtils.getPool().submit(task);
                            deviceId = (String) task.get(15L, TimeUnit.SECONDS);
                        } catch (ExecutionException | InterruptedException | TimeoutException e) {
                            MRGSLog.vp("DeviceUtils#getDeviceIdBlocking exception: " + e);
                        }
                        transferTask.result(deviceId);
                    } else {
                        transferTask.result(null);
                    }
                }
                // Records this send pass for the 180-second ping check.
                lastOnlineCheck = MrgsCrypto.unixTimestamp();
            } else {
                MRGSLog.function();
                MRGSLog.d("can`t send, no internet connection");
            }
        }

        if (flushPending) {
            // With flushPending set, extra pool work is scheduled after every pass, even when
            // nothing was sent.
            ThreadUtils.executeOnPool(new u2.b_2(4));
        }
    }
}
