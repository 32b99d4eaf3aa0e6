package games.my.mrgs.advertising.internal;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.play.core.assetpacks.z0_2;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;

import java.io.File;

import util.PricePair;

public final class AdvertFileUtils {
    @NonNull
    public static File getPiligrimDir(@NonNull Context context) {
        return new File(context.getCacheDir(), "piligrim");
    }

    @NonNull
    public static File getCampaignDir(@NonNull MRGSAdvertisingCampaign campaign, @NonNull File parent) {
        final String bidId = campaign.bidId;
        // Adtech campaigns get a directory keyed by both id and bid id, e.g. "42.abc-adtech", so
        // different bids of one campaign do not share files.
        final boolean adtech = z0_2.l(bidId);
        final String dirName = adtech ? String.format("%s.%s%s", campaign.id, bidId, "-adtech") : campaign.id;
        return new File(parent, dirName);
    }

    public static String getImageFileName(@NonNull MRGSAdvertisingCampaign campaign, @NonNull MRGSDevice device) {
        final PricePair<String, String> imageEntry = AdvertFileUtils.selectImage(campaign, device.getApplicationWidth(), device.getApplicationHeight());
        String imageFileName = null;
        // The file name is the last path segment, e.g. "img/a/banner.png" gives "banner.png"; null
        // when the selected path is empty.
        if (!z0_2.k(imageEntry.first)) {
            String[] split = imageEntry.first.split("/");
            imageFileName = split[split.length - 1];
        }

        return imageFileName;
    }

    /**
     * Возвращает правильный относительно решения баннер пути к файлу
     *
     * @param campaign repo
     * @param rootDirectory корень хранения
     * @return nullable string path
     */
    public static String getImagePath(@NonNull MRGSAdvertisingCampaign campaign, @NonNull File rootDirectory) {
        final File campaignDir = getCampaignDir(campaign, rootDirectory);
        final MRGSDevice device = MRGSDevice.getInstance();
        final String imageFileName = getImageFileName(campaign, device);
        // Null when no image path applies, so callers must handle a missing file path.
        return imageFileName == null ? null : new File(campaignDir, imageFileName).getAbsolutePath();
    }


    public static String getPreviewFileName(@NonNull MRGSAdvertisingCampaign campaign) {
        String previewFileName = null;
        // The preview name comes from the video file field and the video name from the HTML5
        // field; keep them apart when editing.
        if (!z0_2.k(campaign.creativeVideoFile)) {
            String[] split = campaign.creativeVideoFile.split("/");
            previewFileName = split[split.length - 1];
        }

        return previewFileName;
    }

    /**
     * Select 0 - path 1 - hash
     * @param c campaign
     * @param width app width
     * @param height app height
     * @return pair
     */
    @NonNull
    public static PricePair<String, String> selectImage(@NonNull MRGSAdvertisingCampaign c, int width, int height) {
        // choose image according to size
        PricePair<String, String> result = null;
        // start from the 800-sized image and upgrade by the larger screen side
        final int side = Math.max(width, height);
        // Each larger tier overrides the previous one only when the screen side reaches its
        // threshold and the file exists; a 1500px side with all files set picks 1200.
        if (!z0_2.k(c.creativeFile800)) {
            result = new PricePair<>(c.creativeFile800, c.creativeFileHash800);
        }
        if (side >= 1200 && !z0_2.k(c.creativeFile1200)) {
            result = new PricePair<>(c.creativeFile1200, c.creativeFileHash1200);
        }
        if (side >= 1920 && !z0_2.k(c.creativeFile1920)) {
            result = new PricePair<>(c.creativeFile1920, c.creativeFileHash1920);
        }
        if (side >= 2400 && !z0_2.k(c.creativeFile2400)) {
            result = new PricePair<>(c.creativeFile2400, c.creativeFileHash2400);
        }
        // if still null, fallback to default stub
        if (result == null) {
            // This fallback may itself hold an empty path, so callers still check the first value.
            result = new PricePair<>(c.creativeFile, c.creativeFileHash);
        }

        MRGSLog.d("MRGSAdvertisingUtils.getSuitableImagePath for width: " + side + " file: " + result.first + " hash: " + result.second);
        return result;
    }

    /**
     * Returns the last path segment of the campaign's HTML5 creative.
     * @param campaign repo
     * @return nullable file name
     */
    public static String getVideoFileName(@NonNull MRGSAdvertisingCampaign campaign) {
        if (!z0_2.k(campaign.creativeHtml5File)) {
            final String[] split = campaign.creativeHtml5File.split("/");
            return split[split.length - 1];
        }
        return null;
    }
}
