/*
 * Holds the shared static state of the request pipeline and drives its sends. Requests wait in
 * pendingRequests, guarded by synchronizing on that list; sendPendingRequests moves them into
 * queuedRequests when the device is reachable and sends each through a ServerRequest, which
 * removes an entry after a 200 reply. init must run first: it sets the callback, the logger and
 * the main-looper handler and starts a single worker thread. saveRequests writes queued and
 * pending entries to an encrypted file, and collectMetrics merges buffered metric requests into
 * one batched request.
 */
package games.my.mrgs.internal;

import app.tornerio.MrgsCrypto;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.analytics.AppInfo;
import app.analytics.CrashReportHandler;
import app.bridge.DispatchHolder;
import app.device.DeviceIdCallable;
import app.device.DeviceIds;
import app.task.TaskRunnable;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSList;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.logger.FileLogger;
import games.my.mrgs.internal.utils.ThreadUtils;
import util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * All members are static, so this state is shared by the whole process.
 */
public abstract class TransferManager {

    /** A request that could not be sent or that the server refused. */
    public static class MRGSTransferException extends Exception {
        public MRGSTransferException(String message) {
            super(message);
        }
    }

    /**
     * Set by init; ServerRequest reports every 200 reply to it, so it must be non-null before any
     * send.
     */
    public static TransferCallback transferCallback = null;
    /**
     * lock and lockCondition are created together in init, only once, along with thread; they stay
     * null before that.
     */
    public static ReentrantLock lock = null;
    public static Condition lockCondition = null;
    public static Thread thread = null;

    /**
     * Wraps the FileLogger given to init; ServerRequest reads its delegate to delete uploaded log
     * files.
     */
    public static DispatchHolder logger = null;

    /**
     * Requests waiting for the next send pass; every read or change shown here synchronizes on
     * this list.
     */
    public static final ArrayList pendingRequests = new ArrayList();
    public static int pendingCount = 0;

    /**
     * Entries moved out of pendingRequests for sending; the send loop peeks rather than polls, so
     * an entry stays at the head until something removes it.
     */
    public static final LinkedBlockingQueue queuedRequests = new LinkedBlockingQueue();
    /**
     * Swapped for a fresh list by collectMetrics, so each buffered metric is batched once.
     */
    public static ArrayList metricRequests = new ArrayList();

    public static Handler handler = null;
    /**
     * lastSendTime is in MrgsCrypto.unixTimestamp units and stays 0 until the first pass that had
     * a connection; while it is 0 no online ping is sent.
     */
    public static long lastSendTime = 0L;

    public static long lastFlushTime = 0;
    public static volatile boolean referrerChecked = false;
    /**
     * When set, sendPendingRequests schedules a background task after every pass.
     */
    public static volatile boolean isReady = false;

    public static void scheduleFlush() {
        if (isReady && (!isReady ||
                MrgsCrypto.unixTimestamp() - lastFlushTime >= 15L)) {
            return;
        }

        // While the referrer is unchecked, a message with arg1 1000 goes to the main-looper
        // handler from init; handler is null before init, so init must run first.
        if (!referrerChecked) {
            Message message = new Message();
            message.arg1 = 1000;
            handler.sendMessage(message);
        }
        // The send pass runs on the calling thread right after the message is posted, not after
        // the handler has processed it.
        sendPendingRequests();
    }

    /**
     * Returns at once; the map is handed to a task run through StringUtils.runAsync.
     */
    public static void submitRequest(final MRGSMap requestMap) {
        StringUtils.runAsync(new com.unity3d.services.core.properties.a_2(requestMap, 16));
    }

    /**
     * Swaps the list first, so metrics added while the batch is built land in the next batch. With
     * no metrics the result is an empty map with neither GET nor POST.
     */
    public static MRGSMap collectMetrics() {
        final ArrayList metricRequests = TransferManager.metricRequests;
        TransferManager.metricRequests = new ArrayList();
        final MRGSMap mrgsMap = new MRGSMap();

        if (metricRequests.size() > 0) {
            final MRGSMap mrgsMap2 = new MRGSMap();
            final Iterator iterator = metricRequests.iterator();
            final AbstractCollection<Object> abstractCollection = new MRGSList();

            MRGSMap mrgsMap3;
            // Null entries and entries without GET are skipped; each kept GET map loses its action
            // key in place. E.g. GET maps {action=m, v=1} and {action=m, v=2} give POST metrics
            // [{v=1}, {v=2}] under GET action=addMetric, multimetrics=1.
            while (iterator.hasNext()) {
                if ((mrgsMap3 = (MRGSMap) iterator.next()) != null) {
                    if ((mrgsMap3 = (MRGSMap) mrgsMap3.get("GET")) != null) {
                        mrgsMap3.remove("action");
                        abstractCollection.add(mrgsMap3);
                    }
                }
            }
            mrgsMap2.addObject("metrics", abstractCollection);
            mrgsMap3 = new MRGSMap();
            mrgsMap3.put("action", "addMetric");
            mrgsMap3.put("multimetrics", 1);
            mrgsMap.put("GET", mrgsMap3);
            mrgsMap.put("POST", mrgsMap2);
        }
        return mrgsMap;
    }

