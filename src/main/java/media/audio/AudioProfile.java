/*
 * Describes an audio format together with its channel support, given either as a plain maximum
 * channel count or as a set of channel masks from which that maximum is derived. The static block
 * picks a shared default profile for 16-bit PCM. On SDK 33 and above it is built from masks for 1
 * to 10 channels, and below that from the fixed count 10. Equality and hashing cover all three
 * fields.
 */
package media.audio;

import android.media.AudioFormat;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.c0_2;

import media.util.AndroidVersion;

import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

public final class AudioProfile {
    public final int format;
    public final int maxChannelCount;
    public final ImmutableSet<Integer> channelMasks;

    public static final AudioProfile defaultProfile;

    static {
        AudioProfile profile;
        if (AndroidVersion.SDK_INT >= 33) {
            // Channel masks for channel counts 1 to 10
            c0_2 channelMasks = new c0_2(4);
            for (int i = 1; i <= 10; ++i) {
                channelMasks.a(AndroidVersion.channelMaskForCount(i));
            }
            // Going through the mask constructor means the maximum count becomes the largest
            // number of set bits found in any of the ten masks.
            profile = new AudioProfile(AudioFormat.ENCODING_PCM_16BIT, channelMasks.h());
        } else {
            profile = new AudioProfile(AudioFormat.ENCODING_PCM_16BIT, 10);
        }
        defaultProfile = profile;
    }

    public AudioProfile(int format, int maxChannelCount) {
        this.format = format;
        this.maxChannelCount = maxChannelCount;
        // Count-only profiles keep their masks null. equals and hashCode treat null as a value, so
        // two such profiles with the same format and count are equal.
        channelMasks = null;
    }

    public AudioProfile(int format, Set<Integer> channelMasks) {
        this.format = format;
        // The masks are copied into an immutable set, so later changes to the caller's set do not
        // affect this profile.
        this.channelMasks = ImmutableSet.copyOf(channelMasks);

        Iterator iterator = this.channelMasks.t_4();
        int maxChannelCount = 0;
        while (iterator.hasNext()) {
            // A mask's channel count is its number of set bits: a mask with bits 0 and 1 counts 2,
            // and one with six bits counts 6. An empty set leaves the maximum at 0.
            maxChannelCount = Math.max(maxChannelCount, Integer.bitCount((Integer) iterator.next()));
        }
        this.maxChannelCount = maxChannelCount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AudioProfile)) return false;
        AudioProfile that = (AudioProfile) o;
        return format == that.format && maxChannelCount == that.maxChannelCount && Objects.equals(channelMasks, that.channelMasks);
    }

    @Override
    public int hashCode() {
        // For format 2, count 10 and no masks, the result is (2*31+10)*31 = 2232.
        int result = (format * 31 + maxChannelCount) * 31;
        return result + (channelMasks == null ? 0 : channelMasks.hashCode());
    }

    @Override
    public String toString() {
        return "AudioProfile[" + "format=" + format + ", maxChannelCount=" + maxChannelCount + ", channelMasks=" + channelMasks + ']';
    }
}
