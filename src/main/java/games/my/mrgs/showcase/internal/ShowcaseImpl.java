/*
 * Holds the showcase state: the current campaign batch, which is persisted as JSON in the storage
 * preferences, plus listeners and loading flags. requestContent decides between sending a new
 * campaign request through loadContent and reusing the cached batch. The reply comes in through
 * the module's onError and reaches processContent, which replaces or prunes the batch, saves it
 * with a timestamp, starts image downloads and recounts new campaigns. The downloader calls
 * onSuccess or onFailure, which notify content listeners on the UI thread, and showContent
 * registers a local receiver for the completion action and launches the showcase activity.
 */
package games.my.mrgs.showcase.internal;

import util.StringUtils;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import showcase.banner.AdvertDownloadTask;
import showcase.banner.Campaign;
import showcase.banner.CampaignBatch;
import showcase.banner.CampaignDownloader;
import showcase.banner.DownloadItem;
import showcase.banner.TitleLoader;


import app.config.remote.ShowcaseConfig;
import app.device.DeviceIds;
import app.remoteconfig.RemoteConfig;

import app.tornerio.MrgsCrypto;
import app.analytics.AppInfo;

import db.RollerStorage;
import db.StoredCampaign;
import db.StoredRoller;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSList;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSMetrics;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.TransferManager;
import games.my.mrgs.internal.utils.ThreadUtils;
import games.my.mrgs.showcase.MRGSShowcase;
import games.my.mrgs.advertising.internal.FileLoader;
import games.my.mrgs.showcase.internal.history.WatchHistoryParams;
import games.my.mrgs.showcase.internal.history.WatchHistoryStore;
import games.my.mrgs.showcase.internal.ui.showcase.ShowcaseActivity;
import games.my.mrgs.showcase.internal.utils.AdsImageUtils;
import games.my.mrgs.utils.MRGSJson;

import app.torberel.IntegrationChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.io.FilesKt;

@SuppressWarnings("FieldCanBeLocal")
public final class ShowcaseImpl extends MRGSShowcase implements CampaignDownloader.DownloadCallback {

    /**
     * Base for the stored preference format number; the constructor writes DEFAULT_VERSION + 2,
     * that is 2, as the current format.
     */
    public final static int DEFAULT_VERSION = 0;
    /**
     * A cached batch whose saved timestamp is 6 hours (21,600,000 ms) old or more is requested
     * again by requestContent.
     */
    public static final long CACHE_LIFETIME_MS = TimeUnit.HOURS.toMillis(6);

    @NonNull
    public final Context context;
    public final RollerStorage storage;
    public final CampaignDownloader campaignLoader;
    /**
     * Receivers of content ready and loading error events; every notification loops over a copy,
     * so the list may change during a callback without breaking the loop.
     */
    public final ArrayList<ContentListener> listeners = new ArrayList<>();
    public TitleLoader titleLoader;
    public OnNewContentListener newContentListener;
    public OnShowListener showListener;
    public CampaignBatch content;
    /**
     * Set when a positive count was computed while no new content listener was attached;
     * setNewContentListener later delivers the stored count.
     */
    public boolean newContentPending;
    /**
     * True while a request is outstanding; requestContent does nothing while it is set, and
     * processContent or the module's failure path clears it.
     */
    public boolean loading = false;
    public int newContentCount = 0;
    /**
     * Remembers the last requestContent flag; while it is true, updateNewContentCount skips
     * counting.
     */
    public boolean forced = false;
    /**
     * When above -1, loadContent asks for this specific test campaign instead of the regular
     * check, and requestContent reloads if the cached batch id differs from it.
     */
    public int campaignId = -1;