    /**
     * Concurrent calls run one at a time; a later call replaces the callback and logger and
     * rereads referrerChecked, but keeps the first thread, handler and lock.
     */
    public static synchronized void init(final FileLogger logger, final MRGServiceImpl callback) {
        transferCallback = callback;
        TransferManager.logger = new DispatchHolder(logger, 18);
        referrerChecked = MrgsCrypto.getUserDefaultBoolean("MRGSIsRefferChecked");

        if (MRGService.getInstance().isTestDevice()) {
            referrerChecked = false;
        }

        if (thread == null) {
            // The handler runs its callback on the main thread, so messages posted by
            // scheduleFlush are handled there.
            TransferManager.handler = new Handler(Looper.getMainLooper(), new MessageHandlerCallback());
            final androidx.emoji2.text.m_2 worker = new androidx.emoji2.text.m_2(2);
            thread = new Thread(worker, "MRGSTransferManagerThread");
            lock = new ReentrantLock();
            lockCondition = lock.newCondition();
            // Priority 1 is Thread.MIN_PRIORITY.
            thread.setPriority(1);
            // With crash reporting on, the worker's uncaught exceptions go to a CrashReportHandler
            // given the default handler in place at this moment.
            if (MRGService.getInstance().isCrashReportEnabled()) {
                Thread thread = TransferManager.thread;
                Thread.UncaughtExceptionHandler exceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
                thread.setUncaughtExceptionHandler(new CrashReportHandler(exceptionHandler));
            }
            // Started after handler, lock and lockCondition are assigned; Thread.start makes those
            // writes visible to the new thread.
            thread.start();
        }
    }

    /**
     * Every stored entry must be serializable; otherwise writeObject throws and this method fails
     * with an IOException before anything is written.
     */
    public static void saveRequests() throws IOException {
        final ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        final ObjectOutputStream objectOS = new ObjectOutputStream(byteArrayOS);

        ArrayList pendingRequests = TransferManager.pendingRequests;
        // Holding the pendingRequests lock keeps sendPendingRequests from moving entries mid-copy,
        // so no entry appears twice; queued entries come first, then pending, the order in which
        // they are sent.
        synchronized (pendingRequests) {
            int totalCount = TransferManager.pendingRequests.size() +
                    TransferManager.queuedRequests.size();
            final ArrayList requestsToSave = new ArrayList(totalCount);
            requestsToSave.addAll(TransferManager.queuedRequests);
            requestsToSave.addAll(TransferManager.pendingRequests);
            final ArrayList filteredRequests = new ArrayList(totalCount);
            final Iterator iterator = requestsToSave.iterator();

            // An entry is dropped when its params SENDING_PARAMS contains NOT_STORE, whatever its
            // value; entries without params or SENDING_PARAMS are kept.
            while (iterator.hasNext()) {
                final MRGSMap next = (MRGSMap) iterator.next();
                final MRGSMap params = (MRGSMap) next.get("params");
                if (params != null) {
                    final MRGSMap sendingParams = (MRGSMap) params.get("SENDING_PARAMS");
                    if (sendingParams != null && sendingParams.containsKey("NOT_STORE")) continue;
                }
                filteredRequests.add(next);
            }
            objectOS.writeObject(filteredRequests);
        }
        // The serialized bytes are encrypted with a key from ReflectionUtils.decodeString and
        // written as sendBuf.buf in the storage directory.
        byte[] data_ = MrgsCrypto.encryptSafe(byteArrayOS.toByteArray(),
                ReflectionUtils.decodeString(ReflectionUtils.encodedTableB).getBytes());
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(StringUtils.getStorageDir());
        StringUtils.writeFile(new String(stringBuilder.append("sendBuf.buf").toString()), data_);
    }

