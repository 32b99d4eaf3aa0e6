/*
 * Holds a track type, width, height, an index array, offset, duration, limit and a list of
 * entries, each assigned once in the constructor.
 */
package exoplayer;

import com.google.common.collect.ImmutableList;

public final class ManifestInfo {
    /**
     * The array is stored by reference, so later writes by the caller show through here.
     */
    public final int[] indices;
    public final int trackType;
    public final int width;
    public final int offset;
    public final int duration;
    public final int limit;
    public final int height;
    public final ImmutableList entries;

    public ManifestInfo(int trackType, int width, int[] indices, int offset, int duration, int limit, int height, ImmutableList entries) {
        this.trackType = trackType;
        this.indices = indices;
        this.width = width;
        this.offset = offset;
        this.duration = duration;
        this.limit = limit;
        this.height = height;
        this.entries = entries;
    }
}
