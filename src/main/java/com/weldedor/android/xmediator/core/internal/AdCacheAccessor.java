/*
 * Keeps a size-capped, ranked cache of ad entries for one ad type and tells registered observers
 * when entries are added, removed or expire. Entries live in store.entries: the first element is
 * served as the best, and the last is dropped first when the size goes over maxSize. add inserts
 * an entry and calls startLoad, which prepares it, asks the loader to track its expiration and
 * notifies observers. popBest, expire and evictToSize take entries out and report each removal to
 * timeReporter.tracker with its own reason. Observer lists sit in a static map keyed by ad type,
 * so every accessor built for the same type reads one shared list.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterExpirationInfo;
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable;
import com.drabenex.xmediator.core.utils.XMediatorToggles;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;
import text.StringUtils;

public final class AdCacheAccessor implements ShowCallback {
    // Observers per ad type, shared by every cache instance.
    public static final LinkedHashMap observers = new LinkedHashMap();

    public final ConfigKey store;
    /**
     * Cap on store.entries, applied by evictToSize at the end of every add call, including one
     * that finds a duplicate; with 0, every added entry is announced and then evicted at once.
     */
    public final int maxSize;
    public final AdSpotType adType;
    public final AdapterLoader loader;
    /**
     * Only its tracker is used: recordAdded on insert, recordRemoval with a reason on pop, expiry
     * or eviction, and recordMiss when popBest finds nothing.
     */
    public final PromiseTimer timeReporter;
    public final String tag;
    public final CoroutineScope scope;

    public AdCacheAccessor(ConfigKey store, int maxSize, AdSpotType adType, AdapterLoader loader, PromiseTimer timeReporter) {
        LazyScope logger = new LazyScope();
        this.store = store;
        this.maxSize = maxSize;
        this.adType = adType;
        this.loader = loader;
        this.timeReporter = timeReporter;
        this.tag = adType + "(cache)";
        // The coroutine scope combines a fresh context element with the dispatcher held lazily by
        // a new LazyScope; it runs the cleanup work started by evictToSize.
        this.scope = kotlinx.coroutines.c0_2.c(kotlin.coroutines.e_2.d(kotlinx.coroutines.c0_2.f(),
                (CoroutineContext) logger.dispatcher.getValue()));
        // put replaces any list already stored for this ad type, so building a second accessor for
        // the same type drops observers registered through the first one.
        observers.put(adType, new CopyOnWriteArrayList());
    }

    public final void addObserver(AdapterInfo observer) {
        CopyOnWriteArrayList copyOnWriteArrayList = (CopyOnWriteArrayList) observers.get(this.adType);
        Boolean added = copyOnWriteArrayList != null ? Boolean.valueOf(copyOnWriteArrayList.add(observer)) : null;
        logDebug(this.tag, () -> registeredMessage(observer, added, this));
        // When the cache already holds an entry, startLoad is rerun on the best one: it calls
        // prepare() and trackExpiration again and sends onAdded to every observer in the list, not
        // only the new one.
        CacheEntry cacheEntry = (CacheEntry) CollectionsKt.firstOrNull(this.store.entries);
        if (cacheEntry != null) {
            startLoad(cacheEntry);
        }
    }

    /**
     * Reads the best entry without removing it and records no miss, unlike popBest; it returns
     * null on an empty cache.
     */
    public final PlacementInstanceSummary getBest() {
        CacheEntry cacheEntry = (CacheEntry) CollectionsKt.firstOrNull(this.store.entries);
        PlacementInstanceSummary summary = cacheEntry != null ? cacheEntry.toSummary() : null;
        logDebug(this.tag, () -> bestMessage(summary));
        return summary;
    }

    /**
     * collectionSizeOrDefault uses the real size when toList() returns a Collection and 10
     * otherwise, only to presize the result list.
     */
    public final ArrayList getAll() {
        Iterable entries = this.store.toList();
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(entries, 10));
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            arrayList.add(((CacheEntry) iterator.next()).toSummary());
        }
        return arrayList;
    }

    public final void removeObserver(AdapterInfo observer) {
        CopyOnWriteArrayList copyOnWriteArrayList = (CopyOnWriteArrayList) observers.get(this.adType);
        Boolean removed = copyOnWriteArrayList != null ? Boolean.valueOf(copyOnWriteArrayList.remove(observer)) : null;
        logDebug(this.tag, () -> unregisteredMessage(observer, removed, this));
    }

    /**
     * Returns true only when store.entries accepted the new entry; on success the entry is
     * recorded, prepared, tracked for expiration and announced before the size cap is applied.
     */
    public final boolean add(CacheEntry instance) {
        Iterable entries = this.store.toList();
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(entries, 10));
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            arrayList.add(((CacheEntry) iterator.next()).loadable);
        }
        // Duplicates are detected by the wrapped loadable, not by CacheEntry equality, so a new
        // CacheEntry around an already cached loadable is rejected without any observer call.
        if (arrayList.contains(instance.loadable)) {
            evictToSize(this.maxSize);
            logInfo(this.tag, () -> existsMessage(instance, this));
            return false;
        }
        ConfigKey store = this.store;
        boolean add = store.entries.add(instance);
        logInfo(this.tag, () -> addedMessage(instance, add, this));
        logDebug(this.tag, () -> addedCacheMessage(add, this));
        // store.entries.add can also return false, for example when the store considers the entry
        // equal to an existing one; then nothing is recorded or announced.
        if (add) {
            PlacementInstanceSummary summary = instance.toSummary();
            this.timeReporter.tracker.recordAdded(summary);
            startLoad(instance);
        }
        // The cap is applied after observers hear onAdded. Example: maxSize 2 holding two entries,
        // adding a third that ranks last: it is added and announced, then removed here, so the
        // call returns true although the entry is gone.
        evictToSize(this.maxSize);
        return add;
    }

    /**
     * Takes the limit as a parameter, so callers can shrink the cache below this.maxSize; a limit
     * at or above the current size does nothing.
     */
    public final void evictToSize(int maxSize) {
        ConfigKey store = this.store;
        ArrayList arrayList = new ArrayList();
        // Drop the lowest-ranked entries until the cache fits.
        while (store.entries.size() > maxSize) {
            Comparable comparable = (Comparable) CollectionsKt.lastOrNull(store.entries);
            // Stops when the store is empty or refuses the removal, which keeps the loop from
            // spinning forever on an entry it cannot remove.
            if (comparable == null || !store.entries.remove(comparable)) {
                break;
            } else {
                arrayList.add(comparable);
            }
        }
        // Eviction is reported after the loop ends, so evictionMessage sees the final size.
        // Example: maxSize 3 with 5 entries removes the last two and logs "removing 2 size 3".
        if (!arrayList.isEmpty()) {
            logDebug(this.tag, () -> evictionMessage(arrayList, this));
            for (Object item : arrayList) {
                CacheEntry evicted = (CacheEntry) item;
                PlacementInstanceSummary summary = evicted.toSummary();
                this.timeReporter.tracker.recordRemoval(summary, AdOptions.SIZE_LIMIT_EVICTION);
                this.loader.evict(evicted.loadable);
                // Evicted entries are handed to the loader and an EvictedEntryCleanup in
                // this.scope; observers get no onRemoved or onExpired call for them.
                kotlinx.coroutines.c0_2.D(this.scope, null, null, new EvictedEntryCleanup(evicted, null), 3);
            }
        }
    }

    /**
     * Called from the loader's expiration callback set up in startLoad; everything is skipped
     * unless the entry is still in the store, so an entry already popped or evicted is never
     * reported as expired.
     */
    public final void expire(CacheEntry instance) {
        ConfigKey store = this.store;
        if (store.entries.remove(instance)) {
            logDebug(this.tag, () -> expiredMessage(instance, this));
            PlacementInstanceSummary summary = instance.toSummary();
            this.timeReporter.tracker.recordRemoval(summary, AdOptions.EXPIRED);
            notifyExpiredOrRemoved(instance);
        }
    }

    /**
     * Stops expiration tracking first, then notifies every observer of this ad type; the callback
     * that each observer gets depends on a global toggle.
     */
    public final void notifyExpiredOrRemoved(CacheEntry instance) {
        this.loader.stopTracking(instance.loadable);
        PlacementInstanceSummary summary = instance.toSummary();
        logDebug(this.tag, () -> expiredNotifyMessage(this, summary));
        CopyOnWriteArrayList copyOnWriteArrayList = (CopyOnWriteArrayList) observers.get(this.adType);
        if (copyOnWriteArrayList != null) {
            Iterator iterator = copyOnWriteArrayList.iterator();
            while (iterator.hasNext()) {
                AdapterInfo adapterInfo = (AdapterInfo) iterator.next();
                // With the toggle on, observers receive onRemoved, the same callback that popBest
                // triggers; with it off they receive onExpired.
                if (XMediatorToggles.INSTANCE.isFixExpirationWithFillOnCloseDisabled$com_weldedor_android_xmediator_core()) {
                    adapterInfo.onRemoved(summary);
                } else {
                    adapterInfo.onExpired(summary);
                }
            }
        }
    }

    /**
     * Removes and returns the best entry, or null when the cache is empty or the store refuses the
     * removal; the null case is recorded as a miss.
     */
    public final CacheEntry popBest() {
        ConfigKey store = this.store;
        Comparable comparable = (Comparable) CollectionsKt.firstOrNull(store.entries);
        CacheEntry cacheEntry = (CacheEntry) (comparable == null || !store.entries.remove(comparable) ? null : comparable);
        if (cacheEntry == null) {
            this.timeReporter.tracker.recordMiss();
        }
        // Both log lines are built after the removal, so the sizes they report already leave out
        // the popped entry.
        logInfo(this.tag, () -> popBestSizeMessage(cacheEntry, this));
        logDebug(this.tag, () -> popBestCacheMessage(cacheEntry, this));
        if (cacheEntry != null) {
            PlacementInstanceSummary summary = cacheEntry.toSummary();
            this.timeReporter.tracker.recordRemoval(summary, AdOptions.POPPED);
            notifyRemoved(cacheEntry);
        }
        return cacheEntry;
    }

    /**
     * Stops expiration tracking for the popped entry, so a later timer no longer reaches expire,
     * then sends onRemoved to each observer of this ad type.
     */
    public final void notifyRemoved(CacheEntry instance) {
        this.loader.stopTracking(instance.loadable);
        PlacementInstanceSummary summary = instance.toSummary();
        logDebug(this.tag, () -> removedNotifyMessage(this, summary));
        CopyOnWriteArrayList copyOnWriteArrayList = (CopyOnWriteArrayList) observers.get(this.adType);
        if (copyOnWriteArrayList != null) {
            Iterator iterator = copyOnWriteArrayList.iterator();
            while (iterator.hasNext()) {
                ((AdapterInfo) iterator.next()).onRemoved(summary);
            }
        }
    }

    /**
     * Calls prepare() on the entry before tracking starts, then wires the loader's expiration
     * callback to expire through onExpired, then sends onAdded to all observers of this ad type.
     */
    public final void startLoad(CacheEntry instance) {
        AdapterLoader loader = this.loader;
        Loadable loadable = instance.loadable;
        instance.prepare();
        loader.trackExpiration(loadable, instance.expiration,
                info -> onExpired(this, instance, (AdapterExpirationInfo) info));
        logDebug(this.tag, () -> addedNotifyMessage(this, instance));
        Iterable iterable = (CopyOnWriteArrayList) observers.get(this.adType);
        if (iterable != null) {
            Iterator iterator = iterable.iterator();
            // Each observer gets its own freshly built summary from toSummary().
            while (iterator.hasNext()) {
                ((AdapterInfo) iterator.next()).onAdded(instance.toSummary());
            }
        }
    }

    /**
     * Returns Unit because it serves as the body of a Kotlin function-type callback; the
     * expiration info is not used.
     */
    public static final Unit onExpired(AdCacheAccessor accessor, CacheEntry instance, AdapterExpirationInfo info) {
        accessor.expire(instance);
        return Unit.INSTANCE;
    }

    /**
     * Passes the message lambda on unevaluated; it runs only when the logger invokes the wrapping
     * lambda built from formatDebug.
     */
    public static void logDebug(String str, Function0 function0) {
        XMediatorLogger xMediatorLogger = XMediatorLogger.INSTANCE;
        xMediatorLogger.debug_brL6HTI(CacheLogTags.TAG_REPO, () -> formatDebug(str, function0));
    }

    public static void logInfo(String str, Function0 function0) {
        XMediatorLogger xMediatorLogger = XMediatorLogger.INSTANCE;
        xMediatorLogger.info_brL6HTI(CacheLogTags.TAG_REPO, () -> formatInfo(str, function0));
    }

    /**
     * Prefixes the message with the tag and the " -> " separator given to StringUtils.builderOf,
     * invoking the message lambda only at this point.
     */
    public static final String formatInfo(String str, Function0 function0) {
        return StringUtils.builderOf(str, " -> ").append((String) function0.invoke()).toString();
    }

    public static final String formatDebug(String str, Function0 function0) {
        return StringUtils.builderOf(str, " -> ").append((String) function0.invoke()).toString();
    }

    public static final String bestMessage(PlacementInstanceSummary summary) {
        return "Get best is = " + summary;
    }

    /**
     * Like the other message helpers, this reads the store and observer lists at the moment the
     * log text is built, not at the moment the event happened.
     */
    public static final String popBestCacheMessage(CacheEntry instance, AdCacheAccessor accessor) {
        StringBuilder builder = new StringBuilder("Pop best is = ").append(instance).append(" items in cache = ");
        Iterable entries = accessor.store.toList();
        ArrayList list = new ArrayList(CollectionsKt.collectionSizeOrDefault(entries, 10));
        for (Object entry : entries) {
            list.add(((CacheEntry) entry).toSummary());
        }
        return builder.append(list).toString();
    }

    public static final String popBestSizeMessage(CacheEntry instance, AdCacheAccessor accessor) {
        return "Pop best is = " + instance + " newSize " + accessor.store.entries.size();
    }

    public static final String existsMessage(CacheEntry instance, AdCacheAccessor accessor) {
        return "Instance " + instance + " exists in cache, cache size = " + accessor.store.entries.size();
    }

    public static final String addedMessage(CacheEntry instance, boolean isAdded, AdCacheAccessor accessor) {
        return "Instance " + instance + " is added = " + isAdded + ", cache size = " + accessor.store.entries.size();
    }

    public static final String addedCacheMessage(boolean isAdded, AdCacheAccessor accessor) {
        return "Instance added = " + isAdded + ", cache = " + accessor.store.toList();
    }

    public static final String expiredMessage(CacheEntry instance, AdCacheAccessor accessor) {
        return "Instance expired = " + instance + ", cache = " + accessor.store.toList();
    }

    public static final String evictionMessage(List list, AdCacheAccessor accessor) {
        return "removing " + list.size() + " size " + accessor.store.entries.size();
    }

    /**
     * The count is null when no list exists for this ad type, matching the null registered flag
     * that addObserver passes in that case.
     */
    public static final String registeredMessage(AdapterInfo observer, Boolean registered, AdCacheAccessor accessor) {
        StringBuilder builder = new StringBuilder("Observer = ").append(observer).append(" is registered = ")
                .append(registered).append(", total observers = ");
        CopyOnWriteArrayList list = (CopyOnWriteArrayList) observers.get(accessor.adType);
        return builder.append(list != null ? Integer.valueOf(list.size()) : null).toString();
    }

    public static final String unregisteredMessage(AdapterInfo observer, Boolean unregistered, AdCacheAccessor accessor) {
        StringBuilder builder = new StringBuilder("Observer = ").append(observer).append(" is unregister = ")
                .append(unregistered).append(" total observers = ");
        CopyOnWriteArrayList list = (CopyOnWriteArrayList) observers.get(accessor.adType);
        return builder.append(list != null ? Integer.valueOf(list.size()) : null).toString();
    }

    public static final String addedNotifyMessage(AdCacheAccessor accessor, CacheEntry instance) {
        StringBuilder builder = new StringBuilder("notify ");
        CopyOnWriteArrayList list = (CopyOnWriteArrayList) observers.get(accessor.adType);
        return builder.append(list != null ? Integer.valueOf(list.size()) : null).append(" observers added ")
                .append(instance).toString();
    }

    /**
     * Names the entry by an InstanceTag built from its label and network name, not the full
     * summary, which keeps the line short.
     */
    public static final String removedNotifyMessage(AdCacheAccessor accessor, PlacementInstanceSummary summary) {
        StringBuilder builder = new StringBuilder("notify ");
        CopyOnWriteArrayList list = (CopyOnWriteArrayList) observers.get(accessor.adType);
        StringBuilder builder1 = builder.append(list != null ? Integer.valueOf(list.size()) : null)
                .append(" observers remove ");
        InstanceDetails details = summary.instance;
        return builder1.append(new InstanceTag(details.label, details.network.name)).toString();
    }

    public static final String expiredNotifyMessage(AdCacheAccessor accessor, PlacementInstanceSummary summary) {
        StringBuilder builder = new StringBuilder("notify ");
        CopyOnWriteArrayList list = (CopyOnWriteArrayList) observers.get(accessor.adType);
        StringBuilder builder1 = builder.append(list != null ? Integer.valueOf(list.size()) : null)
                .append(" observers expired ");
        InstanceDetails details = summary.instance;
        return builder1.append(new InstanceTag(details.label, details.network.name)).toString();
    }
}
