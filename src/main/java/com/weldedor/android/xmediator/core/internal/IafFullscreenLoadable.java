/*
 * Plays a chain of fullscreen sub-ads behind one Loadable. show or onShowed stores the activity
 * and the optional ad space, then startIaf either hands the run to a background-activity task or
 * shows initialAd directly. Each shown sub-ad gets a ShowListenerAdapter and, if it is rewardable,
 * a RewardListenerAdapter built on this object, and the handle methods and advanceSequence react
 * to sub-ad events; advanceSequence asks sequenceProvider for the next instance until the current
 * one is marked Last. The run ends in finishSequence or dismissSequence, which notify directly or
 * hand off to a task while the background activity runs. activity, adSpace, currentLoadable and
 * iafSession are mutable state shared by these callbacks, and shownAds collects what showAd shows
 * so destroy can tear it down.
 */
package com.weldedor.android.xmediator.core.internal;

import android.app.Activity;

import com.drabenex.xmediator.core.api.entities.ImpressionData;
import com.drabenex.xmediator.core.api.entities.ShowError;
import com.drabenex.xmediator.core.api.listeners.ShowListener;
import com.drabenex.xmediator.core.domain.adprovider.adrepository.iaf.IAFBackgroundActivity;
import com.drabenex.xmediator.core.domain.core.Either;
import com.drabenex.xmediator.core.domain.core.EitherKt;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener;
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable;
import com.drabenex.xmediator.core.domain.mediation.adapters.Rewardable;
import com.drabenex.xmediator.core.domain.mediation.adapters.Showable;
import com.drabenex.xmediator.core.domain.mediation.adapters.ShowableFromAdSpace;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError;
import com.drabenex.xmediator.core.domain.rewarded.RewardListener;
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType;
import com.drabenex.xmediator.core.utils.HelperMethodsKt;
import com.drabenex.xmediator.core.utils.XMediatorToggles;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.NoWhenBranchMatchedException;
import kotlin.coroutines.CoroutineContext;

/**
 * Loadable that orchestrates a sequence of full screen ads.
 * It displays multiple ads in sequence with optional delays between them, and handles
 * the transition between sub-ads and the parent sequence.
 */
public final class IafFullscreenLoadable implements Loadable, Showable, ShowableFromAdSpace, Rewardable {
    /**
     * Set by show and onShowed and cleared by destroy. When it is null, showAd dismisses the
     * sequence instead of showing anything.
     */
    public Activity activity;

    /**
     * Null when the run starts through show(activity) and non-null when it starts through
     * onShowed. It decides which show call sub-ads get, and it is stamped onto each per-ad
     * AdSpaceHolder.
     */
    public String adSpace;
    /**
     * When true, rewardIfNotEarned does nothing and grantRewardIfNeeded rewards at the end of the
     * sequence. When false, it is the other way round.
     */
    public final boolean earnRewardImmediately;

    /**
     * Only showNextAd assigns this in this class, so it is null while the first ad runs and that
     * ad's click and impression go to showListener. Each later ad gets a fresh holder.
     */
    public AdSpaceHolder iafSession;

    public final IafInstance initialAd;
    public final kotlinx.coroutines.b0_2 scope;
    public final ConfigHolder adTypeProvider;

    /**
     * Its positions set (First or Last) decides whether events reach showListener and whether
     * advanceSequence ends the run.
     */
    public IafInstance currentLoadable;

    public final LinkedHashMap adSequences;

    public LoadableListener loadListener;

    /**
     * The outer listener. It hears the first ad's show, failure, click and impression, and the
     * final onDismissed.
     */
    public AdapterShowListener showListener;

    public RewardListener rewardListener;
    public final IafSequenceProvider sequenceProvider;
    public final DelayCalculator delayCalculator;
    /**
     * Set to true only in startIaf's background branch. After that, finishSequence and
     * dismissSequence hand their end-of-run work to tasks instead of notifying directly.
     */
    public boolean backgroundActivityRunning;

