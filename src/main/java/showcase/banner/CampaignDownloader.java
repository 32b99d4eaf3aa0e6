/*
 * Runs one AdvertDownloadTask per campaign id on a three-thread pool and forwards each result to
 * its DownloadCallback. downloadCampaign builds a single DownloadItem from the campaign's image
 * info for the requested quality. It starts the task unless one is still registered for that id.
 * The task's callback removes the id, after which the campaign can be requested again.
 */
package showcase.banner;

import util.StringUtils;
import androidx.annotation.NonNull;


import games.my.mrgs.MRGSLog;
import games.my.mrgs.advertising.internal.FileLoader;
import games.my.mrgs.showcase.internal.utils.AdsImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CampaignDownloader implements DownloadListener {

    public interface DownloadCallback {
        void onSuccess(@NonNull String campaignId);
        void onFailure(@NonNull String campaignId, @NonNull FileLoader.LoadingStatus cause);
    }

    /**
     * Becomes true after a success or an empty batch, and goes back to false whenever a download
     * is requested.
     */
    public boolean finished;

    public final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Keyed by campaign id only, so a request for a different quality of a campaign that is
     * already downloading is dropped.
     */
    public final TreeMap<String, AdvertDownloadTask> tasks = new TreeMap<>();
    public final DownloadCallback listener;

    public CampaignDownloader(DownloadCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(String campaignId) {
        finished = true;
        tasks.remove(campaignId);
        listener.onSuccess(campaignId);
    }

    @Override
    public void onFailure(String campaignId, FileLoader.LoadingStatus cause) {
        tasks.remove(campaignId);
        listener.onFailure(campaignId, cause);
    }

    public void downloadCampaign(@NonNull Campaign campaign,
                                 @NonNull File campaignDir,
                                 @NonNull AdsImageUtils.QUALITY quality) {
        AdvertDownloadTask task;

        finished = false;
        final String contentFileName = AdsImageUtils.getImageFileName(campaign, quality);

        // A campaign with no file name for this quality fails at once, synchronously, with
        // INVALID_REQUEST, before any directory or task is created.
        if (StringUtils.isEmpty(contentFileName)) {
            finished = false;
            listener.onFailure(campaign.id, FileLoader.LoadingStatus.INVALID_REQUEST);
            return;
        }

        MRGSLog.function();

        String advertFileName = AdsImageUtils.getImageFileName(campaign, quality);
        File targetDir = new File(campaignDir, campaign.id);
        targetDir.mkdirs();
        ArrayList<DownloadItem> items = new ArrayList<>();

        if (advertFileName != null) {

            ImageInfo imageInfo = AdsImageUtils.getImageInfo(campaign, quality);

            items.add(new DownloadItem(imageInfo.url, imageInfo.hash,
                    new File(targetDir, advertFileName)));
        }

        task = new AdvertDownloadTask(campaign.id, items, this);

        // The task is built before this check but executed only when no other task holds the id.
        if (!tasks.containsKey(campaign.id)) {
            tasks.put(campaign.id, task);
            task.executeOnExecutor(executor);
        }
    }

    public void downloadCampaigns(@NonNull CampaignBatch batch,
                                  @NonNull File targetDir) {
        List<Campaign> campaigns = batch.copyCampaigns();
        if (!campaigns.isEmpty()) {
            // Only the first three campaigns are fetched, all at low quality; five campaigns give
            // subList(0, 3).
            final List<Campaign> list = campaigns.subList(0, Math.min(campaigns.size(), 3));
            for (Campaign campaign : list) {
                downloadCampaign(campaign, targetDir, AdsImageUtils.QUALITY.LOW);
            }
        } else {
            finished = true;
            // An empty batch reports success with an empty id, which no campaign row matches.
            listener.onSuccess("");
        }
    }
}
