package showcase.banner;

import games.my.mrgs.showcase.internal.data.FileLoader$LoadingStatus;

/**
 * Receives the outcome of a campaign download, keyed by campaign id.
 */
public interface DownloadListener {
    void onSuccess(String campaignId);
    void onFailure(String campaignId, FileLoader$LoadingStatus cause);
}
