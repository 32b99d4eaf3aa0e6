/*
 * Static helpers for the advertising module, built on per-campaign cache directories under the app
 * cache. getCampaignDir picks a campaign's folder under getCacheRoot, getImageFileName and
 * getVideoFileName turn creative URLs into local file names, and findImageFile combines the two to
 * locate a downloaded image. selectImage chooses which sized creative URL to use from the screen
 * size. createAdvertising and getInstance share the module's advertisingItems list, and both lock
 * the module object while they touch it.
 */
package games.my.mrgs.advertising.internal;

import android.content.Context;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMetrics;
import games.my.mrgs.MRGService;

import java.io.File;

import app.tornerio.MrgsCrypto;

import util.Pair2;
import util.StringUtils;

public abstract class AdvertisingUtils {

    /**
     * Every campaign directory built by getCampaignDir lives under this fixed "piligrim" folder of
     * the app cache directory.
     */
    public static File getCacheRoot(Context context) {
        return new File(context.getCacheDir(), "piligrim");
    }

    /**
     * The folder name is the campaign id, with a suffix only when a bid id is set: id "42" with
     * bidId "b7" gives "42.b7-adtech", while a null or empty bidId gives plain "42".
     */
    public static File getCampaignDir(File fileRoot, MRGSAdvertisingCampaign campaign) {
        String id = campaign.id;
        String bidId = campaign.bidId;
        if (bidId != null && !bidId.isEmpty()) {
            id = id + "." + bidId + "-adtech";
        }
        return new File(fileRoot, id);
    }

    /**
     * Returns the item at index 0 of the module's list, which createAdvertising gives to the first
     * object it creates. It holds the same module lock createAdvertising holds while appending.
     */
    public static MRGSAdvertImpl getInstance() {
        if (MRGSAdvertisingModule.instance == null) {
            MRGSLog.error("MRGSAdvertisingFactory.getMRGSAdvertising called before init!!!");
        }
        MRGSAdvertisingModule module = MRGSAdvertisingModule.instance;
        synchronized (module) {
            return (MRGSAdvertImpl) module.advertisingItems.get(0);
        }
    }

    /**
     * Uses the last URL path segment when it has a non-empty extension. For example,
     * ".../banner.png?v=3" gives "banner.png". ".../banner?v=3" or a name ending in "." falls back
     * to the md5 name built from the whole URL, query included.
     */
    public static String getImageFileName(MRGSAdvertisingCampaign campaign, MRGSDevice device) {
        // The screen size decides which creative URL selectImage returns, so one campaign can give
        // different file names on devices of different size.
        int width = device.getApplicationWidth();
        int height = device.getApplicationHeight();
        Pair2<String, String> creativeFile = selectImage(campaign, width, height);
        String url = creativeFile.first;
        if (url == null || url.isEmpty()) {
            MRGSLog.d("MRGSAdvertising, Couldn't generate image file name, case: url is null or empty.");
            return null;
        }

        // Only the text before the last '?' is searched for a file name.
        int queryIndex = url.contains("?") ? url.lastIndexOf("?") : url.length();
        String noQueryUrl = url.substring(0, queryIndex);
        String[] pathSplit = noQueryUrl.split("/");
        if (pathSplit.length > 0) {
            String imageFileName = pathSplit[pathSplit.length - 1];
            MRGSLog.d("MRGSAdvertising, created image file name from url: " + imageFileName);

            if (StringUtils.isNotEmpty(imageFileName)) {
                String exstension = "";
                // The extension is whatever follows the last dot. "clip.tar.gz" gives "gz" and is
                // kept, while "name." gives "" and goes to the hash.
                int idx = imageFileName.lastIndexOf(".");
                if (idx >= 0) {
                    exstension = imageFileName.substring(idx + 1);
                }
                if (StringUtils.isNotEmpty(exstension)) {
                    return imageFileName;
                }
            }
        }

        String imageFileName = MrgsCrypto.md5Hex(url);
        MRGSLog.d("MRGSAdvertising, created image file name as hash from url: " + imageFileName);
        return imageFileName;
    }

    // picks the largest creative the screen size allows, else the default one
    public static Pair2<String, String> selectImage(MRGSAdvertisingCampaign campaign, int screenWidth, int screenHeight) {
        // The larger side is used, so orientation does not matter: 1080x1920 and 1920x1080 both
        // give 1920.
        int maxSize = Math.max(screenWidth, screenHeight);
        Pair2<String, String> selectedImage = null;
        if (!StringUtils.isEmpty(campaign.creativeFile800)) {
            selectedImage = new Pair2<>(campaign.creativeFile800, campaign.creativeFileHash800);
        }
        // Each later threshold overrides the earlier pick when its file is set. With maxSize 2000,
        // the 800, 1200 and 1920 files set and the 2400 file empty, the 1920 pair is returned.
        if (maxSize >= 1200 && !StringUtils.isEmpty(campaign.creativeFile1200)) {
            selectedImage = new Pair2<>(campaign.creativeFile1200, campaign.creativeFileHash1200);
        }
        if (maxSize >= 1920 && !StringUtils.isEmpty(campaign.creativeFile1920)) {
            selectedImage = new Pair2<>(campaign.creativeFile1920, campaign.creativeFileHash1920);
        }
        if (maxSize >= 2400 && !StringUtils.isEmpty(campaign.creativeFile2400)) {
            selectedImage = new Pair2<>(campaign.creativeFile2400, campaign.creativeFileHash2400);
        }
        // The plain creativeFile is used only when none of the sized files are set. The 800 file
        // has no size threshold, so it wins over the plain one even on small screens.
        if (selectedImage == null) {
            selectedImage = new Pair2<>(campaign.creativeFile, campaign.creativeFileHash);
        }
        MRGSLog.d("MRGSAdvertisingUtils.getSuitableImagePath for width: " + maxSize + " file: " + selectedImage.first + " hash: " + selectedImage.second);
        return selectedImage;
    }

