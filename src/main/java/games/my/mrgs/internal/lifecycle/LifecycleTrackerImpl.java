package games.my.mrgs.internal.lifecycle;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import games.my.mrgs.internal.LifecycleListenerImpl;
import games.my.mrgs.internal.diagnostics.SelfDiagnostics;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Реализация {@link LifecycleTracker} — хранит состояние жизненного цикла Activity
 * приложения, которое обновляет {@link ActivityLifecycleObserver}.
 * <p>
 * Управляет счётчиком Activity ({@link #activityCount}) для определения фокуса приложения
 * и делегирует уведомления о событиях установленному {@link LifecycleListener listener}.
 * Если listener устанавливается уже после того, как текущее состояние уже было определено
 * (например, приложение уже на переднем плане), вызывает недостающие callback'и.
 */
public final class LifecycleTrackerImpl extends LifecycleTracker {

    /**
     * Baseline for the activity counter: zero means no activity is between onStart and onStop.
     */
    private static final int INITIAL_VALUE = 0;

    /** Текущая отслеживаемая Activity; {@code null}, пока ни одна не переведена в активное состояние. */
    public Activity currentActivity;
    /** Текущий обработчик событий жизненного цикла; {@code null}, если ещё не установлен. */
    public LifecycleListener listener;

    /** Тип последнего зафиксированного события для использования в диагностическом дампе. */
    public volatile LifecycleEvent lastEvent = null;
    /** Количество Activity, которые были запущены (на этапе {@code onStart}) и ещё не остановлены (на этапе {@code onStop}). */
    public final AtomicInteger activityCount = new AtomicInteger(INITIAL_VALUE);
    /** Снимок состояния отслеживаемых полей на момент первой неудачной попытки установки listener. */
    public HashMap blockingCondition = null;

    @NonNull
    @Override
    public HashMap getDebugInfo() {
        // Fields are read once into locals so that the null check and the use see the same value.
        final Activity currentA = currentActivity;
        final LifecycleEvent lastE = lastEvent;
        final HashMap info = new HashMap();
        info.put("currentActivity", currentA != null ? currentA.getClass().getName() : null);
        info.put("activitiesCount", activityCount.get());
        info.put("lastEvent", lastE != null ? lastE.name() : null);
        if (blockingCondition != null) {
            info.put("blockingCondition", blockingCondition);
        }
        return info;
    }

    @Override
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public boolean hasActiveActivities() {
        // True while at least one activity is started and not yet stopped.
        return activityCount.get() > INITIAL_VALUE;
    }

    @Override
    public void setOnLifecycleListener(final LifecycleListenerImpl listener) {
        Log.d("b", "setOnLifecycleListener: " + listener);
        // The listener is stored before the replay below, so callbacks that arrive after this
        // point reach it normally.
        this.listener = listener;
        // Without both a current activity and a recorded event there is nothing to replay; this
        // case is only marked in the diagnostics.
        if (currentActivity != null && lastEvent != null) {
            // After a resume, or after a stop while other activities are still started, the
            // listener is sent both the app start and the resume it missed.
            final boolean isStarted = lastEvent == LifecycleEvent.ON_RESUME || (activityCount.get() > INITIAL_VALUE && lastEvent == LifecycleEvent.ON_STOP);
            // After a start, or after a pause while activities are still started, only the app
            // start is replayed.
            final boolean isResumed = lastEvent == LifecycleEvent.ON_START || (activityCount.get() > INITIAL_VALUE && lastEvent == LifecycleEvent.ON_PAUSE);
            if (isStarted) {
                SelfDiagnostics.instance.isAppStartedLifecycleListener = true;
                listener.onApplicationStarted(currentActivity);
                listener.onActivityResumed(currentActivity);
            } else if (isResumed) {
                SelfDiagnostics.instance.isResumedLifecycleListener = true;
                listener.onApplicationStarted(currentActivity);
            } else {
                SelfDiagnostics.instance.isBlockedLifecycleListener = true;
                // Only the first blocked attempt is kept, so later calls do not overwrite the
                // state that first blocked the listener.
                if (blockingCondition == null) {
                    blockingCondition = getDebugInfo();
                }
            }
        } else {
            SelfDiagnostics.instance.isNullLifecycleListener = true;
        }
    }
}
