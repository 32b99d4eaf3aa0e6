/*
 * Lets only one live owner object hold each ad unit id at a time, and keeps each owner only
 * through a WeakReference. tryRegister claims an id and unregister releases it, but only for the
 * owner that holds it. Both methods are synchronized, so each check and the put or remove that
 * follows run as one step.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.drabenex.xmediator.core.api.StringCallThunk;
import com.drabenex.xmediator.core.utils.logging.Category;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

public final class AdRegistry {
  /**
   * Maps each ad unit id to a WeakReference of its owner; a cleared reference counts as a free
   * slot.
   */
  public final ConcurrentHashMap entries = new ConcurrentHashMap();

  /**
   * Refuses only when the id maps to an owner that is still reachable. For example, if id "A" is
   * held by a live X, the call returns false; once X is collected, it returns true and "A" is
   * replaced with the new owner.
   */
  public final synchronized boolean tryRegister(Object instance, String adUnitId) {
    String category;
    // Throws on a null id before the map is touched.
    adUnitId.getClass();
    WeakReference ref;
    if (entries.containsKey(adUnitId)) {
      ref = (WeakReference)entries.get(adUnitId);
      if ((ref != null ? ref.get() : null) != null) {
        return false;
      }
    }

    XMediatorLogger logger = XMediatorLogger.INSTANCE;
    Category.Companion companion = Category.Companion;
    category = LogTags.applovinTag;
    companion.getClass();
    logger.debug_brL6HTI(LogTags.maxTag, new StringCallThunk(adUnitId, 20));
    entries.put(adUnitId, new WeakReference(instance));
    return true;
  }

  /**
   * Removes the entry only when the live owner equals the given instance. A cleared reference
   * stays in the map until a later tryRegister overwrites it.
   */
  public final synchronized void unregister(String adUnitId, Object instance) {
    String category;
    adUnitId.getClass();
    if (entries.containsKey(adUnitId)) {
      WeakReference ref = (WeakReference)entries.get(adUnitId);
      if (ref != null) {
        Object value = ref.get();
        if (value != null && value.equals(instance)) {
          XMediatorLogger logger = XMediatorLogger.INSTANCE;
          Category.Companion companion = Category.Companion;
          category = LogTags.applovinTag;
          companion.getClass();
          logger.debug_brL6HTI(LogTags.maxTag, new StringCallThunk(adUnitId, 19));
          entries.remove(adUnitId);
        }
      }
    }
  }
}
