/*
 * Builds and dispatches one campaign-check request for the advertising loader. It stamps the
 * loader's lastLoadTime and reads viewing history from the shared AdvertHistoryStore after
 * trimming expired entries. It also gathers orientation, user agent, and the optional placement
 * and consent strings. Values are split into three maps: query parameters with the action, POST
 * parameters with capabilities, history and context, and sending options. The three maps are
 * wrapped into one request for MRGSTransferManager.dispatch, and each run rebuilds everything from
 * the current store and loader fields.
 */
package games.my.mrgs.advertising.internal;

import android.content.res.Configuration;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.play.core.assetpacks.z0_2;

import app.tornerio.MrgsCrypto;

import device.AppInfo;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.advertising.internal.history.AdvertHistoryItem;
import games.my.mrgs.advertising.internal.history.AdvertHistoryStore;
import games.my.mrgs.advertising.internal.history.HistoryListHolder;
import games.my.mrgs.internal.MRGSTransferManager;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

public final class CampaignCheckRunnable implements Runnable {

    public final AdvertLoader manager;
    public final String adUnit;
    public final String instanceId;
    public final String waterfallId;
    public final String tcfString;
    public final String usPrivacyString;
    public final String attConsent;

    public CampaignCheckRunnable(@NonNull AdvertLoader manager, @Nullable String adUnit, @Nullable String instanceId,
                          @Nullable String waterfallId, @Nullable String tcfString, @Nullable String usPrivacyString,
                          @Nullable String attConsent) {
        this.manager = manager;
        this.adUnit = adUnit;
        this.instanceId = instanceId;
        this.waterfallId = waterfallId;
        this.tcfString = tcfString;
        this.usPrivacyString = usPrivacyString;
        this.attConsent = attConsent;
    }

    @Override
    public void run() {

        // The time is stamped before the request is built, so it marks the attempt rather than any
        // reply.
        manager.lastLoadTime = MrgsCrypto.unixTimestamp();

        HistoryListHolder historyHolder = null;
        final AdvertHistoryStore instance = AdvertHistoryStore.getInstance();
        // Expired entries are dropped before the history is read. Non-roller items come first in
        // the list, followed by roller items.
        instance.trimExpired();
        final List<AdvertHistoryItem> itemList = new ArrayList<>(instance.otherItems.values());
        itemList.addAll(instance.rollerItems.values());

        // With no history the holder stays null, and no watch_history key is sent at all.
        if (!itemList.isEmpty()) {
            historyHolder = new HistoryListHolder(itemList);
        }

        // Only portrait gives true, so landscape and undefined orientations are both sent as
        // isPortrait 0.
        Boolean out = manager.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        final String action = "iuas_check_campaign";
        final int tag = manager.id;
        // A missing user agent becomes an empty string.
        final String userAgent = (String) AppInfo.getUserAgent(manager.context).orElse("");

        final AbstractMap<Object, Object> requestParams = new MRGSMap();
        final AbstractMap<Object, Object> urlParams = new MRGSMap();
        final AbstractMap<Object, Object> configuration = new MRGSMap();

        requestParams.put("action", action);
        urlParams.put("userAgentSupported", 1);
        urlParams.put("full_url_supported", 1);

        urlParams.put("md5_header", 1);
        configuration.put("cross_promo", 1);
        configuration.put("DONT_RESEND", true);
        configuration.put("SEND_NOW", true);

        // Video-only loaders add forcevideo. html5Supported is added only on API level 21 or
        // later.
        if (manager.onlyVideo) {
            urlParams.put("forcevideo", 1);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                urlParams.put("html5Supported",1);
            }
        }

        // The loader id goes into the sending options, not the POST body, and only when it is
        // non-negative.
        if (tag >= 0) configuration.put("advertisingid", tag);

        if (historyHolder != null) {
            final List<AbstractMap<Object, Object>> campaigns = new ArrayList<>();
            final List<AbstractMap<Object, Object>> rollers = new ArrayList<>();
            final List<AdvertHistoryItem> items = historyHolder.items;
            for (AdvertHistoryItem item : items) {
                final AbstractMap<Object, Object> history = new MRGSMap();
                // Roller items are reported under roller_id in the rollers list. Every other type
                // goes to campaigns, with campaign_type set to its enum constant name in lower
                // case.
                if (item.type != AdvertHistoryItem.CampaignType.ROLLER) {
                    history.put("campaign_id", item.campaignId);
                    history.put("campaign_type", item.type.name().toLowerCase());
                    history.put("view_time", item.viewTime);
                    campaigns.add(history);
                } else {
                    history.put("roller_id", item.campaignId);
                    history.put("view_time", item.viewTime);
                    rollers.add(history);
                }
            }

            final AbstractMap<Object, Object> watchHistory = new MRGSMap();
            watchHistory.put("campaigns", campaigns);
            watchHistory.put("rollers", rollers);

            urlParams.put("watch_history", watchHistory);
        }

        // Each optional value below is added only when its check passes, so an absent value leaves
        // its key out of the POST map entirely.
        if (!z0_2.k(userAgent)) urlParams.put("userAgent", userAgent);
        if (z0_2.l(adUnit)) urlParams.put("isrcAdUnit", adUnit);
        if (z0_2.l(instanceId)) urlParams.put("isrcInstanceId", instanceId);
        if (z0_2.l(waterfallId)) urlParams.put("isrcWaterfallId", waterfallId);
        if (out != null) {
            urlParams.put("isPortrait", (out ? 1 : 0));
        }
        if (z0_2.l(tcfString)) {
            urlParams.put("tcfString", tcfString);
        }
        if (z0_2.l(usPrivacyString)) {
            urlParams.put("usPrivacyString", usPrivacyString);
        }
        if (z0_2.l(attConsent)) {
            urlParams.put("attConsent", attConsent);
        }

        // The GET, POST and SENDING_PARAMS keys group the three maps into the single request that
        // is dispatched.
        final MRGSMap request = new MRGSMap()
                .addObject("GET", requestParams)
                .addObject("POST", urlParams)
                .addObject("SENDING_PARAMS", configuration);

        MRGSTransferManager.dispatch(request);

    }

}
