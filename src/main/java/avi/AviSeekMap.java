/*
 * Holds per-stream sample positions for an AVI stream and answers seek requests from them. The
 * constructor derives the chunk id, an optional partial tag and the stream duration from an
 * AviStreamHeader. The public arrays and sampleCount are not filled in this class. getSeekPoints
 * turns a time into a frame number, finds a stored entry for it, and builds one or two SeekPoints
 * through getSamplePoint.
 */
package avi;

import extractor.SeekPoint;
import extractor.SeekPoints;
import extractor.TrackOutput;

import mediautil.AndroidVersion;
import mediautil.Preconditions2;

import java.math.RoundingMode;

public final class AviSeekMap {
    public final long durationUs;
    public int indexSize;
    public int keyframeCount;
    public long lastSeekPosition;
    public int nextChunkIndex;
    public final TrackOutput output;
    public final int partialTag;
    public int sampleCount;
    public long[] sampleOffsets;
    public int[] sampleSizes;
    public int timescale;
    public final AviStreamHeader header;
    public final int chunkId;
    public int chunkCount;

    public AviSeekMap(int index, AviStreamHeader aviStreamHeader, TrackOutput trackOutput) {
        int start = aviStreamHeader.start;
        this.header = aviStreamHeader;
        int streamType = aviStreamHeader.getStreamType();
        // Only headers whose getStreamType returns 1 or 2 are accepted; a header that maps to 3,
        // or an unsupported one that maps to -1, fails this check.
        Preconditions2.checkArgument(streamType == 1 || streamType == 2);
        int chunkType = streamType == 2 ? 1667497984 : 1651965952;
        // The stream index is encoded as two ASCII digits in the low bytes of the chunk fourCC
        this.chunkId = chunkType | ((((index % 10) + 48) << 8) | ((index / 10) + 48));
        long scaleUs = aviStreamHeader.scale * 1000000L;
        long rate = aviStreamHeader.rate;
        int sdkInt = AndroidVersion.SDK_INT;
        // Worked example: length 250, scale 1, rate 25 gives 250 * 1,000,000 / 25 = 10,000,000 µs,
        // rounded down.
        this.durationUs = AndroidVersion.scaleLargeValue(aviStreamHeader.length, scaleUs, rate, RoundingMode.DOWN);
        this.output = trackOutput;
        // Only type-2 streams get a tag, built from the same two-digit index suffix as chunkId;
        // every other stream keeps -1.
        this.partialTag = streamType == 2 ? ((((index % 10) + 48) << 8) | ((index / 10) + 48)) | 0x62640000 : -1;
        this.lastSeekPosition = -1L;
        // Both parallel arrays start with room for 512 entries.
        this.sampleOffsets = new long[512];
        this.sampleSizes = new int[512];
        this.timescale = aviStreamHeader.length;
    }

    public final SeekPoint getSamplePoint(int index) {
        long frame = this.sampleSizes[index];
        // The per-frame duration is durationUs / timescale in integer math, then multiplied by the
        // stored entry; e.g. 10,000,000 / 250 = 40,000 µs, and entry 5 gives 200,000 µs.
        long timeUs = this.durationUs * 1 / this.timescale * frame;
        long[] offsets = this.sampleOffsets;
        return new SeekPoint(timeUs, offsets[index]);
    }

    public final SeekPoints getSeekPoints(long timeUs) {
        // With no entries, both seek points sit at time 0 and at lastSeekPosition, which is -1
        // until it is set.
        if (this.sampleCount == 0) {
            SeekPoint seekPoint = new SeekPoint(0L, this.lastSeekPosition);
            return new SeekPoints(seekPoint, seekPoint);
        }
        // E.g. 130,000 µs at 40,000 µs per frame truncates to frame 3.
        int frame = (int) (timeUs / (this.durationUs * 1 / this.timescale));
        int floorIndex = AndroidVersion.binarySearchFloor(this.sampleSizes, frame, true, true);
        if (this.sampleSizes[floorIndex] == frame) {
            SeekPoint samplePoint = getSamplePoint(floorIndex);
            return new SeekPoints(samplePoint, samplePoint);
        }
        SeekPoint samplePoint2 = getSamplePoint(floorIndex);
        int nextIndex = floorIndex + 1;
        // The floor entry is paired with the next one when that index lies inside sampleOffsets;
        // otherwise the floor point is returned twice.
        if (nextIndex < this.sampleOffsets.length) {
            return new SeekPoints(samplePoint2, getSamplePoint(nextIndex));
        }
        return new SeekPoints(samplePoint2, samplePoint2);
    }
}
