/*
 * Chooses which resolution of a showcase campaign's creative image to use, based on the device's
 * larger application side and a quality level, and maps that choice to an ImageInfo and a cache
 * file path. getImageFile calls getImageFileName, which calls getImageInfo, which calls
 * resolveImageResolution with the MRGSDevice singleton. Files go under the cache directory in a
 * folder named by the campaign id. A null result means no usable file name was found.
 */
package games.my.mrgs.showcase.internal.utils;

import util.StringUtils;
import android.content.Context;

import androidx.annotation.NonNull;


import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;

import java.io.File;

import showcase.banner.Campaign;
import showcase.banner.ImageInfo;

public final class AdsImageUtils {

	public static final int DEFAULT_INDEX = 0;

	public enum QUALITY {
		LOW,
		HIGH
	}

	/**
	 * For HIGH, this returns the largest tier that does not exceed the max side. For example, a
	 * max side of 2000 passes the 1200 and 1920 checks but not 2400, so it returns 1920. Below 800
	 * it returns 0.
	 */
	public static int resolveImageResolution(@NonNull MRGSDevice device, @NonNull QUALITY quality) {
		if (quality == QUALITY.HIGH) {
			int maxSide = Math.max(device.getApplicationWidth(), device.getApplicationHeight());
			int resolution = 800;
			if (maxSide < 800) {
				resolution = 0;
			}
			if (maxSide >= 1200) {
				resolution = 1200;
			}
			if (maxSide >= 1920) {
				resolution = 1920;
			}
			if (maxSide >= 2400) {
				resolution = 2400;
			}
			return resolution;
		} else {
			return 800;
		}
	}

	@NonNull
	public static File getShowcaseCacheDir(@NonNull Context context) {
		return new File(context.getCacheDir(), "showcase");
	}

	public static File getImageFile(@NonNull Campaign campaign,
									@NonNull File cacheDir,
									@NonNull QUALITY quality) {
		final File folder = new File(cacheDir, campaign.id);
		final String fileName = getImageFileName(campaign, quality);
		// Callers must handle null when the URL gives no name.
		return fileName != null ? new File(folder, fileName) : null;
	}

	public static String getImageFileName(@NonNull Campaign campaign,
										  @NonNull QUALITY quality) {
		final ImageInfo imageInfo = getImageInfo(campaign, quality);
		if (!StringUtils.isEmpty(imageInfo.url)) {
			// The name is the text after the last slash. For example, "x/banner.png" at 1200
			// becomes "banner-1200.png". Only the first two dot-separated pieces are used.
			final String[] imageUrlParts = imageInfo.url.split("/");
			final String name = imageUrlParts[imageUrlParts.length - 1];
			final String[] fileNameParts = name.split("\\.");
			if (fileNameParts.length < 2) {
				return null;
			}
			return String.format("%s-%s.%s", fileNameParts[DEFAULT_INDEX], imageInfo.resolution, fileNameParts[1]);
		}
		return null;
	}

	@NonNull
	public static ImageInfo getImageInfo(@NonNull Campaign campaign,
										 @NonNull QUALITY quality) {
		final MRGSDevice device = MRGSDevice.getInstance();
		final int resolution = resolveImageResolution(device, quality);
		ImageInfo imageInfo = null;
		switch (resolution) {
			case 800:
				imageInfo = new ImageInfo(campaign.creativeFile800, campaign.creativeFileHash800, resolution);
				break;
			case 1200:
				imageInfo = new ImageInfo(campaign.creativeFile1200, campaign.creativeFileHash1200, resolution);
				break;
			case 1920:
				imageInfo = new ImageInfo(campaign.creativeFile1920, campaign.creativeFileHash1920, resolution);
				break;
			case 2400:
				imageInfo = new ImageInfo(campaign.creativeFile2400, campaign.creativeFileHash2400, resolution);
				break;
		}
		// A resolution of 0 matches no case, so the unsized creativeFile and hash are used
		// instead, which keeps the result non-null.
		if (imageInfo == null) {
			imageInfo = new ImageInfo(campaign.creativeFile, campaign.creativeFileHash, resolution);
		}
		MRGSLog.vp("AdsImageUtils" +
				"getSuitableImagePath for resolution: " + resolution + " file: " + imageInfo.url + " hash: " + imageInfo.hash);
		return imageInfo;
	}
}
