/*
 * Turns ad-unit lifecycle events into numeric event ids and passes them, with a JSON payload, to a
 * shared events manager. Each reporter is bound at construction to one ad unit and one origin,
 * either the mediation layer or a provider. It builds four lookup tables that map an event type to
 * an EventCodes pair, and it picks the sender singleton by ad unit. reportEvent reads the table
 * that matches the ad unit and takes the code for the reporter's origin. When that code is -1 the
 * event is dropped; otherwise provider data and caller data are merged and logged. The controllers
 * created at the end each receive this reporter as their way to emit events.
 */
package com.ironsource.mediationsdk.adunit.events;

import com.ironsource.environment.events.EventData;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.events.BaseEventsManager;
import com.ironsource.mediationsdk.events.InterstitialEventsManager;
import com.ironsource.mediationsdk.events.RewardedVideoEventsManager;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * One instance serves one pair of ad unit and origin. Every instance builds the tables for all
 * four ad units, but reportEvent reads only the one that matches adUnit.
 */
public final class AdUnitEventReporter {

	// Event ids per ad unit, keyed by event type
	public HashMap interstitialCodes;
	/**
	 * These tables are public and mutable, so an entry changed after construction takes effect on
	 * the next reportEvent call.
	 */
	public HashMap rewardedVideoCodes;
	public HashMap bannerCodes;
	public HashMap nativeAdCodes;

	/**
	 * Immutable pair of ids for one event type: the id logged by a mediation-origin reporter and
	 * the id logged by a provider-origin reporter. A -1 on either side means that origin does not
	 * report the event.
	 */
	public static final class EventCodes{

		public final int mediationCode;
		public final int providerCode;

		public EventCodes(int mediationCode, int providerCode) {
			this.mediationCode = mediationCode;
			this.providerCode = providerCode;
		}

		/**
		 * Only MEDIATION selects mediationCode. PROVIDER falls through to providerCode, and so
		 * does a null origin, because MEDIATION.equals(null) is false. For example, new
		 * EventCodes(2001, 2002) gives 2001 for MEDIATION and 2002 for PROVIDER.
		 */
		public final int getCode(EventOrigin origin) {

			if (EventOrigin.MEDIATION.equals(origin)) {
				return mediationCode;
			}
			return providerCode;
		}
	}

	/**
	 * Decides which half of each EventCodes pair reportEvent uses.
	 */
	public enum EventOrigin {
		MEDIATION,
		PROVIDER;
	}

	/**
	 * Fixed for the reporter's lifetime; it selects both the sender and the table that reportEvent
	 * reads.
	 */
	public final IronSource.AD_UNIT adUnit;
	public final EventOrigin origin;
	/**
	 * May be null, in which case reportEvent builds the payload from additionalData alone. It is
	 * not final, so it can be replaced after construction.
	 */
	public EventDataProvider dataProvider;
	/**
	 * Chosen in the constructor but not final, so it can be reassigned before later reportEvent
	 * calls.
	 */
	public BaseEventsManager eventSender;
	/**
	 * This and the controller fields below are each created in the constructor with this reporter
	 * passed in.
	 */
	public LoadController loadController;
	public ShowController showController;
	public BannerController bannerController;
	public NativeController nativeController;
	public AdUnitEventHandler eventCodeHandler;
	public TokenController tokenController;