    /**
     * Registered in showContent; on the completion action it records a metric with the batch id,
     * which must parse as an integer, and calls the show listener. It unregisters itself after any
     * broadcast it receives.
     */
    public final BroadcastReceiver completionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent i) {
            if ((i.getAction() != null) && ("games.my.mrgs.showcase.action.SHOW_COMPLETED".equals(i.getAction()))) {
                if (content != null) {
                    MRGSMetrics.addMetric(-8, 1, 0, Integer.parseInt(content.getBatchId()));
                }
                if (showListener != null) {
                    showListener.onShowFinished();
                }
            }
            if (context != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(completionReceiver);
            }
        }
    };

    /**
     * Notified when a batch is ready to show or when loading failed.
     */
    public interface ContentListener {
        void onContentReady(@NonNull CampaignBatch campaignBatch);

        void onAdvertisingLoadingError();
    }

    /**
     * Migrates the stored preferences to format 2, then restores the last saved batch from the
     * roller_ads JSON, if there is one.
     */
    public ShowcaseImpl(@NonNull Context context) {
        this.context = context;
        this.storage = new RollerStorage(context);

        final SharedPreferences pref = storage.getPreferences();

        // from older version with data in storage
        if (pref.getInt("version", -1) == -1 && pref.contains("roller_ads") |// | not ||
                pref.contains("roller_ads_shown") | pref.contains("timestamp")) {
            // Data found without a version key is marked as format 1, so the history migration
            // below wraps it.
            pref.edit().putInt("version", 1).apply();
        }

        final int version = pref.getInt("version", -1);

        if (version == -1) { // there is no old data
            pref.edit().putInt("version", DEFAULT_VERSION + 2).apply();
        } else if (version < 2) { // older versions stored shown batches without enclosing brackets
            String historyBatches = pref.getString("roller_ads_shown", null);

            // Example: a stored history {"id":"5"},{"id":"7"} becomes [{"id":"5"},{"id":"7"}],
            // which updateNewContentCount can parse as a JSONArray; null or empty values are
            // stored unchanged.
            historyBatches = StringUtils.isNotEmpty(historyBatches) ? "[" + historyBatches + "]" : historyBatches;

            pref.edit()
                    .putString("roller_ads_shown", historyBatches)
                    .putInt("version", DEFAULT_VERSION + 2)
                    .apply();
        }

        final String currentBatchJson = storage.getPreferences().getString("roller_ads", null);

        // Content starts as the persisted batch, so requestContent can reuse it without a network
        // call until it expires.
        this.content = currentBatchJson != null ? CampaignBatch.fromMap(MRGSJson.mapWithString(currentBatchJson)) : null;
        this.campaignLoader = new CampaignDownloader(this);
    }

    /**
     * Static so that ErrorNotifyTask can call it; the callers in this code post it to the UI
     * thread.
     */
    public static void notifyLoadingError(ShowcaseImpl showcase) {
        ArrayList<ContentListener> listeners = new ArrayList<>(showcase.listeners);
        for (ContentListener listener : listeners) {
            listener.onAdvertisingLoadingError();
        }
    }

    @Override
    public void onFailure(@NonNull String id, @NonNull FileLoader.LoadingStatus status) {
        // A single failed file reports a loading error to all listeners, posted to the UI thread.
        MRGSLog.error("MRGSShowcase can not load content " + status);
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyLoadingError(ShowcaseImpl.this);
            }
        });
    }

    @Override
    public void onSuccess(@NonNull String id) {
        MRGSLog.vp("MRGSShowcase content loaded");
        // Listeners are told only once the downloader has finished and has no pending tasks, so
        // the per-file successes before the last one do nothing.
        if (content != null && campaignLoader.finished && campaignLoader.tasks.size() == 0) {
            ThreadUtils.runOnUiThread(() -> {
                if (listeners.size() > 0) {
                    // The batch is saved only when at least one listener is registered.
                    storage.saveBatch(content);
                    CampaignBatch campaign = ShowcaseImpl.this.content;
                    for (ContentListener listener : new ArrayList<>(listeners)) {
                        listener.onContentReady(campaign);
                    }
                }
            });
        }
    }

    /**
     * Downloads the header image described by the remote config; it does nothing when the config
     * is absent, the header is hidden or no image URL is set.
     */
    public void loadTitle(@NonNull RemoteConfig remoteConfig) {
        final ShowcaseConfig config = remoteConfig.showcaseConfig;
        if (config == null) {
            return;
        }
        if (config.hideHeader || config.imageUrl == null) {
            MRGSLog.d("Title Load not needed!!!");
            return;
        }

        // init and execute loader
        titleLoader = new TitleLoader(config.imageUrl);

        String imageUrl = config.imageUrl + "?appId=" + AppInfo.getInstance().getAppId();
        final MRGSDevice device = MRGSDevice.getInstance();

        // Only Russian is passed through, and every other device language is requested as en; for
        // example, a German device gets ...?appId=<id>&locale=en&size=<resolution>.
        imageUrl += "&locale=" + (device.getLanguage().equals("ru") ? device.getLanguage() : "en");
        imageUrl += "&size=" + AdsImageUtils.resolveImageResolution(device, AdsImageUtils.QUALITY.HIGH);

        MRGSLog.d("Title Load by url: " + imageUrl);

        final ArrayList<DownloadItem> items = new ArrayList<>();
        final File titleFile = TitleLoader.getTitleFile();
        final String titlePath = TitleLoader.getTitleFile().getAbsolutePath();
        // an existing title file is sent with its hash
        final String titleHash = !new File(titlePath).exists() ? "" : MrgsCrypto.md5OfFileSafe(titlePath);
        items.add(new DownloadItem(imageUrl, titleHash, titleFile));
        // The task id is the fixed string 0, and the task runs on the title loader's own executor
        // and reports to its listener.
        new AdvertDownloadTask("0", items, titleLoader.listener).executeOnExecutor(titleLoader.executor);
    }

    /**
     * Returns true only after downloading has finished with no pending tasks and each of the first
     * three campaigns has its low quality image on disk. If any of them is missing, the cached
     * files of every campaign are deleted and false is returned.
     */
    @Override
    public boolean canShowContent() {
        MRGSLog.function();
        if (context == null) {
            return false;
        }

        if (campaignLoader.finished && campaignLoader.tasks.size() == 0) {
            final int count = 3;

            if (content != null) {
                final File destDir = AdsImageUtils.getShowcaseCacheDir(context);
                final ArrayList<Campaign> checked = content.copyCampaigns();
                boolean ready = true;
                // the first campaigns need their low quality creative on disk
                for (Campaign campaign : checked.subList(0, Math.min(checked.size(), count))) {
                    final File campaignDir = new File(destDir, campaign.id);
                    String fileName;
                    boolean exists;
                    if (campaignDir.exists()
                            && (fileName = AdsImageUtils.getImageFileName(campaign, AdsImageUtils.QUALITY.LOW)) != null) {
                        exists = new File(campaignDir, fileName).exists();
                    } else {
                        exists = false;
                    }
                    ready &= exists;
                }
                if (ready) {
                    return true;
                }

                // deleteCampaign resets the downloader's finished flag when it removes a file, so
                // later calls return false until the downloader finishes again.
                final ArrayList<Campaign> campaigns = content.copyCampaigns();
                for (Campaign campaign : campaigns) {
                    deleteCampaign(campaign);
                }
            }
        }

        return false;
    }

    /**
     * Deletes the whole showcase cache directory; the stored batch in the preferences stays,
     * unlike with clearLoadedData.
     */
    @Override
    public void clearCache() {
        final File cacheDir = AdsImageUtils.getShowcaseCacheDir(context);
        FilesKt.deleteRecursively(cacheDir);
    }

    @Override
    public void clearLoadedData() {
        campaignId = -1;
        content = null;
        // This also removes the version key and the shown history; content is already null, so the
        // next requestContent sends a request.
        storage.getPreferences().edit().clear().apply();
        clearCache();
    }

    /**
     * Handles a parsed campaign reply. A batch with a new id discards the old batch and all its
     * files, while the same id deletes only the files of campaigns that are no longer listed. The
     * new batch then replaces content and is saved as JSON with the current time, and its files
     * are downloaded before new campaigns are counted.
     */
    public void processContent(@NonNull MRGSMap jsonMap) {
        // Clears the flag set by requestContent, so a following call can send again.
        loading = false;
        final CampaignBatch contentBatch = CampaignBatch.fromMap(jsonMap);
        final ArrayList<Campaign> campaigns;
        if (content != null) {
            if (!content.getBatchId().equals(contentBatch.getBatchId())) {
                // The old batch's saved JSON and timestamp are dropped; both are written again for
                // the new batch further down.
                storage.getPreferences().edit().remove("roller_ads").remove("timestamp").apply();
                sliderComplete();
            } else {
                // Example: old campaigns a, b, c and new campaigns a, c mean only b's files are
                // deleted, and a and c keep their cached images.
                final Set<String> acceptedIds = new HashSet<>();
                for (Campaign campaign : contentBatch.copyCampaigns()) {
                    acceptedIds.add(campaign.id);
                }

                final ArrayList<Campaign> deprecatedCampaigns = new ArrayList<>();

                campaigns = content.copyCampaigns();
                for (Campaign campaign : campaigns) {
                    if (!acceptedIds.contains(campaign.id)) {
                        deprecatedCampaigns.add(campaign);
                    }
                }

                for (Campaign campaign : deprecatedCampaigns) {
                    deleteCampaign(campaign);
                }
            }
        }

        content = contentBatch;
        MRGSLog.vp("MRGSShowcase processContent for slider id: " + contentBatch.getBatchId());

        // store the current batch with its load time
        final MRGSMap batchMap = new MRGSMap();
        final String batchId = contentBatch.batchId;
        // A null batch id is left out of the stored JSON.
        if (batchId != null) {
            batchMap.put("id", batchId);
        }
        batchMap.put("click_time", String.valueOf(contentBatch.clickTime));
        batchMap.put("skip_time", String.valueOf(contentBatch.skipTime));
        if (contentBatch.campaigns.size() > 0) {
            final MRGSList campaignList = new MRGSList(contentBatch.campaigns.size());
            for (Campaign campaign : contentBatch.campaigns) {
                final MRGSMap campaignMap = new MRGSMap();
                campaignMap.put("id", campaign.id);
                campaignMap.put("link", campaign.link);
                campaignMap.put("recipient_id", campaign.recipientId);
                campaignMap.put("creative_file", campaign.creativeFile);
                campaignMap.put("creative_file_hash", campaign.creativeFileHash);
                // Each extra resolution is stored only when both its file and its hash are
                // present, so the JSON saved here never holds one without the other.
                if (campaign.creativeFile800 != null && campaign.creativeFileHash800 != null) {
                    campaignMap.put("creative_file_800", campaign.creativeFile800);
                    campaignMap.put("creative_file_hash_800", campaign.creativeFileHash800);
                }
                if (campaign.creativeFile1200 != null && campaign.creativeFileHash1200 != null) {
                    campaignMap.put("creative_file_1200", campaign.creativeFile1200);
                    campaignMap.put("creative_file_hash_1200", campaign.creativeFileHash1200);
                }
                if (campaign.creativeFile1920 != null && campaign.creativeFileHash1920 != null) {
                    campaignMap.put("creative_file_1920", campaign.creativeFile1920);
                    campaignMap.put("creative_file_hash_1920", campaign.creativeFileHash1920);
                }
                if (campaign.creativeFile2400 != null && campaign.creativeFileHash2400 != null) {
                    campaignMap.put("creative_file_2400", campaign.creativeFile2400);
                    campaignMap.put("creative_file_hash_2400", campaign.creativeFileHash2400);
                }
                campaignList.add(campaignMap);
            }
            batchMap.put("campaigns", campaignList);
        }
        // The timestamp written here is the one requestContent compares with CACHE_LIFETIME_MS.
        storage.getPreferences().edit()
                .putString("roller_ads", MRGSJson.stringWithMap(batchMap))
                .putLong("timestamp", System.currentTimeMillis())
                .apply();

        if (context != null) {
            final File destDir = AdsImageUtils.getShowcaseCacheDir(context);
            // Download results come back through onSuccess and onFailure, since the downloader was
            // built with this object as its callback.
            campaignLoader.downloadCampaigns(contentBatch, destDir);
        }

        updateNewContentCount();
    }

    /**
     * Deletes the cached files of every campaign in the current batch and forgets the batch; it
     * does nothing if there is no batch.
     */
    private void sliderComplete() {
        MRGSLog.function();
        if (content != null) {
            MRGSLog.vp("MRGSShowcase sliderComplete id: " + content.getBatchId());

            for (Campaign campaign : content.copyCampaigns()) {
                deleteCampaign(campaign);
            }

            content = null;
        }
    }

    /**
     * Deletes the files directly inside the campaign's cache directory and then the directory
     * itself. Each file that is removed sets the downloader's finished flag to false, so
     * canShowContent reports not ready until downloading finishes again.
     */
    public void deleteCampaign(@NonNull Campaign campaign) {
        // Deletes cached files of the campaign.
        if (context != null) {
            final File cacheDir = AdsImageUtils.getShowcaseCacheDir(context);
            final File campaignDir = new File(new File(cacheDir, campaign.id).getAbsolutePath());
            if (campaignDir.exists() && campaignDir.isDirectory()) {
                final File[] files = campaignDir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.exists() && file.delete()) {
                            campaignLoader.finished = false;
                            MRGSLog.vp("CampaignLoader content deleted at path " + file.getAbsolutePath());
                        } else {
                            MRGSLog.vp("CampaignLoader con not deleted at path " + file.getAbsolutePath());
                        }
                    }
                }
                final boolean delete = campaignDir.delete();
                MRGSLog.vp("CampaignLoader delete content(id: " + campaign.id + ") success: " + delete);
            } else {
                MRGSLog.error("CampaignLoader Can not delete content. No file at path " + cacheDir.getAbsolutePath());
            }
        }
    }

    public void requestContent(boolean forced) {
        /**
         * Request content from service
         *
         * @param forced flag to force loading even if showcase already have content
         */
        MRGSLog.function();

        // marks the showcase module as requested for the integration check
        IntegrationChecker.getExternalSdkCheck(CheckComplianceTask.class).requested = true;

        // A call made while a request is outstanding is ignored.
        if (!loading) {
            loading = true;

            this.forced = forced;
            final CampaignBatch content = this.content;
            // A new request is sent when there is no batch, when forced, when a test campaign id
            // is set that differs from the cached batch id, or when the cache has expired;
            // otherwise the cached batch is reused.
            if (content == null || forced) {
                loadContent();
            } else if (campaignId > -1 && !String.valueOf(campaignId).equals(content.getBatchId())) {
                loadContent();
            } else {
                // cached content is reloaded once it is older than the cache lifetime
                final long timestamp = storage.getPreferences().getLong("timestamp", 0);
                // Example: a batch saved at 10:00 and checked at 16:00 is exactly 6 hours old, so
                // >= triggers a reload; a missing timestamp reads as 0 and always expires.
                final boolean timeout = System.currentTimeMillis() - timestamp >= CACHE_LIFETIME_MS;
                if (timeout) {
                    loadContent();
                } else {
                    MRGSLog.vp("MRGSShowcase content already loaded");
                    // No request was sent, so loading is cleared right away.
                    loading = false;
                    if (listeners.size() > 0) {
                        // If the cached files are incomplete (canShowContent may also delete
                        // them), the batch is downloaded again and listeners hear about it through
                        // onSuccess.
                        if (canShowContent()) {
                            final ArrayList<ContentListener> listeners = new ArrayList<>(this.listeners);
                            for (ContentListener listener : listeners) {
                                listener.onContentReady(content);
                            }
                        } else {
                            final File shardDir = AdsImageUtils.getShowcaseCacheDir(context);
                            campaignLoader.downloadCampaigns(content, shardDir);
                        }
                    }
                    // Recounting here lets a listener learn of unseen campaigns without a network
                    // request.
                    updateNewContentCount();
                }
            }
        }
    }

    /**
     * Builds and submits a campaign request. With campaignId set, it asks for that test campaign
     * right away on the calling thread; otherwise it reads the user agent on a background thread
     * and sends the regular check. Both kinds attach the shown batch history when there is any,
     * and both tag SENDING_PARAMS with showcase so the module recognises the reply.
     */
    public void loadContent() {
        final ArrayList<Integer> shownBatches = WatchHistoryStore.getInstance().getShownBatches();// init params
        // An empty history means no watch_history parameter is sent.
        final WatchHistoryParams params = shownBatches.isEmpty() ? null :
                new WatchHistoryParams(shownBatches);

        if (campaignId > -1) {
            MRGSLog.vp("MRGSShowcase loadContent with campaignId: " + campaignId);
            final int id = this.campaignId;

            final MRGSMap get = new MRGSMap();
            final MRGSMap post = new MRGSMap();
            final MRGSMap related = new MRGSMap();

            get.put("action", "iuas_test_campaign");
            post.put("iuas_id", id);
            post.put("full_url_supported", 1);
            post.put("market_url_supported", 1);
            post.put("md5_header", 1);
            post.put("roller", 1);
            post.put("roller_supported", 1);
            post.put("forceroller", 1);

            if (params != null) {
                post.put("watch_history", params.build());
            }

            related.put("showcase", 1);
            related.put("SEND_NOW", Boolean.TRUE);

            TransferManager.submitRequest(
                    new MRGSMap()
                            .addObject("GET", get)
                            .addObject("POST", post)
                            .addObject("SENDING_PARAMS", related)
            );

        } else {
            MRGSLog.vp("MRGSShowcase loadContent");
            // The user agent is read off the main thread, then the check request goes out.
            ThreadUtils.invokeInBackground(() -> {
                final String userAgent = (String) DeviceIds.getUserAgent(context).orElse("");
                final MRGSMap get = new MRGSMap();
                final MRGSMap post = new MRGSMap();
                final MRGSMap related = new MRGSMap();
                get.put("action", "iuas_check_campaign");
                post.put("userAgentSupported", 1);
                post.put("full_url_supported", 1);
                post.put("market_url_supported", 1);
                post.put("md5_header", 1);
                post.put("forceroller", 1);
                post.put("roller_supported", 1);
                if (StringUtils.isNotEmpty(userAgent)) {
                    post.put("userAgent", userAgent);
                }
                if (params != null) {
                    post.put("watch_history", params.build());
                }
                related.put("showcase", 1);
                related.put("SEND_NOW", Boolean.TRUE);
                // Only the regular check is marked not to be resent; the test campaign request
                // omits DONT_RESEND.
                related.put("DONT_RESEND", Boolean.TRUE);
                TransferManager.submitRequest(new MRGSMap()
                        .addObject("GET", get)
                        .addObject("POST", post)
                        .addObject("SENDING_PARAMS", related));
            });
        }
    }

    /**
     * Counts the distinct recipient ids in the current batch that are missing from the stored
     * shown history for the same batch id; when there is no history entry, every distinct
     * recipient counts. A positive count goes to the new content listener on the UI thread, or is
     * kept pending until one is set. Counting is skipped when the last request was forced or there
     * is no batch.
     */
    public void updateNewContentCount() {
        if (forced || content == null) {
            return;
        }

        final String batchId = content.getBatchId();
        int newContentCount = 0;
        CampaignBatch sameBatch = null;

        // look up the shown history entry of the current batch
        if (!StringUtils.isEmpty(batchId)) {
            // Unreadable history JSON or entries only log errors; the batch is then treated as
            // never shown, or the bad entry is skipped.
            final String history = storage.getPreferences().getString("roller_ads_shown", "[]");
            JSONArray array = null;
            try {
                array = new JSONArray(history);
            } catch (JSONException e) {
                MRGSLog.error("c readShownRollerAds, failed read history", e);
            }
            if (array != null) {
                JSONObject found = null;
                for (int i = 0; i < array.length(); i++) {
                    try {
                        final JSONObject item = array.getJSONObject(i);
                        if (item.getString("id").equals(batchId)) {
                            found = item;
                            break;
                        }
                    } catch (JSONException e) {
                        MRGSLog.error("c readShownRollerAds, failed read roller", e);
                    }
                }
                if (found != null) {
                    StoredRoller roller;
                    try {
                        roller = new StoredRoller(found);
                    } catch (JSONException e) {
                        MRGSLog.error("c readShownRollerAds, failed parse roller", e);
                        roller = null;
                    }
                    if (roller != null) {
                        sameBatch = new CampaignBatch();
                        sameBatch.batchId = roller.id;
                        final ArrayList<StoredCampaign> storedCampaigns = new ArrayList<>(roller.campaigns);
                        sameBatch.campaigns = new ArrayList<>(storedCampaigns.size());
                        for (StoredCampaign stored : storedCampaigns) {
                            final Campaign campaign = new Campaign();
                            campaign.id = stored.id;
                            campaign.recipientId = stored.recipientId;
                            sameBatch.campaigns.add(campaign);
                        }
                    }
                }
            }
        }

        final ArrayList<Campaign> currentCamp = content.copyCampaigns();

        final Set<Integer> currentIds = new HashSet<>();

        // A set is used, so campaigns sharing a recipient id count once; for example, recipient
        // ids 3, 3, 5 give a count of 2.
        for (Campaign campaign : currentCamp) {
            currentIds.add(campaign.recipientId);
        }

        if (sameBatch == null) {
            // no watch history with batches

            newContentCount = currentIds.size();
        } else {
            final String lsdBatchId = sameBatch.getBatchId();
            final String currentBatchId = content.getBatchId();

            if (!currentBatchId.equals(lsdBatchId)) {
                // content received but for other slider

                newContentCount = currentIds.size();
            } else {
                // same slider content

                final TreeMap<Integer, Campaign> history = new TreeMap<>();
                final ArrayList<Campaign> campaigns = sameBatch.copyCampaigns();
                for (Campaign campaign : campaigns) {
                    history.put(campaign.recipientId, campaign);
                }

                // Example: current recipients 1, 2, 5 with history 1, 2 give a count of 1.
                for (Integer id : currentIds) {
                    if (!history.containsKey(id)) {
                        newContentCount++;
                    }
                }
            }
        }

        // Stored in a field so that the UI thread task and setNewContentListener read the latest
        // count.
        this.newContentCount = newContentCount;

        if (newContentCount > 0) {
            ThreadUtils.runOnUiThread(() -> {
                if (newContentListener != null) {
                    newContentListener.onNewContent(ShowcaseImpl.this.newContentCount);
                } else {
                    newContentPending = true;
                }
            });
        }
    }

    /**
     * A count computed while no listener was set is delivered at once, on the caller's thread, and
     * then cleared.
     */
    @Override
    public void setNewContentListener(OnNewContentListener listener) {
        this.newContentListener = listener;

        if (newContentPending && listener != null) {
            listener.onNewContent(newContentCount);
            newContentPending = false;
        }
    }

    @Override
    public void setShowListener(OnShowListener listener) {
        this.showListener = listener;
    }

    /**
     * Re-registers the completion receiver first, unregistering it so that repeated calls do not
     * register it twice. It then saves the batch and starts the showcase activity in a new task
     * from the current activity. With no current activity nothing is shown, but the receiver stays
     * registered.
     */
    @Override
    public void showContent() {
        MRGSLog.function();

        if (context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(completionReceiver);
            IntentFilter filter = new IntentFilter("games.my.mrgs.showcase.action.SHOW_COMPLETED");
            LocalBroadcastManager.getInstance(context).registerReceiver(completionReceiver, filter);
        }

        Activity activity = MRGService.getInstance().getCurrentActivity();

        if (activity != null) {
            // Marks the showcase as shown for the integration check.
            IntegrationChecker.getExternalSdkCheck(CheckComplianceTask.class).shown = true;

            storage.saveBatch(content);

            Intent intent = new Intent(activity, ShowcaseActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }
}
