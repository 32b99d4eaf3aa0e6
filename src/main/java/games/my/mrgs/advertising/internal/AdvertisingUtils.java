package games.my.mrgs.advertising.internal;

import android.content.Context;

import androidx.datastore.preferences.protobuf.m0;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMetrics;
import games.my.mrgs.MRGService;

import java.io.File;

import kotlin.Lazy;

import util.RequestBody2;
import util.StringUtils;

public abstract class AdvertisingUtils {

    /**
     * Every cached campaign file lives under the "piligrim" folder of the app cache directory,
     * which the system may clear.
     */
    public static File getCacheRoot(Context context) {
        return new File(context.getCacheDir(), "piligrim");
    }

    public static File getCampaignDir(File fileRoot, AdvertCampaign campaign) {
        String id = campaign.id;
        String bidId = campaign.bidId;
        // With a non-empty bid id, the folder name also uses the bid id and "-adtech", so a bid
        // copy of a campaign is kept apart from the plain one.
        if (StringUtils.isNotEmpty(bidId)) {
            id = com.mbridge.msdk.video.bt.component.e_2.i(id, ".", bidId, "-adtech");
        }
        return new File(fileRoot, id);
    }

    public static MRGSAdvertImpl getInstance() {
        // Only logs. If the module is not initialized, the synchronized block below throws
        // NullPointerException on the null instance.
        if (MRGSAdvertisingModule.instance == null) {
            MRGSLog.error("MRGSAdvertisingFactory.getMRGSAdvertising called before init!!!");
        }
        MRGSAdvertisingModule moduleManager = MRGSAdvertisingModule.instance;
        synchronized (moduleManager) {
            // Returns the first advert ever created through createAdvertising.
            return (MRGSAdvertImpl) moduleManager.advertisingItems.get(0);
        }
    }

    /**
     * Uses the last URL path segment when it has a non-empty extension. For example,
     * ".../banner.png?v=3" gives "banner.png". ".../banner?v=3" or a name ending in "." falls back
     * to the a_2.y name built from the whole URL, query included.
     */
    public static String getImageFileName(AdvertCampaign campaign, MRGSDevice device) {
        int width = device.getApplicationWidth();
        int height = device.getApplicationHeight();
        RequestBody2 creativeFile = selectImage(campaign, width, height);
        // selectImage never returns null, but its file may be null or empty. That case is caught
        // just below.
        String url = (String) creativeFile.file;
        if (StringUtils.isEmpty(url)) {
            MRGSLog.d("MRGSAdvertising, Couldn't generate image file name, case: url is null or empty.");
            return null;
        }

        // Cuts at the last "?".
        int queryIndex = url.contains("?") ? url.lastIndexOf("?") : url.length();
        String noQueryUrl = url.substring(0, queryIndex);
        String[] pathSplit = noQueryUrl.split("/");
        // Needed because "/".split("/") yields an empty array.
        if (pathSplit.length > 0) {
            String imageFileName = pathSplit[pathSplit.length - 1];
            MRGSLog.d("MRGSAdvertising, created image file name from url: " + imageFileName);

            if (StringUtils.isNotEmpty(imageFileName)) {
                String exstension = "";
                int idx = imageFileName.lastIndexOf(".");
                if (idx >= 0) {
                    exstension = imageFileName.substring(idx + 1);
                }
                if (StringUtils.isNotEmpty(exstension)) {
                    return imageFileName;
                }
            }
        }

        String imageFileName = com.facebook.appevents.cloudbridge.a_2.y(url);
        MRGSLog.d("MRGSAdvertising, created image file name as hash from url: " + imageFileName);
        return imageFileName;
    }

