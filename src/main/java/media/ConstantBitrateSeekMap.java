package media;

import audio.WaterfallInstanceRequest;

import extractor.BaseSeekMap;

public final class ConstantBitrateSeekMap extends BaseSeekMap implements Seeker
{
    public ConstantBitrateSeekMap(long dataStartPosition, long dataEndPosition, WaterfallInstanceRequest.Options info, boolean constantBitrateSeekingEnabled)
    {
        super(dataStartPosition, dataEndPosition, info.durationUs,info.frameSize,  constantBitrateSeekingEnabled);
    }

    /**
     * Converts a byte offset to microseconds; offsets before the data start give 0, e.g. 1000
     * bytes past start at 128000 bit/s gives 62500.
     */
    @Override
    public final long getTimeUs(long position)
    {
        return Math.max(0L, position - dataStartPosition) * 8L * 1000000L / bitrate;
    }

    @Override
    public final long getDataEndPosition()
    {
        return -1L;
    }
}
