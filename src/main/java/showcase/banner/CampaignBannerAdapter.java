/*
 * Binds each campaign of the shared batch to a banner row. It picks the best bitmap already in the
 * manager's cache and schedules whatever is missing. A bind never waits: it shows what is cached
 * now and starts a decode or a download. When that completes, BannerImageManager calls
 * notifyItemChanged, or on failure reportCampaignError, and the affected rows are bound again.
 * High quality is preferred over low.
 */
package showcase.banner;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.core.view.ViewCompat;

import com.sellevan.city.android.R;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMetrics;
import games.my.mrgs.showcase.internal.utils.AdsImageUtils;

import java.io.File;
import java.util.ArrayList;

import showcase.ui.ShowcaseItemViewHolder;

public final class CampaignBannerAdapter extends BaseBannerAdapter implements BannerImageManager.AdapterListener {

    public final Context context;
    public final BannerImageManager loader;

    /**
     * Set to false in the constructor, so the resolution overlay at the end of onBindViewHolder is
     * skipped.
     */
    public final boolean debugResolution;

    public CampaignBannerAdapter(@NonNull Context context,
                                 @NonNull BannerImageManager manager) {
        this.loader = manager;
        this.context = context;
        // Registers this adapter with the manager so that decode and download callbacks can
        // refresh rows.
        this.loader.adapter = this;

        debugResolution = false;
    }

    @Override
    public void onBindViewHolder(@NonNull ShowcaseItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        int width = itemWidth;
        int height = itemHeight;
        AdsImageUtils.QUALITY lowQuality = AdsImageUtils.QUALITY.LOW;
        ArrayList<Campaign> campaigns = loader.campaigns.copyCampaigns();

        // Prefer a cached high quality bitmap, fall back to the low quality one
        LoadedBitmap bitmap;
        // A position at or past the size of the copy gets LoadedBitmap.EMPTY instead of failing in
        // get.
        if (position >= campaigns.size()) {
            MRGSLog.vp("d trying to get bitmap at position: " + position + " but has only: " + campaigns.size());
            bitmap = LoadedBitmap.EMPTY;
        } else {
            Campaign campaign = campaigns.get(position);
            AdsImageUtils.QUALITY highQuality = AdsImageUtils.QUALITY.HIGH;
            File highFile = AdsImageUtils.getImageFile(campaign, loader.cacheDir, highQuality);
            // The cases, in order. A high file that is decoded shows high. A high file on disk but
            // not decoded starts its decode, and shows low only if low is already decoded. No high
            // file but a decoded low file starts the high download and shows low. A low file on
            // disk but not decoded starts its decode. Nothing on disk starts the low download. So
            // a new campaign downloads low on its first bind, decodes it on the next, and then
            // shows low while it fetches high.
            if (highFile != null && highFile.exists()) {
                Bitmap cached = loader.bitmapCache.get(highFile.getAbsolutePath());
                if (cached != null) {
                    bitmap = new LoadedBitmap(cached, highQuality);
                } else {
                    // On this path the low file is only looked up in the cache, never decoded, so
                    // a row whose low file was never decoded stays empty until the high decode
                    // finishes.
                    loader.loadBitmap(highFile, width, height, position);
                    File lowFile = AdsImageUtils.getImageFile(campaign, loader.cacheDir, lowQuality);
                    if (lowFile != null && lowFile.exists()) {
                        Bitmap lowCached = loader.bitmapCache.get(lowFile.getAbsolutePath());
                        if (lowCached != null) {
                            bitmap = new LoadedBitmap(lowCached, lowQuality);
                        } else {
                            bitmap = LoadedBitmap.EMPTY;
                        }
                    } else {
                        bitmap = LoadedBitmap.EMPTY;
                    }
                }
            } else {
                File lowFile = AdsImageUtils.getImageFile(campaign, loader.cacheDir, lowQuality);
                if (lowFile != null && lowFile.exists()) {
                    Bitmap cached = loader.bitmapCache.get(lowFile.getAbsolutePath());
                    if (cached != null) {
                        // downloadCampaign ignores a request while a task for the same campaign id
                        // is registered, so repeated binds do not start repeated downloads.
                        loader.downloader.downloadCampaign(campaign, loader.cacheDir, highQuality);
                        bitmap = new LoadedBitmap(cached, lowQuality);
                    } else {
                        loader.loadBitmap(lowFile, width, height, position);
                        bitmap = LoadedBitmap.EMPTY;
                    }
                } else {
                    loader.downloader.downloadCampaign(campaign, loader.cacheDir, lowQuality);
                    bitmap = LoadedBitmap.EMPTY;
                }
            }
        }

        Resources res = context.getResources();
        float radius = res.getDimensionPixelSize(R.dimen.mrgs_showcase_banner_corner_radius);

        // On P and later a rounded drawable is set even when the bitmap is null. Before P a null
        // bitmap falls back to the placeholder background, with an elevation shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(res, bitmap.bitmap);
            drawable.setCornerRadius(radius);
            holder.bannerView.setImageDrawable(drawable);
        } else {
            ViewCompat.setElevation(holder.bannerView, res.getDimensionPixelSize(R.dimen.mrgs_showcase_banner_shadow_radius));
            if (bitmap.bitmap != null) {
                res = context.getResources();
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(res, bitmap.bitmap);
                drawable.setCornerRadius(radius);
                holder.bannerView.setImageDrawable(drawable);
            } else {
                holder.bannerView.setBackgroundResource(R.drawable.mrgs_banner_placeholder_corner);
            }
        }

        if (debugResolution) {
            String resolutionText = "Default";

            // A null quality means LoadedBitmap.EMPTY was used, which is shown as Default.
            AdsImageUtils.QUALITY quality = bitmap.quality;
            if (quality != null) {
                if (quality == AdsImageUtils.QUALITY.LOW) {
                    resolutionText = "lq cache";
                } else {
                    resolutionText = "hq cache";
                }
            }

            ViewStub resolutionStub = holder.itemView.findViewById(R.id.resolution_stub);
            if (resolutionStub != null) {
                // inflate replaces the stub, so on a rebind findViewById no longer finds it and
                // only the text is updated.
                resolutionStub.inflate();
            }

            TextView text = holder.itemView.findViewById(R.id.resolution_text);
            if (text != null) {
                text.setText(resolutionText);
            }
        }
    }

    @Override
    public int getItemCount() {
        return loader.campaigns.campaignCount();
    }

    public void reportCampaignError(Campaign campaign, String error) {
        if (campaign != null) {
            MRGSLog.error("AdsEvents campaign not loaded: " + campaign.id + " " + error);
            // campaign.id must parse as an int for the metric. notifyDataSetChanged runs even when
            // the campaign is null.
            MRGSMetrics.addMetric(-10, 1, 0, Integer.parseInt(campaign.id));
        }
        notifyDataSetChanged();
    }
}
