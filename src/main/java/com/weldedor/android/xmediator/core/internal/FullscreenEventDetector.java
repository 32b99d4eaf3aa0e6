/*
 * Tracks whether a fullscreen ad presentation reaches shown or dismissed, and reports when either
 * event is missing. handleShowEvent records incoming events; the shown and dismissed events set
 * their flags and tear down the session through reset. onMissingShow and onMissingClose warn and
 * run their callbacks only while neither flag is set, so after a shown or dismissed event both
 * missing-event paths do nothing. reset stops the session's jobs, unregisters it and clears the
 * callbacks and the activity, but leaves the shown, dismissed and hasShowEvent flags as they are.
 */
package com.weldedor.android.xmediator.core.internal;

import android.app.Activity;

import com.drabenex.xmediator.core.utils.logging.Category;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;
import com.drabenex.xmediator.mediation.mintegral.adapters.mediation.MediationCallbackLogMessage;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function0;

public final class FullscreenEventDetector {
   public static final String TAG = Category.constructor_impl("FULLSCREEN-EVENT-DETECTOR");
   /**
    * Each callback is run by its missing-event method and then cleared by reset, so it fires at
    * most once per registration.
    */
   public Function0 onCloseMissing;
   public Function0 onShowMissing;
   public final String name;
   public Activity currentActivity;
   /**
    * Set by any non-terminal show event; read only when building the missing-event log messages.
    */
   public boolean hasShowEvent;
   public boolean dismissed;
   public FullscreenActivityDetector session;
   public boolean shown;

   public FullscreenEventDetector(String name, long showDelay, long closeDelay, CoroutineDispatchers dispatchers) {
      this.name = name;
   }

   public final void reset() {
      // With no session, only the callbacks and the activity are cleared.
      FullscreenActivityDetector detector = this.session;
      if (detector != null) {
         kotlinx.coroutines.e1_2 pauseJob = detector.pauseJob;
         if (pauseJob != null) {
            // Each non-null job gets a(null) and its field is then set to null, so a later reset
            // skips it.
            pauseJob.a(null);
         }

         detector.pauseJob = null;
         kotlinx.coroutines.e1_2 resumeJob = detector.resumeJob;
         if (resumeJob != null) {
            resumeJob.a(null);
         }

         detector.resumeJob = null;
         detector.paused = false;
         detector.unregister();
         kotlinx.coroutines.c0_2.j(detector.scope, null);
      }

      this.onCloseMissing = null;
      this.onShowMissing = null;
      this.currentActivity = null;
   }

   public static final String showFailedMessage(FullscreenEventDetector detector) {
      return detector.name + " Show failed, cancelling validation";
   }

   public static final String cleanupMessage(FullscreenEventDetector detector) {
      String message = detector.name + " Cleaning up";
      return message;
   }

   public static final String dismissMessage(FullscreenEventDetector detector) {
      return detector.name + " Dismiss event received, cancelling validation";
   }

   public final void handleShowEvent(ShowEventType event) {
      // Branches on the enum ordinal. Ordinals 0, 2, 3 and 5 only record that a show event
      // arrived; 1 counts as shown and 4 as dismissed, and both end the session. Any other ordinal
      // throws. For example, ordinal 4 sets dismissed, so a later onMissingShow does nothing.
      switch (event.ordinal()) {
         case 0:
         case 2:
         case 3:
         case 5:
            MediationCallbackLogMessage showLog = new MediationCallbackLogMessage(29, this, event);
            XMediatorLogger showLogger = XMediatorLogger.INSTANCE;
            showLogger.debug_brL6HTI(TAG, showLog);
            this.hasShowEvent = true;
            return;
         case 1:
            DispatchingThunk shownLog = new DispatchingThunk(this, 1);
            XMediatorLogger shownLogger = XMediatorLogger.INSTANCE;
            shownLogger.info_brL6HTI(TAG, shownLog);
            this.shown = true;
            // reset runs after the flag is set and drops the missing-event callbacks, so they
            // cannot fire after this point.
            this.reset();
            return;
         case 4:
            DispatchingThunk dismissedLog = new DispatchingThunk(this, 0);
            XMediatorLogger dismissedLogger = XMediatorLogger.INSTANCE;
            dismissedLogger.info_brL6HTI(TAG, dismissedLog);
            this.dismissed = true;
            this.reset();
            return;
         default:
            throw new NoWhenBranchMatchedException();
      }
   }

   public static final String missingShowMessage(FullscreenEventDetector detector, String activityName) {
      StringBuilder builder = new StringBuilder();
      builder.append(detector.name).append(" Missing show detected for ").append(activityName).append(" with show events received: ").append(detector.hasShowEvent);
      return builder.toString();
   }

   public final void onMissingClose() {
      // No-op after a shown or dismissed event. An earlier missing report resets the session but
      // sets no flag, so a repeat call logs again but finds the callbacks already cleared.
      if (!this.shown && !this.dismissed) {
         Activity activity = this.currentActivity;
         String activityName;
         if (activity != null) {
            // Only the simple class name is used, for example "MainActivity"; it is "Unknown" when
            // no activity was recorded.
            activityName = activity.getClass().getSimpleName();
         } else {
            activityName = "Unknown";
         }

         KeyedSupplier callback = new KeyedSupplier(this, activityName, 0);
         XMediatorLogger logger = XMediatorLogger.INSTANCE;
         logger.warning_brL6HTI(TAG, callback);
         Function0 onCloseMissing = this.onCloseMissing;
         if (onCloseMissing != null) {
            // The callback must run before reset, because reset clears it.
            onCloseMissing.invoke();
         }

         this.reset();
      }
   }

   public static final String missingCloseMessage(FullscreenEventDetector detector, String activityName) {
      StringBuilder builder = new StringBuilder();
      builder.append(detector.name).append(" Missing close detected for ").append(activityName).append(" with show events received: ").append(detector.hasShowEvent);
      return builder.toString();
   }

   public final void onMissingShow() {
      if (!this.shown && !this.dismissed) {
         Activity activity = this.currentActivity;
         String activityName;
         if (activity != null) {
            activityName = activity.getClass().getSimpleName();
         } else {
            activityName = "Unknown";
         }

         KeyedSupplier callback = new KeyedSupplier(this, activityName, 1);
         XMediatorLogger logger = XMediatorLogger.INSTANCE;
         logger.warning_brL6HTI(TAG, callback);
         Function0 onShowMissing = this.onShowMissing;
         if (onShowMissing != null) {
            onShowMissing.invoke();
         }

         this.reset();
      }
   }

   public static final String showEventMessage(FullscreenEventDetector detector, ShowEventType event) {
      String message = detector.name + " Show event received (" + event + ")";
      return message;
   }

   /**
    * Unlike the missing-event paths, this teardown runs regardless of the flags and logs at debug
    * level.
    */
   public final void cleanup() {
      DispatchingThunk cleanupLog = new DispatchingThunk(this, 2);
      XMediatorLogger logger = XMediatorLogger.INSTANCE;
      logger.debug_brL6HTI(TAG, cleanupLog);
      this.reset();
   }

}
