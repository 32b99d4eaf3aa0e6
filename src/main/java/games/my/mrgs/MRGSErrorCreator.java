/*
 * Rebuilds MRGSError objects from a Parcel and allocates MRGSError arrays for Android's Parcelable
 * mechanism.
 */
package games.my.mrgs;

import android.os.Parcel;
import android.os.Parcelable;

public final class MRGSErrorCreator implements Parcelable.Creator {

    public Object createFromParcel(Parcel source) {
        return new MRGSError(source);
    }

    public Object[] newArray(int size) {
        return new MRGSError[size];
    }

}
