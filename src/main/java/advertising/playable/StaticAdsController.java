/*
 * Holds the state of a static image ad shown in an AdvertDialogFragment. The constructor reads the
 * result receiver, campaign JSON and payload from the launch extras and derives the click deadline
 * and store link. closeAd dismisses the fragment and reports the outcome to the caller. The
 * background drawable starts empty and is filled by whoever loads it.
 */
package advertising.playable;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.ResultReceiver;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.os.BundleCompat;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.advertising.internal.CampaignEventSender;
import games.my.mrgs.advertising.internal.MRGSAdvertisingCampaign;
import games.my.mrgs.advertising.internal.AdvertDialogFragment;
import games.my.mrgs.utils.MRGSJson;

import java.util.Optional;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class StaticAdsController {
    public final ResultReceiver resultReceiver;
    public WeakReference<AdvertDialogFragment> viewRef;
    public long endTimeMillis;
    public MRGSAdvertisingCampaign campaign;
    public @Nullable
    CampaignEventSender statTracker;
    public boolean visible;
    public String storeUrl;
    public Optional<BitmapDrawable> background = Optional.empty();

    public StaticAdsController(AdvertDialogFragment view, Bundle extras) {
        // Without a receiver nothing can be reported, so setup stops here; closeAd then returns at
        // once because viewRef is still null.
        resultReceiver = BundleCompat.getParcelable(extras, "result_receiver", ResultReceiver.class);
        if (resultReceiver == null) {
            MRGSLog.d("StaticAdsController can not extract result receiver from intent");
            closeAd(true);
            return;
        }
        String campaignJsonStr = extras.getString("campaign");
        if (campaignJsonStr == null) {
            MRGSLog.d("StaticAdsController can not extract campaign from intent");
            closeAd(true);
            return;
        }
        String payload = extras.getString("payload");
        // Set only after both extras checks pass, so the campaign failure below is the one case
        // where closeAd really dismisses the view.
        viewRef = new WeakReference<>(view);
        MRGSMap campaignJson = MRGSJson.mapWithString(campaignJsonStr);
        campaign = MRGSAdvertisingCampaign.fromMap(campaignJson);
        if (campaign != null) {
            statTracker = new CampaignEventSender(campaign, payload);
            // The click deadline is clickTime seconds after construction: clickTime 3 puts it 3000
            // ms past now.
            endTimeMillis = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(campaign.clickTime);
            storeUrl = campaign.link;
        } else {
            MRGSLog.d("StaticAdsController can not extract campaign from json");
            closeAd(true);
        }
    }

    /**
     * Unlike the playable controller, this close reports no show and does not finish the activity.
     * It only dismisses the dialog and sends RESULT_OK with skipped false and the uncomplete flag,
     * and it does so only while the fragment is still reachable.
     */
    public final void closeAd(boolean uncomplete) {
        // Nothing is attached yet when the constructor fails early.
        if (viewRef == null) {
            return;
        }
        AdvertDialogFragment view = viewRef.get();
        if (view != null) {
            view.dismiss();
            Bundle cb = new Bundle();
            cb.putBoolean("games.my.mrgs.advertising.callback.skipped", false);
            cb.putBoolean("games.my.mrgs.advertising.callback.uncompleted", uncomplete);
            resultReceiver.send(Activity.RESULT_OK, cb);
        }
    }
}