    public final LazyScope dispatchers;

    /**
     * Typed Object but cast to ShowListener where it is used. It receives clicks and impressions
     * of later ads while iafSession is set.
     */
    public Object externalShowListener;
    /**
     * Filled only by showAd, in show order, and emptied by destroy.
     */
    public final ArrayList shownAds;

    /**
     * Creates a new IAF fullscreen loadable.
     *
     * @param initialAd The first ad to show in the sequence.
     * @param sequenceProvider Provider for the sequence of ads.
     * @param scope Coroutine scope for managing ad lifecycle coroutines.
     * @param adSequences Map of ad instances kept by this loadable.
     * @param earnRewardImmediately Whether the reward is simulated when the sequence ends instead of
     *                              being forwarded from the sub-ads.
     * @param delayCalculator Calculator for delay between ads.
     * @param adTypeProvider Provider for the current ad type.
     * @param dispatchers Coroutine dispatchers for different threads.
     */
    public IafFullscreenLoadable(
            IafInstance initialAd,
            IafSequenceProvider sequenceProvider,
            kotlinx.coroutines.b0_2 scope,
            LinkedHashMap adSequences,
            boolean earnRewardImmediately,
            DelayCalculator delayCalculator,
            ConfigHolder adTypeProvider,
            LazyScope dispatchers
    ) {
        this.adSequences = adSequences;
        this.earnRewardImmediately = earnRewardImmediately;
        this.adTypeProvider = adTypeProvider;
        this.dispatchers = dispatchers;
        this.shownAds = new ArrayList<>();
        this.sequenceProvider = sequenceProvider;
        this.scope = scope;
        this.initialAd = initialAd;
        // The run starts with initialAd as the current ad, so its First and Last flags drive event
        // routing until showNextAd replaces it.
        this.currentLoadable = initialAd;
        this.delayCalculator = delayCalculator;
    }

    /**
     * Grants the simulated reward to the user if earnRewardImmediately is enabled.
     */
    public final void grantRewardIfNeeded() {
        if (this.earnRewardImmediately) {
            AppLogger.info("IAFFullscreenLoadable", new NoArgMessage(21));
            // With no reward listener set, the simulated reward is simply not delivered.
            RewardListener rewardListener = this.rewardListener;
            if (rewardListener != null) {
                rewardListener.onEarnReward();
            }
        }
    }

    /**
     * Destroys this loadable and cleans up all associated resources.
     * Removes all listeners and destroys all loaded ads.
     */
    @Override
    public final void destroy() {
        AppLogger.debug("IAFFullscreenLoadable", new NoArgMessage(7));
        // Clearing the activity makes any later showAd dismiss rather than show a sub-ad.
        this.activity = null;
        ArrayList ads = this.shownAds;
        int size = ads.size();
        int index = 0;
        while (index < size) {
            Object item = ads.get(index);
            index++;
            IafInstance ad = (IafInstance) item;
            // Listeners are detached before each sub-ad is destroyed, so its later callbacks no
            // longer reach this sequence.
            ad.showable.setShowListener(null);
            Showable show = ad.showable;
            Rewardable rewardable = show instanceof Rewardable ? (Rewardable) show : null;
            if (rewardable != null) {
                rewardable.setRewardListener(null);
            }
            ad.loadable.destroy();
        }
        // Emptied so that a second destroy does not destroy the same ads again.
        this.shownAds.clear();
    }

