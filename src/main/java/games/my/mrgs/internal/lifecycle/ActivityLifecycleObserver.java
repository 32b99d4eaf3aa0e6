package games.my.mrgs.internal.lifecycle;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import callbacks.ActivityLifecycleCallbacksAdapter;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.ActivityLifecycleListener;
import games.my.mrgs.internal.AndroidDevice;
import games.my.mrgs.internal.AppInfoProvider;
import games.my.mrgs.internal.LifecycleListenerImpl;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.internal.MRGSTransferManager;
import games.my.mrgs.internal.PendingRequestFlusher;
import games.my.mrgs.internal.ServicePlugin;
import games.my.mrgs.internal.TransferManager;
import app.tornerio.MrgsCrypto;
import app.tornerio.MrgsSettings;
import tasks.BackgroundTask;
import tracking.AppStateTracker;
import util.ThreadUtils;

import java.util.ArrayList;

/**
 * Наблюдатель за жизненным циклом Activity.
 * Обновляет состояние {@link LifecycleTrackerImpl} ({@code tracker.lastEvent}, {@code tracker.activityCount},
 * {@code tracker.currentActivity}) напрямую и уведомляет {@code tracker.listener}.
 * <p>
 * Обрабатывает только события {@code onActivityPaused()}, {@code onActivityResumed()},
 * {@code onActivityStarted()} и {@code onActivityStopped()}.
 * Остальные методы {@code ActivityLifecycleCallbacks} не переопределены.
 */
public final class ActivityLifecycleObserver extends ActivityLifecycleCallbacksAdapter {

    /**
     * Shared with the tracker rather than copied, so every callback writes straight into the
     * tracker's fields and readers see the change at once.
     */
    public final LifecycleTrackerImpl tracker;

    /**
     * Создаёт наблюдатель, привязанный к переданному трекеру.
     *
     * @param tracker экземпляр {@link LifecycleTrackerImpl}, чьё состояние будет обновляться
     */
    public ActivityLifecycleObserver(final LifecycleTrackerImpl tracker) {
        this.tracker = tracker;
    }

    /**
     * Вызывается системой при переходе Activity в паузу.
     * Сохраняет событие и вызывает {@code onStop()} у плагинов,
     * реализующих {@link ActivityLifecycleListener}.
     *
     * @param activity Activity, переходящая в паузу
     */
    @Override
    public void onActivityPaused(@NonNull final Activity activity) {
        // Recorded before the listener check, so the event is kept even when no listener has been
        // set yet.
        Log.d("b", "onActivityPaused with activity: " + activity);
        tracker.lastEvent = LifecycleEvent.ON_PAUSE;
        if (tracker.listener != null) {
            // The cast assumes the listener is always a LifecycleListenerImpl; any other
            // implementation would throw ClassCastException here.
            final MRGServiceImpl service = ((LifecycleListenerImpl) tracker.listener).service;
            MRGSLog.d("MRGService#onActivityPaused called: " + activity.getClass().getName());
            final long startTime = System.currentTimeMillis();
            // Plugins get onStop() on every pause, not only when the app goes to the background,
            // so a switch between two activities also reaches them.
            for (ServicePlugin plugin : (ArrayList<ServicePlugin>) service.pluginManager.plugins) {
                if (plugin instanceof ActivityLifecycleListener) {
                    ((ActivityLifecycleListener) plugin).onStop();
                }
            }
            MRGSLog.d("[TIMING] MRGService#onActivityPaused took " + (System.currentTimeMillis() - startTime)
                    + "ms");
        }
    }

    /**
     * Вызывается системой, когда Activity переходит из паузы в активное состояние.
     * Сохраняет текущую Activity и уведомляет {@link LifecycleListenerImpl#onActivityResumed(Activity)}.
     *
     * @param activity текущий активный экземпляр Activity
     */
    @Override
    public void onActivityResumed(@NonNull final Activity activity) {
        Log.d("b", "onActivityResumed with activity: " + activity);
        // Written before the listener check so that a listener set later can replay the missed
        // start and resume from this state.
        tracker.lastEvent = LifecycleEvent.ON_RESUME;
        // Each resume replaces the current activity, so the tracker holds the one most recently
        // brought to the foreground.
        tracker.currentActivity = activity;
        if (tracker.listener != null) {
            ((LifecycleListenerImpl) tracker.listener).onActivityResumed(activity);
        }
    }

    /**
     * Вызывается при начале видимого жизненного цикла Activity.
     * Использует счётчик {@link LifecycleTrackerImpl#activityCount} для обнаружения
     * момента перехода приложения из фона на передний план:
     * когда {@code getAndIncrement() == 0}, значит это первая Activity — приложение стартует.
     * Сохраняет Activity и уведомляет {@link LifecycleListenerImpl#onApplicationStarted(Activity)}.
     *
     * @param activity Activity, переходящая в видимое состояние
     */
    @Override
    public void onActivityStarted(@NonNull final Activity activity) {
        Log.d("b", "onActivityStarted with activity: " + activity);
        tracker.lastEvent = LifecycleEvent.ON_START;

        // getAndIncrement returns the old value, so only the move from 0 to 1 counts as an app
        // start. With the next activity started before the previous one stops, the count goes 1 to
        // 2 and nothing fires.
        final boolean isAppStarted = tracker.activityCount.getAndIncrement() == 0;
        if (isAppStarted) {
            // The current activity is set here only on the first start. Later starts leave it
            // alone until their own resume.
            tracker.currentActivity = activity;
            if (tracker.listener != null) {
                ((LifecycleListenerImpl) tracker.listener).onApplicationStarted(activity);
            }
        }
    }

