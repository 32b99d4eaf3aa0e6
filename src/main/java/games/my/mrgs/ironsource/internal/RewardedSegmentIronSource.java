/*
 * Chooses the IronSource user segment from the revenue of the latest loaded rewarded video. The
 * constructor registers the impression forwarder and replays the ad saved in shared preferences.
 * handleAdLoaded then calls updateSegment with each new ad, which saves it and maps its revenue to
 * a named segment from the remote config, or to a custom playerecpm value when the config lists no
 * segments.
 */
package games.my.mrgs.ironsource.internal;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import app.config.remote.IronSourceConfig;

import util.StringUtils;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceSegment;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.ironsource.MRGSIronSource;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * This inner implementation of the plugin sets the IronSource segment
 * from the revenue of the loaded rewarded video ads.
 */
public final class RewardedSegmentIronSource extends MRGSIronSource {

    @NonNull
    public final ContextHolder storage;
    /**
     * Replaced by MRGSIronSourceModule when remote config arrives. While it is null, segment
     * updates are skipped.
     */
    public IronSourceConfig remoteConfig;

    public RewardedSegmentIronSource(@NonNull Context context,
                                     IronSourceConfig ironSourceConfig) {
        this.storage = new ContextHolder(context);
        this.remoteConfig = ironSourceConfig;

        IronSource.addImpressionDataListener(new ImpressionDataForwarder(this));

        // Same preferences file and key as the save in updateSegment. The empty default means
        // nothing has been saved yet.
        SharedPreferences pref = context.getSharedPreferences("games.my.mrgs.ironsource", Context.MODE_PRIVATE);
        String lastLoadedVideoJson = pref.getString("last_loaded_rewarded_video", "");
        AdInfoData info = null;
        if (!StringUtils.isEmpty(lastLoadedVideoJson)) {
            try {
                JSONObject lastSavedVideoJson = new JSONObject(lastLoadedVideoJson);
                info = new AdInfoData(lastSavedVideoJson);
            } catch (JSONException e) {
                MRGSLog.error("MRGSIronSource, couldn't load the last loaded rewarded video: " + e);
            }
        }
        // Replays without saving, since the value came from storage. The replay still needs
        // remoteConfig, which is assigned above, so a null config at construction skips it.
        if (info != null) {
            updateSegment(info, false);
        }
    }

    public void updateSegment(@NonNull AdInfoData info, boolean save) {
        IronSourceConfig config = remoteConfig;
        if (config == null || !config.segmentsEnabled) {
            MRGSLog.d("MRGSIronSource, update segment skipped, cause: disabled by remote config.");
            return;
        }
        if (!"rewarded_video".equals(info.adUnit)) {
            MRGSLog.d("MRGSIronSource, update segment skipped, cause: is not rewarded video.");
            return;
        }
        // The ad is saved before the segment is set, even when no range matches. apply writes
        // asynchronously.
        if (save) {
            ContextHolder holder = storage;
            try {
                holder.context.getSharedPreferences("games.my.mrgs.ironsource", Context.MODE_PRIVATE).edit()
                        .putString("last_loaded_rewarded_video", info.toJson().toString()).apply();
            } catch (JSONException e) {
                MRGSLog.error("MRGSIronSource, couldn't save the last loaded rewarded video: " + e);
            }
        }
        // Update the segment
        double revenue = info.revenue;
        IronSourceConfig.Segment matchedSegment = null;
        IronSourceSegment segment = new IronSourceSegment();
        List<IronSourceConfig.Segment> segments = remoteConfig.segments;
        if (!segments.isEmpty()) {
            // Select matched segment by revenue
            for (IronSourceConfig.Segment seg : segments) {
                // Bounds are inclusive and the first matching range wins. With ranges A 0.0–0.01
                // and B 0.01–0.05, revenue 0.01 picks A, while 0.1 matches neither and gives
                // "UNDEFINED".
                if (revenue >= seg.minRevenue && revenue <= seg.maxRevenue) {
                    matchedSegment = seg;
                    break;
                }
            }
            String segmentName = (matchedSegment != null) ? matchedSegment.name : "UNDEFINED";
            segment.setSegmentName(segmentName);
        } else {
            // Update revenue field
            segment.setCustom("playerecpm", String.valueOf(revenue));
        }
        // Both branches reach this call, so each segment sent carries either a name or the
        // playerecpm value, never both.
        IronSource.setSegment(segment);
    }
}