    /**
     * Finishes the sequence and either closes the background activity or dismisses.
     */
    public final void finishSequence() {
        AppLogger.info("IAFFullscreenLoadable", new NoArgMessage(8));
        // With the background activity running, IafBackgroundController is told the sequence is
        // ending and FinishSequenceTask is handed to c0_2.D with scope. The reward and onDismissed
        // below are then skipped here.
        if (this.backgroundActivityRunning) {
            kotlinx.coroutines.p_2 readySignal = IAFBackgroundActivity.readySignal;
            IafBackgroundController.onSequenceEnding();
            kotlinx.coroutines.c0_2.D(this.scope, null, null, new FinishSequenceTask(this, null), 3);
            return;
        }
        // Foreground path: the reward is granted before onDismissed, so listeners see the reward
        // before the close.
        grantRewardIfNeeded();
        AdapterShowListener adapterShowListener = this.showListener;
        if (adapterShowListener != null) {
            adapterShowListener.onDismissed();
        }
    }

    /**
     * Handles click events for the current ad.
     * Notifies tracking systems and dispatches click to listeners.
     */
    public final void handleClick() {
        AppLogger.debug("IAFFullscreenLoadable", new NoArgMessage(12));
        AdSpaceHolder adSpaceHolder = this.iafSession;
        // iafSession exists only once showNextAd has run. Clicks on later ads therefore go to the
        // session and the external listener, while a click on the first ad reaches showListener.
        if (adSpaceHolder != null) {
            adSpaceHolder.notifyClick();
            Object listener = this.externalShowListener;
            if (listener != null) {
                ((ShowListener) listener).onClicked();
                return;
            }
            return;
        }
        AdapterShowListener adapterShowListener = this.showListener;
        if (adapterShowListener != null) {
            adapterShowListener.onClicked();
        }
    }

    @Override
    public final LoadableListener getLoadListener() {
        return this.loadListener;
    }

    @Override
    public final RewardListener getRewardListener() {
        return this.rewardListener;
    }

    @Override
    public final AdapterShowListener getShowListener() {
        return this.showListener;
    }

    /**
     * @suppress Called when a sub-ad is dismissed.
     * Either finishes the sequence or shows the next ad.
     */
    public final void advanceSequence() {
        AppLogger.info("IAFFullscreenLoadable", new NoArgMessage(17));
        // SubAdCloseTask is handed off before deciding what comes next; handleShowError does the
        // same.
        kotlinx.coroutines.c0_2.D(this.scope, null, null, new SubAdCloseTask(this, null), 3);
        AdSpaceHolder adSpaceHolder = this.iafSession;
        if (adSpaceHolder != null) {
            adSpaceHolder.notifyClose();
        }
        // An ad marked Last ends the run. Otherwise showNextAd runs, and it dismisses the sequence
        // itself when the provider has nothing left.
        if (this.currentLoadable.positions.contains(SequencePosition.Last)) {
            finishSequence();
            return;
        }
        showNextAd();
    }

    @Override
    public final boolean isReady() {
        // Reports ready unconditionally; load() does no work.
        return true;
    }

    /**
     * Grants reward to the user if the reward is not simulated at the end of the sequence.
     */
    public final void rewardIfNotEarned() {
        AppLogger.debug("IAFFullscreenLoadable", new NoArgMessage(14));
        // When the reward is simulated at the end, sub-ad rewards are not forwarded here, so the
        // user does not receive both.
        if (!this.earnRewardImmediately) {
            AppLogger.info("IAFFullscreenLoadable", new NoArgMessage(15));
            RewardListener rewardListener = this.rewardListener;
            if (rewardListener != null) {
                rewardListener.onEarnReward();
            }
        }
    }

    @Override
    public final void load() {
        AppLogger.debug("IAFFullscreenLoadable", new NoArgMessage(13));
    }

    /**
     * Handles the event when a sub-ad is successfully shown.
     * Only the first ad of the sequence is reported to the show listener.
     */
    public final void handleSubAdShown() {
        AppLogger.debug("IAFFullscreenLoadable", new NoArgMessage(19));
        AdSpaceHolder adSpaceHolder = this.iafSession;
        if (adSpaceHolder != null) {
            // markShowed reaches only the per-ad sessions of ads shown through showNextAd; the
            // first ad has no session.
            adSpaceHolder.markShowed();
        }
        if (this.currentLoadable.positions.contains(SequencePosition.First)) {
            AdapterShowListener adapterShowListener = this.showListener;
            if (adapterShowListener != null) {
                adapterShowListener.onShowed();
            }
        }
    }