    /**
     * Follows the same naming rule as getImageFileName, but reads creativeVideoFile directly, with
     * no screen-size choice.
     */
    public static String getVideoFileName(MRGSAdvertisingCampaign campaign) {
        String url = campaign.creativeVideoFile;
        if (StringUtils.isEmpty(url)) {
            MRGSLog.d("MRGSAdvertising, Couldn't generate video file name, case: url is null or empty.");
            return null;
        }

        int queryIndex = url.contains("?") ? url.lastIndexOf("?") : url.length();
        String noQueryUrl = url.substring(0, queryIndex);
        String[] urlSegments = noQueryUrl.split("/");
        if (urlSegments.length > 0) {
            String videoFileName = urlSegments[urlSegments.length - 1];
            MRGSLog.d("MRGSAdvertising, created video file name from url: " + videoFileName);

            if (StringUtils.isNotEmpty(videoFileName)) {
                String exstension = "";
                int idx = videoFileName.lastIndexOf(".");
                if (idx >= 0) {
                    exstension = videoFileName.substring(idx + 1);
                }
                if (StringUtils.isNotEmpty(exstension)) {
                    return videoFileName;
                }
            }
        }

        // The fallback name is the md5 hex of the full video URL, query included, so URLs that
        // differ only in the query get different names.
        String imageFileName = MrgsCrypto.md5Hex(campaign.creativeVideoFile);
        MRGSLog.d("MRGSAdvertising, created image file name as hash from url: " + imageFileName);
        return imageFileName;
    }

    /**
     * The new object's index is the list size before the add, so objects are numbered 0, 1, 2 in
     * creation order, and index 0 is the one getInstance returns.
     */
    public static MRGSAdvertImpl createAdvertising(boolean videoOnly) {
        if (MRGSAdvertisingModule.instance == null) {
            MRGSLog.error("MRGSAdvertisingFactory.createMRGSAdvertising called before init!!!");
        }
        Context contextAppContext = MRGService.getAppContext();
        MRGSAdvertisingModule module = MRGSAdvertisingModule.instance;
        MRGSAdvertImpl advert;
        synchronized (module) {
            advert = new MRGSAdvertImpl(module.advertisingItems.size(), contextAppContext, videoOnly);
            module.advertisingItems.add(advert);
        }
        return advert;
    }

    /**
     * Records the metric with objectId parsed as an int: "17" gives 17, while "abc" or null gives
     * -1.
     */
    public static void reportMetric(int id, String objectId) {
        try {
            // A non-numeric objectId is recorded as -1 instead of failing.
            MRGSMetrics.addMetric(id, 1, 0, Integer.parseInt(objectId));
        } catch (Exception e) {
            MRGSMetrics.addMetric(id, 1, 0, -1);
        }
    }

    public static LinkManager getAdvertisingStorage() {
        return LinkManager.Companion.getInstance();
    }

    /**
     * Returns null when the campaign folder is missing or empty, because listFiles gives null for
     * a missing directory. It also returns null when no file name can be derived or when nothing
     * matches.
     */
    public static String findImageFile(File advertisingRootDir, MRGSAdvertisingCampaign campaign) {
        File campaignDir = getCampaignDir(advertisingRootDir, campaign);
        File[] files = campaignDir.listFiles();
        if (files == null || files.length == 0) {
            MRGSLog.d("MRGSAdvertising, there is no files for: " + campaign.id);
            return null;
        }
        String imageFileName = getImageFileName(campaign, MRGSDevice.getInstance());
        if (StringUtils.isEmpty(imageFileName)) {
            MRGSLog.d("MRGSAdvertising, couldn't find image file for " + campaign.id + ", case: image name is null or empty");
            return null;
        } else {
            for (File file : files) {
                // The match is by substring, so a stored file whose name only contains the derived
                // name also counts. The first match in listFiles order, which has no set order, is
                // returned.
                if (file.getName().contains(imageFileName)) {
                    return file.getAbsolutePath();
                }
            }
        }
        MRGSLog.d("MRGSAdvertising, couldn't find image file " + imageFileName + " for " + campaign.id);
        return null;
    }

    /**
     * Takes the last "/" segment of creativeHtml5File with any query kept: ".../pkg/game.zip"
     * gives "game.zip". It returns null when the field is null or empty.
     */
    public static String getFileNameFromUrl(MRGSAdvertisingCampaign campaign) {
        String fileName;
        if (!StringUtils.isEmpty(campaign.creativeHtml5File)) {
            String[] splitedUrl = campaign.creativeHtml5File.split("/");
            fileName = splitedUrl[splitedUrl.length - 1];
        } else {
            fileName = null;
        }
        return fileName;
    }
}