	/**
	 * adUnit must not be null, because the constructor calls adUnit.equals before anything else
	 * and would throw.
	 */
	public AdUnitEventReporter(IronSource.AD_UNIT adUnit, EventOrigin origin, EventDataProvider dataProvider) {
		this.adUnit = adUnit;
		this.origin = origin;
		this.dataProvider = dataProvider;
		// Rewarded video and offerwall log through the rewarded video manager. Every other ad
		// unit, banner and native included, logs through the interstitial manager. reportEvent has
		// no table branch for OFFERWALL, so an offerwall reporter always resolves to -1 and logs
		// nothing.
		this.eventSender = adUnit.equals(IronSource.AD_UNIT.REWARDED_VIDEO) || adUnit.equals(IronSource.AD_UNIT.OFFERWALL) ? RewardedVideoEventsManager.getInstance() : InterstitialEventsManager.getInstance();

		// The fields are declared as raw HashMap but are filled with AdUnitEvent keys and
		// EventCodes values. reportEvent casts each value back to EventCodes.
		interstitialCodes = new HashMap<AdUnitEvent, EventCodes>();
		interstitialCodes.put(AdUnitEvent.INIT_STARTED, new EventCodes(82312, -1));
		interstitialCodes.put(AdUnitEvent.INIT_ENDED, new EventCodes(82313, -1));
		// A -1 on one side means only the other origin logs the event. Here a provider reporter
		// logs 2401, while a mediation reporter drops SESSION_CAPPED.
		interstitialCodes.put(AdUnitEvent.SESSION_CAPPED, new EventCodes(-1, 2401));
		interstitialCodes.put(AdUnitEvent.PLACEMENT_CAPPED, new EventCodes(2400, -1));
		interstitialCodes.put(AdUnitEvent.AUCTION_REQUEST, new EventCodes(2000, -1));
		interstitialCodes.put(AdUnitEvent.AUCTION_SUCCESS, new EventCodes(2301, -1));
		interstitialCodes.put(AdUnitEvent.AUCTION_FAILED, new EventCodes(2300, -1));
		interstitialCodes.put(AdUnitEvent.AUCTION_REQUEST_WATERFALL, new EventCodes(2310, -1));
		interstitialCodes.put(AdUnitEvent.AUCTION_RESULT_WATERFALL, new EventCodes(2311, -1));
		// Both sides are -1, so INIT_SUCCESS and INIT_FAILED are never logged even though they are
		// listed; the same is true in the other three tables.
		interstitialCodes.put(AdUnitEvent.INIT_SUCCESS, new EventCodes(-1, -1));
		interstitialCodes.put(AdUnitEvent.INIT_FAILED, new EventCodes(-1, -1));
		interstitialCodes.put(AdUnitEvent.SHOW_AD_SUCCESS, new EventCodes(-1, 2202));
		interstitialCodes.put(AdUnitEvent.AD_OPENED, new EventCodes(-1, 2005));
		interstitialCodes.put(AdUnitEvent.AD_CLOSED, new EventCodes(-1, 2204));
		interstitialCodes.put(AdUnitEvent.AD_CLICKED, new EventCodes(-1, 2006));
		// Events with two distinct ids are logged by both origins under different numbers: LOAD_AD
		// is 2001 from mediation and 2002 from a provider.
		interstitialCodes.put(AdUnitEvent.LOAD_AD, new EventCodes(2001, 2002));
		interstitialCodes.put(AdUnitEvent.LOAD_AD_SUCCESS, new EventCodes(2004, 2003));
		interstitialCodes.put(AdUnitEvent.LOAD_AD_FAILED_WITH_REASON, new EventCodes(2110, 2200));
		interstitialCodes.put(AdUnitEvent.LOAD_AD_NO_FILL, new EventCodes(-1, 2213));
		interstitialCodes.put(AdUnitEvent.SHOW_AD, new EventCodes(2100, 2201));
		interstitialCodes.put(AdUnitEvent.SHOW_AD_FAILED, new EventCodes(2111, 2203));
		interstitialCodes.put(AdUnitEvent.AD_UNIT_CAPPED, new EventCodes(2303, -1));
		interstitialCodes.put(AdUnitEvent.COLLECT_TOKEN, new EventCodes(2320, -1));
		interstitialCodes.put(AdUnitEvent.COLLECT_TOKENS_COMPLETED, new EventCodes(2321, -1));
		interstitialCodes.put(AdUnitEvent.COLLECT_TOKENS_FAILED, new EventCodes(2322, -1));
		interstitialCodes.put(AdUnitEvent.INSTANCE_COLLECT_TOKEN, new EventCodes(2020, -1));
		interstitialCodes.put(AdUnitEvent.INSTANCE_COLLECT_TOKEN_SUCCESS, new EventCodes(2021, -1));
		interstitialCodes.put(AdUnitEvent.INSTANCE_COLLECT_TOKEN_FAILED, new EventCodes(2022, -1));
		interstitialCodes.put(AdUnitEvent.INSTANCE_COLLECT_TOKEN_TIMED_OUT, new EventCodes(2023, -1));
		// Most troubleshooting entries use the same id on both sides, so they are logged whatever
		// the reporter's origin.
		interstitialCodes.put(AdUnitEvent.TROUBLESHOOT_PROVIDER_SETTINGS_MISSING, new EventCodes(82040, 82040));
		interstitialCodes.put(AdUnitEvent.TROUBLESHOOT_BIDDING_DATA_MISSING, new EventCodes(82041, 82041));
		interstitialCodes.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_INIT_SUCCESS, new EventCodes(82050, 82050));
		interstitialCodes.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_INIT_FAILED, new EventCodes(82051, 82051));
		interstitialCodes.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_AUCTION_SUCCESS, new EventCodes(82060, 82060));
		interstitialCodes.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_AUCTION_FAILED, new EventCodes(82061, 82061));
		interstitialCodes.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_LOAD_SUCCESS, new EventCodes(82070, 82070));
		interstitialCodes.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_LOAD_FAILED, new EventCodes(82071, 82071));
		interstitialCodes.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_SHOW_FAILED, new EventCodes(82074, 82074));
		interstitialCodes.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_CLOSED, new EventCodes(82075, 82075));
		interstitialCodes.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_TIMEOUT, new EventCodes(82073, 82073));
		interstitialCodes.put(AdUnitEvent.TROUBLESHOOT_INTERNAL_ERROR, new EventCodes(82072, 82072));
		// This exact pair appears in all four tables, so the id alone does not tell the ad units
		// apart.
		interstitialCodes.put(AdUnitEvent.TROUBLESHOOT_ADAPTER_REPOSITORY_INTERNAL_ERROR, new EventCodes(88001, 88001));
		// This entry is absent from the rewarded video table, so a rewarded video reporter drops
		// this event type.
		interstitialCodes.put(AdUnitEvent.TROUBLESHOOT_AUCTION_SUCCESSFUL_RECOVERY_ERROR, new EventCodes(88002, 88002));
		// Mediation only; a provider reporter drops this event.
		interstitialCodes.put(AdUnitEvent.TROUBLESHOOT_NOTIFICATION_ERROR, new EventCodes(82317, -1));

		// Keys here do not match the interstitial table. AD_VISIBLE, AD_REWARDED, SHOW_AD_CHANCE
		// and LOAD_AD_FAILED appear only here. A type that is missing from the reporter's table is
		// dropped, just as a -1 is.
		rewardedVideoCodes = new HashMap<AdUnitEvent, EventCodes>();
		rewardedVideoCodes.put(AdUnitEvent.INIT_STARTED, new EventCodes(81312, -1));
		rewardedVideoCodes.put(AdUnitEvent.INIT_ENDED, new EventCodes(81313, -1));
		rewardedVideoCodes.put(AdUnitEvent.SESSION_CAPPED, new EventCodes(-1, 1401));
		rewardedVideoCodes.put(AdUnitEvent.PLACEMENT_CAPPED, new EventCodes(1400, -1));
		rewardedVideoCodes.put(AdUnitEvent.AUCTION_REQUEST, new EventCodes(1300, -1));
		rewardedVideoCodes.put(AdUnitEvent.AUCTION_SUCCESS, new EventCodes(1302, -1));
		rewardedVideoCodes.put(AdUnitEvent.AUCTION_FAILED, new EventCodes(1301, -1));
		rewardedVideoCodes.put(AdUnitEvent.AUCTION_REQUEST_WATERFALL, new EventCodes(1310, -1));
		rewardedVideoCodes.put(AdUnitEvent.AUCTION_RESULT_WATERFALL, new EventCodes(1311, -1));
		rewardedVideoCodes.put(AdUnitEvent.INIT_SUCCESS, new EventCodes(-1, -1));
		rewardedVideoCodes.put(AdUnitEvent.INIT_FAILED, new EventCodes(-1, -1));
		rewardedVideoCodes.put(AdUnitEvent.AD_VISIBLE, new EventCodes(-1, 1206));
		rewardedVideoCodes.put(AdUnitEvent.AD_OPENED, new EventCodes(-1, 1005));
		rewardedVideoCodes.put(AdUnitEvent.AD_CLOSED, new EventCodes(-1, 1203));
		rewardedVideoCodes.put(AdUnitEvent.AD_STARTED, new EventCodes(-1, 1204));
		rewardedVideoCodes.put(AdUnitEvent.AD_ENDED, new EventCodes(-1, 1205));
		rewardedVideoCodes.put(AdUnitEvent.AD_CLICKED, new EventCodes(-1, 1006));
		rewardedVideoCodes.put(AdUnitEvent.AD_REWARDED, new EventCodes(-1, 1010));
		rewardedVideoCodes.put(AdUnitEvent.AD_AVAILABILITY_CHANGED_TRUE, new EventCodes(1111, 1207));
		rewardedVideoCodes.put(AdUnitEvent.AD_AVAILABILITY_CHANGED_FALSE, new EventCodes(1112, 1208));
		rewardedVideoCodes.put(AdUnitEvent.LOAD_AD, new EventCodes(1000, 1001));
		rewardedVideoCodes.put(AdUnitEvent.LOAD_AD_SUCCESS, new EventCodes(1003, 1002));
		rewardedVideoCodes.put(AdUnitEvent.LOAD_AD_FAILED, new EventCodes(-1, 1200));
		rewardedVideoCodes.put(AdUnitEvent.LOAD_AD_FAILED_WITH_REASON, new EventCodes(1220, 1212));
		rewardedVideoCodes.put(AdUnitEvent.LOAD_AD_NO_FILL, new EventCodes(-1, 1213));
		rewardedVideoCodes.put(AdUnitEvent.SHOW_AD, new EventCodes(1100, 1201));
		rewardedVideoCodes.put(AdUnitEvent.SHOW_AD_CHANCE, new EventCodes(-1, 1209));
		rewardedVideoCodes.put(AdUnitEvent.SHOW_AD_FAILED, new EventCodes(1113, 1202));
		rewardedVideoCodes.put(AdUnitEvent.AD_UNIT_CAPPED, new EventCodes(1303, -1));
		rewardedVideoCodes.put(AdUnitEvent.COLLECT_TOKEN, new EventCodes(1320, -1));
		rewardedVideoCodes.put(AdUnitEvent.COLLECT_TOKENS_COMPLETED, new EventCodes(1321, -1));
		rewardedVideoCodes.put(AdUnitEvent.COLLECT_TOKENS_FAILED, new EventCodes(1322, -1));
		rewardedVideoCodes.put(AdUnitEvent.INSTANCE_COLLECT_TOKEN, new EventCodes(1020, -1));
		// Unlike the interstitial table, these instance token entries also carry a provider id, so
		// both origins log them.
		rewardedVideoCodes.put(AdUnitEvent.INSTANCE_COLLECT_TOKEN_SUCCESS, new EventCodes(1021, 1021));
		rewardedVideoCodes.put(AdUnitEvent.INSTANCE_COLLECT_TOKEN_FAILED, new EventCodes(1022, 1022));
		rewardedVideoCodes.put(AdUnitEvent.INSTANCE_COLLECT_TOKEN_TIMED_OUT, new EventCodes(1023, 1023));
		rewardedVideoCodes.put(AdUnitEvent.TROUBLESHOOT_PROVIDER_SETTINGS_MISSING, new EventCodes(81040, 81040));
		rewardedVideoCodes.put(AdUnitEvent.TROUBLESHOOT_BIDDING_DATA_MISSING, new EventCodes(81041, 81041));
		rewardedVideoCodes.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_INIT_SUCCESS, new EventCodes(81050, 81050));
		rewardedVideoCodes.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_INIT_FAILED, new EventCodes(81051, 81051));
		rewardedVideoCodes.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_AUCTION_SUCCESS, new EventCodes(81060, 81060));
		rewardedVideoCodes.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_AUCTION_FAILED, new EventCodes(81061, 81061));
		rewardedVideoCodes.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_LOAD_SUCCESS, new EventCodes(81070, 81070));
		rewardedVideoCodes.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_LOAD_FAILED, new EventCodes(81071, 81071));
		rewardedVideoCodes.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_SHOW_FAILED, new EventCodes(81074, 81074));
		rewardedVideoCodes.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_TIMEOUT, new EventCodes(81073, 81073));
		rewardedVideoCodes.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_CLOSED, new EventCodes(81075, 81075));
		rewardedVideoCodes.put(AdUnitEvent.TROUBLESHOOT_LOAD_FAILED, new EventCodes(81001, 81001));
		rewardedVideoCodes.put(AdUnitEvent.TROUBLESHOOT_INTERNAL_ERROR, new EventCodes(81072, 81072));
		rewardedVideoCodes.put(AdUnitEvent.TROUBLESHOOT_ADAPTER_REPOSITORY_INTERNAL_ERROR, new EventCodes(88001, 88001));
		rewardedVideoCodes.put(AdUnitEvent.TROUBLESHOOTING_WATERFALL_OVERHEAD, new EventCodes(81318, 81318));
		rewardedVideoCodes.put(AdUnitEvent.TROUBLESHOOT_NOTIFICATION_ERROR, new EventCodes(81317, -1));
		rewardedVideoCodes.put(AdUnitEvent.TROUBLESHOOT_AD_EXPIRED, new EventCodes(81323, 81323));

		// Only the banner table lists the reload, skip-reload, present-screen, dismiss-screen and
		// left-application events. SESSION_CAPPED and SHOW_AD are absent, so a banner reporter
		// drops them.
		bannerCodes = new HashMap<AdUnitEvent, EventCodes>();
		bannerCodes.put(AdUnitEvent.INIT_STARTED, new EventCodes(83312, -1));
		bannerCodes.put(AdUnitEvent.INIT_ENDED, new EventCodes(83313, -1));
		bannerCodes.put(AdUnitEvent.PLACEMENT_CAPPED, new EventCodes(3400, -1));
		bannerCodes.put(AdUnitEvent.AUCTION_REQUEST, new EventCodes(3500, -1));
		bannerCodes.put(AdUnitEvent.AUCTION_SUCCESS, new EventCodes(3502, -1));
		bannerCodes.put(AdUnitEvent.AUCTION_FAILED, new EventCodes(3501, -1));
		bannerCodes.put(AdUnitEvent.AUCTION_REQUEST_WATERFALL, new EventCodes(3510, -1));
		bannerCodes.put(AdUnitEvent.AUCTION_RESULT_WATERFALL, new EventCodes(3511, -1));
		bannerCodes.put(AdUnitEvent.INIT_SUCCESS, new EventCodes(-1, -1));
		bannerCodes.put(AdUnitEvent.INIT_FAILED, new EventCodes(-1, -1));
		bannerCodes.put(AdUnitEvent.AD_OPENED, new EventCodes(3119, 3009));
		bannerCodes.put(AdUnitEvent.AD_CLICKED, new EventCodes(3112, 3008));
		bannerCodes.put(AdUnitEvent.LOAD_AD, new EventCodes(3001, 3002));
		bannerCodes.put(AdUnitEvent.RELOAD_AD, new EventCodes(3011, 3012));
		bannerCodes.put(AdUnitEvent.LOAD_AD_SUCCESS, new EventCodes(3110, 3005));
		bannerCodes.put(AdUnitEvent.RELOAD_AD_SUCCESS, new EventCodes(3116, 3015));
		bannerCodes.put(AdUnitEvent.LOAD_AD_FAILED_WITH_REASON, new EventCodes(3111, 3300));
		bannerCodes.put(AdUnitEvent.RELOAD_AD_FAILED_WITH_REASON, new EventCodes(3201, 3301));
		bannerCodes.put(AdUnitEvent.LOAD_AD_NO_FILL, new EventCodes(-1, 3306));
		bannerCodes.put(AdUnitEvent.RELOAD_AD_NO_FILL, new EventCodes(-1, 3307));
		bannerCodes.put(AdUnitEvent.AD_UNIT_CAPPED, new EventCodes(3506, -1));
		bannerCodes.put(AdUnitEvent.COLLECT_TOKEN, new EventCodes(3520, -1));
		bannerCodes.put(AdUnitEvent.COLLECT_TOKENS_COMPLETED, new EventCodes(3521, -1));
		bannerCodes.put(AdUnitEvent.COLLECT_TOKENS_FAILED, new EventCodes(3522, -1));
		bannerCodes.put(AdUnitEvent.INSTANCE_COLLECT_TOKEN, new EventCodes(3020, -1));
		bannerCodes.put(AdUnitEvent.INSTANCE_COLLECT_TOKEN_SUCCESS, new EventCodes(3021, 3021));
		bannerCodes.put(AdUnitEvent.INSTANCE_COLLECT_TOKEN_FAILED, new EventCodes(3022, 3022));
		bannerCodes.put(AdUnitEvent.INSTANCE_COLLECT_TOKEN_TIMED_OUT, new EventCodes(3023, 3023));
		bannerCodes.put(AdUnitEvent.DESTROY_AD, new EventCodes(3100, 3305));
		// Mediation only; a provider-origin banner reporter drops a skipped reload.
		bannerCodes.put(AdUnitEvent.SKIP_RELOAD_AD, new EventCodes(3200, -1));
		bannerCodes.put(AdUnitEvent.AD_LEFT_APPLICATION, new EventCodes(3115, 3304));
		bannerCodes.put(AdUnitEvent.AD_PRESENT_SCREEN, new EventCodes(3113, 3302));
		bannerCodes.put(AdUnitEvent.AD_DISMISS_SCREEN, new EventCodes(3114, 3303));
		bannerCodes.put(AdUnitEvent.TROUBLESHOOT_PROVIDER_SETTINGS_MISSING, new EventCodes(83040, 83040));
		bannerCodes.put(AdUnitEvent.TROUBLESHOOT_BIDDING_DATA_MISSING, new EventCodes(83041, 83041));
		bannerCodes.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_INIT_SUCCESS, new EventCodes(83050, 83050));
		bannerCodes.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_INIT_FAILED, new EventCodes(83051, 83051));
		bannerCodes.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_AUCTION_SUCCESS, new EventCodes(83060, 83060));
		bannerCodes.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_AUCTION_FAILED, new EventCodes(83061, 83061));
		bannerCodes.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_LOAD_SUCCESS, new EventCodes(83070, 83070));
		bannerCodes.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_LOAD_FAILED, new EventCodes(83071, 83071));
		bannerCodes.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_RELOAD_SUCCESS, new EventCodes(83074, 83074));
		bannerCodes.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_RELOAD_FAILED, new EventCodes(83075, 83075));
		bannerCodes.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_TIMEOUT, new EventCodes(83073, 83073));
		bannerCodes.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_OPENED, new EventCodes(83076, 83076));
		bannerCodes.put(AdUnitEvent.TROUBLESHOOT_INTERNAL_ERROR, new EventCodes(83072, 83072));
		bannerCodes.put(AdUnitEvent.TROUBLESHOOT_ADAPTER_REPOSITORY_INTERNAL_ERROR, new EventCodes(88001, 88001));
		bannerCodes.put(AdUnitEvent.TROUBLESHOOT_AUCTION_SUCCESSFUL_RECOVERY_ERROR, new EventCodes(88002, 88002));
		bannerCodes.put(AdUnitEvent.TROUBLESHOOT_NOTIFICATION_ERROR, new EventCodes(83317, -1));

		// Follows the banner layout, including DESTROY_AD, but has no reload or screen events.
		nativeAdCodes = new HashMap<AdUnitEvent, EventCodes>();
		nativeAdCodes.put(AdUnitEvent.INIT_STARTED, new EventCodes(84312, -1));
		nativeAdCodes.put(AdUnitEvent.INIT_ENDED, new EventCodes(84313, -1));
		nativeAdCodes.put(AdUnitEvent.PLACEMENT_CAPPED, new EventCodes(4400, -1));
		nativeAdCodes.put(AdUnitEvent.AUCTION_REQUEST, new EventCodes(4500, -1));
		nativeAdCodes.put(AdUnitEvent.AUCTION_SUCCESS, new EventCodes(4502, -1));
		nativeAdCodes.put(AdUnitEvent.AUCTION_FAILED, new EventCodes(4501, -1));
		nativeAdCodes.put(AdUnitEvent.AUCTION_REQUEST_WATERFALL, new EventCodes(4510, -1));
		nativeAdCodes.put(AdUnitEvent.AUCTION_RESULT_WATERFALL, new EventCodes(4511, -1));
		nativeAdCodes.put(AdUnitEvent.INIT_SUCCESS, new EventCodes(-1, -1));
		nativeAdCodes.put(AdUnitEvent.INIT_FAILED, new EventCodes(-1, -1));
		nativeAdCodes.put(AdUnitEvent.AD_OPENED, new EventCodes(4119, 4009));
		nativeAdCodes.put(AdUnitEvent.AD_CLICKED, new EventCodes(4112, 4008));
		nativeAdCodes.put(AdUnitEvent.LOAD_AD, new EventCodes(4001, 4002));
		nativeAdCodes.put(AdUnitEvent.LOAD_AD_SUCCESS, new EventCodes(4110, 4005));
		nativeAdCodes.put(AdUnitEvent.LOAD_AD_FAILED_WITH_REASON, new EventCodes(4111, 4300));
		nativeAdCodes.put(AdUnitEvent.LOAD_AD_NO_FILL, new EventCodes(-1, 4306));
		nativeAdCodes.put(AdUnitEvent.AD_UNIT_CAPPED, new EventCodes(4506, -1));
		// Unlike the other tables, COLLECT_TOKEN here also has a provider id, so a provider
		// reporter logs it as well.
		nativeAdCodes.put(AdUnitEvent.COLLECT_TOKEN, new EventCodes(4520, 4020));
		nativeAdCodes.put(AdUnitEvent.COLLECT_TOKENS_COMPLETED, new EventCodes(4521, -1));
		nativeAdCodes.put(AdUnitEvent.COLLECT_TOKENS_FAILED, new EventCodes(4522, -1));
		nativeAdCodes.put(AdUnitEvent.INSTANCE_COLLECT_TOKEN, new EventCodes(4020, -1));
		nativeAdCodes.put(AdUnitEvent.INSTANCE_COLLECT_TOKEN_SUCCESS, new EventCodes(4021, 4021));
		nativeAdCodes.put(AdUnitEvent.INSTANCE_COLLECT_TOKEN_FAILED, new EventCodes(4022, 4022));
		nativeAdCodes.put(AdUnitEvent.INSTANCE_COLLECT_TOKEN_TIMED_OUT, new EventCodes(4023, 4023));
		nativeAdCodes.put(AdUnitEvent.DESTROY_AD, new EventCodes(4100, 4305));
		nativeAdCodes.put(AdUnitEvent.TROUBLESHOOT_PROVIDER_SETTINGS_MISSING, new EventCodes(84040, 84040));
		nativeAdCodes.put(AdUnitEvent.TROUBLESHOOT_BIDDING_DATA_MISSING, new EventCodes(84041, 84041));
		nativeAdCodes.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_INIT_SUCCESS, new EventCodes(84050, 84050));
		nativeAdCodes.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_INIT_FAILED, new EventCodes(84051, 84051));
		nativeAdCodes.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_AUCTION_SUCCESS, new EventCodes(84060, 84060));
		nativeAdCodes.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_AUCTION_FAILED, new EventCodes(84061, 84061));
		nativeAdCodes.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_LOAD_SUCCESS, new EventCodes(84070, 84070));
		nativeAdCodes.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_LOAD_FAILED, new EventCodes(84071, 84071));
		nativeAdCodes.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_TIMEOUT, new EventCodes(84073, 84073));
		nativeAdCodes.put(AdUnitEvent.TROUBLESHOOT_UNEXPECTED_OPENED, new EventCodes(84076, 84076));
		nativeAdCodes.put(AdUnitEvent.TROUBLESHOOT_INTERNAL_ERROR, new EventCodes(84072, 84072));
		nativeAdCodes.put(AdUnitEvent.TROUBLESHOOT_ADAPTER_REPOSITORY_INTERNAL_ERROR, new EventCodes(88001, 88001));
		nativeAdCodes.put(AdUnitEvent.TROUBLESHOOT_AUCTION_SUCCESSFUL_RECOVERY_ERROR, new EventCodes(88002, 88002));
		nativeAdCodes.put(AdUnitEvent.TROUBLESHOOT_NOTIFICATION_ERROR, new EventCodes(84317, -1));

		// Created last, so the reporter handed to each controller already has its tables, sender
		// and data provider assigned.
		loadController = new LoadController(this);
		showController = new ShowController(this);
		bannerController = new BannerController(this);
		nativeController = new NativeController(this);
		eventCodeHandler = new AdUnitEventHandler(this);
		tokenController = new TokenController(this);
	}

	/**
	 * Resolves type to an id through the table for adUnit and the reporter's origin, then logs a
	 * record. It returns without logging in four cases: the ad unit has no table, the type is not
	 * in that table, the chosen side is -1, or the lookup throws. Example: an interstitial
	 * reporter with PROVIDER origin given LOAD_AD_NO_FILL finds (-1, 2213) and logs id 2213. The
	 * same call with MEDIATION origin gets -1 and logs nothing.
	 */
	public final void reportEvent(AdUnitEvent type, HashMap additionalData, long timestamp) {
		// Stays -1 unless a branch below matches, so this one value covers both "no table for this
		// ad unit" and "no entry for this type".
		int eventId = -1;
		try {
			// containsKey guards each get, so the cast and getCode never receive null for a
			// missing key.
			if(IronSource.AD_UNIT.INTERSTITIAL.equals(adUnit) && interstitialCodes.containsKey(type)){
				EventCodes events = (EventCodes) interstitialCodes.get(type);
				eventId = events.getCode(origin);
			} else if(IronSource.AD_UNIT.REWARDED_VIDEO.equals(adUnit) && rewardedVideoCodes.containsKey(type)){
				EventCodes events = (EventCodes) rewardedVideoCodes.get(type);
				eventId = events.getCode(origin);
			} else if(IronSource.AD_UNIT.BANNER.equals(adUnit) && bannerCodes.containsKey(type)){
				EventCodes events = (EventCodes) bannerCodes.get(type);
				eventId = events.getCode(origin);
			} else if(IronSource.AD_UNIT.NATIVE_AD.equals(adUnit) && nativeAdCodes.containsKey(type)){
				EventCodes events = (EventCodes) nativeAdCodes.get(type);
				eventId = events.getCode(origin);
			}
		} catch (Exception e){
			e.printStackTrace();
			return;
		}

		// Covers the -1 entries in the tables as well as unmatched ad units and types; no payload
		// is built for these.
		if (-1 == eventId) {
			return;
		}

		// A fresh map on every call, so neither the provider's map nor additionalData is changed
		// by the merge.
		final HashMap dataMap = new HashMap();
		if (null != dataProvider) {
			// Provider data is copied first, so it acts as the base that caller data can override.
			dataMap.putAll( dataProvider.getEventData(type) );
		}
		// Copied second, so on a key clash the caller's value wins: provider "reason"->"a" plus
		// additional "reason"->"b" gives "reason"->"b". Null or empty additionalData leaves the
		// provider data as it is.
		if (null != additionalData && !additionalData.isEmpty()) {
			dataMap.putAll(additionalData);
		}

		// The caller supplies the timestamp, and the merged map becomes a JSONObject only here,
		// after all merging is done.
		final EventData eventRecord = new EventData(eventId, timestamp, new JSONObject(dataMap));
		// Hands the finished record to the manager chosen in the constructor for this ad unit.
		eventSender.log(eventRecord);
	}

}