    /**
     * Вызывается при окончании видимого жизненного цикла Activity.
     * Использует счётчик {@link LifecycleTrackerImpl#activityCount} для обнаружения
     * момента перехода приложения в фон: когда {@code decrementAndGet() == 0},
     * значит последняя Activity остановлена — приложение уходит в фон.
     * <p>
     * В этом случае выполняются следующие действия:
     * <ol>
     *   <li>Инвалидируется кэш метрик устройства.</li>
     *   <li>Вычисляется продолжительность текущей сессии и обновляются общие/ежедневные метрики.</li>
     *   <li>Отправляется событие выхода из приложения (MRGSTransferManager.dispatch).</li>
     *   <li>Уведомляются плагины, реализующие {@link ActivityLifecycleListener}.</li>
     *   <li>Ставит флаг flushPending и отправляет оставшиеся события аналитики.</li>
     *   <li>Ставит флаг sendingEnabled и обновляет время последней отправки в {@link TransferManager}.</li>
     *   <li>Если сервис инициализирован, запускает {@link PendingRequestFlusher} для доставки отложенных запросов.</li>
     * </ol>
     *
     * @param activity Activity, переходящая в невидимое состояние
     */
    @Override
    public void onActivityStopped(@NonNull final Activity activity) {
        Log.d("b", "onActivityStopped with activity: " + activity);
        tracker.lastEvent = LifecycleEvent.ON_STOP;

        // decrementAndGet returns the new value, so only the move from 1 to 0 counts as the app
        // going to the background. This must stay paired with the increment in onActivityStarted;
        // a stop without a matching start would drive the count negative, and the check would then
        // never be true again.
        final boolean isAppStopped = tracker.activityCount.decrementAndGet() == 0;
        if (isAppStopped) {
            // With no listener set, the background transition passes with no session accounting
            // and no flush, but the counter has already been decremented.
            if (tracker.listener != null) {
                final MRGServiceImpl service = ((LifecycleListenerImpl) tracker.listener).service;
                MRGSLog.d("App is closing");
                MRGSLog.d("MRGService#onApplicationStopped called: " + activity.getClass().getName());
                AppStateTracker.getInstance().appStopped = true;
                final long startTime = System.currentTimeMillis();

                final AndroidDevice device = (AndroidDevice) MRGSDevice.getInstance();
                // Drops the cached memory info so that the next call takes a fresh reading instead
                // of the value from the start of the session.
                device.memoryInfo = null;
                device.getHwMemoryUse();

                final AppInfoProvider appInfo = (AppInfoProvider) MrgsSettings.getAppInfo();
                final int now = MrgsCrypto.currentTime();
                // Times are in the units of MrgsCrypto.currentTime(). For example, a session that
                // started at 1000 and stops at 1300 lasts 300.
                final int sessionTime = now - appInfo.sessionStartTime;
                appInfo.sessionEndTime = now;
                // Totals build on the stored values. For example, a stored total of 5000 plus a
                // 300 session gives 6000, which is written back below, so the next stop starts
                // from 6000.
                appInfo.allSessionTime = MrgsCrypto.getInt("allSessionKey") + sessionTime;
                final int todaySessionTime = MrgsCrypto.getInt("todaySessionKey") + sessionTime;
                MrgsCrypto.putInt(appInfo.allSessionTime, "allSessionKey");
                MrgsCrypto.putInt(todaySessionTime, "todaySessionKey");

                // The request has a GET part holding the action name and a POST part holding the
                // session metrics and the application info.
                final MRGSMap request = new MRGSMap();
                request.put("GET", new MRGSMap("action", "applicationExit"));
                final MRGSMap postData = new MRGSMap();
                postData.addObject("session", sessionTime);
                postData.addObject("allSession", appInfo.allSessionTime);
                postData.addObject("todaySession", todaySessionTime);
                postData.addObject("application", appInfo.getApplicationInfo());
                request.put("POST", postData);
                MRGSTransferManager.dispatch(request);

                // Plugins hear of the stop only after the exit event is dispatched, so the exit
                // event goes out ahead of anything the plugins queue in response.
                for (ServicePlugin plugin : (ArrayList<ServicePlugin>) service.pluginManager.plugins) {
                    if (plugin instanceof ActivityLifecycleListener) {
                        ((ActivityLifecycleListener) plugin).onApplicationStopped(activity);
                    }
                }

                // The flush flag and time are set before pending events are read, so the send
                // below runs in flush mode.
                MRGSTransferManager.flushPending = true;
                MRGSTransferManager.flushTime = MrgsCrypto.currentTime();
                final MRGSMap pendingEvents = MRGSTransferManager.getPendingEvents();
                // An empty batch is skipped, so no empty request is sent.
                if (pendingEvents.size() > 0) {
                    MRGSTransferManager.sendPendingEvents(pendingEvents);
                }
                ThreadUtils.runInBackground(new BackgroundTask(4));

                TransferManager.sendingEnabled = true;
                TransferManager.lastSendTime = MrgsCrypto.currentTime();
                // Stops the periodic sender and resets retries so that the session's send schedule
                // does not carry over while the app is in the background.
                TransferManager.sendScheduler.stop();
                TransferManager.retryScheduler.reset();
                // Pending requests are flushed only once the service has finished initialising.
                if (MRGService.getInstance().isInitialized()) {
                    ThreadUtils.runInBackground(new PendingRequestFlusher());
                }
                MRGSLog.d("[TIMING] MRGService#onApplicationStopped took "
                        + (System.currentTimeMillis() - startTime) + "ms");
            }
        }
    }
}
