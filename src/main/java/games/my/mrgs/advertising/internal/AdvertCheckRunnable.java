/*
 * Runs one step of advert loading on the MRGSAdvertImpl it was given, chosen by the integer
 * action. Action 0 stamps the load time and gathers unexpired watch history, device orientation,
 * user agent and block id. It then submits an iuas_check_campaign request through TransferManager.
 * Action 2 reports success to loadDelegate, while 1 and any unknown value report a loading error;
 * no callback fires when loadDelegate is null.
 */
package games.my.mrgs.advertising.internal;

import android.content.Context;
import android.content.res.Configuration;

import app.device.DeviceIds;
import app.tornerio.MrgsCrypto;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.advertising.internal.history.AdvertHistoryItem;
import games.my.mrgs.advertising.internal.history.AdvertHistoryItemList;
import games.my.mrgs.advertising.internal.history.AdvertHistoryStorage;
import games.my.mrgs.internal.TransferManager;
import util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class AdvertCheckRunnable implements Runnable {

    public final MRGSAdvertImpl advert;
    /**
     * Selects the branch in run: 0 sends the request, 2 reports loaded, and 1 or any other value
     * reports a loading error.
     */
    public final int action;

    public AdvertCheckRunnable(MRGSAdvertImpl targetAdvertising, int action) {
        this.action = action;
        this.advert = targetAdvertising;
    }

    @Override
    public void run() {
        switch (action) {
            case 0: {
                final Context ctx = advert.context;

                // Set before the request is built, so it records when the check was started.
                advert.loadTimestamp = MrgsCrypto.unixTimestamp();
                final AdvertHistoryStorage campaignHistory = AdvertHistoryStorage.getInstance();
                // Expired views are dropped before the items are read, so the request carries what
                // is stored at this moment.
                campaignHistory.removeExpired();
                // Other items come first, then rollers. If both are empty the snapshot stays null
                // and no watch_history key is sent.
                final ArrayList<AdvertHistoryItem> items = new ArrayList<>(campaignHistory.otherItems.values());
                items.addAll(campaignHistory.rollerItems.values());
                final AdvertHistoryItemList campaignHistorySnapshot;
                if (items.isEmpty()) {
                    campaignHistorySnapshot = null;
                } else {
                    campaignHistorySnapshot = new AdvertHistoryItemList(items);
                }
                // Определяем исходную ориентацию просмотра рекламы.
                final int or = ctx.getResources().getConfiguration().orientation;
                boolean isPortrait = or == Configuration.ORIENTATION_PORTRAIT;
                // ID рекламного блока.
                final int blockId = advert.id;

                // Falls back to an empty string when no user agent is available; the empty value
                // is then left out of the POST data below.
                String userAgent = (String) DeviceIds.getUserAgent(ctx).orElse("");

                // Формируем GET параметры
                final MRGSMap getParams = new MRGSMap();
                // GET carries only the action name; everything else goes in POST or
                // SENDING_PARAMS.
                getParams.put("action", "iuas_check_campaign");

                final MRGSMap postParams = new MRGSMap();
                postParams.put("userAgentSupported", 1);
                postParams.put("full_url_supported", 1);
                postParams.put("md5_header", 1);

                // These flags go to TransferManager as a separate SENDING_PARAMS section, not as
                // part of the POST data.
                MRGSMap sendingParams = new MRGSMap();
                sendingParams.put("cross_promo", 1);
                sendingParams.put("NOT_STORE", true);
                sendingParams.put("DONT_RESEND", true);
                sendingParams.put("SEND_NOW", true);

                // A video-only advert asks for video and also declares HTML5 support; otherwise
                // neither key is sent.
                if (advert.videoOnly) {
                    postParams.put("forcevideo", 1);
                    postParams.put("html5Supported", 1);
                }
                // A negative block id means no advertisingid is sent.
                if (blockId >= 0) {
                    sendingParams.put("advertisingid", blockId);
                }

                if (campaignHistorySnapshot != null) {
                    final List<AdvertHistoryItem> historyItems = campaignHistorySnapshot.items;
                    final ArrayList<MRGSMap> campaignsHistory = new ArrayList<>();
                    final ArrayList<MRGSMap> rollersHistory = new ArrayList<>();

                    // ROLLER items go to the rollers array with a roller_id key. Every other type
                    // goes to the campaigns array with campaign_id, and the enum constant name
                    // lowercased as campaign_type.
                    for (AdvertHistoryItem item : historyItems) {
                        final MRGSMap watchHistory = new MRGSMap();
                        final AdvertHistoryItem.CampaignType campaignType = item.campaignType;
                        final int viewTime = item.viewTime;
                        final String campaignId = item.campaignId;

                        if (campaignType != AdvertHistoryItem.CampaignType.ROLLER) {
                            watchHistory.put("campaign_id", campaignId);
                            watchHistory.put("campaign_type", item.campaignType.name().toLowerCase());
                            watchHistory.put("view_time", viewTime);
                            campaignsHistory.add(watchHistory);
                        } else {
                            watchHistory.put("roller_id", campaignId);
                            watchHistory.put("view_time", viewTime);
                            rollersHistory.add(watchHistory);
                        }
                    }

                    // Once any history exists, both arrays are always present, even if one of them
                    // is empty.
                    final MRGSMap historyMap = new MRGSMap();
                    historyMap.put("campaigns", campaignsHistory);
                    historyMap.put("rollers", rollersHistory);
                    postParams.put("watch_history", historyMap);
                }

                if (!StringUtils.isEmpty(userAgent)) {
                    postParams.put("userAgent", userAgent);
                }

                // Only portrait sends 1; landscape, square or undefined orientation all send 0.
                postParams.put("isPortrait", isPortrait ? 1 : 0);

                MRGSMap dataMap = new MRGSMap();
                dataMap.addObject("GET", getParams)
                        .addObject("POST", postParams)
                        .addObject("SENDING_PARAMS", sendingParams);

                TransferManager.submitRequest(dataMap);
                break;
            }
            case 1: {
                if (advert.loadDelegate != null) {
                    advert.loadDelegate.onAdvertisingLoadingError();
                }
                break;
            }
            // Each callback runs directly on whichever thread executes this runnable.
            case 2: {
                if (advert.loadDelegate != null) {
                    advert.loadDelegate.onAdvertisingLoaded();
                }
                break;
            }
            // Unknown actions are treated like action 1.
            default: {
                if (advert.loadDelegate != null) {
                    advert.loadDelegate.onAdvertisingLoadingError();
                }
                break;
            }
        }
    }
}
