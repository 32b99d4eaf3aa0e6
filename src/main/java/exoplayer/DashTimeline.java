/*
 * A single-window playback timeline built from a stream manifest. Each manifest period becomes a
 * timeline period whose uid is firstPeriodId plus its index, and period lookups map uids back by
 * subtracting firstPeriodId and bounds-checking against the manifest's period count. For
 * live-style manifests, fillWindow projects the default position forward, walks the periods to
 * find where it lands, and snaps it to a segment boundary of the first adaptation set of type 2.
 * All fields are fixed at construction.
 */
package exoplayer;

import manifest.AdaptationGroup;
import manifest.ManifestPeriod;
import manifest.StreamManifest;
import manifest.StreamRepresentation;

import media.AdPlaybackInfo;
import media.LiveSettings;
import media.PlaybackItem;
import media.TimelineBase;
import media.TimelinePeriod;
import media.TimelineWindow;

import util.AndroidVersion;
import util.Preconditions2;

import java.util.List;

public final class DashTimeline extends TimelineBase {
    public final long startTimeUs;
    public final long windowDurationUs;
    public final long defaultPositionUs;
    public final int firstPeriodId;
    public final long liveOffsetUs;
    public final long maxPositionUs;
    public final long periodStartUs;
    public final StreamManifest manifest;
    public final PlaybackItem utcTiming;
    public final LiveSettings serverTiming;

    public DashTimeline(long startTimeUs, long windowDurationUs, long defaultPositionUs, int firstPeriodId, long liveOffsetUs, long maxPositionUs, long periodStartUs, StreamManifest manifest, PlaybackItem utcTiming, LiveSettings serverTiming) {
        // A dynamic manifest requires a non-null serverTiming and a static one requires null; any
        // other pairing fails the state check.
        Preconditions2.checkState(manifest.dynamic == (serverTiming != null));
        this.startTimeUs = startTimeUs;
        this.windowDurationUs = windowDurationUs;
        this.defaultPositionUs = defaultPositionUs;
        this.firstPeriodId = firstPeriodId;
        this.liveOffsetUs = liveOffsetUs;
        this.maxPositionUs = maxPositionUs;
        this.periodStartUs = periodStartUs;
        this.manifest = manifest;
        this.utcTiming = utcTiming;
        this.serverTiming = serverTiming;
    }

    @Override
    public final int periodIndexOf(Object id) {
        if (!(id instanceof Integer)) {
            return -1;
        }
        int periodId = (Integer) id;
        // Example: with firstPeriodId 5 and three periods, id 6 gives index 1, while id 8 gives 3
        // and id 4 gives -1; both are out of range and reported as -1.
        int periodIndex = periodId - this.firstPeriodId;
        if (periodIndex < 0 || periodIndex >= periodCount()) {
            periodIndex = -1;
        }
        return periodIndex;
    }

    @Override
    public final TimelinePeriod fillPeriod(int periodIndex, TimelinePeriod period, boolean setIds) {
        Preconditions2.checkIndex(periodIndex, periodCount());
        StreamManifest manifest = this.manifest;
        // The id and uid are filled only when setIds is true; otherwise both are passed as null.
        String id = setIds ? manifest.getPeriod(periodIndex).id : null;
        Integer streamThread = setIds ? Integer.valueOf(this.firstPeriodId + periodIndex) : null;
        long startMs = manifest.getPeriodDurationUs(periodIndex);
        // This value is the period's manifest start relative to the first period, converted from
        // milliseconds to microseconds, minus liveOffsetUs. For example, starts of 0 and 30 000 ms
        // with a 5 000 000 us offset give 25 000 000.
        long durationMs = AndroidVersion.msToUs(manifest.getPeriod(periodIndex).startMs - manifest.getPeriod(0).startMs) - this.liveOffsetUs;
        period.set(id, streamThread, 0, startMs, durationMs, AdPlaybackInfo.EMPTY, false);
        return period;
    }

    @Override
    public final int periodCount() {
        return this.manifest.periods.size();
    }

    @Override
    public final Object periodUidAt(int periodIndex) {
        Preconditions2.checkIndex(periodIndex, periodCount());
        return this.firstPeriodId + periodIndex;
    }

