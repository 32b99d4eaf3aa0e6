/*
 * Handles a reward event from the underlying ad in a fixed order. It logs the event, records
 * EarnedReward with the show coordinator, passes EARN_REWARD to the event detector, reports the
 * reward through the show session's notifier, and finally calls the publisher's reward listener.
 * Each of the later steps is skipped when its object on the owner is null.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.rewarded.RewardListener;
import com.drabenex.xmediator.core.utils.logging.Level;

public final class RewardEarnedListener implements RewardListener {
    public final FullscreenAdController owner;

    public RewardEarnedListener(FullscreenAdController owner) {
        this.owner = owner;
    }

    public static final String earnRewardMessage() {
        return "Received rewardListener#onEarnReward";
    }

    @Override
    public final void onEarnReward() {
        this.owner.logger.log(Level.INFO, new FactoryInvoker(13));
        ShowEventTracker showCoordinator = this.owner.showCoordinator;
        AdContext earnedReward = AdContext.EarnedReward;
        // Completes once every required event has been received
        if (showCoordinator.receivedEvents.add(earnedReward) && showCoordinator.onComplete != null
                && (showCoordinator.requiredEvents.isEmpty() ? true : showCoordinator.receivedEvents.containsAll(showCoordinator.requiredEvents))) {
            showCoordinator.complete();
        }
        ShowEventDetector eventDetector = this.owner.eventDetector;
        if (eventDetector != null) {
            eventDetector.handleShowEvent(ShowEvent.EARN_REWARD);
        }
        ShowSession showSession = this.owner.showSession;
        if (showSession != null) {
            ShowEventNotifier notifier = showSession.notifier;
            // Looks up the instance for this show's key in the latest result the provider holds.
            LoadedInstance instance = showSession.resultProvider.latest().instanceFor(showSession.instanceKey);
            long showTimestamp = showSession.showTimestamp;
            String lifecycleId = showSession.lifecycleId;
            Long loadLatency = showSession.loadLatency;
            Long showLatency = showSession.showLatency;
            EventDetails details = new EventDetails(showLatency, showTimestamp, null, null, loadLatency, null, null, 108);
            // The same event and details go to the notifier twice: once deferred through
            // DeferredShowEvent and once directly.
            notifier.reportLazy(earnedReward, null, new DeferredShowEvent(notifier, instance, details, lifecycleId, null));
            notifier.report(earnedReward, instance, details);
        }
        com.drabenex.xmediator.core.api.listeners.RewardListener rewardListener = this.owner.rewardListener;
        if (rewardListener != null) {
            // The public listener runs last, after all internal bookkeeping for the reward is
            // done.
            rewardListener.onEarnedReward();
        }
    }
}
