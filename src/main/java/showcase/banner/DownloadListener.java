/*
 * Receives the outcome of a campaign's download task, either success or a failure status.
 */
package showcase.banner;

import games.my.mrgs.advertising.internal.FileLoader;

public interface DownloadListener {
    void onSuccess(String campaignId);
    void onFailure(String campaignId, FileLoader.LoadingStatus cause);
}