    /**
     * One send pass on the calling thread: it may add an online ping, then, if the device is
     * reachable, moves all pending requests into queuedRequests and sends queued entries one by
     * one until the queue is empty.
     */
    public static void sendPendingRequests() {
        boolean pendingEmpty;

        try {
            ((AppDetails) AppInfo.getInstance()).updateSessionCounters();
            final ArrayList pendingRequests = TransferManager.pendingRequests;
            synchronized (pendingRequests) {
                pendingEmpty = pendingRequests.isEmpty();
                // With nothing pending, an earlier send and more than 180 units since it, an
                // online request is submitted and the pass goes on as if something were pending;
                // e.g. last send at 1000 and now 1181 gives 181 > 180.
                if (pendingEmpty && lastSendTime > 0
                        && MrgsCrypto.unixTimestamp() - lastSendTime > 180) {

                    final MRGSMap requestMap = new MRGSMap();
                    final MRGSMap getMap = new MRGSMap("action", "online");
                    requestMap.put("GET", getMap);
                    submitRequest(requestMap);
                    pendingEmpty = false;
                }
            }
            if (!pendingEmpty) {
                // Reachability must be positive; otherwise nothing moves, entries stay pending and
                // lastSendTime is unchanged.
                if (MRGSDevice.getInstance().getReachability() > 0) {
                    final com.google.gson.internal.b_2 callback = new com.google.gson.internal.b_2(21);
                    // Copy and clear share one lock with saveRequests, so a snapshot never holds
                    // an entry in both collections.
                    synchronized (pendingRequests) {
                        queuedRequests.addAll(TransferManager.pendingRequests);
                        pendingRequests.clear();
                    }

                    // The head is only peeked; a 200 reply in ServerRequest removes it, and the
                    // loop ends when the queue is empty.
                    while (true) {
                        final MRGSMap queuedRequest = (MRGSMap) queuedRequests.peek();
                        if (queuedRequest == null) {
                            break;
                        }

                        // Status 3 is set on the queued entry itself, which is what b_2.e and
                        // ServerRequest receive, so b_2.e does not queue it again.
                        // "status" must be present and numeric. Otherwise the exception ends this
                        // pass through the rethrow below.
                        int requestStatus = Integer.parseInt(queuedRequest.get("status").toString());
                        if (requestStatus > 1) {
                            MRGSLog.d("status > 1");
                        }
                        final MRGSMap params = (MRGSMap) queuedRequest.get("params");

                        if (params == null) {
                            queuedRequest.put("status", 3);
                            com.google.gson.internal.b_2.e(queuedRequest,
                                    new MRGSTransferException("Send object hasn't params"));
                        } else {
                            final MRGSMap getParams = (MRGSMap) params.get("GET");
                            if (getParams == null) {
                                queuedRequest.put("status", 3);
                                com.google.gson.internal.b_2.e(queuedRequest,
                                        new MRGSTransferException("Send object hasn't in params GET"));
                            } else {
                                String udid;
                                // Only entries without openUDID in GET need a device id; the
                                // others pass null to ServerRequest.
                                if (getParams.valueForKey("openUDID") == null) {
                                    boolean initialized = DeviceIds.initialized;
                                    DeviceInfoProvider deviceInfoProvider = (DeviceInfoProvider) MRGSDevice.getInstance();

                                    // Cached open UDID of the device
                                    udid = deviceInfoProvider.openUdid;

                                    // If the device ID is empty, use DeviceIdCallable to fetch it
                                    if (!StringUtils.isNotEmpty(udid)) {
                                        DeviceIdCallable deviceIdCallable = new DeviceIdCallable();
                                        deviceIdCallable.forceRefresh = false;
                                        deviceIdCallable.saveResult = false;
                                        FutureTask futureTask = new FutureTask(deviceIdCallable);
                                        // Blocks this pass for at most 15 seconds; a timeout does
                                        // not cancel the task, which keeps running on the executor
                                        // while its result goes unused.
                                        try {
                                            ThreadUtils.getSerialExecutor().execute(futureTask);
                                            udid = (String) futureTask.get(15L, TimeUnit.SECONDS);
                                        } catch (ExecutionException | InterruptedException | TimeoutException e) {
                                            MRGSLog.vp("DeviceUtils#getDeviceIdBlocking exception: " + e);
                                            // In case of exception, fall back to the cached id
                                            udid = deviceInfoProvider.openUdid;
                                        }
                                    }
                                } else {
                                    udid = null;
                                }
                                // params becomes requestMap and the queued entry paramsMap; result
                                // runs synchronously, so entries are sent one at a time in queue
                                // order.
                                final ServerRequest request = new ServerRequest(params, queuedRequest, callback);
                                request.result(udid);
                            }
                        }
                    }
                    // Set only after the queue drains, so the 180-unit online ping counts from the
                    // end of the last pass that had a connection.
                    lastSendTime = MrgsCrypto.unixTimestamp();
                } else {
                    MRGSLog.function();
                    MRGSLog.d("can`t send, no internet connection");
                }
            }

            // Runs whether or not anything was sent, as long as isReady is set.
            if (isReady) {
                ThreadUtils.invokeInBackground(new TaskRunnable(18));
            }
            return;
        } catch (Throwable thrown) {
            // Any throwable, checked ones included, propagates unchanged; rethrow never returns,
            // and this throw only satisfies the compiler.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable unchanged, checked or not.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so a checked
        // exception passes without being declared.
        throw (T) thrown;
    }
}
