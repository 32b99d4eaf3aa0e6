package games.my.mrgs.internal.lifecycle;

/**
 * Тип отслеживаемого события жизненного цикла Activity приложения.
 * Значение сохраняется в {@link LifecycleTrackerImpl#lastEvent} при каждом вызове
 * соответствующего метода в {@link ActivityLifecycleObserver} и включается в
 * диагностический дамп.
 * <p>
 * Внутренний enum пакета — не является частью публичного API SDK.
 */
enum LifecycleEvent {
    /** Вызван при создании нового Activity. */
    ON_CREATE,
    /** Вызван при переходе Activity в видимое состояние. */
    ON_START,
    /** Вызван при переходе Activity в активное состояние (на переднем плане). */
    ON_RESUME,
    /** Вызван при переходе Activity в фоновое состояние (перекрыто другим окном). */
    ON_PAUSE,
    /** Вызван при полной остановке Activity — переходе в фон. */
    ON_STOP,
    /** Вызван при уничтожении Activity. */
    ON_DESTROY;
}
