/*
 * Immutable holder for the fields of an AVI stream header, with getStreamType turning the header's
 * fourCC into a small numeric code that AviSeekMap checks.
 */
package avi;

import mediautil.Preconditions2;

public final class AviStreamHeader implements AviChunk {
    public final int length;
    public final int rate;
    public final int scale;
    public final int start;
    public final int streamType;
    public final int suggestedBufferSize;

    public AviStreamHeader(int streamType, int scale, int rate, int start, int length, int suggestedBufferSize) {
        this.streamType = streamType;
        this.scale = scale;
        this.rate = rate;
        this.start = start;
        this.length = length;
        this.suggestedBufferSize = suggestedBufferSize;
    }

    public final int getStreamType() {
        int type = this.streamType;
        // Three known fourCC values map to 2, 1 and 3, in the order they are checked; any other
        // value logs a warning with the value in hex and yields -1.
        if (type != 1935960438) {
            if (type != 1935963489) {
                if (type != 1937012852) {
                    Preconditions2.warn("AviStreamHeaderChunk", "Found unsupported streamType fourCC: " + Integer.toHexString(type));
                    return -1;
                }
                return 3;
            }
            return 1;
        }
        return 2;
    }

    @Override // avi.AviChunk
    public final int getType() {
        return 1752331379;
    }
}