    @Override
    public final TimelineWindow fillWindow(int windowIndex, TimelineWindow window, long defaultPositionProjectionUs) {
        Preconditions2.checkIndex(windowIndex, 1);
        long defaultPositionUs = this.periodStartUs;
        projection:
        {
            // Projection and snapping apply only to a dynamic manifest whose refreshPeriodMs
            // differs from, and whose durationMs equals, -9223372036854775807L (Long.MIN_VALUE +
            // 1). Otherwise the local position stays at periodStartUs.
            if (this.manifest.dynamic && this.manifest.refreshPeriodMs != -9223372036854775807L && this.manifest.durationMs == -9223372036854775807L) {
                if (defaultPositionProjectionUs > 0L) {
                    defaultPositionUs += defaultPositionProjectionUs;
                    if (defaultPositionUs > this.maxPositionUs) {
                        // Projecting past maxPositionUs yields the sentinel value and skips both
                        // the period walk and the segment snapping.
                        defaultPositionUs = -9223372036854775807L;
                        break projection;
                    }
                }
                long periodOffsetUs = defaultPositionUs + this.liveOffsetUs;
                long periodDurationUs = this.manifest.getPeriodDurationUs(0);
                int periodIndex = 0;
                // The last period absorbs any remaining offset. Example: an offset of 25 s over
                // three 10 s periods ends at index 2, 5 s into it.
                while (periodIndex < this.manifest.periods.size() - 1 && periodOffsetUs >= periodDurationUs) {
                    periodOffsetUs -= periodDurationUs;
                    periodIndex++;
                    periodDurationUs = this.manifest.getPeriodDurationUs(periodIndex);
                }
                ManifestPeriod period = this.manifest.getPeriod(periodIndex);
                // Find the first adaptation set of type 2 and snap the position to one of its segment starts.
                List adaptationSets = period.adaptationSets;
                int size = adaptationSets.size();
                int videoAdaptationSetIndex = 0;
                while (true) {
                    if (videoAdaptationSetIndex >= size) {
                        videoAdaptationSetIndex = -1;
                        break;
                    }
                    if (((AdaptationGroup) adaptationSets.get(videoAdaptationSetIndex)).type == 2) {
                        break;
                    }
                    videoAdaptationSetIndex++;
                }
                // Snapping happens only when such an adaptation set exists and its first
                // representation's index is non-null and reports segments for this period's
                // duration.
                if (videoAdaptationSetIndex != -1) {
                    SegmentIndex segmentIndex = ((StreamRepresentation) ((AdaptationGroup) period.adaptationSets.get(videoAdaptationSetIndex)).representations.get(0)).getIndex();
                    if (segmentIndex != null && segmentIndex.getSegmentCount(periodDurationUs) != 0L) {
                        long projectedLiveIndex = segmentIndex.getSegmentNum(periodOffsetUs, periodDurationUs);
                        long firstAvailableIndex = segmentIndex.getTimeUs(projectedLiveIndex);
                        // Shifts the position by the gap between the found segment's time and the
                        // offset into the period. For example, an offset of 7 000 000 and a
                        // segment time of 6 000 000 move it back by 1 000 000 us.
                        defaultPositionUs += firstAvailableIndex - periodOffsetUs;
                    }
                }
            }
        }
        Object windowUid = TimelineWindow.DEFAULT_UID;
        boolean liveContent = this.manifest.dynamic && this.manifest.refreshPeriodMs != -9223372036854775807L && this.manifest.durationMs == -9223372036854775807L;
        int lastPeriodIndex = periodCount() - 1;
        // The window receives both the constructor's defaultPositionUs and the locally computed
        // position, and spans periods 0 to lastPeriodIndex.
        window.set(this.utcTiming, this.manifest, this.startTimeUs, this.windowDurationUs, this.defaultPositionUs, true, liveContent, this.serverTiming, defaultPositionUs, this.maxPositionUs, lastPeriodIndex, this.liveOffsetUs);
        return window;
    }

    @Override
    public final int windowCount() {
        return 1;
    }
}