    @Override
    public final void onShowed(Activity activity, String adSpace) {
        AppLogger.debug("IAFFullscreenLoadable", new StringArgMessage(adSpace, 7));
        this.activity = activity;
        // The ad space is kept for the whole run. Sub-ads that support it are shown with it, and
        // each later AdSpaceHolder receives it.
        this.adSpace = adSpace;
        startIaf(activity);
    }

    /**
     * @suppress Shows the next ad in the sequence.
     * If a delay is configured, the ad is shown from a coroutine on the main thread
     * once the delay has passed.
     */
    public final void showNextAd() {
        AppLogger.info("IAFFullscreenLoadable", new NoArgMessage(11));
        Either selectShowable = this.sequenceProvider.selectShowable();
        IafInstance iafInstance = (IafInstance) EitherKt.getValue(selectShowable);
        // A failed Either and a null value both mean there is nothing left to show. The sequence
        // is then dismissed with the reward flag set.
        if (!EitherKt.isSuccess(selectShowable) || iafInstance == null) {
            dismissSequence(true);
            return;
        }
        AppLogger.info("IAFFullscreenLoadable", new TwoArgMessage(21, iafInstance, this));
        ConfigHolder configHolder = this.adTypeProvider;
        AtomicBoolean initialized = CappingToggles.initialized;
        AdRequest2 adRequest = iafInstance.adRequest;
        String placementId = adRequest.placementId;
        // A new AdSpaceHolder is built for each ad. Its capping is resolved from the ad's
        // placement id and the ad type derived from adTypeProvider's config, and it is given the
        // current adSpace, which is null after show(activity).
        AdType adType = AdFormatHelper.toAdType(configHolder.config);
        (this.iafSession = new AdSpaceHolder(adRequest, CappingToggles.resolveCapping(placementId, adType, null),
                (Tracker) CappingToggles.trackerLazy.getValue())).setAdSpace(this.adSpace);
        Long delay;
        // With the toggle off, the delay lookup is skipped and the ad is shown at once.
        if (!XMediatorToggles.INSTANCE.isIafDelayBetweenAdsEnabled$com_weldedor_android_xmediator_core()) {
            delay = null;
        } else {
            AdConfig matchingConfig = iafInstance.adRequest.findMatchingConfig();
            DelayCalculator calculator = this.delayCalculator;
            AdRequest2 request = iafInstance.adRequest;
            AdDelaySettings delaySettings;
            // A matching config narrows the delay by ad type, mediation, mapped sub-network and
            // instance name; without one, only the ad type's default settings apply.
            if (matchingConfig != null) {
                AdType requestAdType = request.adType;
                String category = HelperMethodsKt.apiRequestCategory;
                AdapterAlias adapterAlias = matchingConfig.information.mediation;
                String mappedSubNetwork = matchingConfig.mappedSubNetwork();
                String instanceName = matchingConfig.information.instanceName;
                delaySettings = DelayCalculator.resolveConfiguration(requestAdType, adapterAlias, mappedSubNetwork, instanceName);
            } else {
                delaySettings = DelayCalculator.resolveDefaultConfiguration(request.adType);
            }
            delay = delaySettings.delay;
        }
        // Example: a delay of 1500 hands DelayedShowTask to c0_2.D on the main context and
        // returns. A delay of 0, a negative delay or null falls through and shows the ad now.
        if (delay != null && delay.longValue() > 0) {
            kotlinx.coroutines.c0_2.D(this.scope, (CoroutineContext) this.dispatchers.mainLazy.getValue(), null,
                    new DelayedShowTask(delay, this, iafInstance, null), 2);
            return;
        }
        // Only the immediate path updates currentLoadable here. The delayed path above returned
        // with it still pointing at the previous ad.
        this.currentLoadable = iafInstance;
        // true: if the activity is already gone, the resulting dismissal grants the simulated
        // reward.
        showAd(iafInstance, true);
    }

