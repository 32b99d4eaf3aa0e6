/*
 * Holds a string id; FIELD_ID is the base-36 form of 0, which is "0".
 */
package media;

import mediautil.AndroidVersion;

public final class TrackId {
    public static final String FIELD_ID;
    public final String id;

    static {
        int sdkInt = AndroidVersion.SDK_INT;
        FIELD_ID = Integer.toString(0, 36);
    }

    public TrackId(String id) {
        this.id = id;
    }
}
