/*
 * Immutable list of items copied with Guava's ImmutableList.copyOf, which rejects null elements;
 * EMPTY is a shared instance with no items.
 */
package media;

import com.google.common.collect.ImmutableList;

import mediautil.AndroidVersion;

import java.util.List;

public final class MediaTrackList {
    public static final MediaTrackList EMPTY = new MediaTrackList(ImmutableList.of());
    public final ImmutableList items;

    static {
        AndroidVersion.toRadixString(0);
        AndroidVersion.toRadixString(1);
    }

    public MediaTrackList(List list) {
        this.items = ImmutableList.copyOf(list);
    }
}