    // picks the largest creative the screen size allows, else the default one
    public static RequestBody2 selectImage(AdvertCampaign campaign, int screenWidth, int screenHeight) {
        // Uses the longer side, so orientation does not change the choice. Later thresholds
        // override earlier ones, so the largest available size that fits wins. A 1080x2340 screen
        // gives 2340 and picks the 1920 file when present. The 800 file has no threshold. The
        // plain creative is used only when no sized file is set.
        int maxSize = Math.max(screenWidth, screenHeight);
        RequestBody2 selectedImage = null;
        if (!StringUtils.isEmpty(campaign.creativeFile800)) {
            selectedImage = new RequestBody2(campaign.creativeFile800, campaign.creativeFileHash800);
        }
        if (maxSize >= 1200 && !StringUtils.isEmpty(campaign.creativeFile1200)) {
            selectedImage = new RequestBody2(campaign.creativeFile1200, campaign.creativeFileHash1200);
        }
        if (maxSize >= 1920 && !StringUtils.isEmpty(campaign.creativeFile1920)) {
            selectedImage = new RequestBody2(campaign.creativeFile1920, campaign.creativeFileHash1920);
        }
        if (maxSize >= 2400 && !StringUtils.isEmpty(campaign.creativeFile2400)) {
            selectedImage = new RequestBody2(campaign.creativeFile2400, campaign.creativeFileHash2400);
        }
        if (selectedImage == null) {
            selectedImage = new RequestBody2(campaign.creativeFile, campaign.creativeFileHash);
        }
        MRGSLog.d("MRGSAdvertisingUtils.getSuitableImagePath for width: " + maxSize + " file: " + selectedImage.file + " hash: " + selectedImage.hash);
        return selectedImage;
    }

    public static String getVideoFileName(AdvertCampaign campaign) {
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

        String imageFileName = com.facebook.appevents.cloudbridge.a_2.y(campaign.creativeVideoFile);
        MRGSLog.d("MRGSAdvertising, created image file name as hash from url: " + imageFileName);
        return imageFileName;
    }

    public static MRGSAdvertImpl createAdvertising(boolean z) {
        if (MRGSAdvertisingModule.instance == null) {
            MRGSLog.error("MRGSAdvertisingFactory.createMRGSAdvertising called before init!!!");
        }
        // The new advert's index is the list size read before it is added.
        Context contextAppContext = MRGService.getAppContext();
        MRGSAdvertisingModule moduleManager = MRGSAdvertisingModule.instance;
        int size;
        synchronized (moduleManager) {
            size = moduleManager.advertisingItems.size();
        }
        MRGSAdvertImpl advert = new MRGSAdvertImpl(size, contextAppContext, z);
        MRGSAdvertisingModule moduleManager2 = MRGSAdvertisingModule.instance;
        synchronized (moduleManager2) {
            moduleManager2.advertisingItems.add(advert);
        }
        return advert;
    }

    public static void reportMetric(int id, String str) {
        try {
            // A non-numeric str is recorded as -1 instead of failing.
            MRGSMetrics.addMetric(id, 1, 0, Integer.parseInt(str));
        } catch (Exception e) {
            MRGSMetrics.addMetric(id, 1, 0, -1);
        }
    }

    public static LinkManager getAdvertisingStorage() {
        // LinkManager is created on the first call and reused afterwards.
        Lazy lazy = (Lazy) LinkManager.lazyHolder;
        return (LinkManager) lazy.getValue();
    }

    public static String findImageFile(File advertisingRootDir, AdvertCampaign campaign) {
        File campaignDir = getCampaignDir(advertisingRootDir, campaign);
        File[] files = campaignDir.listFiles();
        // listFiles returns null when the campaign folder does not exist.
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
                // Matches by substring, so a cached name with extra text around the computed name
                // still matches. The first hit in listFiles order wins.
                if (file.getName().contains(imageFileName)) {
                    return file.getAbsolutePath();
                }
            }
        }
        MRGSLog.d(m0.r("MRGSAdvertising, couldn't find image file ", imageFileName, " for ").append(campaign.id).toString());
        return null;
    }

    public static String getFileNameFromUrl(AdvertCampaign campaign) {
        String str;
        if (!StringUtils.isEmpty(campaign.creativeHtml5File)) {
            // Trailing empty parts are dropped by split, so "a/b/" gives "b". Any query string
            // stays in the name.
            String[] splitedUrl = campaign.creativeHtml5File.split("/");
            str = splitedUrl[splitedUrl.length - 1];
        } else {
            str = null;
        }
        return str;
    }
}