    @Override
    public final void setLoadListener(LoadableListener loadableListener) {
        this.loadListener = loadableListener;
    }

    @Override
    public final void setRewardListener(RewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    @Override
    public final void setShowListener(AdapterShowListener adEventListener) {
        this.showListener = adEventListener;
    }

    @Override
    public final void show(Activity activity) {
        AppLogger.info("IAFFullscreenLoadable", new NoArgMessage(16));
        this.activity = activity;
        // Clearing adSpace keeps an earlier onShowed value out of this run's sub-ads and sessions.
        this.adSpace = null;
        startIaf(activity);
    }

    public final void showFirstAd() {
        AppLogger.info("IAFFullscreenLoadable", new NoArgMessage(20));
        // false: if there is no activity, the dismissal grants no simulated reward.
        // currentLoadable already equals initialAd from the constructor.
        showAd(this.initialAd, false);
    }

    /**
     * @suppress Shows an ad on the current activity and wires the sequence listeners to it.
     * Without an activity the sequence is dismissed.
     *
     * @param instance The IafInstance containing ad data to show.
     * @param hasDelay Whether the reward is granted if the sequence has to be dismissed.
     */
    public final void showAd(IafInstance instance, boolean hasDelay) {
        Showable showable;
        final Activity activity = this.activity;
        if (activity == null) {
            dismissSequence(hasDelay);
            return;
        }
        // Listeners are attached before show, so even the sub-ad's first callbacks reach this
        // sequence.
        instance.showable.setShowListener(new ShowListenerAdapter(this));
        Showable showable2 = instance.showable;
        if (showable2 instanceof Rewardable) {
            showable = showable2;
        } else {
            showable = null;
        }
        Rewardable rewardable = (Rewardable) showable;
        if (rewardable != null) {
            rewardable.setRewardListener(new RewardListenerAdapter(this));
        }
        final Showable showableAd = instance.showable;
        final String adSpace = this.adSpace;
        // The ad-space call is used only when the sub-ad supports it and an ad space exists.
        // Example: after show(activity), adSpace is null, so every sub-ad gets plain
        // show(activity).
        if (!(showableAd instanceof ShowableFromAdSpace) || adSpace == null) {
            showableAd.show(activity);
        } else {
            ((ShowableFromAdSpace) showableAd).onShowed(activity, adSpace);
        }
        // Recorded after showing, so destroy can detach and destroy it later. Ads skipped for lack
        // of an activity returned earlier and are not recorded.
        this.shownAds.add(instance);
    }

    public final void handleImpression(AdapterImpressionInfo impressionInfo) {
        AppLogger.info("IAFFullscreenLoadable", new ImpressionInfoMessage(impressionInfo, 0));
        // From the second ad on, the impression goes to the per-ad session, analytics and the
        // external listener; the first ad's impression goes to showListener instead.
        AdSpaceHolder adSpaceHolder = this.iafSession;
        if (adSpaceHolder != null) {
            String notifyImpression = adSpaceHolder.notifyImpression(impressionInfo);
            // ImpressionData is built from the String returned by notifyImpression and from the
            // current ad's request updated with this impression info.
            AdRequest2 applyImpressionInfo = this.currentLoadable.adRequest.applyImpressionInfo(impressionInfo);
            String placementId = applyImpressionInfo.placementId;
            String currentAdSpace = this.adSpace;
            AdType adType = applyImpressionInfo.adType;
            ImpressionData from = ImpressionData.Companion.from(notifyImpression,
                    AdapterEventMapper.toLoadResult(applyImpressionInfo), placementId, currentAdSpace, adType);
            // If ImpressionData cannot be built, only a warning is logged and neither the router
            // nor the external listener is notified.
            if (from == null) {
                AppLogger.warning("IAFFullscreenLoadable", new NoArgMessage(18));
                return;
            }
            // Analytics routing is skipped while no AnalyticsEventRouter instance exists.
            if (AnalyticsEventRouter.instance != null) {
                AnalyticsEventRouter.routeImpression(from);
            }
            Object listener = this.externalShowListener;
            if (listener != null) {
                ((ShowListener) listener).onImpression(from);
                return;
            }
            return;
        }
        AdapterShowListener adapterShowListener = this.showListener;
        // A null info selects the no-argument network impression callback.
        if (impressionInfo == null) {
            if (adapterShowListener != null) {
                adapterShowListener.onNetworkImpression();
            }
        } else if (adapterShowListener != null) {
            adapterShowListener.onNetworkImpression(impressionInfo);
        }
    }

    /**
     * Handles error events when a sub-ad fails to show.
     * A failure of the first ad is reported to the show listener; otherwise the sequence is dismissed.
     *
     * @param error The error that occurred while showing the ad.
     */
    public final void handleShowError(AdapterShowError error) {
        AppLogger.info("IAFFullscreenLoadable", new MappingThunk(error, 23));
        kotlinx.coroutines.c0_2.D(this.scope, null, null, new SubAdCloseTask(this, null), 3);
        AdSpaceHolder adSpaceHolder = this.iafSession;
        if (adSpaceHolder != null) {
            ShowError error2;
            // Maps the adapter error onto a public ShowError: ShowFailed keeps its adapter code
            // and error name, Blocked becomes NoLongerAvailable, and any other subtype throws.
            if (error instanceof AdapterShowError.ShowFailed) {
                AdapterShowError.ShowFailed showFailed = (AdapterShowError.ShowFailed) error;
                error2 = new ShowError.ShowFailed(showFailed.getAdapterCode(), showFailed.getErrorName());
            } else {
                if (!(error instanceof AdapterShowError.Blocked)) {
                    throw new NoWhenBranchMatchedException();
                }
                error2 = ShowError.NoLongerAvailable.INSTANCE;
            }
            adSpaceHolder.notifyImpressionError(error2);
        }
        // When the first ad fails and no showListener is set, nothing further happens here and the
        // sequence is not dismissed.
        if (this.currentLoadable.positions.contains(SequencePosition.First)) {
            AdapterShowListener adapterShowListener = this.showListener;
            if (adapterShowListener != null) {
                adapterShowListener.onFailedToShow(error);
                return;
            }
            return;
        }
        dismissSequence(true);
    }

    /**
     * @suppress Dismisses the full sequence, granting the simulated reward when requested.
     *
     * @param hasDelay Whether the simulated reward should be granted.
     */
    public final void dismissSequence(boolean hasDelay) {
        AppLogger.info("IAFFullscreenLoadable", new BooleanValueInvoker(hasDelay, 1));
        // Same split as finishSequence. With the background activity running, the controller is
        // told and AdShowDelayLambda receives hasDelay to finish the run.
        if (this.backgroundActivityRunning) {
            kotlinx.coroutines.p_2 readySignal = IAFBackgroundActivity.readySignal;
            IafBackgroundController.onSequenceEnding();
            kotlinx.coroutines.c0_2.D(this.scope, null, null, new AdShowDelayLambda(this, hasDelay, null), 3);
            return;
        }
        if (hasDelay) {
            grantRewardIfNeeded();
        }
        AdapterShowListener adapterShowListener = this.showListener;
        if (adapterShowListener != null) {
            adapterShowListener.onDismissed();
        }
    }

    public final void startIaf(Activity activity) {
        // The background path needs the toggle on and more than one instance in the provider.
        // Example: two instances qualify, while a single instance goes straight to showFirstAd.
        if (XMediatorToggles.INSTANCE.isIafV2BackgroundEnabled$com_weldedor_android_xmediator_core() && this.sequenceProvider.instances.size() > 1) {
            AppLogger.info("IAFFullscreenLoadable", new NoArgMessage(9));
            this.backgroundActivityRunning = true;
            kotlinx.coroutines.c0_2.D(this.scope, null, null, new StartIafTask(this, activity, null), 3);
            return;
        }
        AppLogger.info("IAFFullscreenLoadable", new NoArgMessage(10));
        showFirstAd();
    }

    public static final String networkImpressionMessage(AdapterImpressionInfo adapterImpressionInfo) {
        // A null info prints null for both ecpm and extras.
        return "onSubAdNetworkImpression: ecpm=" + (adapterImpressionInfo != null ? Double.valueOf(adapterImpressionInfo.getEcpm()) : null) + ", extras=" + (adapterImpressionInfo != null ? adapterImpressionInfo.getExtras() : null);
    }

    public static final String failedToShowMessage(AdapterShowError adapterShowError) {
        return "onSubAdFailedToShow: " + adapterShowError.getMessage();
    }

    public static final String nextAdDescription(IafInstance iafInstance, IafFullscreenLoadable iafFullscreenLoadable) {
        String category = HelperMethodsKt.apiRequestCategory;
        // The matching config is looked up twice, once for mediation and once for the mapped
        // sub-network. Both print as null when no config matches.
        AdConfig mediationConfig = iafInstance.adRequest.findMatchingConfig();
        String adNetwork = null;
        Object mediation = mediationConfig != null ? mediationConfig.information.mediation : null;
        AdRequest2 adRequest2 = iafInstance.adRequest;
        AdConfig networkConfig = adRequest2.findMatchingConfig();
        if (networkConfig != null) {
            adNetwork = networkConfig.mappedSubNetwork();
        }
        StringBuilder sb = new StringBuilder("Next ad is: adType=");
        sb.append(iafInstance.adRequest.adType);
        sb.append(", mediation=");
        sb.append(mediation);
        sb.append(", adNetwork=");
        sb.append(adNetwork);
        sb.append(", adSpace=");
        sb.append(iafFullscreenLoadable.adSpace);
        return sb.toString();
    }

    public static final String sequenceErrorMessage(boolean earnReward) {
        return androidx.datastore.preferences.protobuf.m0.m("onSequenceError earnReward=", earnReward);
    }

    public static final String showWithAdSpaceMessage(String adSpace) {
        return TextJoin.join("show() called with adSpace: ", adSpace);
    }

    public static final String loadMessage() {
        return "load() called - ads will be loaded dynamically";
    }

    public static final String simulatedRewardMessage() {
        return "Notifying simulated earn reward";
    }

    public static final String sequenceSuccessMessage() {
        return "onSequenceSuccess";
    }

    public static final String subAdClickedMessage() {
        return "onSubAdClicked";
    }

    public static final String subAdDismissedMessage() {
        return "onSubAdDismissed";
    }

    public static final String subAdEarnRewardMessage() {
        return "onSubAdEarnReward";
    }

    public static final String realRewardMessage() {
        return "Notifying real earn reward";
    }

    public static final String impressionDataErrorMessage() {
        return "Could not create impression data";
    }

    public static final String subAdShowedMessage() {
        return "onSubAdShowed";
    }

    public static final String nextAdMessage() {
        return "Will show next ad";
    }

    public static final String showMessage() {
        return "show() called";
    }

    public static final String firstAdMessage() {
        return "Will show first ad";
    }

    public static final String backgroundSequenceMessage() {
        return "Starting IAF sequence with background activity";
    }

    public static final String foregroundSequenceMessage() {
        return "Starting IAF sequence without background activity";
    }

    public static final String destroyMessage() {
        return "destroy() called";
    }
}
