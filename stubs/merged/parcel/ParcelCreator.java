/*
 * Stand-in for a merged Parcelable.Creator: the form that MRGSError uses, kind 9.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import games.my.mrgs.MRGSError;

public final class ParcelCreator implements Parcelable.Creator<MRGSError> {
    public ParcelCreator(int kind) {
    }

    @Override
    public MRGSError createFromParcel(Parcel in) {
        return new MRGSError(in);
    }

    @Override
    public MRGSError[] newArray(int size) {
        return new MRGSError[size];
    }
}
