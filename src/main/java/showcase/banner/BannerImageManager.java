/*
 * Decodes banner bitmaps off the main thread and relays campaign download results to a
 * CampaignBannerAdapter. loadBitmap starts one BitmapDecodeTask per file path on a three-thread
 * pool. onBitmapLoaded stores the result in a ten-entry LRU cache and asks the adapter to redraw
 * that row. Results from its CampaignDownloader work differently: a success redraws the campaign's
 * row, while a broken file or an invalid link removes the campaign from the batch and reports it.
 */
package showcase.banner;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.collection.LruCache;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.advertising.internal.FileLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import imageloader.BitmapDecodeTask;
import imageloader.ContentLoadListener;

public final class BannerImageManager implements ContentLoadListener, CampaignDownloader.DownloadCallback {

    public interface AdapterListener {
    }

    public final CampaignBatch campaigns;
    public final File cacheDir;

    /**
     * Every decode task this manager starts shares this pool, so at most three decodes run at
     * once.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Keyed by absolute path so that each file is decoded once at a time. An entry is removed when
     * its decode reports a bitmap; a decode that finished without one is started again by the next
     * request for its path.
     */
    public final HashMap<String, BitmapDecodeTask> pendingDownloads = new HashMap<>();
    public final SparseArray<Integer> loadedPositions;
    /**
     * The cache is created without a sizeOf override, so LruCache counts entries: at most ten
     * bitmaps stay cached, keyed by absolute path.
     */
    public final LruCache<String, Bitmap> bitmapCache = new LruCache<>(10);

    public final CampaignDownloader downloader = new CampaignDownloader(this);

    /**
     * Set by CampaignBannerAdapter's constructor. The callbacks cast it to CampaignBannerAdapter,
     * so any other implementation would make them throw ClassCastException.
     */
    public AdapterListener adapter;

    public BannerImageManager(CampaignBatch campaigns, File cacheDir) {
        this.campaigns = campaigns;
        this.cacheDir = cacheDir;
        loadedPositions = new SparseArray<>(campaigns.campaignCount());
    }

    public void loadBitmap(@NonNull File file, int width, int height, int position) {
        final String path = file.getAbsolutePath();
        BitmapDecodeTask task = pendingDownloads.get(path);
        // A finished task is replaced, so a decode that ended without a result can be retried. A
        // pending or running task makes this call a no-op.
        if (task == null || task.getStatus() == AsyncTask.Status.FINISHED) {
            BitmapDecodeTask decodeTask = new BitmapDecodeTask(file, width, height, position);
            pendingDownloads.put(path, decodeTask);
            decodeTask.listener = this;
            decodeTask.executeOnExecutor(executor);
        }
    }

    @Override
    public void onBitmapLoaded(String path, Bitmap bitmap, int position) {
        // Once the bitmap is cached the path is no longer pending, so later binds take it from
        // bitmapCache instead of starting another decode.
        pendingDownloads.remove(path);
        bitmapCache.put(path, bitmap);
        if (adapter != null) {
            ((CampaignBannerAdapter) adapter).notifyItemChanged(position);
        }
    }

    @Override
    public void onSuccess(@NonNull String contentId) {
        if (adapter == null)
            return;
        // If no campaign matches the id, position stays -1 and no notify call is made.
        int position = -1;
        ArrayList<Campaign> campaignsList = campaigns.copyCampaigns();
        for (int i = 0; i < campaigns.campaignCount(); i++) {
            Campaign c = campaignsList.get(i);
            if (contentId.equals(c.id)) {
                position = i;
                break;
            }
        }

        if (position >= 0) {
            ((CampaignBannerAdapter) adapter).notifyItemChanged(position);
        }
    }

    @Override
    public void onFailure(@NonNull String contentId, @NonNull FileLoader.LoadingStatus cause) {
        MRGSLog.vp("d onContentLoadingFailed campaignId: " + contentId + ", cause: " + cause.name());
        if (adapter == null)
            return;
        // Any other cause, such as NO_CONNECTION or STORAGE_ERROR, is only logged and the campaign
        // stays in the list.
        if (cause == FileLoader.LoadingStatus.BROKEN_FILE || cause == FileLoader.LoadingStatus.INVALID_LINK) {
            int position = -1;
            ArrayList<Campaign> campaignsList = campaigns.copyCampaigns();
            for (int i = 0; i < campaigns.campaignCount(); i++) {
                Campaign c = campaignsList.get(i);
                if (contentId.equals(c.id)) {
                    position = i;
                    break;
                }
            }

            if (position >= 0) {
                // The campaign is removed from the shared batch list, so getItemCount shrinks, and
                // the notifyDataSetChanged in reportCampaignError rebinds every row.
                Campaign campaign = campaigns.campaigns.remove(position);
                ((CampaignBannerAdapter) adapter).reportCampaignError(campaign, "cannot load file");
            }
        }
    }
}
