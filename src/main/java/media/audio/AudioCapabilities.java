/*
 * Immutable record of three audio support flags, copied from the fields of the constructor
 * argument, with value equality so instances can be compared or used as hash keys.
 */
package media.audio;

import com.google.android.gms.internal.ads.v5_2;

public final class AudioCapabilities {

    public final boolean encodingSupported;
    public final boolean passthroughSupported;
    public final boolean spatialSupported;

    public AudioCapabilities(v5_2 builder) {
        encodingSupported = builder.a;
        passthroughSupported = builder.b;
        spatialSupported = builder.c;
    }

    public static final AudioCapabilities DEFAULT = new v5_2(0).a();

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AudioCapabilities that = (AudioCapabilities) o;
        return encodingSupported == that.encodingSupported && passthroughSupported == that.passthroughSupported && spatialSupported == that.spatialSupported;
    }

    @Override
    public int hashCode() {
        // Packs the flags into bits 2, 1 and 0, so each of the eight combinations gets its own
        // code from 0 to 7; encoding alone gives 4, and all three together give 7.
        return ((encodingSupported ? 1 : 0) << 2) + ((passthroughSupported ? 1 : 0) << 1) + (spatialSupported ? 1 : 0);
    }
}
