/*
 * Maps advertising campaigns to files in the app cache: each campaign gets its own folder inside a
 * piligrim subfolder, and image and video file names are built from the creative URLs.
 * selectImageForSize picks the creative that suits the screen, getImageFileName turns its URL into
 * a file name, and findImageFile looks that name up among the files already in the campaign
 * folder. A name is the last URL path segment when that segment has an extension, otherwise a hash
 * of the whole URL.
 */
package games.my.mrgs.advertising.internal;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import crypto.CryptoUtils;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;

import java.io.File;

import app.util.Pair2;
import app.util.StringUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class AdvertisingFiles {

    @NonNull
    public static File getCacheDirectory(@NonNull final Context context) {
        return new File(context.getCacheDir(), "piligrim");
    }

    @NonNull
    public static File getCampaignDir(@NonNull MRGSAdvertisingCampaign campaign, @NonNull File cacheDir) {
        final String bidId = campaign.bidId;
        final String campaignId = campaign.id;

        final String campaignDir;
        if (StringUtils.isNotEmpty(bidId)) {
            // With a bid id the folder is id.bidId-adtech, e.g. id 42 and bid 7 give 42.7-adtech;
            // without one it is just the campaign id.
            campaignDir = String.format("%s.%s%s", campaignId, bidId, "-adtech");
        } else {
            campaignDir = campaignId;
        }

        return new File(cacheDir, campaignDir);
    }

    @Nullable
    public static String getImageFileName(@NonNull final MRGSAdvertisingCampaign campaign, @NonNull MRGSDevice device) {
        // Uses the current application width and height, so the name follows whichever creative
        // selectImageForSize picks for the present size.
        final String downloadUrl = selectImageForSize(campaign, device.getApplicationWidth(),
                device.getApplicationHeight()).first;

        if(StringUtils.isEmpty(downloadUrl)) {
            MRGSLog.d("MRGSAdvertising, Couldn't generate image file name, case: url is null or empty.");
            return null;
        }

        String url = downloadUrl;

        // The query after the last ? is dropped: a/b/banner.png?v=2 becomes a/b/banner.png and
        // yields banner.png.
        if(url.contains("?")) {
            url = url.substring(0, url.lastIndexOf("?"));
        }

        // String.split drops trailing empty strings, so a URL ending in / uses the segment before
        // it, and a URL of only slashes gives an empty array and falls through to the hash.
        final String[] split = url.split("/");

        if (split.length > 0) {
            final String temp = split[split.length - 1];

            MRGSLog.d("MRGSAdvertising, created image file name from url: " + temp);

            if(StringUtils.isNotEmpty(temp)) {
                final String extension;
                if(temp.contains(".")) {
                    extension = temp.substring(temp.lastIndexOf(".") + 1);
                } else {
                    extension = "";
                }

                // A segment with no dot, or one ending in a dot, has no extension and is not used;
                // the full URL, query included, is hashed instead.
                if(StringUtils.isNotEmpty(extension)) {
                    return temp;
                }
            }
        }

        final String hash = CryptoUtils.hashOf(downloadUrl);
        MRGSLog.d("MRGSAdvertising, created image file name as hash from url: " + hash);

        return hash;
    }

    @Nullable
    public static String findImageFile(@NonNull final MRGSAdvertisingCampaign campaign, @NonNull final File cacheDir) {
        final File directory = getCampaignDir(campaign, cacheDir);

        // listFiles returns null when the folder doesn't exist or can't be read; that case and an
        // empty folder both give null.
        final File[] privates = directory.listFiles();
        if(privates == null || privates.length == 0){
            MRGSLog.d("MRGSAdvertising, there is no files for: " + campaign.id);
            return null;
        }

        final String number = getImageFileName(campaign, MRGSDevice.getInstance());

        if(StringUtils.isEmpty(number)){
            MRGSLog.d("MRGSAdvertising, couldn't find image file for " + campaign.id + ", case: image name is null or empty");
            return null;
        }

        for (File file : privates) {
            // Matches by substring, so the first listed file whose name contains the expected name
            // wins; listFiles guarantees no order.
            if (file.getName().contains(number)) {
                return file.getAbsolutePath();
            }
        }

        MRGSLog.d("MRGSAdvertising, couldn't find image file " + number + " for " + campaign.id);
        return null;
    }

    @Nullable
    public static String getLastUrlSegment(@NonNull final MRGSAdvertisingCampaign campaign) {
        // Returns the last /-separated segment of the HTML5 creative path as is, without removing
        // a query; e.g. x/y/index.html gives index.html.
        if (!StringUtils.isEmpty(campaign.creativeHtml5File)) {
            final String htmlPath = campaign.creativeHtml5File;
            final String[] slashedUrls = htmlPath.split("/");
            return slashedUrls[slashedUrls.length -1];
        }

        return null;
    }

    /**
     * @return пара вида: file-path, file-hash
     */
    @NonNull
    public static Pair2<String, String> selectImageForSize(@NonNull MRGSAdvertisingCampaign campaign, int width, int height) {
        // Only the longer side counts, so 1080x1920 and 1920x1080 both compare 1920 against the
        // tiers.
        int max = Math.max(width, height);

        //traverse the sizes from smallest to largest, keeping the largest one that fits
        Pair2<String, String> strings = null;
        // Each later tier replaces the earlier one only when the screen is large enough and its
        // file is set: with max 1920 and files only for 800 and 2400, the 800 file is kept.
        if (!StringUtils.isEmpty(campaign.creativeFile800)) {
            strings = new Pair2<>(campaign.creativeFile800, campaign.creativeFileHash800);
        }

        if (max >= 1200 && !StringUtils.isEmpty(campaign.creativeFile1200)) {
            strings = new Pair2<>(campaign.creativeFile1200, campaign.creativeFileHash1200);
        }

        if (max >= 1920 && !StringUtils.isEmpty(campaign.creativeFile1920)) {
            strings = new Pair2<>(campaign.creativeFile1920, campaign.creativeFileHash1920);
        }

        if (max >= 2400 && !StringUtils.isEmpty(campaign.creativeFile2400)) {
            strings = new Pair2<>(campaign.creativeFile2400, campaign.creativeFileHash2400);
        }

        // With no 800 file and no larger tier that fits, the base creativeFile pair is used, even
        // if it is empty.
        if (strings == null) {
            strings = new Pair2<>(campaign.creativeFile, campaign.creativeFileHash);
        }

        MRGSLog.d("MRGSAdvertisingUtils.getSuitableImagePath for width: " + max + " file: " + strings.first + " hash: " + strings.second);

        return strings;
    }

    @Nullable
    public static String getVideoFileName(@NonNull final MRGSAdvertisingCampaign campaign) {
        // Same naming as getImageFileName, applied to the video creative URL; the fallback hash is
        // taken of the unmodified URL.
        final String downloadUrl = campaign.creativeVideoFile;

        if(StringUtils.isEmpty(downloadUrl)) {
            MRGSLog.d("MRGSAdvertising, Couldn't generate video file name, case: url is null or empty.");
            return null;
        }

        String url = downloadUrl;

        if(url.contains("?")) {
            url = url.substring(0, url.lastIndexOf("?"));
        }

        final String[] split = url.split("/");

        if (split.length > 0) {
            final String temp = split[split.length - 1];

            MRGSLog.d("MRGSAdvertising, created video file name from url: " + temp);

            if(StringUtils.isNotEmpty(temp)) {
                final String extension;
                if(temp.contains(".")) {
                    extension = temp.substring(temp.lastIndexOf(".") + 1);
                } else {
                    extension = "";
                }

                if(StringUtils.isNotEmpty(extension)) {
                    return temp;
                }
            }
        }

        final String hash = CryptoUtils.hashOf(campaign.creativeVideoFile);
        MRGSLog.d("MRGSAdvertising, created image file name as hash from url: " + hash);

        return hash;
    }

}
