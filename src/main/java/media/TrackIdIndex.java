/*
 * Pairs a string id with an int index; the static keys FIELD_ID and FIELD_INDEX are the base-36
 * strings "0" and "1", the same key scheme as TrackId.
 */
package media;

import mediautil.AndroidVersion;

public final class TrackIdIndex implements Bundleable {
    public static final String FIELD_ID;
    public static final String FIELD_INDEX;
    public final String id;
    public final int index;

    static {
        int sdkInt = AndroidVersion.SDK_INT;
        FIELD_ID = Integer.toString(0, 36);
        FIELD_INDEX = Integer.toString(1, 36);
    }

    public TrackIdIndex(String id, int index) {
        this.id = id;
        this.index = index;
    }
}
