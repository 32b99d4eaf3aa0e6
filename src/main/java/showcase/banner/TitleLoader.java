package showcase.banner;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;
import games.my.mrgs.advertising.internal.FileLoader;
import games.my.mrgs.showcase.internal.utils.AdsImageUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads the showcase title image that the remote config names into the showcase cache.
 */
public final class TitleLoader {
    public final String url;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final DownloadListener listener = new DownloadListener() {
        @Override
        public void onSuccess(String campaignId) {
            MRGSLog.d("MRGSShowcase title loaded");
        }

        @Override
        public void onFailure(String campaignId, FileLoader.LoadingStatus cause) {
            MRGSLog.d("MRGSShowcase title not loaded: " + cause);
        }
    };

    public TitleLoader(String url) {
        this.url = url;
    }

    public static File getTitleFile() {
        return new File(AdsImageUtils.getShowcaseCacheDir(MRGService.getAppContext()), "title.png");
    }
}
